/*
 * Exercises the home tab of MainActivity against StandInServer. It covers the dashboard numbers,
 * nearby stations, notes marquee, banner and pull to refresh, and the location-permission prompt.
 * It also checks location-based locality and distances, the sorting guide and the shop web tab.
 * Location comes from Robolectric's LocationManager shadow, filled by grantLocation. The locality
 * comes from HaidianGeocoder, applied only where a test names it in @Config. Host.until pumps the
 * main looper until the asynchronous server replies have reached the views.
 */
package com.talnovex.znfl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.talnovex.znfl.Operation.DeviceNearbyActivity;
import com.talnovex.znfl.Operation.NotesActivity;
import com.talnovex.znfl.Operation.SortActivity;
import com.talnovex.znfl.Tools.Banner.ImageHolder;
import com.youth.banner.Banner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;


import java.util.Collections;
import java.util.List;
import java.util.Locale;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {

    @Before
    public void setUp() throws Exception {
        Host.startServer();
        Host.storeUser(Robolectric.buildActivity(StartActivity.class).get(), "10000000001", "13800138000");
    }

    /**
     * Reads the current text of a TextView on the main screen by id.
     */
    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * Builds a list row directly from the adapter, so rows can be read without laying out the
     * ListView.
     */
    private static String row(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    /**
     * True only for a 160:60 aspect ratio, so scaled copies pass too. For example, 160x60 gives
     * 9600 on both sides and 320x120 gives 19200, while a portrait bitmap fails.
     */
    private static boolean bannerShape(Bitmap bitmap) {
        return bitmap.getWidth() * 60 == bitmap.getHeight() * 160;
    }

    /** The device's geocoder: every point lies in 海淀区. */
    @Implements(Geocoder.class)
    public static class HaidianGeocoder {
        /**
         * Returns one address with the locality set, whatever coordinates or maxResults are given.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.CHINA);
            address.setLocality("海淀区");
            return Collections.singletonList(address);
        }
    }

    /**
     * Builds a GPS fix at the given point, stamped with the current wall-clock time.
     */
    private static Location at(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    /**
     * Grants fine location, enables the GPS provider and seeds its last known fix, so the app
     * finds a location as soon as it starts.
     */
    private static void grantLocation(Location last) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, last);
    }

    @Test
    public void dashboardShowsPointsRankStationNoteBannerAndRefreshes() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView near = main.findViewById(R.id.list_device_near);
        // All four values arrive from separate server replies, so the test waits for them
        // together: points 111, rank 2, one nearby station and the newest note.
        Host.until(() -> text(main, R.id.txt_fen).equals("111") && text(main, R.id.txt_rank).equals("2") && near.getCount() == 1
                && text(main, R.id.txt_broadcast).equals("十二月起积分可在D商城兑换"));
        assertEquals("北京市", row(near, 0, R.id.txt_city));

        Banner banner = main.findViewById(R.id.banner);
        // The banner adapter holds two real items, whatever looping copies it adds.
        assertEquals(2, banner.getAdapter().getRealCount());
        // the served 160x60 banner, not the portrait placeholder
        Host.until(() -> banner.getAdapter().getViewHolder() instanceof ImageHolder
                && ((ImageHolder) banner.getAdapter().getViewHolder()).imageView.getDrawable() instanceof BitmapDrawable
                && bannerShape(((BitmapDrawable) ((ImageHolder) banner.getAdapter().getViewHolder()).imageView.getDrawable()).getBitmap()));

        // a new delivery, a new note and no station left on the server, then a pull to refresh
        StandInServer.state.getJSONArray("deliveries").put(new JSONObject().put("unique_id", "10000000001")
                .put("time", "2026-12-16 09:00:00").put("deliver_category", "纸类").put("deliver_weight", "50").put("money", "500"));
        // The server state is changed before the refresh, so the next replies carry the new
        // delivery, the new note and an empty station list.
        StandInServer.state.getJSONArray("notes").put(new JSONObject().put("time", "2026-12-16 10:00:00").put("notes", "新站点开通"));
        StandInServer.state.put("stations", new JSONArray());
        ((SmartRefreshLayout) main.findViewById(R.id.sr_refresh)).autoRefresh();
        // The delivery's money of 500 lifts the points from 111 to 611, the rank moves from 2 to
        // 1, the marquee shows the newer note, and the nearby list empties.
        Host.until(() -> text(main, R.id.txt_fen).equals("611") && text(main, R.id.txt_rank).equals("1")
                && text(main, R.id.txt_broadcast).equals("新站点开通") && near.getCount() == 0);
    }

    @Test
    public void withoutLocationPermissionThePromptOpensSettings() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the first prompt shown, pressed
        Dialog prompt = ShadowDialog.getShownDialogs().get(0);
        assertEquals("请在设置中开启定位权限", ((TextView) prompt.findViewById(R.id.txt_dialog_description)).getText().toString());
        prompt.findViewById(R.id.btn_dialog_update).performClick();
        // The settings intent may be started after a posted step, so the test waits for it before
        // taking it.
        Host.until(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The data URI names this app's own package, so the settings screen opens on this app's
        // details.
        assertEquals("package:com.talnovex.znfl", settings.getData().toString());
    }

    @Test
    @Config(shadows = HaidianGeocoder.class)
    public void locationFixShowsLocalityAndAsksDistancesFromThere() {
        // A fix near the nearest station; HaidianGeocoder turns any fix into the shown locality.
        grantLocation(at(39.9790, 116.3175));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView near = main.findViewById(R.id.list_device_near);
        Host.until(() -> text(main, R.id.txt_location).equals("海淀区") && near.getCount() == 1
                && row(near, 0, R.id.txt_name).equals("海淀黄庄站"));
        // Distances under a kilometre are shown in metres with one decimal.
        assertEquals("334.0m", row(near, 0, R.id.txt_distance));

        LocationManager lm = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
        // A new fix moves the user; the nearest station and its distance are asked for again from
        // the new point.
        shadowOf(lm).simulateLocation(at(39.9925, 116.3380));
        Host.until(() -> row(near, 0, R.id.txt_name).equals("五道口站"));
        // The new point gives 0.0m, so it matches the station's own position.
        assertEquals("0.0m", row(near, 0, R.id.txt_distance));
    }

    @Test
    public void stationsNearbyListsEveryStationNearestFirst() {
        grantLocation(at(39.9790, 116.3175));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView near = main.findViewById(R.id.list_device_near);
        Host.until(() -> near.getCount() == 1);
        // Clicking the single nearby row opens the full station list.
        near.performItemClick(near.getChildAt(0), 0, 0);
        DeviceNearbyActivity nearby = Host.next(main, DeviceNearbyActivity.class);
        ListView list = nearby.findViewById(R.id.list_device_nearby);
        // All three stations are listed, sorted by distance from the granted fix, not only the
        // nearest.
        Host.until(() -> list.getCount() == 3);
        assertEquals("海淀黄庄站", row(list, 0, R.id.txt_brim));
        assertEquals("334.0m", row(list, 0, R.id.txt_distance));
        assertEquals("已满", row(list, 0, R.id.txt_status_paper));
        // A category with no status to show gives an empty string.
        assertEquals("", row(list, 0, R.id.txt_status_textile));
        assertEquals("中关村站", row(list, 1, R.id.txt_brim));
        assertEquals("故障", row(list, 1, R.id.txt_status_plastic));
        assertEquals("五道口站", row(list, 2, R.id.txt_brim));
        // Distances of a kilometre or more switch to km with two decimals.
        assertEquals("2.31km", row(list, 2, R.id.txt_distance));
    }

    @Test
    public void marqueeOpensNotesWithDates() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The marquee is clicked only after a note has arrived, so the click has something to
        // open.
        Host.until(() -> !text(main, R.id.txt_broadcast).isEmpty());
        main.findViewById(R.id.txt_broadcast).performClick();
        NotesActivity notes = Host.next(main, NotesActivity.class);
        ListView list = notes.findViewById(R.id.list_notes);
        Host.until(() -> list.getCount() == 2);
        // Server timestamps are reformatted with year, month and day characters, and the list runs
        // oldest first.
        assertEquals("2026年11月02日 09:00:00", row(list, 0, R.id.txt_time));
        assertEquals("2026年12月01日 08:30:00", row(list, 1, R.id.txt_time));
        assertEquals("十二月起积分可在D商城兑换", row(list, 1, R.id.txt_notes));
    }

    @Test
    public void sortingGuideOpensAndBackCloses() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.linear_sort).performClick();
        SortActivity sort = Host.next(main, SortActivity.class);
        // Collects the text of every TextView in the guide's window; the assertion message prints
        // it all on failure.
        String all = Host.texts(sort.getWindow().getDecorView());
        for (String kind : new String[]{"纺织物", "塑料", "纸类", "金属"}) assertTrue(all, all.contains(kind));
        // The home (up) menu item finishes the guide.
        sort.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(sort.isFinishing());
    }

    @Test
    public void shopTabLoadsTheShopWithThePackageName() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.navigation.setSelectedItemId(R.id.navigation_voice);
        // The shop fragment's web view is added after the tab switch, so the test waits until it
        // exists.
        Host.until(() -> main.findViewById(R.id.web_view) != null);
        WebView web = main.findViewById(R.id.web_view);
        // The shop URL carries the app's package name as its app query parameter.
        assertEquals("https://www.shop.example?app=com.talnovex.znfl", shadowOf(web).getLastLoadedUrl());
    }
}
