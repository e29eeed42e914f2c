/*
 * Stand-in for the city picker library's JDCityPicker (not served): lists provinces, then the
 * chosen province's cities, then the city's districts, from stubs/resources/city_data.json, and
 * reports the pick.
 */
package com.lljjcoder.style.cityjd;

import android.app.AlertDialog;
import android.content.Context;

import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.Scanner;

public class JDCityPicker {
    private Context context;
    private JDCityConfig config = new JDCityConfig();
    private OnCityItemClickListener listener;

    public void init(Context context) {
        this.context = context;
    }

    public void setConfig(JDCityConfig config) {
        this.config = config;
    }

    public void setOnCityItemClickListener(OnCityItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Picks in up to three AlertDialogs shown one after another (province, city, then district
     * unless the config's show type is PRO_CITY), reading a city_data.json resource from the
     * classpath; the library's picker instead shows one popup window with a tab for each level.
     */
    public void showCityPicker() {
        try (InputStream in = JDCityPicker.class.getResourceAsStream("/city_data.json")) {
            final JSONArray provinces = new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            choose("选择省份", provinces, "name", index -> {
                final JSONObject province = provinces.getJSONObject(index);
                final JSONArray cities = province.getJSONArray("city");
                choose("选择城市", cities, "name", cityIndex -> {
                    final JSONObject city = cities.getJSONObject(cityIndex);
                    if (config.getShowType() == JDCityConfig.ShowType.PRO_CITY) {
                        listener.onSelected(new ProvinceBean(province.getString("name")), new CityBean(city.getString("name")), null);
                        return;
                    }
                    final JSONArray areas = city.getJSONArray("area");
                    choose("选择区县", areas, null, areaIndex -> listener.onSelected(new ProvinceBean(province.getString("name")),
                            new CityBean(city.getString("name")), new DistrictBean(areas.getString(areaIndex))));
                });
            });
        } catch (Exception e) {
            throw new IllegalStateException("city data missing", e);
        }
    }

    private interface Pick {
        void picked(int index) throws Exception;
    }

    private void choose(String title, JSONArray items, String key, final Pick pick) throws Exception {
        String[] names = new String[items.length()];
        for (int i = 0; i < names.length; i++) {
            names[i] = key == null ? items.getString(i) : items.getJSONObject(i).getString(key);
        }
        new AlertDialog.Builder(context).setTitle(title)
                .setItems(names, (dialog, which) -> {
                    try {
                        pick.picked(which);
                    } catch (Exception e) {
                        throw new IllegalStateException(e);
                    }
                })
                .setOnCancelListener(dialog -> listener.onCancel())
                .show();
    }
}
