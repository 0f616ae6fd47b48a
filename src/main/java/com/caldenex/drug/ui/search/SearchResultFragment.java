/*
 * Shows search results for one keyword across up to three child list pages (medicine, query and
 * disease) held in a ViewPager that is kept in step with a segmented radio group. search() stores
 * the keyword and, once the view exists, runs the medicine search at once. The query and disease
 * searches run only when their page or search type calls for them. Medicine results come back
 * through handleSearchResult, which uses mCurMedicinePage to decide between replacing the list and
 * appending a further page. The radio group's visibility is fixed in onCreateView, so
 * setSearchType takes full effect only when called before the view is created.
 */
package com.caldenex.drug.ui.search;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.baidu.mobstat.StatService;
import com.caldenex.drug.R;
import com.caldenex.drug.data.gson.Medicine;
import com.caldenex.drug.engine.SettingManager;
import com.caldenex.drug.engine.search.SearchEngine;
import com.caldenex.drug.engine.search.SearchMedicineList;
import com.caldenex.drug.engine.search.SearchMedicineResult;
import com.caldenex.drug.engine.search.SearchResult;
import com.caldenex.drug.engine.search.SearchResultListener;
import com.caldenex.drug.log.sendlog.SendLogData;
import com.caldenex.drug.ui.base.BaseFragment;
import com.caldenex.drug.ui.disease.DiseaseSearchListFragment;
import com.caldenex.drug.ui.medicine.MedicineListExtentButtonObserver;
import com.caldenex.drug.ui.medicine.MedicineListFragment;
import com.caldenex.drug.ui.query.QuerySearchListFragment;
import com.pelvevik.framework.widget.SegmentedRadioGroup;

import java.util.List;

public class SearchResultFragment extends BaseFragment implements MedicineListExtentButtonObserver, SearchResultListener {

    private View             view;

    /**
     * Mode chosen by setSearchType: ALL shows three pages and the radio group, and any other value
     * shows a single page for that type.
     */
    private SearchType       mSearchType = SearchType.SEARCH_TYPE_ALL;
    /**
     * Last keyword passed to search(); onCreateView reruns it when search() came before the view,
     * and the page listener compares against it.
     */
    private String           mCurrentKeyword;

    private MedicineListFragment     mMedicineFragment;
    private DiseaseSearchListFragment mDiseaseFragment;
    private QuerySearchListFragment  mQueryFragment;

    private SearchEngine mSearchEngine;
    private SegmentedRadioGroup mRadioGroup;
    private ViewPager mViewPager;

    private static final int PAGE_SIZE = 10;
    /**
     * Unlike mSearchType, this records the query or disease page the user last selected; it stays
     * set after returning to page 0, so search() keeps re-running that type for each new keyword.
     */
    private SearchType searchType;
    /**
     * Page of the latest medicine request; handleSearchResult reads it to refresh for page 1 and
     * append for later pages, so it always reflects the newest request.
     */
    private int mCurMedicinePage;
    private SendLogData sendlog;
    /**
     * Static, so the last selected tab is shared by every instance of this fragment; onResume
     * re-checks it to restore that page.
     */
    private static  int sSelectedButtonId ;

    private SearchMedicineResult medicineResult;

    public enum SearchType {
        SEARCH_TYPE_ALL, SEARCH_TYPE_MEDICINE, SEARCH_TYPE_DISEASE, SEARCH_TYPE_QUERY,
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Each child page receives the result, whichever one started the request.
        mMedicineFragment.onActivityResult(requestCode, resultCode, data);
        mQueryFragment.onActivityResult(requestCode, resultCode, data);
        mDiseaseFragment.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_search_result, container, false);

        operation = "searchCancal";
        action = "search";
        sendlog = new SendLogData(getActivity());

        if(view != null) {
            mSearchEngine = SearchEngine.getInstance(getActivity());
            mMedicineFragment = new MedicineListFragment(1);
            mMedicineFragment.setExtentButtonObserver(this);
            mMedicineFragment.setRefreshAndLoadMoreListener(medicineRefreshListener);
            mDiseaseFragment = new DiseaseSearchListFragment();
            mQueryFragment = new QuerySearchListFragment();
            mRadioGroup = (SegmentedRadioGroup) view.findViewById(R.id.search_result_radio_group);
            // Only ALL mode shows the radio group, as the other modes have a single page and
            // nothing to switch to.
            if (mSearchType != SearchType.SEARCH_TYPE_ALL) {
                mRadioGroup.setVisibility(View.GONE);
            } else {
                mRadioGroup.setVisibility(View.VISIBLE);
            }
            mViewPager = (ViewPager) view.findViewById(R.id.search_result_view_pager);


            mViewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
                @Override
                public Fragment getItem(int page) {
                    // In ALL mode the page order is medicine, query, disease, matching the indices
                    // used by both listeners below.
                    if (mSearchType == SearchType.SEARCH_TYPE_ALL) {
                        switch (page) {
                            case 0:
                                return mMedicineFragment;
                            case 1:
                                return mQueryFragment;
                            case 2:
                                return mDiseaseFragment;
                        }
                    } else {
                        // Single-type modes have one page at index 0 holding that type's list.
                        if (mSearchType == SearchType.SEARCH_TYPE_MEDICINE && page == 0) {
                            return mMedicineFragment;
                        }

                        if (mSearchType == SearchType.SEARCH_TYPE_QUERY && page == 0) {
                            return mQueryFragment;
                        }

                        if (mSearchType == SearchType.SEARCH_TYPE_DISEASE && page == 0) {
                            return mDiseaseFragment;
                        }
                    }

                    return null;
                }

                @Override
                public int getCount() {
                    return mSearchType == SearchType.SEARCH_TYPE_ALL ? 3 : 1;
                }
            });
            mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                // Query and disease pages search lazily, once per keyword
                String qKeyword = "";
                String dKeyword = "";
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // Checking the button that is already checked does not fire the RadioGroup
                    // listener again, so the pager and the radio group don't call each other in a
                    // loop.
                    switch (position) {
                        case 0:
                            mRadioGroup.check(R.id.search_result_medicine_button);
                            sSelectedButtonId = R.id.search_result_medicine_button;
                            break;
                        case 1:
                            mRadioGroup.check(R.id.search_result_query_button);
                            // Remembering the query page makes later search() calls search queries
                            // at once as well.
                            searchType = SearchType.SEARCH_TYPE_QUERY;
                            sSelectedButtonId = R.id.search_result_query_button;
                            if(!qKeyword.equals(mCurrentKeyword)){
                                qKeyword = mCurrentKeyword;
                                searchQuery(mCurrentKeyword);
                            }

                            break;
                        case 2:
                            mRadioGroup.check(R.id.search_result_disease_button);
                            sSelectedButtonId = R.id.search_result_disease_button;
                            searchType = SearchType.SEARCH_TYPE_DISEASE;
                            if(!dKeyword.equals(mCurrentKeyword)) {
                                dKeyword = mCurrentKeyword;
                                searchDisease(mCurrentKeyword);
                            }
                            break;
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
            mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Each tab logs a stat event and a send-log entry, then moves the pager, whose
                    // onPageSelected starts a lazy search if the keyword is new for that page.
                    switch (checkedId) {
                        case R.id.search_result_medicine_button:
                            StatService.onEvent(getActivity(), "SearchActivity", "点击商品sheet");
                            sendlog.SendLog("productShow", "search");
                            mViewPager.setCurrentItem(0);
                            break;
                        case R.id.search_result_query_button:
                            StatService.onEvent(getActivity(), "SearchActivity", "点击问题sheet");
                            sendlog.SendLog("questionShow", "search");
                            mViewPager.setCurrentItem(1);
                            break;
                        case R.id.search_result_disease_button:
                            StatService.onEvent(getActivity(), "SearchActivity", "点击疾病sheet");
                            sendlog.SendLog("illShow", "search");
                            mViewPager.setCurrentItem(2);
                            break;
                    }
                }
            });
            // Checking medicine here goes through the listener above, so page 0 is selected and
            // its stats are logged.
            mRadioGroup.check(R.id.search_result_medicine_button);

            // A keyword given to search() before the view existed is run now that the engine and
            // pages exist.
            if (mCurrentKeyword != null) {
                mMedicineFragment.setCurrentKeyword(mCurrentKeyword);
                search(mCurrentKeyword);

            }
            // Resets the shared tab to medicine, so onResume after a new view shows the first
            // page.
            sSelectedButtonId = R.id.search_result_medicine_button;

        }
        return  view;

    }

    @Override
    public void onResume() {
        super.onResume();
        // Fires the radio listener, which moves the pager to the remembered tab.
        mRadioGroup.check(sSelectedButtonId);
    }
    public void setSearchType(SearchType searchType) {
        this.mSearchType = searchType;
    }

    @Override
    public void onSortChanged() {

    }

    @Override
    public void onFilterChanged() {

    }

    @Override
    public void onCategoryChanged() {
    }

    public void search(String keyword) {

        mCurrentKeyword = keyword;

        // Each new keyword drops the medicine filters before searching; before the view exists
        // there is no medicine page yet, and onCreateView searches the keyword.
        if (mMedicineFragment != null) {
            mMedicineFragment.clearFilter();
        }
        StatService.onEvent(getActivity(), "SearchActivity", "搜索");
        StatService.onEvent(getActivity(), "SearchKeyword", mCurrentKeyword);

        // mSearchEngine is assigned only in onCreateView, so before the view exists search() just
        // records the keyword and the stat events.
        if (mSearchEngine != null) {

            if (mSearchType == SearchType.SEARCH_TYPE_ALL || mSearchType == SearchType.SEARCH_TYPE_MEDICINE) {
                // A new keyword always starts at page 1 with no category or brand, keeping the
                // medicine page's current sort flag and the stored price filter setting with
                // HAS_OR_HAS_NOT_PRICE as its default.
                searchMedicine(keyword, mMedicineFragment.getSortFlag(), null, null, SettingManager
                        .getIntSetting(getActivity(), "MedicineFilterHasPrice", MedicineListFragment.HAS_OR_HAS_NOT_PRICE), 1);
            }

            // Query and disease run immediately only when the fragment is fixed to that type or
            // that page was last selected; otherwise onPageSelected searches them on demand.
            if (searchType == SearchType.SEARCH_TYPE_QUERY || mSearchType == SearchType.SEARCH_TYPE_QUERY) {
                searchQuery(keyword);
            }
            if (searchType == SearchType.SEARCH_TYPE_DISEASE || mSearchType == SearchType.SEARCH_TYPE_DISEASE) {
                searchDisease(keyword);
            }
        }
    }

    /**
     * Pull-to-refresh restarts at page 1, and load-more asks for the page after mCurMedicinePage.
     * Both take the price filter from the stored MedicineFilterHasPrice setting, with the
     * listener's value passed as the default.
     */
    private  OnRefreshAndLoadMoreListener medicineRefreshListener  = new OnRefreshAndLoadMoreListener() {

        @Override
        public void onRefresh( int sortFlag, String category, String brand, int hasPrice) {

            searchMedicine(mCurrentKeyword, sortFlag, category, brand,
                    SettingManager.getIntSetting(getActivity(), "MedicineFilterHasPrice", hasPrice), 1);

        }

        @Override
        public void onLoadMore( int sortFlag, String category, String brand, int hasPrice) {
            searchMedicine(mCurrentKeyword, sortFlag, category, brand,
                    SettingManager.getIntSetting(getActivity(), "MedicineFilterHasPrice", hasPrice),
                    mCurMedicinePage + 1);
        }
    };

    private void searchMedicine(String keyword, int sortFlag, String category, String brand, int
                                        hasPrice, int page) {
        // Set before the request so handleSearchResult knows which page the answer belongs to; a
        // newer request overwrites it.
        mCurMedicinePage = page;

        // Only a first page sets the filter keyword and shows the loading view; later pages append
        // under the list already shown.
        if (mCurMedicinePage == 1) {
            mMedicineFragment.setFilterKeyword(keyword);
            mMedicineFragment.showLoadingView();
        }

        // Passes this fragment as the listener, so the answer reaches handleSearchResult, with
        // PAGE_SIZE items per page.
        mMedicineFragment.search(mSearchEngine, keyword, sortFlag, category, brand, hasPrice, PAGE_SIZE, page,
                this);
    }


    private void searchQuery(String keyword) {

        // Query and disease lists always fetch page 1 and are not given this fragment as a
        // listener.
        mQueryFragment.search(keyword,1);
    }

    private void searchDisease(String keyword) {
        mDiseaseFragment.search(keyword,1);

    }


    @Override
    public void handleSearchResult(SearchResult result) {
        // A null or failed result still answers the medicine page: page 1 gets an empty refresh
        // and a later page appends nothing, both with false flags.
        if((null == result || !result.isSucceed())){
            if (mCurMedicinePage == 1) {
                mMedicineFragment.refreshData(null, false, false);
            } else {
                mMedicineFragment.addData(null, false, false);
            }
            return;
        }
        // isFalse clears the list but does not return, so a medicine result is still handled
        // below.
        if (result.isFalse()){
            mMedicineFragment.refreshData(null, false, false);
        }
        if(result instanceof SearchMedicineResult){
            medicineResult = (SearchMedicineResult) result;
            SearchMedicineList medicines = medicineResult.getMedicines();
            if (medicines != null) {
                List<Medicine> medicineList = medicines.getList();
                SearchMedicineList.SearchMedicineListData data = medicines.getData();
                if (data != null) {
                    // More pages exist while the items fetched so far fall short of the total:
                    // with total 25, page 2 gives 20 < 25, true, and page 3 gives 30 < 25, false.
                    Boolean hasMore = data.getCurrentPage() * PAGE_SIZE < data.getTotal();
                    if(mCurMedicinePage == 1){
                        mMedicineFragment.refreshData(medicineList, hasMore, true);
                    } else {
                        mMedicineFragment.addData(medicineList, hasMore, true);
                    }
                    return;
                }
            }

            // Results without a list or page data are shown as empty; isSucceed() is true here
            // because failures returned above.
            if (mCurMedicinePage == 1) {
                mMedicineFragment.refreshData(null, false, result.isSucceed());
            } else {
                mMedicineFragment.addData(null, false, result.isSucceed());
            }
        }
    }
}
