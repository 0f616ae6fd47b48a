/*
 * Drives the disease screens under Robolectric, starting from the home screen and going through
 * the disease category list to the first disease. A shared helper returns the intent that this
 * click started, and each test builds DiseaseDetailActivity from that intent. The tests then check
 * the medicine list and its paging, the introduction and treatment tabs, recovery of each tab
 * after starting with no active network, and a recreate followed by a destroy. The helpers home,
 * open, rows and pullUp come from SearchJobsTest. Each wait passes its condition as a lambda to
 * Host.runUntil and asserts the result.
 */
package com.caldenex.drug.ui.disease;

import static com.caldenex.drug.ui.search.SearchJobsTest.home;
import static com.caldenex.drug.ui.search.SearchJobsTest.open;
import static com.caldenex.drug.ui.search.SearchJobsTest.pullUp;
import static com.caldenex.drug.ui.search.SearchJobsTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.caldenex.drug.Host;
import com.caldenex.drug.R;
import com.caldenex.drug.data.gson.Medicine;
import com.caldenex.drug.ui.home.HomeActivity;
import com.caldenex.drug.ui.medicine.MedicineListFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DiseaseJobsTest {

    @Before
    public void setUp() throws Exception {
        // Called in @Before, so it runs ahead of the first activity that any test here builds.
        Host.touchMode();
    }

    /** The disease detail of the first disease of the first category, opened from home's "find medicine". */
    private static Intent firstDisease() {
        HomeActivity home = home();
        DiseaseCategoryListActivity categories = open(home, home.findViewById(R.id.home_find_medicine),
                DiseaseCategoryListActivity.class);
        ExpandableListView list = (ExpandableListView) categories.findViewById(R.id.disease_list_list_view);
        // The category list's adapter is read inside the lambda, so the check can be evaluated
        // again until the list is shown with eight groups.
        assertTrue(Host.runUntil(() -> list.isShown() && list.getExpandableListAdapter().getGroupCount() == 8));
        list.expandGroup(0);
        // Group 0 must have ten children, since 10 + 1 = 11.
        assertEquals(11, list.getExpandableListAdapter().getChildrenCount(0) + 1);
        // With group 0 expanded, child 0 sits at flat position 1, just after its group row. The
        // flat position is computed rather than hard-coded, so it stays right if groups above
        // change. The started intent is then taken from the activity's shadow.
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)), 0);
        return shadowOf(categories).getNextStartedActivity();
    }

    private static TextView text(DiseaseDetailActivity activity, int id) {
        // The cast is unchecked, so an id that belongs to some other view type throws
        // ClassCastException. An id that is not in the layout gives null, which the lambdas below
        // test before reading text.
        return (TextView) activity.findViewById(id);
    }

    @Test
    public void categoriesOpenDiseaseWithMedicinesIntroductionAndTreatment() {
        Intent intent = firstDisease();
        // The test pins both ids that the category click puts on the intent for the first disease.
        assertEquals("3001", intent.getStringExtra("DiseaseId"));
        assertEquals("e001", intent.getStringExtra("SearchMedicineDiseaseId"));
        DiseaseDetailActivity detail = Robolectric.buildActivity(DiseaseDetailActivity.class, intent).setup().get();
        assertEquals("感冒", text(detail, R.id.title_bar_text_view).getText().toString());
        // The first page must show ten medicines before the pull-up. After it, rows is asked for
        // 11, and the medicine added by the pull-up is checked by name.
        rows(detail, R.id.medicine_list_view, 10);
        pullUp(detail, R.id.medicine_list_view);
        assertEquals("润唇膏", ((Medicine) rows(detail, R.id.medicine_list_view, 11).getItemAtPosition(11)).getName());

        detail.findViewById(R.id.disease_detail_introduction_radio_button).performClick();
        // The tab's content view may not exist yet when the condition is first evaluated, so it is
        // null-checked before its text is read.
        assertTrue(Host.runUntil(() -> text(detail, R.id.disease_introduction_desc_content) != null
                && text(detail, R.id.disease_introduction_desc_content).getText().toString().startsWith("由病毒引起")));
        detail.findViewById(R.id.disease_detail_treat_radio_button).performClick();
        assertTrue(Host.runUntil(() -> text(detail, R.id.disease_solution_desc_content) != null
                && text(detail, R.id.disease_solution_desc_content).getText().toString().startsWith("多休息")));
    }

    @Test
    public void eachTabReloadsAfterStartingOffline() {
        Intent intent = firstDisease();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is kept here so it can be put back before each reload.
        NetworkInfo online = cm.getActiveNetworkInfo();
        Class<?>[] tabs = {MedicineListFragment.class, DiseaseIntroductionFragment.class, DiseaseSolutionFragment.class};
        int[] buttons = {R.id.disease_detail_medicine_radio_button, R.id.disease_detail_introduction_radio_button,
                R.id.disease_detail_treat_radio_button};
        // Slot 0 is unused, because the medicine tab is checked by its row count instead of a text
        // view.
        int[] contents = {0, R.id.disease_introduction_desc_content, R.id.disease_solution_desc_content};
        for (int tab = 0; tab < 3; tab++) {
            // The network is cleared before each build, so every tab's first load happens offline.
            shadowOf(cm).setActiveNetworkInfo(null);
            DiseaseDetailActivity detail = Robolectric.buildActivity(DiseaseDetailActivity.class, intent).setup().get();
            detail.findViewById(buttons[tab]).performClick();
            Class<?> type = tabs[tab];
            // page finds the tab's fragment by class. The condition holds only once that fragment
            // has a view whose load-failure layout is shown.
            assertTrue(Host.runUntil(() -> page(detail, type) != null
                    && page(detail, type).findViewById(R.id.load_failed_view).isShown()));
            View page = page(detail, type);
            // The saved network is restored before reload is pressed, so the reload runs online.
            shadowOf(cm).setActiveNetworkInfo(online);
            page.findViewById(R.id.reload).performClick();
            if (tab == 0) {
                rows(detail, R.id.medicine_list_view, 10);
            } else {
                TextView content = (TextView) page.findViewById(contents[tab]);
                assertTrue(Host.runUntil(() -> content.length() > 0));
            }
            // The failure view must end up GONE, so a view that was only made INVISIBLE would fail
            // this check.
            assertEquals(View.GONE, page.findViewById(R.id.load_failed_view).getVisibility());
        }
    }

    @Test
    public void aTurnedDiseaseShowsItsPagesAndLeavingItEndsItsThreads() {
        ActivityController<DiseaseDetailActivity> screen =
                Robolectric.buildActivity(DiseaseDetailActivity.class, firstDisease()).setup();
        rows(screen.get(), R.id.medicine_list_view, 10);
        // recreate builds a new activity instance, so the activity is read from the controller
        // again rather than reused.
        screen.recreate();
        DiseaseDetailActivity detail = screen.get();
        rows(detail, R.id.medicine_list_view, 10);
        detail.findViewById(R.id.disease_detail_introduction_radio_button).performClick();
        assertTrue(Host.runUntil(() -> text(detail, R.id.disease_introduction_desc_content) != null
                && text(detail, R.id.disease_introduction_desc_content).getText().toString().startsWith("由病毒引起")));

        // The Volley thread count is sampled while the screen is open. After pause, stop and
        // destroy it must drop below this value.
        int open = Host.volleyThreads();
        screen.pause().stop().destroy();
        assertTrue(Host.runUntil(() -> Host.volleyThreads() < open));
    }

    private static View page(DiseaseDetailActivity activity, Class<?> type) {
        // Returns the view of the first added fragment that is an instance of TYPE. It returns
        // null when there is none yet, which the callers' conditions treat as not ready.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        return null;
    }
}
