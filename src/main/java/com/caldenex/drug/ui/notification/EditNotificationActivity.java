/*
 * Lets the user create or edit a medication reminder: choose a medicine from keyword search or
 * type a free name, then set days, doses per day, amount per dose, unit and up to five daily times
 * before saving. onCreate picks the mode from the intent action. The insert action opens in edit
 * mode with blank fields. The edit action loads a stored record by id and opens read-only until
 * the title bar's edit label is tapped. The medicine area switches between a text entry layout and
 * a display layout for a picked search result, and saveData checks which one is visible to decide
 * whether the record carries medicine id, company and image. Time rows are children of
 * mItemLayout: setupTimeItems rebuilds them, and saveData joins their texts with commas.
 */
package com.caldenex.drug.ui.notification;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.baidu.mobstat.StatService;
import com.caldenex.drug.R;
import com.caldenex.drug.data.dao.DBNotification;
import com.caldenex.drug.data.gson.Medicine;
import com.caldenex.drug.engine.CommonUtil;
import com.caldenex.drug.engine.ImageCache;
import com.caldenex.drug.engine.notification.NotificationEngine;
import com.caldenex.drug.engine.search.SearchEngine;
import com.caldenex.drug.engine.search.SearchMedicineList;
import com.caldenex.drug.engine.search.SearchMedicineResult;
import com.caldenex.drug.engine.search.SearchResult;
import com.caldenex.drug.engine.search.SearchResultListener;
import com.caldenex.drug.log.sendlog.SendLogData;
import com.caldenex.drug.ui.view.BirthDateDialog;
import com.pelvevik.framework.tools.DialogManager;
import com.pelvevik.framework.widget.TitleBar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class EditNotificationActivity extends Activity {

    /**
     * Intent action that onCreate compares against to open an existing reminder read-only.
     */
    public static final String UPDATE_NOTIFICATION_ACTION = "com.gooddoctor.notification.EDIT";
    /**
     * Intent action that onCreate compares against to start a blank reminder in edit mode.
     */
    public static final String NEW_NOTIFICATION_ACTION = "com.gooddoctor.notification.INSERT";

    private SendLogData sendlog;
    /**
     * Joins the time row texts when saving and splits the stored string when loading.
     */
    private static final String TIME_SPLIT_SYMBOL = ",";

    @InjectView(R.id.title_bar)
    TitleBar mTitleBar;

    @InjectView(R.id.notification_times_in_day_edit)
    Button mCountInDayButton;

    @InjectView(R.id.notification_count_unit_edit)
    Button mCountUnitButton;

    @InjectView(R.id.notification_medicine_name_text)
    TextView mMedicineNameText;

    @InjectView(R.id.notification_medicine_list)
    ListView mMedicineListView;

    @InjectView(R.id.notification_count_in_time_edit)
    EditText mCountInTimeEdit;

    @InjectView(R.id.notification_main_layout)
    View mMainLayout;

    @InjectView(R.id.notification_scroll_view)
    ScrollView mScrollView;

    @InjectView(R.id.notification_days_edit)
    EditText mDaysEdit;

    @InjectView(R.id.notification_medicine_edit)
    EditText mEdit;

    @InjectView(R.id.notification_medicine_image)
    NetworkImageView mMedicineImage;

    @InjectView(R.id.notification_medicine_edit_layout)
    View mEditLayout;

    @InjectView(R.id.notification_medicine_list_background_view)
    View mMedicineListLayout;

    @InjectView(R.id.notification_medicine_display_layout)
    View mDisplayLayout;

    @InjectView(R.id.notification_medicine_company_text)
    TextView mMedicineCompanyText;

    @InjectView(R.id.notification_toggle_button)
    ToggleButton mNotificationSwitcher;

    @InjectView(R.id.edit_notification_save_button)
    View mSaveBtn;

    @InjectView(R.id.notification_medicine_delete_view)
    View mDeleteBtn;

    @InjectView(R.id.notification_time_item_layout)
    ViewGroup mItemLayout;


    private ImageLoader mImageLoader;
    private SearchEngine mSearchEngine;
    private NotificationEngine mNotificationEngine;

    private DBNotification mData;

    /**
     * When false, saveData disables the stored reminder before overwriting it.
     */
    private boolean mIsNewNotification = true;

    /**
     * Medicine picked from search or rebuilt from the stored record; saveData reads it only while
     * the display layout is visible.
     */
    private Medicine mMedicine;

    private String mUserId;

    /**
     * Time row that was long-pressed for the context menu; delete removes it and then clears this
     * field.
     */
    private View mToDeleteTimeView;

    private NotificationMedicineListAdapter mSearchListAdapter;

    /**
     * Index picked in the count dialog, or -1 when nothing is picked; it is reset each time the
     * dialog opens, so confirming without a pick changes nothing.
     */
    private int mCountInDayChoiceIndex = -1;
    /**
     * Same contract as mCountInDayChoiceIndex, for the unit dialog.
     */
    private int mUnitChoiceIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_notification);
        // Injection must follow setContentView so that the annotated fields can be found in the
        // inflated layout.
        ButterKnife.inject(this);


        Intent intent = new Intent(this, MyService.class);
        startService(intent);
        sendlog = new SendLogData(EditNotificationActivity.this);
        mSearchEngine = SearchEngine.getInstance(this);
        mNotificationEngine = new NotificationEngine(this);
        // Remote medicine images are fetched through a Volley queue backed by the shared
        // ImageCache.
        mImageLoader = new ImageLoader(Volley.newRequestQueue(getApplicationContext()), ImageCache.getInstance());
        mMedicineImage.setDefaultImageResId(R.drawable.public_default_medicine_icon);
        // Fixed owner id written into every record that saveData stores.
        mUserId = "com.caldenex.drug.anonymous";

        final String intentAction = getIntent().getAction();
        if (intentAction != null) {
            if (intentAction.equals(NEW_NOTIFICATION_ACTION)) {
                // 新建提醒
                mIsNewNotification = true;
                mTitleBar.setTitle(getString(R.string.notification_new_title));
                mData = new DBNotification();
                // The edit layout is shown before edit mode is entered; there are no time rows
                // yet, so enterEditMode's row loop has nothing to enable.
                showEditView();
                initDefaultValues();
                enterEditMode();

            } else if (intentAction.equals(UPDATE_NOTIFICATION_ACTION)) {
                // 编辑提醒
                mIsNewNotification = false;
                mTitleBar.setTitle(getString(R.string.notification_edit_title));
                // Adds an edit label to the title bar; mEditOnClickListener hides it and switches
                // the screen to edit mode.
                TextView rightView = new TextView(this);
                rightView.setText(R.string.public_edit);
                rightView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
                rightView.setTextColor(getResources().getColor(R.color.public_main_text_white));
                rightView.setGravity(Gravity.CENTER);
                rightView.setOnClickListener(mEditOnClickListener);
                mTitleBar.setRightView(rightView);

                // If the extra is missing, -1 is used as the id; when no record is found a fresh
                // one is used, and the screen still opens read-only with blank fields.
                final long id = getIntent().getLongExtra("NotificationId", -1L);
                mData = mNotificationEngine.getNotificationById(id);

                if (mData == null) {
                    mData = new DBNotification();
                } else {

                    // A null medicine id marks a name that was typed freely, so the name goes back
                    // into the text field; otherwise the display layout shows name, company and
                    // image.
                    if (mData.getMedicineId() == null) {
                        mEdit.setText(mData.getMedicineName());
                        showEditView();
                    } else {
                        mMedicineNameText.setText(mData.getMedicineName());
                        mMedicineCompanyText.setText(mData.getMedicineCompany());
                        mMedicineImage.setImageUrl(mData.getMedicineImageUrl(), mImageLoader);
                        showMedicineView();
                    }

                    mNotificationSwitcher.setChecked(mData.getNotificationEnabled());
                    // The listener is attached after setChecked, so loading the stored state does
                    // not log a switch event.
                    mNotificationSwitcher.setOnCheckedChangeListener(new ToggleButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            StatService.onEvent(EditNotificationActivity.this, "NotificationListActivity", "提醒开关操作");
                            sendlog.SendLog("changeRemindSwitch", "remindSet");
                        }
                    });
                    mDaysEdit.setText(mData.getDays().toString());
                    mCountInDayButton.setText(mData.getCountInDay().toString());
                    mCountInTimeEdit.setText(mData.getCountInTime().toString());
                    mCountUnitButton.setText(mData.getUnitOfTime());


                    // The picked medicine is rebuilt from the record so saveData can read it while
                    // the display layout stays visible.
                    mMedicine = new Medicine();
                    mMedicine.setId(mData.getMedicineId());
                    mMedicine.setName(mData.getMedicineName());
                    mMedicine.setNameCompany(mData.getMedicineCompany());
                    mMedicine.setImage(mData.getMedicineImageUrl());

                    // Stored times are comma-joined, e.g. "08:00,12:00,18:00" becomes three rows.
                    String[] timeStrs = mData.getTimes().split(TIME_SPLIT_SYMBOL);
                    setupTimeItems(timeStrs);
                }

                // Display mode is entered after the rows exist, so their buttons and context menus
                // are disabled as well.
                enterDisplayMode();

            }
        }

        mTitleBar.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatService.onEvent(EditNotificationActivity.this, "NotificationListActivity", "编辑用药提醒返回");
                // The keyboard is hidden before finishing so it does not stay open over the
                // previous screen.
                CommonUtil.hideInputKeyboard(EditNotificationActivity.this,mEdit);
                finish();
            }
        });

        mEdit.setOnFocusChangeListener(mHintFocusListener);
        // The Done key hides the keyboard and the search list and returns true to consume the
        // action; any other action returns false.
        mEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean isHandled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // 隐藏键盘
                    CommonUtil.hideInputKeyboard(EditNotificationActivity.this, v);
                    mMedicineListLayout.setVisibility(View.GONE);
                    // 处理事件
                    isHandled = true;
                }
                return isHandled;
            }
        });

        // The adapter must exist before the text watcher below can clear it.
        setupSearchResultList();
        mEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // 输入药名时搜索药品，新结果替换旧结果
            @Override
            public void afterTextChanged(Editable s) {
                // Each edit cancels pending searches and empties the list first, so results for an
                // older keyword do not mix with new ones; empty text leaves the list empty.
                mSearchEngine.cancelAll();
                mSearchListAdapter.clear();
                mSearchListAdapter.notifyDataSetChanged();
                if (s.length() > 0) {
                    mSearchEngine.searchMedicineByKeyword(s.toString(), 3, null, null, -1, 10, 1, mSearchResultListener);
                }
            }
        });

        // A finger-down hides the search list, and every touch event hides the keyboard; returning
        // false lets the touch reach the views underneath.
        mMainLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean isHandled = false;
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // 隐藏搜索列表
                    mMedicineListLayout.setVisibility(View.GONE);
                }
                CommonUtil.hideInputKeyboard(EditNotificationActivity.this,mEdit);
                return isHandled;
            }
        });

        // Hides the keyboard on any touch but returns false so scrolling still works.
        mScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                CommonUtil.hideInputKeyboard(EditNotificationActivity.this, mEdit);
                return false;
            }
        });
    }

    /**
     * Blanks the number fields and defaults the unit to the first choice; the hint focus listener
     * is attached to these two fields only on this new-reminder path, while mEdit always gets it
     * in onCreate.
     */
    private void initDefaultValues() {
        mDaysEdit.setText("");
        mDaysEdit.setOnFocusChangeListener(mHintFocusListener);
        mCountInDayButton.setText("");
        mCountInTimeEdit.setText("");
        mCountInTimeEdit.setOnFocusChangeListener(mHintFocusListener);
        mCountUnitButton.setText(getString(R.string.notification_unit_1));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels outstanding searches so no result reaches the adapter after the activity is
        // gone.
        mSearchEngine.cancelAll();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // v is the long-pressed time row, registered in setupTimeItems or enterEditMode.
        mToDeleteTimeView = v;
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.list_default_menu, menu);
        menu.setHeaderTitle(R.string.menu_title);
    }

    /**
     * Delete removes the remembered row, renumbers the titles of the remaining rows and shows the
     * remaining count on the button. For example, deleting the second of three rows leaves two
     * rows titled first and second, and the button shows 2. Other menu items return false so that
     * default handling runs.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case R.id.menu_delete_item:
                if (mToDeleteTimeView != null) {
                    // do delete
                    mItemLayout.removeView(mToDeleteTimeView);

                    // rename title
                    final int count = mItemLayout.getChildCount();
                    // The i < 5 bound matches the five titles that generateTimeTitle knows.
                    for (int i = 0; i < count && i < 5; i++) {
                        TextView titleView = (TextView) mItemLayout.getChildAt(i).findViewById(R.id.notification_item_text);
                        titleView.setText(generateTimeTitle(i));
                    }

                    mCountInDayButton.setText(String.valueOf(count));

                    mToDeleteTimeView = null;

                }
                break;
            default:
                result = false;
        }
        return result;
    }

    @OnClick(R.id.notification_days_edit)
    void sendl() {
        // Only logs that the days field was tapped.
        sendlog.SendLog("drugCoursesInput", "remindSet");
    }

    @OnClick (R.id.notification_medicine_list_background_view)
    void hideMedicineList(){
        mMedicineListLayout.setVisibility(View.GONE);
    }

    @OnClick(R.id.notification_medicine_edit)
    void send() {
        // Only logs that the medicine name field was tapped.
        sendlog.SendLog("drugNameInput", "remindSet");
    }

    /**
     * Validates the form, writes it into mData, stores it, re-enables it when the switch is on,
     * and finishes with RESULT_OK. Invalid input shows an error dialog and keeps the screen open.
     */
    @OnClick(R.id.edit_notification_save_button)
    void saveData() {
        sendlog.SendLog("remindSave", "remindSet");


        StatService.onEvent(this, "NotificationListActivity", "编辑用药提醒保存");

        // 检查数据合法性

        String medicineId;
        String medicineName;
        String medicineCompany;
        String medicineImageUrl;

        // A visible edit layout means the name was typed freely, so id, company and image are
        // saved as null.
        if (mEditLayout.getVisibility() == View.VISIBLE) {
            medicineId = null;
            medicineName = mEdit.getText().toString();
            medicineCompany = null;
            medicineImageUrl = null;
        } else {
            medicineId = mMedicine.getId();
            medicineName = mMedicine.getName();
            medicineCompany = mMedicine.getNameCompany();
            medicineImageUrl = mMedicine.getImage();
        }

        final String days = mDaysEdit.getText().toString();
        final String countInDay = mCountInDayButton.getText().toString();
        final String countInTime = mCountInTimeEdit.getText().toString();
        final String unitOfTime = mCountUnitButton.getText().toString();


        // Name and unit must be non-empty, and days and both counts must parse as non-zero ints;
        // e.g. "0" or "abc" in days shows the error dialog.
        if (!checkString(medicineName) ||
                !checkNumString(days) ||
                !checkNumString(countInDay) ||
                !checkNumString(countInTime) ||
                !checkString(unitOfTime)) {
            DialogManager.showSingleButton(this, R.string.public_alert_error_title,
                    R.string.notification_wrong_input, R.string.public_alert_btn_confirmed, null);
        } else {

            // A picked search result must carry an id, company and image URL; if any is empty, the
            // method returns after the error dialog without saving.
            if (mDisplayLayout.getVisibility() == View.VISIBLE) {
                if (!checkString(medicineId) ||
                        !checkString(medicineCompany) ||
                        !checkString(medicineImageUrl)) {
                    DialogManager.showSingleButton(this, R.string.public_alert_error_title,
                            R.string.notification_wrong_input, R.string.public_alert_btn_confirmed, null);
                    return;
                }
            }

            // 时间列表
            StringBuilder timesBuilder = new StringBuilder();
            // Rows with texts 09:00 and 18:00 yield "09:00,18:00", with no trailing separator;
            // with no rows the string is empty.
            final int size = mItemLayout.getChildCount();
            for (int i = 0; i < size; i++) {
                Button item = (Button) mItemLayout.getChildAt(i).findViewById(R.id.notification_item_edit);
                timesBuilder.append(item.getText().toString());
                if (i != size - 1) {
                    timesBuilder.append(TIME_SPLIT_SYMBOL);
                }
            }

            if (!mIsNewNotification) {
                // The stored reminder is disabled while mData still holds its old values, before
                // the setters below change them.
                mNotificationEngine.disableNotification(mData);
            }

            // 构建对象
            mData.setOwner(mUserId);
            mData.setNotificationEnabled(mNotificationSwitcher.isChecked());

            mData.setMedicineName(medicineName);
            mData.setMedicineId(medicineId);
            mData.setMedicineCompany(medicineCompany);
            mData.setMedicineImageUrl(medicineImageUrl);

            // These parses cannot throw here, because checkNumString already accepted each value.
            mData.setDays(Integer.parseInt(days));
            mData.setCountInDay(Integer.parseInt(countInDay));
            mData.setCountInTime(Integer.parseInt(countInTime));
            mData.setTimes(timesBuilder.toString());
            mData.setUnitOfTime(unitOfTime);

            mNotificationEngine.saveNotification(mData);

            // Enabling runs only after the save and only when the switch is on; otherwise the
            // record is saved without being re-enabled.
            if (mNotificationSwitcher.isChecked()) {
                mNotificationEngine.enableNotification(mData);
            }

            setResult(RESULT_OK);
            // The keyboard is hidden before finishing so it does not stay open after the screen
            // closes.
            CommonUtil.hideInputKeyboard(EditNotificationActivity.this,mEdit);
            finish();
        }
    }

    @OnClick(R.id.notification_medicine_delete_view)
    void deleteMedicine() {
        showEditView();
    }

    @OnClick(R.id.notification_times_in_day_edit)
    void showCountInDaySelector() {
        sendlog.SendLog("dailyNumInpu", "remindSet");
        CommonUtil.hideInputKeyboard(EditNotificationActivity.this,mEdit);
        final int[] selects = new int[]{
                R.string.notification_count_in_day_1,
                R.string.notification_count_in_day_2,
                R.string.notification_count_in_day_3,
                R.string.notification_count_in_day_4,
                R.string.notification_count_in_day_5};

        String[] selectStrs = new String[selects.length];
        for (int i = 0; i < selects.length && i < selectStrs.length; i++) {
            selectStrs[i] = getString(selects[i]);
        }

        mCountInDayChoiceIndex = -1;

        DialogManager.showSingleChoiceDialog(this,
                R.string.notification_count_in_day_select_title,
                selectStrs,
                -1, R.string.public_alert_btn_confirmed,
                R.string.public_cancel,
                true,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A tap on an item only records its index; nothing changes until the
                        // positive button is pressed.
                        mCountInDayChoiceIndex = which;
                    }
                }, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            if (mCountInDayChoiceIndex != -1) {
                                mCountInDayButton.setText(String.valueOf(mCountInDayChoiceIndex + 1));
                                String[] timesStrs = generateTimeList(mCountInDayChoiceIndex + 1);
                                setupTimeItems(timesStrs);
                            }
                        }
                    }
                });
    }

    @OnClick(R.id.notification_count_unit_edit)
    void showUnitSelector() {
        CommonUtil.hideInputKeyboard(EditNotificationActivity.this,mEdit);
        final int[] selects = new int[]{
                R.string.notification_unit_1,
                R.string.notification_unit_2,
                R.string.notification_unit_3,
                R.string.notification_unit_4,
                R.string.notification_unit_5};

        // Declared final so that the confirm callback can read the picked label by index.
        final String[] selectStrs = new String[selects.length];
        for (int i = 0; i < selects.length && i < selectStrs.length; i++) {
            selectStrs[i] = getString(selects[i]);
        }

        mUnitChoiceIndex = -1;

        DialogManager.showSingleChoiceDialog(this,
                R.string.notification_count_unit_select_title,
                selectStrs,
                -1, R.string.public_alert_btn_confirmed,
                R.string.public_cancel,
                true,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mUnitChoiceIndex = which;
                    }
                }, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            if (mUnitChoiceIndex != -1) {
                                mCountUnitButton.setText(selectStrs[mUnitChoiceIndex]);
                            }
                        }
                    }
                });
    }

    /**
     * Both null and the empty string fail.
     */
    private boolean checkString(String str) {
        return str != null && str.length() != 0;
    }

    /**
     * Accepts only text that parses as an int other than zero; text that is not a number or is out
     * of int range fails the parse, prints its stack trace and returns false.
     */
    private boolean checkNumString(String str) {
        boolean isValid = false;
        if (str != null && str.length() != 0) {
            // 检查数字
            try {
                int num = Integer.parseInt(str);
                if (num != 0) {
                    isValid = true;
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return isValid;
    }

    /**
     * Old rows are disabled and unregistered from the context menu before being removed. New rows
     * are built only for the first five times, and each is enabled and registered whatever the
     * current mode; callers that need read-only rows call enterDisplayMode afterwards.
     */
    private void setupTimeItems(String[] times) {
        final int count = mItemLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            View item = mItemLayout.getChildAt(i);
            item.setEnabled(false);
            unregisterForContextMenu(item);
        }
        mItemLayout.removeAllViews();

        for (int i = 0; i < times.length && i < 5; i++) {
            // Each row is inflated without a parent and then attached through addView below.
            View item = LayoutInflater.from(this).inflate(R.layout.view_notification_time_item, null);
            TextView titleView = (TextView) item.findViewById(R.id.notification_item_text);
            titleView.setText(generateTimeTitle(i));
            Button editButton = (Button) item.findViewById(R.id.notification_item_edit);
            editButton.setText(times[i]);
            editButton.setOnClickListener(mTimeButtonClickListener);

            item.setEnabled(true);

            registerForContextMenu(item);

            mItemLayout.addView(item);
        }
    }

    /**
     * Returns default times for counts 1 to 5; any other count returns null.
     */
    private String[] generateTimeList(int count) {
        String[] res = null;
        switch (count) {
            case 1:
                res = new String[]{"09:00"};
                break;
            case 2:
                res = new String[]{"09:00", "18:00"};
                break;
            case 3:
                res = new String[]{"08:00", "12:00", "18:00"};
                break;
            case 4:
                res = new String[]{"08:00", "12:00", "16:00", "20:00"};
                break;
            case 5:
                res = new String[]{"08:00", "11:00", "14:00", "18:00", "21:00"};
                break;
            default:
                break;
        }
        return res;
    }

    /**
     * Maps row index 0 to 4 onto its title string resource.
     */
    private String generateTimeTitle(int num) {
        int resId = -1;
        switch (num) {
            case 0:
                resId = R.string.notification_time_title_1;
                break;
            case 1:
                resId = R.string.notification_time_title_2;
                break;
            case 2:
                resId = R.string.notification_time_title_3;
                break;
            case 3:
                resId = R.string.notification_time_title_4;
                break;
            case 4:
                resId = R.string.notification_time_title_5;
                break;
            default:
                break;
        }
        return getString(resId);
    }

    private void setupSearchResultList() {
        mSearchListAdapter = new NotificationMedicineListAdapter(this);

        mMedicineListView.setAdapter(mSearchListAdapter);

        // Only items of type Medicine are taken: the list is hidden, the pick is stored, the
        // display layout is filled and it replaces the text entry layout.
        mMedicineListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 隐藏搜索列表
                mMedicineListLayout.setVisibility(View.GONE);

                Object item = parent.getAdapter().getItem(position);
                if (item instanceof Medicine) {
                    mMedicine = (Medicine) item;
                    mMedicineImage.setImageUrl(mMedicine.getImage(), mImageLoader);
                    mMedicineNameText.setText(mMedicine.getName());
                    mMedicineCompanyText.setText(mMedicine.getNameCompany());
                    showMedicineView();
                }
            }
        });
    }

    /**
     * The display and edit layouts are always shown one at a time; saveData relies on which one is
     * visible.
     */
    private void showMedicineView() {
        mDisplayLayout.setVisibility(View.VISIBLE);
        mEditLayout.setVisibility(View.GONE);
    }

    private void showEditView() {
        mEditLayout.setVisibility(View.VISIBLE);
        mDisplayLayout.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        if (mMedicineListLayout.getVisibility() == View.VISIBLE) {
            mMedicineListLayout.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Enables every input and each time row with its context menu, and shows the delete area and
     * the save button.
     */
    private void enterEditMode() {
        // 文本编辑框可用
        mEdit.setEnabled(true);
        // 使可删除区域可见
        mDeleteBtn.setVisibility(View.VISIBLE);
        // 提醒开关可用
        mNotificationSwitcher.setEnabled(true);
        // 输入框可用
        mDaysEdit.setEnabled(true);
        mCountInTimeEdit.setEnabled(true);
        mCountInDayButton.setEnabled(true);
        // 按钮可用
        mCountUnitButton.setEnabled(true);
        // 使保存按钮可见
        mSaveBtn.setVisibility(View.VISIBLE);

        // 每个时间项可点击
        final int size = mItemLayout.getChildCount();
        for (int i = 0; i < size; i++) {
            View item = mItemLayout.getChildAt(i);
            // 文字
            Button text = (Button) item.findViewById(R.id.notification_item_edit);
            text.setEnabled(true);
            // 上下文菜单
            item.setEnabled(true);
            registerForContextMenu(item);
        }
    }

    /**
     * Reverses enterEditMode; the delete area becomes INVISIBLE, so it keeps its space, while the
     * save button is GONE.
     */
    private void enterDisplayMode() {
        // 文本编辑框不可用
        mEdit.setEnabled(false);
        // 使可删除区域不可见
        mDeleteBtn.setVisibility(View.INVISIBLE);
        // 提醒开关不可用
        mNotificationSwitcher.setEnabled(false);
        // 输入框不可用
        mDaysEdit.setEnabled(false);
        mCountInTimeEdit.setEnabled(false);
        mCountInDayButton.setEnabled(false);
        // 按钮不可用
        mCountUnitButton.setEnabled(false);
        // 使保存按钮不可见
        mSaveBtn.setVisibility(View.GONE);

        // 每个时间项不可点击
        final int size = mItemLayout.getChildCount();
        for (int i = 0; i < size; i++) {
            View item = mItemLayout.getChildAt(i);
            // 文字
            Button text = (Button) item.findViewById(R.id.notification_item_edit);
            text.setEnabled(false);
            // 上下文菜单
            item.setEnabled(false);
            unregisterForContextMenu(item);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    // 监听TimeButton事件
    private View.OnClickListener mTimeButtonClickListener = new View.OnClickListener() {
        // Opens the picker only when the button text parses as HH:mm; on a ParseException the
        // trace is printed and no picker opens.
        @Override
        public void onClick(View v) {

            getWindow().peekDecorView();

            if (v instanceof Button) {
                final Button button = (Button) v;
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                String timeStr = button.getText().toString();
                try {
                    Date date = sdf.parse(timeStr);
                    GregorianCalendar calendar = new GregorianCalendar();
                    calendar.setTime(date);
                    showTimePicker(button);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Splits the button text into hour and minute, e.g. "08:30" gives 8 and 30, to preset the
     * dialog, which is sized from the screen metrics and opened at the bottom. The callback writes
     * the picked hour and minute back as the button text.
     */
    public void showTimePicker(final Button button) {
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        String timeText = button.getText().toString();
        int[] time = getYMDArray(timeText, ":");

        BirthDateDialog timeDialog = new BirthDateDialog(this,
                new BirthDateDialog.PriorityListener() {
                    @Override
                    public void refreshPriorityUI(String hour,
                                                  String minute) {
                        button.setText(hour + ":" + minute);
                    }
                }, time[0], time[1], screenWidth, screenHeight, "");

        Window window = timeDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialogstyle); // 添加动画

        timeDialog.setCancelable(true);
        timeDialog.show();
    }

    /**
     * Fills a five-slot array with the separated parts parsed as ints, in order, leaving unused
     * slots at 0; e.g. "18:05" gives [18, 5, 0, 0, 0]. Null or empty input returns all zeros.
     */
    public static int[] getYMDArray(String datetime, String separator) {
        int[] date = new int[5];
        if (datetime != null && datetime.length() > 0) {
            String[] dates = datetime.split(separator);
            int position = 0;
            for (String part : dates) {
                date[position] = Integer.valueOf(part);
                position++;
            }
            return date;
        }
        return date;
    }

    /**
     * Appends the medicines of each successful medicine result to the adapter and shows the list;
     * failures, other result types and null lists are ignored. Appending is safe because the text
     * watcher clears the adapter before each new search.
     */
    private SearchResultListener mSearchResultListener = new SearchResultListener() {
        @Override
        public void handleSearchResult(SearchResult result) {
            if (result.isSucceed()) {
                if (result instanceof SearchMedicineResult) {
                    SearchMedicineResult dataResult = (SearchMedicineResult) result;
                    SearchMedicineList list = dataResult.getMedicines();
                    if (list != null) {
                        List<Medicine> medicineList = list.getList();
                        if (medicineList != null) {
                            mSearchListAdapter.addData(medicineList);
                            mSearchListAdapter.notifyDataSetChanged();
                            mMedicineListLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }
    };

    /**
     * The edit label hides itself, so after switching there is no way back to display mode except
     * leaving the screen.
     */
    private View.OnClickListener mEditOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            v.setVisibility(View.GONE);
            enterEditMode();
        }
    };

    /**
     * On focus the hint is moved into the view's tag and cleared, so it does not show while
     * typing; on focus loss it is restored from the tag. The view must gain focus before it loses
     * it, because the tag is only set on gaining focus.
     */
    public View.OnFocusChangeListener mHintFocusListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            EditText editText = (EditText) v;
            if (hasFocus) {
                String hint = (String) editText.getHint();
                editText.setTag(hint);
                editText.setHint("");
            } else {
                String hint = editText.getTag().toString();
                editText.setHint(hint);
            }
        }
    };

}
