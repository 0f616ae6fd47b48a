/*
 * Shows the medicines in one local medicine box, using the id, title and optional sync id passed
 * in the starting intent. refreshView splits the box's comma-separated medicine id string and
 * resolves each id to a DBBoxedMedicine for the list; a missing box or an empty string shows the
 * empty panel. The add button and the tips links start child screens with request code 0, and
 * onActivityResult rebuilds the list when one of them returns RESULT_OK. A long press saves the
 * row's medicine id for the context menu, where delete rewrites the id string without it and
 * reloads. Tapping a row opens MedicineDetailActivity.
 */
package com.caldenex.drug.ui.medicinebox;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnItemClick;

import com.baidu.mobstat.StatService;
import com.caldenex.drug.R;
import com.caldenex.drug.data.dao.DBBoxedMedicine;
import com.caldenex.drug.data.dao.DBMedicineBox;
import com.caldenex.drug.data.gson.Medicine;
import com.caldenex.drug.engine.medicine.MedicineBoxEngine;
import com.caldenex.drug.engine.medicine.MedicineBoxTipsEngine;
import com.caldenex.drug.log.sendlog.SendLogData;
import com.caldenex.drug.ui.medicine.MedicineDetailActivity;
import com.pelvevik.framework.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 药箱详情
 * 
 */
public class MedicineBoxDetailActivity extends Activity {

    @InjectView(R.id.medicine_box_detail_empty_view) // 药箱空时显示的界面
    View mEmptyView;
    @InjectView(R.id.title_bar)
    TitleBar mTitleBar;
    @InjectView(R.id.medicine_box_detail_list_view)
    ListView mListView; // 药品列表
    @InjectView(R.id.medicine_box_detail_add_tips_text)
    TextView mAddTipsView; // 药箱空时添加药箱建议
    private MedicineBoxEngine mEngine;
    private Long mBoxId;
    /**
     * Set in onCreateContextMenu and read in onContextItemSelected, which runs after the menu it
     * created.
     */
    private String mToBeDeletedId; // 删除某条药品关联时所保持的 Id

    private MedicineBoxDetailAdapter mAdapter; // 药箱 药品列表
    /**
     * Cached by refreshView. Delete edits this object and saves it back.
     */
    private DBMedicineBox mBox; // 药箱
    /**
     * Added only when a sync id is present and the tips engine returns a non-null list.
     */
    private View mHeaderView; // 列表 header
    private SendLogData sendlog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medicine_box_detail);

        // Must follow setContentView, because the injector looks the views up in that layout.
        ButterKnife.inject(this);

        sendlog = new SendLogData(this);
        mEngine = new MedicineBoxEngine(this);
        mTitleBar.setBackOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Intent intent = getIntent();
        String title = intent.getStringExtra("Title");
        // Declared final so the add button's listener can capture it. It is -1 when the extra is
        // missing.
        final Long boxId = intent.getLongExtra("MedicineBoxid", -1L);
        String medicineBoxSyncId = intent.getStringExtra("MedicineBoxSyncId");

        mTitleBar.setTitle(title);
        View rightView = View.inflate(this, R.layout.view_medicine_box_detail_right_item, null);
        View addBtn = rightView.findViewById(R.id.medicine_box_detail_add_btn);
        addBtn.setOnClickListener(new View.OnClickListener() {

            // 添加药品到药箱中
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MedicineBoxDetailActivity.this, MedicineBoxAddActivity.class);
                intent.putExtra("MedicineBoxid", boxId);
                // Uses the same request code as the tips screen. onActivityResult looks only at
                // the result code.
                startActivityForResult(intent, 0);
            }
        });
        mTitleBar.setRightView(rightView);
        mAddTipsView.setText(getString(R.string.medicine_box_detail_add_tips, title));
        mAddTipsView.setOnClickListener(mTipsListener);

        // The header is added before setAdapter below, which older Android versions require for
        // addHeaderView.
        if (medicineBoxSyncId != null) {
            MedicineBoxTipsEngine tipsEngine = MedicineBoxTipsEngine.getInstance(this);
            List<Medicine> tips = tipsEngine.getTips(medicineBoxSyncId);
            if (tips != null) {

                mHeaderView = LayoutInflater.from(this).inflate(R.layout.header_medicine_box_detail_list, null);
                mHeaderView.setOnClickListener(mTipsListener);
                // The header shifts row positions by one. That is why the click and context-menu
                // handlers read items through mListView.getAdapter(), which accounts for it, and
                // not through mAdapter.
                mListView.addHeaderView(mHeaderView);
            }
        }
        mAdapter = new MedicineBoxDetailAdapter(this);
        mListView.setAdapter(mAdapter);
        // Makes a long press on a row call onCreateContextMenu.
        registerForContextMenu(mListView);
        refreshView(boxId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    // 刷新药箱界面
    private void refreshView(Long boxId) {
        mBoxId = boxId;
        // Returns no box for an unknown id, such as -1, and in that case the empty panel is shown.
        mBox = mEngine.getLocalMedicineBoxById(boxId);
        if (mBox != null) {
            String[] ids = null;
            String medicineIds = mBox.getMedicineIds();
            if (medicineIds != null) {
                // An empty string still splits into one element. So "" causes a single lookup, and
                // then the length check rejects it. "12,34" causes two lookups, and their results
                // are added as returned, in string order.
                ids = medicineIds.split(",");
                // 通过每个 id 去拿实体
                List<DBBoxedMedicine> boxedMedicines = new ArrayList<DBBoxedMedicine>();
                for (String medicineId : ids) {
                    boxedMedicines.add(mEngine.getLocalBoxedMedicineByMedicineId(medicineId));
                }
                // The length is checked only after the list has been built, so an empty id string
                // ends in showEmptyView.
                if (medicineIds.length() > 0) {
                    // 显示内容列表
                    mAdapter.setData(boxedMedicines);
                    mAdapter.notifyDataSetChanged();
                    showListView();
                    return;
                }
            }
        }
        // 二者条件不满足，则显示提示界面
        showEmptyView();
    }

    // 显示空列表界面
    private void showEmptyView() {
        mEmptyView.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.GONE);
        // The add-tips text appears only when the box has a sync id and tips exist. Otherwise it
        // is set INVISIBLE, which keeps its layout space.
        if (mBox != null && mBox.getSyncId() != null) {
            MedicineBoxTipsEngine tipsEngine = MedicineBoxTipsEngine.getInstance(this);
            List<Medicine> tips = tipsEngine.getTips(mBox.getSyncId());
            if (tips != null) {
                mAddTipsView.setVisibility(View.VISIBLE);
                return;
            }
        }
        mAddTipsView.setVisibility(View.INVISIBLE);
    }

    // 显示列表界面
    private void showListView() {
        mEmptyView.setVisibility(View.GONE);
        mListView.setVisibility(View.VISIBLE);
    }

    /**
     * 从添加药品或药箱建议页面返回后刷新药箱
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both child screens return here. Only RESULT_OK re-reads the box from storage, using the
        // mBoxId saved by the first refreshView.
        if (resultCode == Activity.RESULT_OK) {
            refreshView(mBoxId);
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Positions include the header. The header row's item is not a DBBoxedMedicine, so no menu
        // is inflated for it.
        if (menuInfo instanceof AdapterView.AdapterContextMenuInfo) {
            // 长按其中一项时,保存其信息
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
            Object selectedItem = mListView.getAdapter().getItem(info.position);
            if (selectedItem instanceof DBBoxedMedicine) {
                DBBoxedMedicine boxedMedicine = (DBBoxedMedicine) selectedItem;
                // Stays set if the menu is closed without a choice, until the next long press
                // replaces it.
                mToBeDeletedId = boxedMedicine.getMedicineId();
                new MenuInflater(this).inflate(R.menu.list_default_menu, menu);
                menu.setHeaderTitle(R.string.menu_title);
            }
        }
    }

    /**
     * 进入药箱建议页面
     */
    private View.OnClickListener mTipsListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // 进入药箱 tips 详情 发送日志
            sendlog.SendLog("goDrugBoxTip", "drugBox");
            // The tips screen gets the same title and box id, and its RESULT_OK also triggers a
            // reload here.
            Intent intent = new Intent(MedicineBoxDetailActivity.this, MedicineBoxTipsActivity.class);
            intent.putExtra("Title", getIntent().getStringExtra("Title"));
            intent.putExtra("MedicineBoxid", mBoxId);
            startActivityForResult(intent, 0);
        }
    };

    // 进入药品详情
    @OnItemClick(R.id.medicine_box_detail_list_view)
    void enterMedicineDetail(int position) {
        // Read through the list's adapter so the header offset is applied to the position.
        Object selectedItem = mListView.getAdapter().getItem(position);
        DBBoxedMedicine boxedMedicine = (DBBoxedMedicine) selectedItem;
        Intent intent = new Intent(this, MedicineDetailActivity.class);
        intent.putExtra("MedicineId", boxedMedicine.getMedicineId());
        startActivity(intent);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
            // Example: deleting "34" from "12,34,56" builds "12,56," and the trailing comma is
            // then dropped, giving "12,56". Every copy of the id is removed. Deleting the only id
            // stores "", and refreshView then shows the empty panel.
            case R.id.menu_delete_item:
                // 删掉某条药品时
                if (mToBeDeletedId != null) {
                    // 得到原来的 id 字符串
                    String originIds = mBox.getMedicineIds();
                    // 将原来的 Id 字符串 转为 数组
                    String[] originIdList = originIds.split(",");
                    StringBuilder remainingIds = new StringBuilder();
                    // 拼接删除后的数组字符串
                    for (String id : originIdList) {
                        if (!id.equals(mToBeDeletedId)) {
                            remainingIds.append(id);
                            remainingIds.append(",");
                        }
                    }
                    // An empty builder has no trailing comma, and deleting at index -1 would
                    // throw.
                    if (remainingIds.length() > 0) {
                        // 删除最后一个 ',' 符号
                        remainingIds.deleteCharAt(remainingIds.length() - 1);
                    }
                    mBox.setMedicineIds(remainingIds.toString());
                    // 更新当前的药箱
                    mEngine.updateLocalMedicineBox(mBox);
                    // 刷新药箱
                    refreshView(mBoxId);
                }
                // The delete item counts as handled even when no id was saved. Any other item
                // returns false so default handling goes on.
                handled = true;
                break;
        }
        return handled;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with StatService.onPause below so the statistics service can track this page.
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }
}
