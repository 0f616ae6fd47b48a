/*
 * Shows the family medicine boxes in a list with a header row for adding a new box. The header
 * switches between a display view and an edit view. Saving checks the typed name against the
 * stored boxes, stores a new box through MedicineBoxEngine and calls refreshView, which reloads
 * the list from the engine into MedicineBoxListAdapter. Tapping a row opens the box's detail page,
 * and a long press opens a context menu whose delete and rename actions act on the box kept in
 * mSelectedBox. Most actions also report a statistics event and a log record.
 */
package com.caldenex.drug.ui.medicinebox;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.baidu.mobstat.StatService;
import com.caldenex.drug.R;
import com.caldenex.drug.data.dao.DBMedicineBox;
import com.caldenex.drug.engine.CommonUtil;
import com.caldenex.drug.engine.medicine.MedicineBoxEngine;
import com.caldenex.drug.log.sendlog.SendLogData;
import com.caldenex.drug.ui.base.BaseActivity;
import com.pelvevik.framework.widget.TitleBar;
import com.pelvevik.framework.widget.VoiceInputEditText;

import java.util.List;

/**
 * 文件名：MedicineBoxListActivity
 * <p/>
 * 描述: 家庭药箱列表页面
 */
public class MedicineBoxListActivity extends BaseActivity{

    @InjectView(R.id.family_list_view)
    ListView mListView;

    @InjectView(R.id.title_bar)
    TitleBar mTitleBar;

    private MedicineBoxListAdapter mAdapter;
    private MedicineBoxEngine mEngine;

    private String mUserId;

    /**
     * Header views: the display and edit layouts are shown one at a time, and inside the edit
     * layout the save and cancel buttons also swap depending on whether the text is empty.
     */
    private VoiceInputEditText mAddEdit;
    private View mHeaderDisplayView;
    private View mHeaderEditView;
    private View mHeaderCancelBtn;
    private View mMicView;
    private View mHeaderSaveBtn;

    /**
     * Set when the context menu is built and read when one of its items is chosen, so it refers to
     * the last long-pressed box.
     */
    private DBMedicineBox mSelectedBox;
    private SendLogData sendlog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medicine_box_list);
        ButterKnife.inject(this);
        sendlog = new SendLogData(MedicineBoxListActivity.this);
        // Every box is stored and looked up under this fixed owner id.
        mUserId ="com.caldenex.drug.anonymous";
        operation = "goDrugBox";
        action = "index";

        View contentView = LayoutInflater.from(this)
                .inflate(R.layout.header_medicine_box_list, null);
        mHeaderEditView = contentView.findViewById(R.id.medicine_box_add_edit_layout);
        mHeaderDisplayView = contentView.findViewById(R.id.medicine_box_header_add_layout);
        mHeaderSaveBtn = contentView.findViewById(R.id.medicine_box_add_save_btn);
        mHeaderDisplayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendlog.SendLog("addDrugBox", "drugBox");
            }
        });

        mHeaderCancelBtn = contentView.findViewById(R.id.medicine_box_cancel_save_btn);
        mMicView = contentView.findViewById(R.id.medicine_box_add_mic_image);
        // The header starts in display mode; the edit view appears only when the display view is
        // tapped.
        mHeaderEditView.setVisibility(View.GONE);
        mHeaderDisplayView.setVisibility(View.VISIBLE);
        mHeaderDisplayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mHeaderDisplayView.setVisibility(View.GONE);
                mHeaderEditView.setVisibility(View.VISIBLE);
                // mAddEdit is assigned further down in onCreate, which works because this listener
                // only runs after onCreate has returned.
                mAddEdit.setFocusable(true);
                mAddEdit.setFocusableInTouchMode(true);
                mAddEdit.requestFocus();
                mAddEdit.findFocus();
                InputMethodManager inputManager =
                        (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // Shows the soft keyboard for the field that has just taken focus.
                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });

        mAddEdit = (VoiceInputEditText) mHeaderEditView.findViewById(R.id.medicine_box_add_edit_text);

        mMicView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mAddEdit.startVoiceInput();
            }
        });

        mHeaderCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonUtil.hideInputKeyboard(MedicineBoxListActivity.this, mAddEdit);
                StatService.onEvent(MedicineBoxListActivity.this,
                        "MedicineBoxListActivity", "家庭药箱取消按键");
                mHeaderEditView.setVisibility(View.GONE);
                mHeaderDisplayView.setVisibility(View.VISIBLE);
                mAddEdit.clearFocus();
            }
        });

        mAddEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Save is offered only when there is text, cancel otherwise; for example typing
                // "a" shows save, and deleting back to an empty field brings cancel back. Clearing
                // the text after a save goes through here as well.
                if (s != null && s.length() > 0) {
                    mHeaderSaveBtn.setVisibility(View.VISIBLE);
                    mHeaderCancelBtn.setVisibility(View.GONE);
                } else {
                    mHeaderSaveBtn.setVisibility(View.GONE);
                    mHeaderCancelBtn.setVisibility(View.VISIBLE);
                }
            }
        });

        mHeaderSaveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonUtil.hideInputKeyboard(MedicineBoxListActivity.this, mAddEdit);
                StatService.onEvent(MedicineBoxListActivity.this,
                        "MedicineBoxListActivity", "家庭药箱保存按键");
                String name = mAddEdit.getText().toString();
                // The name is compared exactly against every stored box of this owner, so "Cold"
                // and "cold" count as different boxes; a match shows a toast and leaves the edit
                // view open.
                List<DBMedicineBox>boxes=mEngine.getLocalMedicineBoxByUserId(mUserId);
                for(int i=0;i<boxes.size();i++){
                    String boxname=boxes.get(i).getName();
                if(boxname.equals(name)){
                    Toast.makeText(getApplicationContext(),"家庭药箱已存在",1000).show();
                    return;
                }
                }
                sendlog.SendLog("drugBoxSave", "drugBox");
                DBMedicineBox box = new DBMedicineBox();
                box.setName(name);
                box.setOwner(mUserId);
                // New boxes get sync id "0", which lies outside the 1 to 5 range that
                // onCreateContextMenu gives the default menu, so boxes added here get the box menu
                // instead.
                box.setSyncId("0");
                mEngine.addLocalMedicineBox(box);

                mHeaderDisplayView.setVisibility(View.VISIBLE);
                mHeaderEditView.setVisibility(View.GONE);

                // Emptying the field makes the text watcher hide save and show cancel again before
                // the list is reloaded.
                mAddEdit.setText(null);
                refreshView();
            }
        });

        mTitleBar.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonUtil.hideInputKeyboard(MedicineBoxListActivity.this, mAddEdit);
                StatService.onEvent(MedicineBoxListActivity.this,
                        "MedicineBoxListActivity", "家庭药箱返回键");
                sendlog.SendLog("drugBoxPop", "drugBox");

                finish();
            }
        });

        // The engine and adapter are created after the listeners, which only use them when
        // clicked; refreshView at the end of onCreate needs both.
        mEngine = new MedicineBoxEngine(this);
        mAdapter = new MedicineBoxListAdapter(this);



        // The header is added before setAdapter and marked not selectable; the list then wraps
        // mAdapter, so position 0 is the header and box rows start at 1.
        mListView.addHeaderView(contentView, null, false);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Going through the list's own adapter rather than mAdapter applies the header
                // offset; a header position yields null data, which the check below skips.
                DBMedicineBox box = (DBMedicineBox) mListView.getAdapter().getItem(position);
                if (box != null) {
                    StatService.onEvent(MedicineBoxListActivity.this,
                            "MedicineBoxListActivity", "家庭药箱分类列表点击" + box.getName());
                    sendlog.SendLog("goSectionBox", "drugBox");
                    Intent intent = new Intent(MedicineBoxListActivity.this,
                            MedicineBoxDetailActivity.class);
                    // The keys "Title" and "MedicineBoxid" are the same ones
                    // MedicineBoxTipsActivity reads from its intent.
                    intent.putExtra("Title", box.getName());
                    intent.putExtra("MedicineBoxid", box.getId());
                    intent.putExtra("MedicineBoxSyncId", box.getSyncId());
                    CommonUtil.hideInputKeyboard(MedicineBoxListActivity.this, mAddEdit);
                    startActivity(intent);
                }
            }
        });
        mListView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // When a row gains selection, for example from the keyboard, the list lets its
                // children take focus and moves focus into that row's edit field; with nothing
                // selected, the list takes focus ahead of its children again.
                mListView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                EditText editText = (EditText) view.findViewById(R.id.medicine_box_list_item_edit);
                editText.requestFocus();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                mListView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
            }
        });

        // Long presses on rows now go through onCreateContextMenu.
        registerForContextMenu(mListView);
        refreshView();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        if (menuInfo instanceof AdapterView.AdapterContextMenuInfo) {
            AdapterView.AdapterContextMenuInfo adapterMenuInfo = (AdapterView.AdapterContextMenuInfo) menuInfo;
            // As with clicks, the position counts the header, so the wrapped adapter is used; the
            // header gives no DBMedicineBox and so no menu.
            Object item = mListView.getAdapter().getItem(adapterMenuInfo.position);
            if (item instanceof DBMedicineBox) {
                mSelectedBox = (DBMedicineBox) item;
                // Sync ids 1 to 5 get the default menu, and any other id, including "0" or a null
                // id, gets the box menu; for example "3" gives the default menu. The sync id must
                // be a numeric string, since Integer.valueOf throws otherwise.
                int id=0;
                if(mSelectedBox.getSyncId()!=null)
                    id=Integer.valueOf(mSelectedBox.getSyncId());
                if(id>=1&&id<= 5) {
                    MenuInflater inflater = new MenuInflater(this);
                    inflater.inflate(R.menu.list_default_menu, menu);
                }else {
                    MenuInflater inflater = new MenuInflater(this);
                    inflater.inflate(R.menu.medicine_box_list_menu, menu);
                }
                menu.setHeaderTitle(R.string.menu_title);
            }
        }

    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
            case R.id.menu_delete_item:
                StatService.onEvent(MedicineBoxListActivity.this,
                        "MedicineBoxListActivity", "家庭药箱删除按钮");
                sendlog.SendLog("delDrug", "drugBox");
                if (mSelectedBox != null) {
                    // Delete removes the stored box and then reloads the list from the engine.
                    mEngine.deleteLocalMedicineBox(mSelectedBox);
                    refreshView();
              }
                result = true;
                break;
            case R.id.menu_rename_item:
                CommonUtil.showInputKeyboard(this, mAddEdit);
                StatService.onEvent(MedicineBoxListActivity.this,
                        "MedicineBoxListActivity", "家庭药箱重命名按钮");
                sendlog.SendLog("drugBoxEdit", "drugBox");
                mAdapter.getData();

                // Rename changes no stored data here: it marks the box as the one being edited and
                // redraws, so MedicineBoxListAdapter draws that row in edit mode.
                mAdapter.setEditBox(mSelectedBox);
                mAdapter.notifyDataSetChanged();
                result = true;
                break;
        }
        return result;
    }

    private void refreshView() {
        // Reads the boxes again from storage and replaces the adapter's list with them before
        // redrawing.
        List<DBMedicineBox> list = mEngine.getLocalMedicineBoxByUserId(mUserId);
        mAdapter.setData(list);
        System.out.println("xia显示 list" + list);

        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The statistics service's resume and pause calls are paired for each page so it can time
        // the visit.
        StatService.onResume(this);

    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);

    }
}
