/*
 * Checks that the bottom navigation swaps the fragment held in frag_view among the home, shop and
 * mine tabs, with a stored user and a running server behind them.
 */
package com.talnovex.znfl;


import androidx.fragment.app.Fragment;

import com.talnovex.znfl.Home.FragHome;
import com.talnovex.znfl.Mine.FragMine;
import com.talnovex.znfl.Shop.FragShop;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        Host.startServer();
        Host.storeUser(Robolectric.buildActivity(StartActivity.class).get(), "10000000001", "13800138000");
    }

    /**
     * The fragment currently placed in the frag_view container.
     */
    private Fragment shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.frag_view);
    }

    @Test
    public void bottomNavigationSwitchesHomeShopMine() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Fragment transactions run on the main looper, so each switch is awaited instead of
        // checked at once.
        Host.until(() -> shown(main) instanceof FragHome);

        main.navigation.setSelectedItemId(R.id.navigation_voice);
        Host.until(() -> shown(main) instanceof FragShop);
        main.navigation.setSelectedItemId(R.id.navigation_mine);
        Host.until(() -> shown(main) instanceof FragMine);
        main.navigation.setSelectedItemId(R.id.navigation_home);
        Host.until(() -> shown(main) instanceof FragHome);
    }
}
