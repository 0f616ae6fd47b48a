/*
 * Searches diseases by keyword through the shared SearchEngine and shows the results page by page
 * in a pull-to-refresh list, twenty per request. search stores the keyword and page and sends the
 * request only after onCreateView has set isInit; a keyword stored earlier is searched during view
 * creation instead. handleSearchResult replaces the list for page 1 and appends for later pages,
 * and pulling from the end asks for the next page. A loading dialog, the list and a failed panel
 * take turns on screen, and tapping a row opens DiseaseDetailActivity.
 */
package com.caldenex.drug.ui.disease;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.caldenex.drug.R;
import com.caldenex.drug.data.gson.SearchDisease;
import com.caldenex.drug.engine.CommonUtil;
import com.caldenex.drug.engine.search.SearchDiseaseResult;
import com.caldenex.drug.engine.search.SearchEngine;
import com.caldenex.drug.engine.search.SearchResult;
import com.caldenex.drug.engine.search.SearchResultListener;
import com.pelvevik.framework.widget.pulltorefresh.PullToRefreshBase;
import com.pelvevik.framework.widget.pulltorefresh.PullToRefreshListView;

import java.util.List;

public class DiseaseSearchListFragment extends Fragment implements SearchResultListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<ListView> {

    @InjectView(R.id.disease_list_listView)
    PullToRefreshListView mListView;

    @InjectView(R.id.load_failed_view)
    View mLoadFailedView;

    private DiseaseSearchListAdapter mAdapter;

    private SearchEngine mSearchEngine;

    private String mKeyWord;

    /**
     * Page last requested; 1 means a fresh search whose results replace the list.
     */
    private int mCurrentPage;

    /**
     * Page count from the last result, compared with mCurrentPage to decide whether more pages can
     * be loaded.
     */
    private int mTotalPage;

    /**
     * Kept across onCreateView calls so the view, adapter, dialog and engine are built once and
     * reused when the view is recreated.
     */
    private View mContentView;

    private Dialog loadingDialog;
    /**
     * 是否初始化完成
     */
    private boolean isInit = false;

    @InjectView(R.id.reload)
    Button reload;

    /**
     * App version name read from the package info and sent with each search request.
     */
    private String versionname;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call inflates and sets everything up; later calls reuse mContentView as
        // it is.
        if (mContentView == null) {
            mContentView = inflater.inflate(R.layout.fragment_disease_search_list, container, false);
            ButterKnife.inject(this, mContentView);
            loadingDialog = new Dialog(getActivity(), R.style.loading_dialog);
            mAdapter = new DiseaseSearchListAdapter(getActivity());
            mListView.setAdapter(mAdapter);
            mListView.setOnItemClickListener(this);
            mListView.setOnRefreshListener(this);
            PackageManager pm = getActivity().getPackageManager();
            PackageInfo pi = null;
            try {
                pi = pm.getPackageInfo(getActivity().getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            versionname = pi.versionName;
            mSearchEngine = SearchEngine.getInstance(getActivity());
            // A keyword stored by search before the view existed is searched here, starting at
            // page 1.
            if (mKeyWord != null) {
                showLoadingView();
                mAdapter.setKeyword(mKeyWord);
                mSearchEngine.searchDiseaseByKeyword(mKeyWord, 20, 1, this, versionname);
            }
        }
        // A reused view may still be attached to its previous container; it is detached so the new
        // container can add it.
        ViewParent parent = mContentView.getParent();
        if (parent != null && parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(mContentView);
        }
        // From here on, search sends its requests at once instead of only storing them.
        isInit = true;

        // With a network the search restarts at page 1; without one the offline panel is shown
        // again.
        reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!CommonUtil.getCurrentNetType(getActivity()).equals("null")){
                                      showDialog();
                                      search(mKeyWord, 1) ;
                                                         }else{
                                      showErrorView(null);
                          }
            }
        });
        return mContentView;
    }

    /**
     * Before isInit only the keyword and page are stored. Page 1 hides the list behind the loading
     * dialog; later pages leave the list visible while the pull indicator runs.
     */
    public void search(String keyWord, int page) {
        mKeyWord = keyWord;
        mCurrentPage = page;
        if (isInit) {
            if (page == 1) {
                showLoadingView();
            }
            mAdapter.setKeyword(mKeyWord);
            mSearchEngine.searchDiseaseByKeyword(keyWord, 20, page, this, versionname);
        }
    }

    @Override
    public void handleSearchResult(SearchResult result) {
        // Stops the pull indicator whatever the outcome of the request.
        mListView.onRefreshComplete();
        System.out.println(result + "===========");
        if (result != null) {
            System.out.println(result.isSucceed() + "===========");
        }
        // A null result or one that is not a disease result is treated as a load failure.
        if (result == null || !(result instanceof SearchDiseaseResult)) {
            // 出错提示
            showErrorView(null);
            return;
        }
        SearchDiseaseResult diseaseResult = (SearchDiseaseResult) result;
        List<SearchDisease> data = diseaseResult.getData();
        // A null or empty list shows the no-data panel, for later pages as well as for page 1.
        if (data == null || data.size() == 0) {
            showErrorView(getString(R.string.public_no_data));
        } else {
            // getTotal() is compared as a page count: pull-up to load more stays on only while it
            // is above the current page.
            mTotalPage = diseaseResult.getTotal();
            if (mCurrentPage < mTotalPage) {
                // For example, with a total of 3, results for pages 1 and 2 keep pull-from-end on
                // and page 3 turns it off.
                mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            } else {
                mListView.setMode(PullToRefreshBase.Mode.DISABLED);
            }
            showDataListView();
            if (mCurrentPage == 1) {
                mAdapter.setData(data);
            } else {
                mAdapter.addData(data);
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 显示出错界面
     *
     * @param errorMsg 提示信息，为null或空显示默认加载失败的图片和文字。
     */
    public void showErrorView(String errorMsg) {
        // Closes any loading dialog before the list is hidden and the panel shown.
        loadingDialog.dismiss();
        mListView.setVisibility(View.GONE);
        TextView textView = (TextView) mLoadFailedView.findViewById(R.id.load_failed_text);
        ImageView notnet_or_notrecord = (ImageView) mLoadFailedView.findViewById(R.id.selected_case);
        // With a network and no message, the generic failure image and text show with reload; a
        // non-empty message switches to the no-record image and hides reload. Without a network
        // the message is ignored and the offline image, text and reload are shown.
        if(!CommonUtil.getCurrentNetType(getActivity()).equals("null")){
            notnet_or_notrecord.setBackgroundResource(R.drawable.public_load_failed);
            textView.setText(getString(R.string.public_load_failed));
                           reload.setVisibility(View.VISIBLE);
            if(errorMsg != null && errorMsg.length() > 0){
                textView.setText(errorMsg);
                notnet_or_notrecord.setBackgroundResource(R.drawable.norecord);
                reload.setVisibility(View.GONE);
             }
        }else{
            reload.setVisibility(View.VISIBLE);
            notnet_or_notrecord.setBackgroundResource(R.drawable.notnet);
            textView.setText(getString(R.string.public_alert_net_error_msg));
        }
        mLoadFailedView.setVisibility(View.VISIBLE);
    }

    /**
     * 显示正在加载的界面
     */
    public void showLoadingView() {
        // Skipped while the views are not yet injected.
        if (mListView != null) {
            mListView.setVisibility(View.GONE);
            showDialog();
            mLoadFailedView.setVisibility(View.GONE);
        }
    }
    /**
     * 显示数据界面
     */
    public void showDataListView() {
        if (mListView != null) {
           loadingDialog.dismiss();
            mListView.setVisibility(View.VISIBLE);
            mLoadFailedView.setVisibility(View.GONE);
        }
    }
    /**
     * 加载对话框
     */
     private void showDialog(){

                                         // Each call inflates a fresh content layout, restarts its
                                         // image animation and sets it into the one loadingDialog
                                         // created in onCreateView; the dialog can be cancelled by
                                         // the user.
                                         View v = LayoutInflater.from(getActivity()).inflate(R.layout.loading_dialog, null);
                                         LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);
                                         ImageView spaceshipImage = (ImageView) v.findViewById(R.id.img);
                                         Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.image_progressbar7);
                                         spaceshipImage.startAnimation(hyperspaceJumpAnimation);
                                         loadingDialog.setCancelable(true);
                                         loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                                         loadingDialog.show();
                                                              }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is checked to be a SearchDisease before its ids and name are read.
        Object item = mListView.getAdapter().getItem(position);
        if (item != null && item instanceof SearchDisease) {
            String diseaseId = ((SearchDisease) item).getId();
            String searchMedicineId = ((SearchDisease)item).getEid();
            String title = ((SearchDisease) item).getName();

            // The detail screen gets the disease id, the search-medicine id and the name as its
            // title under these extra keys.
            Intent intent = new Intent(getActivity(), DiseaseDetailActivity.class);
            intent.putExtra("DiseaseId", diseaseId);
            intent.putExtra("SearchMedicineDiseaseId", searchMedicineId);
            intent.putExtra("Title", title);
            startActivity(intent);
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // Requests the page after the last one requested; the pull is only enabled while more
        // pages remain.
        search(mKeyWord, mCurrentPage + 1);
    }
}
