/*
 * Robolectric tests of the search screen: opening it from home, its three result tabs for
 * medicines, questions and diseases, the kept search history, paging, price sorting and filtering
 * medicines, a failed page load, and searches that stay on one kind when opened from all products
 * or the disease list. The public helpers home, open, rows and pullUp build screens, wait for list
 * rows and drive paging. List helpers shift row numbers by one and subtract two from counts,
 * treating each pull-to-refresh list as having one extra row before its items and one after.
 * Results from the filter screen are handed back with receiveResult because started activities are
 * only recorded.
 */
package com.caldenex.drug.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.caldenex.drug.Host;
import com.caldenex.drug.R;
import com.caldenex.drug.data.gson.Medicine;
import com.caldenex.drug.data.gson.SearchDisease;
import com.caldenex.drug.data.gson.SearchQuery;
import com.caldenex.drug.engine.search.SearchHistoryEngine;
import com.caldenex.drug.ui.disease.DiseaseCategoryListActivity;
import com.caldenex.drug.ui.disease.DiseaseDetailActivity;
import com.caldenex.drug.ui.home.HomeActivity;
import com.caldenex.drug.ui.medicine.MedicineDetailActivity;
import com.caldenex.drug.ui.medicine.MedicineFilterActivity;
import com.caldenex.drug.ui.query.QueryDetailActivity;
import com.pelvevik.framework.widget.ImageCenterButton;
import com.pelvevik.framework.widget.pulltorefresh.PullToRefreshBase;
import com.pelvevik.framework.widget.pulltorefresh.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest {

    @Before
    public void setUp() throws Exception {
        // Only touch mode is set here; this class does not reset the session or the network
        // between tests.
        Host.touchMode();
    }

    /** The home screen as the launcher starts it. */
    public static HomeActivity home() {
        // The package manager's launch intent is used so that HomeActivity starts as it would from
        // the launcher.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return Robolectric.buildActivity(HomeActivity.class, launch).setup().get();
    }

    /** Clicks VIEW and builds the activity it starts. */
    public static <T extends Activity> T open(Activity from, View view, Class<T> type) {
        // Fails at once if the click started some other activity than TYPE, before building it
        // from the recorded intent.
        view.performClick();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static SearchActivity openFromHome() {
        HomeActivity home = home();
        return open(home, home.findViewById(R.id.search_bar), SearchActivity.class);
    }

    private static void search(SearchActivity activity, String keyword) {
        ((EditText) activity.findViewById(R.id.search_bar_edit_text)).setText(keyword);
        activity.findViewById(R.id.search_bar_search_button).performClick();
    }

    /** The list of the PullToRefreshListView ID once it shows at least COUNT rows. */
    public static ListView rows(Activity activity, int id, int count) {
        // Waits until the list is shown with at least COUNT item rows, then requires exactly
        // COUNT, so a list that loads more than expected also fails.
        assertTrue(Host.runUntil(() -> {
            View view = activity.findViewById(id);
            return view != null && view.isShown() && list(activity, id).getCount() - 2 >= count;
        }));
        ListView list = list(activity, id);
        assertEquals(count, list.getCount() - 2);
        return list;
    }

    private static ListView list(Activity activity, int id) {
        return ((PullToRefreshListView) activity.findViewById(id)).getRefreshableView();
    }

    /** Scrolls the list of ID to its end and drags it up past its footer, as a finger does. */
    public static void pullUp(Activity activity, int id) {
        PullToRefreshListView view = (PullToRefreshListView) activity.findViewById(id);
        // The list must allow pulling from the end and be refreshing right after the pull, so a
        // list with no further pages fails here.
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_END, view.getMode());
        Host.pullUp(view);
        assertEquals(PullToRefreshBase.State.REFRESHING, view.getState());
    }

    private static Object item(ListView list, int row) {
        // Adds one to skip the extra row before the items.
        return list.getItemAtPosition(row + 1);
    }

    private static String name(ListView list, int row) {
        return ((Medicine) item(list, row)).getNameCommon();
    }

    /** Taps ROW of LIST and returns the intent it starts. */
    private static Intent tap(Activity activity, ListView list, int row) {
        // Passes no view and uses row plus one for both position and id, matching the offset in
        // item.
        list.performItemClick(null, row + 1, row + 1);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void homeSearchShowsThreeTabsAndKeepsHistory() {
        SearchActivity first = openFromHome();
        ListView history = (ListView) first.findViewById(R.id.search_history_list_view);
        search(first, "感冒");
        // Running a search hides the history list.
        assertFalse(history.isShown());
        assertEquals("复方感冒灵颗粒", name(rows(first, R.id.medicine_list_view, 3), 0));
        first.findViewById(R.id.search_result_query_button).performClick();
        assertEquals("1001", ((SearchQuery) item(rows(first, R.id.query_list_listview, 2), 0)).getQid());
        first.findViewById(R.id.search_result_disease_button).performClick();
        ListView diseases = rows(first, R.id.disease_list_listView, 2);
        assertEquals("流行性感冒", ((SearchDisease) item(diseases, 1)).getName());
        // Eleven new keywords, then a repeat of "咳嗽2": history keeps ten, newest first, and moves
        // a repeat to the front without a duplicate, giving 咳嗽2, 咳嗽11, 咳嗽10 down to 咳嗽3 at index
        // 9, with 咳嗽1 and "感冒" dropped.
        for (int i = 1; i <= 11; i++) {
            search(first, "咳嗽" + i);
        }
        search(first, "咳嗽2");
        first.finish();

        SearchActivity again = openFromHome();
        history = (ListView) again.findViewById(R.id.search_history_list_view);
        // The extra one is a row after the ten keywords.
        assertEquals(10 + 1, history.getCount());
        assertEquals("咳嗽2", history.getItemAtPosition(0));
        assertEquals("咳嗽11", history.getItemAtPosition(1));
        assertEquals("咳嗽3", history.getItemAtPosition(9));
        // Tapping a history entry fills the box, shows the results pager and moves that keyword to
        // the top.
        history.performItemClick(null, 1, 1);
        assertEquals("咳嗽11", ((EditText) again.findViewById(R.id.search_bar_edit_text)).getText().toString());
        assertTrue(again.findViewById(R.id.search_result_view_pager).isShown());
        assertEquals("咳嗽11", history.getItemAtPosition(0));
        again.finish();

        SearchActivity third = openFromHome();
        // Clearing leaves only the extra row in the history, and the empty fragment must then
        // become shown.
        third.findViewById(R.id.search_history_clean).performClick();
        history = (ListView) third.findViewById(R.id.search_history_list_view);
        assertEquals(0, history.getAdapter().getCount() - 1);
        View empty = third.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof SearchEmptyFragment).findFirst().get().getView();
        assertTrue(Host.runUntil(empty::isShown));
    }

    @Test
    public void medicineResultsPageSortFilterAndOpen() {
        SearchActivity activity = openFromHome();
        search(activity, "用于");
        ListView list = rows(activity, R.id.medicine_list_view, 10);
        pullUp(activity, R.id.medicine_list_view);
        assertTrue(Host.runUntil(() -> list.getCount() - 2 > 10));
        assertEquals("阿莫西林胶囊", name(list, 0));

        // The price button with "up" and then "down" each change the first row, and the plain sort
        // button brings back the first row of the default order.
        activity.findViewById(R.id.medicine_list_price_sort_btn).performClick();
        activity.findViewById(R.id.medicine_list_price_filter_up).performClick();
        assertTrue(Host.runUntil(() -> "维生素B2片".equals(name(list, 0))));
        activity.findViewById(R.id.medicine_list_price_sort_btn).performClick();
        activity.findViewById(R.id.medicine_list_price_filter_down).performClick();
        assertTrue(Host.runUntil(() -> "蛋白粉".equals(name(list, 0))));
        activity.findViewById(R.id.medicine_list_sort_btn).performClick();
        assertTrue(Host.runUntil(() -> "阿莫西林胶囊".equals(name(list, 0))));

        activity.findViewById(R.id.medicine_list_filter_btn).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        MedicineFilterActivity filter = Robolectric.buildActivity(MedicineFilterActivity.class, asked.intent)
                .setup().get();
        ExpandableListView choices = (ExpandableListView) filter.findViewById(R.id.medicine_filter_list_view);
        assertTrue(Host.runUntil(() -> choices.getExpandableListAdapter().getChildrenCount(1) > 0));
        // Chooses type "药品" in group 0 and brand "东方" in group 1, ticks the header box and
        // confirms, which must leave six matching rows.
        choose(choices, 0, "药品");
        choose(choices, 1, "东方");
        filter.findViewById(R.id.medicine_filter_list_header_check_box).performClick();
        filter.findViewById(R.id.medicine_filter_confirmed).performClick();
        // The filter's result intent is handed back by hand, as Robolectric only records the
        // started activity.
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(filter).getResultIntent());
        assertTrue(Host.runUntil(() -> list.getCount() - 2 == 6));
        assertEquals("硝酸甘油片", name(list, 0));
        ImageCenterButton filterButton = (ImageCenterButton) activity.findViewById(R.id.medicine_list_filter_btn);
        assertTrue("a set filter shows on its button", filterButton.isChecked());
        // Price sorting afterwards keeps the filter: the first row changes but the count stays at
        // six.
        activity.findViewById(R.id.medicine_list_price_sort_btn).performClick();
        activity.findViewById(R.id.medicine_list_price_filter_down).performClick();
        assertTrue(Host.runUntil(() -> "复方丹参滴丸".equals(name(list, 0))));
        assertEquals(6, list.getCount() - 2);

        // Reopening the filter sends the current choices back in: type "1", brand "东方" and a price
        // flag of 2 from the ticked header box.
        activity.findViewById(R.id.medicine_list_filter_btn).performClick();
        Intent again = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("1", again.getStringExtra("MedicineFilterType"));
        assertEquals("东方", again.getStringExtra("MedicineFilterBrand"));
        assertEquals(2, again.getIntExtra("MedicineFilterHasPrice", 0));

        Intent detail = tap(activity, list, 0);
        assertEquals(MedicineDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("p110", detail.getStringExtra("MedicineId"));

        // Running the same keyword again clears the filter, bringing back the unfiltered ten rows
        // and an unchecked filter button.
        search(activity, "用于");
        assertTrue(Host.runUntil(() -> list.getCount() - 2 == 10));
        assertFalse("a new keyword clears the filter", filterButton.isChecked());
    }

    @Test
    public void failedMedicinePageKeepsTheListShown() {
        SearchActivity activity = openFromHome();
        search(activity, "用于");
        rows(activity, R.id.medicine_list_view, 10);
        PullToRefreshListView view = (PullToRefreshListView) activity.findViewById(R.id.medicine_list_view);
        String port = System.getProperty("http.proxyPort");
        // Sets the HTTP proxy port to 1 so the next page request fails, and the finally block
        // restores the old port for the tests that follow.
        System.setProperty("http.proxyPort", "1");
        try {
            pullUp(activity, R.id.medicine_list_view);
            assertTrue(Host.runUntil(() -> !view.isRefreshing()));
        } finally {
            System.setProperty("http.proxyPort", port);
        }
        // After the failed page the list stays shown with its first ten rows.
        assertTrue(view.isShown());
        assertEquals(10, list(activity, R.id.medicine_list_view).getCount() - 2);
    }

    /**
     * Expands GROUP and clicks the child whose title equals NAME at its flat list position; if no
     * child matches it throws an AssertionError naming the choice.
     */
    private static void choose(ExpandableListView list, int group, String name) {
        list.expandGroup(group);
        for (int i = 0; i < list.getExpandableListAdapter().getChildrenCount(group); i++) {
            int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, i));
            View row = list.getExpandableListAdapter().getChildView(group, i, false, null, list);
            if (name.equals(((TextView) row.findViewById(R.id.medicine_filter_list_child_title))
                    .getText().toString())) {
                list.performItemClick(row, flat, i);
                return;
            }
        }
        throw new AssertionError(name);
    }

    @Test
    public void questionResultsPageAndOpen() {
        SearchActivity activity = openFromHome();
        // Searches "？" and switches to the questions tab, which must page beyond ten rows after
        // one pull.
        search(activity, "？");
        activity.findViewById(R.id.search_result_query_button).performClick();
        ListView list = rows(activity, R.id.query_list_listview, 10);
        pullUp(activity, R.id.query_list_listview);
        assertTrue(Host.runUntil(() -> list.getCount() - 2 > 10));
        Intent detail = tap(activity, list, 1);
        assertEquals(QueryDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1002", detail.getStringExtra("QueryId"));
        // A question opened from search results has both evaluation and follow-up turned off.
        assertFalse(detail.getBooleanExtra("EvaluateEnable", true));
        assertFalse(detail.getBooleanExtra("AddQuestionEnable", true));
    }

    @Test
    public void diseaseResultsAppendPagesAndOpen() {
        SearchActivity activity = openFromHome();
        search(activity, "炎");
        // Waits for the six medicine rows before switching to the diseases tab.
        rows(activity, R.id.medicine_list_view, 6);
        activity.findViewById(R.id.search_result_disease_button).performClick();
        ListView list = rows(activity, R.id.disease_list_listView, 20);
        pullUp(activity, R.id.disease_list_listView);
        // One pull brings the list from 20 to 26 rows, after which pulling is disabled.
        rows(activity, R.id.disease_list_listView, 26);
        assertEquals("急性支气管炎", ((SearchDisease) item(list, 0)).getName());
        assertEquals("肩周炎", ((SearchDisease) item(list, 25)).getName());
        assertEquals(PullToRefreshBase.Mode.DISABLED,
                ((PullToRefreshListView) activity.findViewById(R.id.disease_list_listView)).getMode());
        // The disease detail intent carries two different ids and the title of the tapped disease.
        Intent detail = tap(activity, list, 20);
        assertEquals(DiseaseDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("3037", detail.getStringExtra("DiseaseId"));
        assertEquals("e037", detail.getStringExtra("SearchMedicineDiseaseId"));
        assertEquals("尿道炎", detail.getStringExtra("Title"));
    }

    @Test
    public void searchFromAllProductsAndDiseaseListKeepsToItsKind() {
        // All products shows its search bar once its categories arrive; the bar opens the search with this intent
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class);
        // SearchType 1 and the product history type, together with the all-products hint, make the
        // search screen show medicines only.
        intent.putExtra("SearchType", 1);
        intent.putExtra("SearchHint", RuntimeEnvironment.getApplication().getString(R.string.search_all_product));
        intent.putExtra("SearchHistoryType", SearchHistoryEngine.PRODUCTION_SEARCH_HISTORY);
        SearchActivity medicines = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        assertEquals(medicines.getString(R.string.search_all_product), hint(medicines));
        search(medicines, "用于");
        rows(medicines, R.id.medicine_list_view, 10);
        assertKind(medicines);

        HomeActivity home = home();
        DiseaseCategoryListActivity list = open(home, home.findViewById(R.id.home_find_medicine),
                DiseaseCategoryListActivity.class);
        View icon = ((ViewGroup) list.findViewById(R.id.title_bar_layout_right)).getChildAt(0);
        SearchActivity diseases = open(list, icon, SearchActivity.class);
        assertEquals(list.getString(R.string.search_disease_hint), hint(diseases));
        ListView history = (ListView) diseases.findViewById(R.id.search_history_list_view);
        // The disease search's history must not contain "用于" from the product search, so each kind
        // keeps its own history; the loop stops before the extra last row.
        for (int i = 0; i < history.getAdapter().getCount() - 1; i++) {
            assertFalse("用于".equals(history.getItemAtPosition(i)));
        }
        search(diseases, "炎");
        rows(diseases, R.id.disease_list_listView, 20);
        pullUp(diseases, R.id.disease_list_listView);
        rows(diseases, R.id.disease_list_listView, 26);
        assertKind(diseases);
    }

    private static String hint(SearchActivity activity) {
        return ((EditText) activity.findViewById(R.id.search_bar_edit_text)).getHint().toString();
    }

    /**
     * A one-kind search hides the tab radio group, and its view pager holds a single page.
     */
    private static void assertKind(SearchActivity activity) {
        assertEquals(View.GONE, activity.findViewById(R.id.search_result_radio_group).getVisibility());
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.search_result_view_pager)).getAdapter().getCount());
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.search_result_view_pager)).getChildCount());
    }
}
