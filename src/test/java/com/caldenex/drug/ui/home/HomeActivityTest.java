/*
 * Checks that the package's launch intent resolves to HomeActivity, and that the activity built
 * from it shows a SearchBar and seven shown image buttons.
 */
package com.caldenex.drug.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ImageButton;

import com.caldenex.drug.R;
import com.pelvevik.framework.widget.SearchBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Test
    public void launcherShowsSevenFunctionButtonsAndSearchBar() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The launcher entry must point at HomeActivity itself.
        assertEquals(HomeActivity.class.getName(), launch.getComponent().getClassName());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, launch).setup().get();

        assertTrue(home.findViewById(R.id.search_bar) instanceof SearchBar);
        int[] buttons = {R.id.home_medicine_notification, R.id.home_find_medicine, R.id.home_consultant,
                R.id.home_medicine_box, R.id.home_all_products, R.id.home_common_medicine, R.id.home_nearby_shop};
        // Each id must resolve to a shown ImageButton. A missing view fails assertNotNull, and any
        // other view type throws at the cast.
        for (int id : buttons) {
            ImageButton button = (ImageButton) home.findViewById(id);
            assertNotNull(button);
            assertTrue(button.isShown());
        }
    }
}
