/*
 * Shows a pull-to-refresh list of Medicine items with a sort/filter bar, a load-failed panel and a
 * loading dialog, while the fetching itself is done elsewhere. A weakly held
 * OnRefreshAndLoadMoreListener receives sort and filter changes and load-more pulls, and results
 * come back through refreshData and addData. Data, failure and visibility requests that arrive
 * before the view exists are kept in mCachedData, mIsFailed and mViewVisibilityMap and applied in
 * onCreateView, which inflates once and reuses mContentView afterwards. The reload button repeats
 * a fetch chosen by sourceType, through the search engine or through one of three host activities.
 */
package com.caldenex.drug.ui.medicine;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.baidu.mobstat.StatService;
import com.caldenex.drug.R;
import com.caldenex.drug.data.gson.Medicine;
import com.caldenex.drug.engine.CommonUtil;
import com.caldenex.drug.engine.SettingManager;
import com.caldenex.drug.engine.search.SearchEngine;
import com.caldenex.drug.log.sendlog.SendLogData;
import com.caldenex.drug.ui.disease.DiseaseDetailActivity;
import com.caldenex.drug.ui.search.OnRefreshAndLoadMoreListener;
import com.caldenex.drug.ui.search.SearchResultFragment;
import com.pelvevik.framework.widget.ImageCenterButton;
import com.pelvevik.framework.widget.pulltorefresh.PullToRefreshBase;
import com.pelvevik.framework.widget.pulltorefresh.PullToRefreshListView;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * The lint suppression covers the constructors that take arguments; those values are not saved as
 * fragment arguments, so an instance the system recreates through the no-arg constructor has
 * sourceType 1 and no searchResultFragment.
 */
@SuppressLint("ValidFragment")
public class MedicineListFragment extends Fragment implements AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener<ListView> {
    /**
     * Selects which bar button, and which separator line, setExtentButtonVisibility shows or
     * hides.
     */
    public enum ExtentButtonType {
        EXTENT_BUTTON_SORT,
        EXTENT_BUTTON_SORT_BY_PRICE,
        EXTENT_BUTTON_FILTER,
    }

    /**
     * Values of mSortFlag passed to the listener: UP and DOWN come from the price toggles, and
     * NONE means general order, set by both the general sort button and the no-limit price button.
     */
    public static final int SORT_FLAG_UP = 1;
    public static final int SORT_FLAG_DOWN = 2;
    public static final int SORT_FLAG_NONE = 3;

    /**
     * Values of mHasPrice; -1 applies no price restriction and is the default after first
     * inflation, after clearFilter and when the filter result lacks the extra.
     */
    public static final int HAS_OR_HAS_NOT_PRICE = -1;
    public static final int HAS_NO_PRICE = 1;
    public static final int HAS_PRICE = 2;

    private MedicineListAdapter mAdapter;
    @InjectView(R.id.medicine_list_view)
    PullToRefreshListView mListView;
    @InjectView(R.id.medicine_list_price_sort_btn)
    ImageCenterButton mPriceSortView;
    @InjectView(R.id.medicine_list_sort_btn)
    ImageCenterButton mGeneralSortView;
    @InjectView(R.id.medicine_list_filter_btn)
    ImageCenterButton mFilterView;

    @InjectView(R.id.medicine_list_category_layout)
    ViewGroup mCategoryLayout;
    @InjectView(R.id.medicine_list_price_filter_no_limit)
    ToggleButton mNoLimitPriceBtn;

    @InjectView(R.id.medicine_list_price_filter_up)
    ToggleButton mUpPriceBtn;
    @InjectView(R.id.medicine_list_price_filter_down)
    ToggleButton mDownPriceBtn;
    @InjectView(R.id.medicine_list_price_filter_view)
    View mPriceSelectView;

    @InjectView(R.id.load_failed_view)
    View mLoadFailedView;

    @InjectView(R.id.reload)
    Button reload;

    private String mCurrentKeyword;
    /**
     * Passed to the filter activity as SearchKeyWord when set.
     */
    private String mFilterKeyword;

    /**
     * Holds a result list that arrived while there was no view; onCreateView hands a non-empty
     * list to the adapter and then drops it.
     */
    private List<Medicine> mCachedData;
    /**
     * Inflated once and kept across view recreation; whether it is null is how the other methods
     * decide between updating views and caching.
     */
    private View mContentView;

    /**
     * Weak references keep the fragment from holding its listeners alive; once one has been
     * collected, the calls are skipped.
     */
    private WeakReference<OnRefreshAndLoadMoreListener> mRefreshListener;
    private WeakReference<MedicineListExtentButtonObserver> mExtentObserver;
    /**
     * Visibility requests made before the view exists, keyed by view id. They are replayed in
     * onCreateView.
     */
    private SparseBooleanArray mViewVisibilityMap;

    private int mSortFlag;
    private String mBrand;
    private String mCategory;
    private int mHasPrice;
    /**
     * Set on any failed refreshData or addData, so an inflation without cached data shows the
     * error view.
     */
    private boolean mIsFailed;
    private ImageView nonet_or_norecord;

    /**
     * Picks the reload path: 1 search engine, 2 disease detail, 3 common medicine list, 4
     * all-productions list.
     */
    private int sourceType = 1;
    private DiseaseDetailActivity diseaseDetail;
    private CommonMedicineListActivity commonMedicineList;
    private AllProductionListActivity allProductionList;
    private Dialog loadingDialog;
    private Activity fragmentActivity;

    /**
     * The last arguments given to search(), kept so the reload button can repeat the same query.
     */
    SearchResultFragment fragment;
    SearchEngine mSearchEngine;
    String keyword;
    int sortFlag;
    String category;
    String brand;
    int hasPrice;
    int page;
    int pageSize;

    /**
     * searchMedicineDiseaseId and diseaseId feed the sourceType 2 reload; first and tagId feed
     * sourceType 3.
     */
    private String searchMedicineDiseaseId, diseaseId;
    private String first, tagId;
    private String oldKeyword;
    private SearchResultFragment searchResultFragment;

    /**
     * Every constructor creates the visibility map because the visibility setters may run before
     * onCreateView.
     */
    public MedicineListFragment() {
        mViewVisibilityMap = new SparseBooleanArray();
    }

    public MedicineListFragment(int sourceType) {
        this.sourceType = sourceType;
        mViewVisibilityMap = new SparseBooleanArray();
    }

    public MedicineListFragment(SearchResultFragment fragment) {
        this.searchResultFragment = fragment;
        mViewVisibilityMap = new SparseBooleanArray();
    }

    public void setSearchResultFragment(SearchResultFragment fragment) {
        this.searchResultFragment = fragment;
    }

    private SendLogData sendlog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Recreated on every onCreateView; the button handlers log through it, so they rely on a
        // view having been created.
        sendlog = new SendLogData(getActivity());

        // Inflation and binding happen only the first time; later calls reuse the same view tree
        // and state.
        if (mContentView == null) {
            mContentView = inflater.inflate(R.layout.fragment_medicine_list,
                    container, false);
            ButterKnife.inject(this, mContentView);

            // showDialog configures and shows this dialog, so it can only run after this point.
            loadingDialog = new Dialog(getActivity(), R.style.loading_dialog);

            // Replays visibility requests made before inflation, e.g.
            // setExtentBarVisibility(false) stored medicine_list_button_layout as false, and it is
            // set to GONE here.
            for (int i = 0; i < mViewVisibilityMap.size(); i++) {
                int viewId = mViewVisibilityMap.keyAt(i);
                View v = mContentView.findViewById(viewId);
                v.setVisibility(mViewVisibilityMap.get(viewId) ? View.VISIBLE : View.GONE);
            }
            // Compares references: if search() ran before inflation, keyword differs from the
            // initially null oldKeyword, so the dialog is shown once and oldKeyword takes that
            // reference.
            if (keyword != oldKeyword) {//让dialogue显示一次
                oldKeyword = keyword;
                showDialog();
            }


            fragmentActivity = getActivity();
            mAdapter = new MedicineListAdapter(getActivity());
            // Chooses the initial panel: an empty cached list shows the no-data message, a
            // non-empty one fills the adapter, a recorded failure shows the error view, and
            // otherwise the list stays hidden while loading.
            if (mCachedData != null) {
                if (mCachedData.size() == 0) {
                    showErrorView(getString(R.string.public_no_data));
                } else {
                    mAdapter.setData(mCachedData);
                    mCachedData = null;
                    showDataListView();
                }
            } else if (mIsFailed) {
                showErrorView(null);
            } else {
                showLoadingView();
            }
            mListView.setAdapter(mAdapter);
            mListView.setOnItemClickListener(this);
            mListView.setOnRefreshListener(this);

            // A freshly inflated fragment starts in general order with no price restriction.
            mSortFlag = SORT_FLAG_NONE;
            mHasPrice = HAS_OR_HAS_NOT_PRICE;
        }
        // A reused view may still be attached to its previous container; Android refuses to add a
        // child that already has a parent, so it is detached first.
        ViewGroup parent = (ViewGroup) mContentView.getParent();
        if (parent != null) {
            parent.removeView(mContentView);
        }

        // Runs on each onCreateView, closing the price dropdown and syncing the checked states
        // with the current sort and filter.
        mPriceSelectView.setVisibility(View.GONE);
        updateExtendBtnState();
        reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getCurrentNetType returning "null" is treated as no connection, which shows the
                // error view instead of fetching.
                if (!CommonUtil.getCurrentNetType(getActivity()).equals("null")) {
                    System.out.println("MedicineListFragment==========");
                    showLoadingView();
                    // The price filter is read from the saved MedicineFilterHasPrice setting,
                    // defaulting to -1, not from the hasPrice field of the last search.
                    int priceIndex = SettingManager.getIntSetting(getActivity(), "MedicineFilterHasPrice",
                            HAS_OR_HAS_NOT_PRICE);

                    if (sourceType == 1) {
                        showDialog();
                        search(mSearchEngine, keyword, sortFlag, category, brand, priceIndex, pageSize, page, fragment);
                    }

                    if (sourceType == 2) {
                        showDialog();
                        // Each branch casts the host activity to the type that owns the fetch, so
                        // the fragment must be hosted by the activity matching its sourceType;
                        // branches 3 and 4 show no dialog.
                        diseaseDetail = ((DiseaseDetailActivity) getActivity());
                        diseaseDetail.getMedicineByDiseaseId(getSearchMedicineDiseaseId(), 1);
                        diseaseDetail.getDiseaseDetail(diseaseId);
                    }

                    if (sourceType == 3) {
                        commonMedicineList = ((CommonMedicineListActivity) getActivity());
                        commonMedicineList.getMedicineByDiseaseTag(first, tagId);
                    }

                    if (sourceType == 4) {
                        allProductionList = ((AllProductionListActivity) getActivity());
                        allProductionList.refreshData(1, SORT_FLAG_NONE, null, priceIndex);
                    }
                } else {
                    showErrorView(null);
                }
            }
        });
        return mContentView;
    }

    public void setFilterKeyword(String keyword) {
        mFilterKeyword = keyword;
    }

    /**
     * Replaces the whole list. hasMore enables pull-from-end loading, and the list is disabled
     * when there are no more pages. Without a view only the data is cached, for onCreateView. A
     * failure records mIsFailed, so a later inflation shows the error view.
     */
    public void refreshData(List<Medicine> data, boolean hasMore, boolean result) {
        // Stops the pull spinner before anything else, so it ends on both success and failure.
        if (mListView != null && mListView.getState() == PullToRefreshBase.State.REFRESHING) {
            mListView.onRefreshComplete();
        }
        if (result) {//成功
            if (mListView != null) {
                // With hasMore true the user can pull from the end for the next page; with false
                // pulling is turned off.
                if (hasMore) {
                    mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                } else {
                    mListView.setMode(PullToRefreshBase.Mode.DISABLED);
                }
            }

            // Without a view the list is cached for onCreateView; the loading dialog is dismissed
            // in both cases.
            if (mContentView != null) {
                mAdapter.setData(data);
                mAdapter.notifyDataSetChanged();
                showDataListView();
                updateExtendBtnState();
            } else {
                mCachedData = data;
            }
            if (null != loadingDialog) {
                loadingDialog.dismiss();
            }


            // An empty or null result overrides the list just shown with the no-data message.
            if ((data == null || data.size() == 0) && mContentView != null)
                showErrorView(getString(R.string.public_no_data));
        } else {//失败
            mIsFailed = true;
            if (null != loadingDialog) {
                loadingDialog.dismiss();
            }


            if (mContentView != null) {
                // Only the message differs: hasMore true passes the no-data text, false passes
                // null, which shows the generic failure or network message.
                if (hasMore) {
                    showErrorView(getResources().getString(R.string.public_no_data));
                } else {
                    showErrorView(null);
                }
            }
        }
    }

    /**
     * Appends a page to the current list. Without a view the page goes into mCachedData, so
     * refreshData must have cached a list first. A failure only records mIsFailed and leaves the
     * visible list as it is.
     */
    public void addData(List<Medicine> data, boolean hasMore, boolean result) {
        if (mListView != null) {
            mListView.onRefreshComplete();
        }
        if (result) {
            if (mListView != null) {
                if (hasMore) {
                    mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                } else {
                    mListView.setMode(PullToRefreshBase.Mode.DISABLED);
                }
            }
            if (data != null) {
                if (mContentView != null) {
                    mAdapter.addData(data);
                    mAdapter.notifyDataSetChanged();
                } else {
                    mCachedData.addAll(data);
                }
            }
        } else {
            mIsFailed = true;
        }
        if (null != loadingDialog) {
            loadingDialog.dismiss();
        }

    }

    /**
     * Applies the visibility at once when the view exists, otherwise stores it for onCreateView.
     */
    public void setExtentBarVisibility(boolean isVisible) {
        if (mContentView != null) {
            mContentView.findViewById(R.id.medicine_list_button_layout).
                    setVisibility(isVisible ? View.VISIBLE : View.GONE);
        } else {
            mViewVisibilityMap.put(R.id.medicine_list_button_layout, isVisible);
        }
    }

    /**
     * The ids start at -1, and only the three enum cases replace them. The filter button shares
     * the price separator, so hiding the filter also hides medicine_list_price_sep_line.
     */
    public void setExtentButtonVisibility(ExtentButtonType type, boolean isVisible) {
        int buttonViewId = -1;
        int sepViewId = -1;
        switch (type) {
            case EXTENT_BUTTON_SORT:
                buttonViewId = R.id.medicine_list_sort_btn;
                sepViewId = R.id.medicine_list_sort_sep_line;
                break;
            case EXTENT_BUTTON_SORT_BY_PRICE:
                buttonViewId = R.id.medicine_list_price_sort_btn;
                sepViewId = R.id.medicine_list_price_sep_line;
                break;
            case EXTENT_BUTTON_FILTER:
                buttonViewId = R.id.medicine_list_filter_btn;
                sepViewId = R.id.medicine_list_price_sep_line;
                break;
            default:
                break;
        }
        if (mContentView != null) {
            mContentView.findViewById(buttonViewId).setVisibility(isVisible ? View.VISIBLE : View.GONE);
            mContentView.findViewById(sepViewId).setVisibility(isVisible ? View.VISIBLE : View.GONE);
        } else {
            mViewVisibilityMap.put(buttonViewId, isVisible);
            mViewVisibilityMap.put(sepViewId, isVisible);
        }
    }

    public void setRefreshAndLoadMoreListener(OnRefreshAndLoadMoreListener listener) {
        mRefreshListener = new WeakReference<OnRefreshAndLoadMoreListener>(listener);
    }

    public void setExtentButtonObserver(MedicineListExtentButtonObserver observer) {
        mExtentObserver = new WeakReference<MedicineListExtentButtonObserver>(observer);
    }

    // 显示加载错误
    public void showErrorView(String errorMsg) {
        // Does nothing until the view exists. With a network and no message it shows the
        // load-failed image, text and reload button. With a network and a message it shows the
        // no-record image and that text, and hides reload. Without a network it always shows the
        // network error with reload, whatever the message.
        System.out.println("wuhai-showErrorView-MedicineListFragment");
        if (mListView != null) {
            mListView.setVisibility(View.GONE);
            mLoadFailedView.setVisibility(View.VISIBLE);
            if (null != loadingDialog) {
                loadingDialog.dismiss();
            }

            TextView loadFailedText = (TextView) mLoadFailedView.findViewById(R.id.load_failed_text);
            nonet_or_norecord = (ImageView) mLoadFailedView.findViewById(R.id.nonet_or_norecord);
            if (!CommonUtil.getCurrentNetType(fragmentActivity).equals("null")) {
                nonet_or_norecord.setBackgroundResource(R.drawable.public_load_failed);
                loadFailedText.setText(getString(R.string.public_load_failed));
                reload.setVisibility(View.VISIBLE);
                if (errorMsg != null && errorMsg.length() > 0) {
                    nonet_or_norecord = (ImageView) mLoadFailedView.findViewById(R.id.nonet_or_norecord);
                    loadFailedText.setText(errorMsg);
                    nonet_or_norecord.setBackgroundResource(R.drawable.norecord);
                    reload.setVisibility(View.GONE);
                }
            } else {
                nonet_or_norecord.setBackgroundResource(R.drawable.notnet);
                loadFailedText.setText(getResources().getString(R.string.public_alert_net_error_msg));
                reload.setVisibility(View.VISIBLE);

            }
        }

    }

    // 显示加载中
    public void showLoadingView() {
        // Hides both the list and the error panel; the visible loading indicator is the dialog,
        // which is shown separately.
        if (mListView != null) {
            mListView.setVisibility(View.GONE);
            mLoadFailedView.setVisibility(View.GONE);

        }
    }

    // 显示列表
    public void showDataListView() {

        // Dismisses the dialog and swaps the error panel for the list.
        if (mListView != null) {
            if (null != loadingDialog) loadingDialog.dismiss();
            mListView.setVisibility(View.VISIBLE);
            mLoadFailedView.setVisibility(View.GONE);

        }
    }

    @OnClick(R.id.medicine_list_sort_btn)
    void showSortView() {
        // Reports the click to Baidu statistics and the app log before switching to general order
        // and requesting a fresh load.
        StatService.onEvent(getActivity(), "AllProductionActivity", "综合排序");

        sendlog.SendLog("showByComplex", "productsList");

        mPriceSelectView.setVisibility(View.GONE);
        mSortFlag = SORT_FLAG_NONE;
        updateExtendBtnState();
        notifyRefresh();
    }

    @OnClick(R.id.medicine_list_price_sort_btn)
    void sortByPrice() {
        StatService.onEvent(getActivity(), "AllProductionActivity", "报价量");

        sendlog.SendLog("showByPrice", "productsList");
        // Only opens or closes the dropdown; the sort is chosen by the up, down and no-limit
        // toggles inside it.
        mPriceSelectView.setVisibility(mPriceSelectView.getVisibility() == View.VISIBLE ?
                View.GONE : View.VISIBLE);
    }

    @OnClick(R.id.medicine_list_price_filter_no_limit)
    void setNoLimitPrice() {
        // No price limit means general order, the same flag showSortView sets.
        mPriceSelectView.setVisibility(View.GONE);
        mSortFlag = SORT_FLAG_NONE;
        updateExtendBtnState();
        notifyRefresh();
    }

    @OnClick(R.id.medicine_list_price_filter_down)
    void setDownPrice() {
        mPriceSelectView.setVisibility(View.GONE);
        // Each price toggle closes the dropdown, records its flag, re-syncs the checked states and
        // asks the listener for a new first page.
        mSortFlag = SORT_FLAG_DOWN;
        updateExtendBtnState();
        notifyRefresh();
    }

    @OnClick(R.id.medicine_list_price_filter_up)
    void setUpPrice() {
        mPriceSelectView.setVisibility(View.GONE);
        mSortFlag = SORT_FLAG_UP;
        updateExtendBtnState();
        notifyRefresh();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked, so any OK result is read as filter output; missing
        // extras reset brand and category to null and the price filter to -1.
        if (resultCode == Activity.RESULT_OK) {
            mBrand = data.getStringExtra("MedicineFilterBrand");
            mCategory = data.getStringExtra("MedicineFilterType");
            mHasPrice = data.getIntExtra("MedicineFilterHasPrice",
                    HAS_OR_HAS_NOT_PRICE);
            notifyRefresh();
        }
    }

    @OnClick(R.id.medicine_list_filter_btn)
    void showFilterView(View v) {
        StatService.onEvent(getActivity(), "AllProductionActivity", "筛选");

        sendlog.SendLog("goFilter", "productsList");
        // The filter screen opens with the current keyword, price filter, brand and category; its
        // choices come back through onActivityResult.
        Intent intent = new Intent(getActivity(), MedicineFilterActivity.class);
        if (mFilterKeyword != null) {
            intent.putExtra("SearchKeyWord", mFilterKeyword);
        }
        intent.putExtra("MedicineFilterHasPrice",
                mHasPrice);

        if (mBrand != null) {
            intent.putExtra("MedicineFilterBrand", mBrand);
        }
        if (mCategory != null) {
            intent.putExtra("MedicineFilterType", mCategory);
        }

        startActivityForResult(intent, 0);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Medicine bean = (Medicine) mListView.getAdapter().getItem(position);
        System.out.println("wuhai:" + bean);
        Intent intent = new Intent(getActivity(), MedicineDetailActivity.class);

        // Opens the detail screen with the product uuid when present, otherwise the plain id, plus
        // the category as ProductType.
        if (bean.getUuidProduct() != null) {
            intent.putExtra("MedicineId", bean.getUuidProduct());
        } else {
            intent.putExtra("MedicineId", bean.getId());
        }

        intent.putExtra("ProductType", bean.getCategory());
        System.out.print("-----------------MedicineId----" + bean.getUuidProduct());
        startActivity(intent);

    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // refreshData and addData only put the list into pull-from-end mode or turn pulling off,
        // so a pull here is passed on as a load-more request carrying the current sort and filter.
        if (mRefreshListener != null) {
            OnRefreshAndLoadMoreListener listener = mRefreshListener.get();
            if (listener != null) {
                listener.onLoadMore(mSortFlag, mCategory, mBrand, mHasPrice);
            }
        }
    }

    private void notifyRefresh() {
        if (mRefreshListener != null) {
            OnRefreshAndLoadMoreListener listener = mRefreshListener.get();
            if (listener != null) {
                // The list is hidden before the listener is called; if there is no listener, or it
                // has been collected, nothing changes on screen.
                showLoadingView();
                listener.onRefresh(mSortFlag, mCategory, mBrand, mHasPrice);
            }
        }
    }

    public int getSortFlag() {
        return mSortFlag;
    }

    /**
     * Clears only the fields; the filter button's checked state and the list stay as they are
     * until the next update or refresh.
     */
    public void clearFilter() {
        mBrand = null;
        mCategory = null;
        mHasPrice = HAS_OR_HAS_NOT_PRICE;
    }

    private void updateExtendBtnState() {
        // The filter button is checked by brand or category alone; a price filter by itself leaves
        // it unchecked.
        if (mBrand != null || mCategory != null) {
            mFilterView.setChecked(true);
        } else {
            mFilterView.setChecked(false);
        }
        // e.g. SORT_FLAG_DOWN (2) checks the price sort button and the down toggle and unchecks
        // general sort, no-limit and up; any other value leaves all buttons unchanged.
        switch (mSortFlag) {
            case SORT_FLAG_UP:
                mGeneralSortView.setChecked(false);
                mPriceSortView.setChecked(true);

                mNoLimitPriceBtn.setChecked(false);
                mDownPriceBtn.setChecked(false);
                mUpPriceBtn.setChecked(true);
                break;
            case SORT_FLAG_DOWN:
                mGeneralSortView.setChecked(false);
                mPriceSortView.setChecked(true);

                mNoLimitPriceBtn.setChecked(false);
                mDownPriceBtn.setChecked(true);
                mUpPriceBtn.setChecked(false);
                break;
            case SORT_FLAG_NONE:
                mGeneralSortView.setChecked(true);
                mPriceSortView.setChecked(false);

                mNoLimitPriceBtn.setChecked(true);
                mDownPriceBtn.setChecked(false);
                mUpPriceBtn.setChecked(false);
                break;
            default:
                break;
        }
    }

    private String mMedicineFilter;

    public void setCurrentKeyword(String key) {
        this.mCurrentKeyword = key;

    }

    public String getCurrentKeyword() {
        return mCurrentKeyword;
    }

    public void search(SearchEngine engine,
                       String keyword,
                       int sortFlag,
                       String category,
                       String brand,
                       int hasPrice,
                       int pageSize,
                       int page, SearchResultFragment fragment) {
        // Stores every argument before querying, so the reload button can repeat this search with
        // the same page and size.
        mSearchEngine = engine;
        this.keyword = keyword;
        this.sortFlag = sortFlag;
        this.category = category;
        this.brand = brand;
        this.hasPrice = hasPrice;
        this.page = page;
        this.pageSize = pageSize;
        this.fragment = fragment;

        mSearchEngine.searchMedicineByKeyword(keyword, sortFlag,
                category, brand, hasPrice, pageSize, page, fragment);
    }

    public void setSearchMedicineDiseaseId(String value) {
        this.searchMedicineDiseaseId = value;
    }

    public String getSearchMedicineDiseaseId() {
        return searchMedicineDiseaseId;
    }

    public String getDiseaseId() {
        return diseaseId;
    }

    public void setDiseaseId(String diseaseId) {
        this.diseaseId = diseaseId;
    }

    public void setFirst(String first, String tagId) {
        this.first = first;
        this.tagId = tagId;
    }

    //loading图片
    private void showDialog() {
        // Inflates a fresh dialog layout on each call and restarts its animation, but shows the
        // shared dialog only when it is not already visible, so repeated calls never stack
        // dialogs.
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.loading_dialog,
                null);
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);
        ImageView spaceshipImage = (ImageView) v.findViewById(R.id.img);
        // 加载动画
        Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(
                getActivity(), R.anim.image_progressbar7);
        // 使用ImageView显示动画
        spaceshipImage.startAnimation(hyperspaceJumpAnimation);
        loadingDialog.setCancelable(true);// 可以用“返回键”取消
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT));

        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }
}
