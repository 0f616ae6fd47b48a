/*
 * Lets the user search medicines by keyword and add one to the local medicine box whose id arrives
 * in the "MedicineBoxid" extra. The title bar hosts a SearchBar. onSearch sends the query to
 * SearchEngine with this activity as the listener and shows a loading dialog, and
 * handleSearchResult then switches to the result list, a no-data panel or an error panel. Tapping
 * a row stores a DBBoxedMedicine record and appends its id to the box's comma-separated id string,
 * then finishes with RESULT_OK; cancelling finishes with RESULT_CANCELED. mKeyword keeps the last
 * query so the reload button can repeat it.
 */
package com.caldenex.drug.ui.medicinebox;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnItemClick;

import com.baidu.mobstat.StatService;
import com.caldenex.drug.R;
import com.caldenex.drug.data.dao.DBBoxedMedicine;
import com.caldenex.drug.data.dao.DBMedicineBox;
import com.caldenex.drug.data.gson.Medicine;
import com.caldenex.drug.engine.CommonUtil;
import com.caldenex.drug.engine.medicine.MedicineBoxEngine;
import com.caldenex.drug.engine.search.SearchEngine;
import com.caldenex.drug.engine.search.SearchMedicineList;
import com.caldenex.drug.engine.search.SearchMedicineResult;
import com.caldenex.drug.engine.search.SearchResult;
import com.caldenex.drug.engine.search.SearchResultListener;
import com.caldenex.drug.ui.medicine.MedicineListFragment;
import com.pelvevik.framework.widget.SearchBar;
import com.pelvevik.framework.widget.SearchBarActionHandler;
import com.pelvevik.framework.widget.TitleBar;

import java.util.List;

/**
 * 药箱添加-界面
 * 
 */
public class MedicineBoxAddActivity extends Activity implements SearchBarActionHandler, SearchResultListener {

    // 默认单页搜索数量
    private static final int DEFAULT_SEARCH_PAGE_SIZE = 10;

    /**
     * The injected fields are filled by ButterKnife.inject in onCreate and are null before that
     * call.
     */
    @InjectView(R.id.title_bar)
    TitleBar mTitleBar;
    @InjectView(R.id.medicine_box_add_list) // 游览列表
    ListView mListView;
    private MedicineBoxAddAdapter mAdapter;
    private SearchBar mSearchBar;
    private SearchEngine mSearchEngine;
    private MedicineBoxEngine mMedicineBoxEngine;
    /**
     * Stays -1 when the starting intent carries no "MedicineBoxid" extra.
     */
    private Long mBoxId; // 当前操作的药箱 id
    @InjectView(R.id.load_failed_view)
    // 加载失败界面
    View mLoadFailedView;
    @InjectView(R.id.load_failed_text)
    // 文字
    TextView load_failed_text;
    @InjectView(R.id.nonet_or_norecord)
    // 图片
    ImageView nonet_or_norecord;
    @InjectView(R.id.reload)
    Button reload;
    /**
     * Set only by onSearch, so it is null until the user has searched at least once.
     */
    private String mKeyword;
    /**
     * One dialog is reused for every search, and showDialog replaces its content each time it is
     * shown.
     */
    private Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medicine_box_add);
        // Must run after setContentView, because the injector looks the views up in that layout
        // and the code below uses them.
        ButterKnife.inject(this);

        Intent intent = getIntent();
        // The primitive long from getLongExtra is autoboxed into the Long field.
        mBoxId = intent.getLongExtra("MedicineBoxid", -1L);

        loadingDialog = new Dialog(this, R.style.loading_dialog);
        mSearchEngine = SearchEngine.getInstance(this);
        mMedicineBoxEngine = new MedicineBoxEngine(this);

        mSearchBar = new SearchBar(this);
        mSearchBar.setSearchActionHandler(this);
        mSearchBar.setButtonTextColor(getResources().getColor(R.color.public_main_text_white));
        mSearchBar.setHintText(getString(R.string.medicine_box_add_search_hint));

        mTitleBar.setBackButtonVisibility(View.GONE);
        mTitleBar.setCenterView(mSearchBar);

        mAdapter = new MedicineBoxAddAdapter(this);
        mListView.setAdapter(mAdapter);

        reload.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The literal string "null" from getCurrentNetType is treated as "no connection",
                // so the retry only runs while some network is present.
                if (!CommonUtil.getCurrentNetType(MedicineBoxAddActivity.this).equals("null")) {
                    // Repeats the last keyword as a fresh first-page search. The listener itself
                    // is passed as the last argument.
                    search(mKeyword, MedicineListFragment.SORT_FLAG_NONE, null, null,
                            MedicineListFragment.HAS_OR_HAS_NOT_PRICE, DEFAULT_SEARCH_PAGE_SIZE, 1, this);
                    showLoadingView();
                }

            }
        });
    }

    // 按关键词重新搜索
    protected void search(String keyword, int mode, Object category, Object brand, int hasOrHasNotPrice, int limit, int page,
            View.OnClickListener errorViewListener) {
        // Requests page 1 with DEFAULT_SEARCH_PAGE_SIZE rows, no sort, and no category or brand
        // filter. The result comes back through handleSearchResult because this activity is the
        // listener.
        mSearchEngine.searchMedicineByKeyword(keyword, MedicineListFragment.SORT_FLAG_NONE, null, null,
                MedicineListFragment.HAS_OR_HAS_NOT_PRICE, DEFAULT_SEARCH_PAGE_SIZE, 1, this);

    }

    // 搜索内容
    @Override
    public void onSearch(String keyword) {
        // Stored before the request so the reload button can resend the same keyword.
        mKeyword = keyword;
        mSearchEngine.searchMedicineByKeyword(keyword, MedicineListFragment.SORT_FLAG_NONE, null, null,
                MedicineListFragment.HAS_OR_HAS_NOT_PRICE, DEFAULT_SEARCH_PAGE_SIZE, 1, this);
        // Hides the list and the failure panel and shows the dialog. Whichever view
        // handleSearchResult picks dismisses the dialog again.
        showLoadingView();
    }

    // 关闭添加页面
    @Override
    public void onCancel() {
        // MedicineBoxDetailActivity reloads its list only on RESULT_OK, so cancelling leaves it
        // untouched.
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    // 处理搜索的结果
    @Override
    public void handleSearchResult(SearchResult result) {
        // There are three outcomes. A successful SearchMedicineResult with a non-null list shows
        // the list. A successful result whose medicine wrapper is null shows the no-data panel.
        // Everything else, including null, failed or other-typed results, goes to the error panel.
        if (result != null && result.isSucceed() && result instanceof SearchMedicineResult) {
            SearchMedicineList medicineList = ((SearchMedicineResult) result).getMedicines();
            if (medicineList != null) {
                List<Medicine> datas = medicineList.getList();
                if (datas != null) {
                    // A non-null but empty list still goes to the list view, not to the no-data
                    // panel.
                    mAdapter.setData(datas);
                    mAdapter.notifyDataSetChanged();
                    showDataListView();
                    return;
                }
            }
            if (medicineList == null) {
                showNoDataView();
                System.out.println("wuhai-box1");
                return;
            }
        }
        // Also reached when the wrapper exists but its getList returns null, because the
        // medicineList == null check above does not catch that case.
        showErrorView();
        System.out.println("wuhai-box2");
    }

    // 添加药品到药箱
    @OnItemClick(R.id.medicine_box_add_list)
    void addMedicine(int position) {
        // The position comes straight from the row-click listener. No header is added to this
        // list, so the position is the adapter index.
        Medicine clickedItem = mAdapter.getDataItem(position);

        DBBoxedMedicine boxedMedicine = new DBBoxedMedicine();

        boxedMedicine.setMedicineId(clickedItem.getId());
        boxedMedicine.setMedicineName(clickedItem.getName());
        boxedMedicine.setCompanyName(clickedItem.getNameCompany());
        boxedMedicine.setImageUrl(clickedItem.getImage());

        DBMedicineBox iHospitalMedicineBox = mMedicineBoxEngine.getLocalMedicineBoxById(mBoxId);

        // The id string is read before the new record is stored, and it decides which branch below
        // runs.
        String ids = iHospitalMedicineBox.getMedicineIds();
        // The record is stored on every path, including when the medicine is already listed in the
        // box.
        mMedicineBoxEngine.addLocalBoxedMedicine(boxedMedicine);
        // When the box is empty, the clicked id becomes the whole string, with no comma.
        if (ids == null || ids.length() == 0) {
            iHospitalMedicineBox.setMedicineIds(clickedItem.getId());
            mMedicineBoxEngine.updateLocalMedicineBox(iHospitalMedicineBox);
        } else {
            // Wrapping both sides in commas means only whole ids match. With box "12,345", id "34"
            // finds no ",34," inside ",12,345," and is appended, giving "12,345,34". Id "345" does
            // match and falls through to the toast.
            if (("," + iHospitalMedicineBox.getMedicineIds() + ",").indexOf("," + boxedMedicine.getMedicineId() + ",") == -1) {
                // A null id is never appended to a non-empty list.
                if (boxedMedicine.getMedicineId() != null) {
                    iHospitalMedicineBox.setMedicineIds(iHospitalMedicineBox.getMedicineIds() + "," + boxedMedicine.getMedicineId());
                    mMedicineBoxEngine.updateLocalMedicineBox(iHospitalMedicineBox);
                }
            } else {
                // For a duplicate the id string stays as it was, but the screen still closes with
                // RESULT_OK below.
                Toast.makeText(MedicineBoxAddActivity.this, "药品已存在", 3000).show();
            }
        }
        // Every path through this method ends with RESULT_OK, so the detail screen always reloads
        // its list.
        setResult(Activity.RESULT_OK);
        finish();
    }

    // 搜索失败
    public void showErrorView() {

        mListView.setVisibility(View.GONE);
        loadingDialog.dismiss();
        // Looks the text and image up inside the failure panel. These are the same views the
        // injector put into load_failed_text and nonet_or_norecord.
        TextView tv = (TextView) mLoadFailedView.findViewById(R.id.load_failed_text);
        ImageView nonetImg = (ImageView) mLoadFailedView.findViewById(R.id.nonet_or_norecord);
        // With a network present, the panel shows the generic load-failed message; otherwise it
        // shows the no-network one. The reload button's visibility is not touched here.
        if (!CommonUtil.getCurrentNetType(getApplicationContext()).equals("null")) {
            nonetImg.setBackgroundResource(R.drawable.public_load_failed);
            tv.setText(getString(R.string.public_load_failed));
        } else {
            nonetImg.setBackgroundResource(R.drawable.notnet);
            tv.setText(getString(R.string.public_alert_net_error_msg));
        }
        mLoadFailedView.setVisibility(View.VISIBLE);

    }

    // 显示无数据或无网络的提示
    public void showNoDataView() {

        mListView.setVisibility(View.GONE);
        loadingDialog.dismiss();
        TextView tv = (TextView) mLoadFailedView.findViewById(R.id.load_failed_text);
        ImageView nonetImg = (ImageView) mLoadFailedView.findViewById(R.id.nonet_or_norecord);
        Button btn = (Button) mLoadFailedView.findViewById(R.id.reload);
        // An empty result while online hides the reload button, since retrying would fetch the
        // same empty result. Offline, the no-network message is shown and the button keeps its
        // current visibility.
        if (!CommonUtil.getCurrentNetType(getApplicationContext()).equals("null")) {
            nonetImg.setBackgroundResource(R.drawable.norecord);
            tv.setText(getString(R.string.public_no_data));
            btn.setVisibility(View.GONE);
        } else {
            nonetImg.setBackgroundResource(R.drawable.notnet);
            tv.setText(getString(R.string.public_alert_net_error_msg));
        }
        mLoadFailedView.setVisibility(View.VISIBLE);
    }

    // 显示加载动画
    public void showLoadingView() {

        // mListView is null only before inject or after reset, and the guard keeps a late call
        // from dereferencing it.
        if (mListView != null) {
            mListView.setVisibility(View.GONE);
            showDialog();

            mLoadFailedView.setVisibility(View.GONE);
        }
    }

    private void showDialog() {
        // A fresh layout is inflated on every call, so each show gets a new image running the
        // animation.
        View v = LayoutInflater.from(this).inflate(R.layout.loading_dialog, null);

        LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);

        ImageView spaceshipImage = (ImageView) v.findViewById(R.id.img);

        // load the animation
        Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(this, R.anim.image_progressbar7);

        spaceshipImage.startAnimation(hyperspaceJumpAnimation);
        // The user can dismiss the spinner with back. The request is not cancelled, so
        // handleSearchResult still switches the views when it arrives.
        loadingDialog.setCancelable(true);
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT));

        loadingDialog.show();
    }

    // 显示数据
    public void showDataListView() {
        // Dismisses the dialog and hides the failure panel, so a successful retry clears an
        // earlier error.
        if (mListView != null) {
            mListView.setVisibility(View.VISIBLE);
            loadingDialog.dismiss();
            mLoadFailedView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with StatService.onPause below so the statistics service can measure time spent
        // on this page.
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

}
