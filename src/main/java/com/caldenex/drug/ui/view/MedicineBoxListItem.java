/*
 * Shows one medicine box's name as a list row that can switch into an in-place rename editor. The
 * owner calls setMedicineBox and setName, then setEditMode(true) to show the edit field and the
 * keyboard. Save writes the edited text into the box, persists it through MedicineBoxEngine and
 * reports onSave. Cancel restores the field from the shown title and reports onCancel. Both paths
 * leave edit mode first and notify the optional MedicineBoxListItemEditListener.
 */
package com.caldenex.drug.ui.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.caldenex.drug.R;
import com.caldenex.drug.data.dao.DBMedicineBox;
import com.caldenex.drug.engine.CommonUtil;
import com.caldenex.drug.engine.medicine.MedicineBoxEngine;

public class MedicineBoxListItem extends LinearLayout {
    @InjectView(R.id.medicine_box_list_item_edit_cancel_btn)
    View mCancelBtn;
    @InjectView(R.id.medicine_box_list_item_edit)
    EditText mTitleEdit;
    @InjectView(R.id.medicine_box_list_item_edit_save_btn)
    View mSaveBtn;
    @InjectView(R.id.medicine_box_list_item_title)
    TextView mTitleView;
    @InjectView(R.id.medicine_box_arrow_image)
    View mIndiImage;

    /**
     * saveMedicineBox calls setName on this, so setMedicineBox must run before the save button can
     * be pressed.
     */
    private DBMedicineBox mBox;
    private MedicineBoxListItemEditListener mListener;
    private Context context;

    public MedicineBoxListItem(Context context) {
        super(context);
        this.context = context;
        initView(context);
    }

    public MedicineBoxListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context);
    }

    private void initView(Context context) {
        // Inflates with attachToRoot true so the layout's children belong to this row before
        // ButterKnife.inject looks them up; inject must follow the inflate.
        LayoutInflater.from(context).inflate(R.layout.list_item_medicine_box, this, true);
        ButterKnife.inject(this);
        mTitleEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });
        mTitleEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Save is enabled only while the field holds text. Clearing "Box A" to "" disables
                // it, so an empty name cannot be saved by click.
                if (s.length() > 0) {
                    mSaveBtn.setEnabled(true);
                } else {
                    mSaveBtn.setEnabled(false);
                }
            }
        });
    }

    private InputMethodManager getSystemService(String inputMethodService) {
        return null;
    }

    public void setName(String name) {
        mTitleView.setText(name);
        // Writing both views keeps the edit field in step with the title, so entering edit mode
        // starts from the displayed name.
        mTitleEdit.setText(name);
    }

    public void setMedicineBox(DBMedicineBox box) {
        mBox = box;
    }

    public void setOnEditModeListener(MedicineBoxListItemEditListener listener) {
        mListener = listener;
    }

    /**
     * Switches between two exclusive states: the edit field with save and cancel, or the title
     * with the arrow indicator.
     */
    public void setEditMode(boolean isEditMode) {
        if (isEditMode) {
            mTitleEdit.setVisibility(VISIBLE);
            mTitleEdit.setFocusable(true);
            mTitleEdit.setFocusableInTouchMode(true);
            mTitleEdit.requestFocus();
            mTitleEdit.findFocus();
            // Uses the context stored by the constructor to reach the input method service.
            InputMethodManager imm = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // Toggles the soft keyboard so it appears while the field has focus.
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            // Puts the caret after the last character, e.g. at position 7 for "Morning", so typing
            // appends.
            mTitleEdit.setSelection(mTitleEdit.getText().toString().length());

            mTitleView.setVisibility(View.GONE);
            mSaveBtn.setVisibility(VISIBLE);
            mCancelBtn.setVisibility(VISIBLE);
            mIndiImage.setVisibility(View.GONE);
        } else {
            mTitleEdit.setVisibility(View.GONE);
            mTitleView.setVisibility(VISIBLE);
            mSaveBtn.setVisibility(View.GONE);
            mCancelBtn.setVisibility(View.GONE);
            mIndiImage.setVisibility(VISIBLE);
        }
    }

    @OnClick(R.id.medicine_box_list_item_edit_save_btn)
    void saveMedicineBox() {
        CommonUtil.hideInputKeyboard(getContext(), mTitleEdit);
        // setEditMode(false) only changes visibility, so the edit field's text is still read
        // correctly on the lines below.
        setEditMode(false);
        MedicineBoxEngine engine = new MedicineBoxEngine(getContext());
        mBox.setName(mTitleEdit.getText().toString());
        // Updating the title here means a later cancel restores this saved name rather than the
        // previous one.
        setName(mTitleEdit.getText().toString());

        // Persists only after the in-memory box already carries the new name.
        engine.updateLocalMedicineBox(mBox);

        if (mListener != null) {
            mListener.onSave();
        }
    }

    @OnClick(R.id.medicine_box_list_item_edit_cancel_btn)
    void cancelEdit() {
        CommonUtil.hideInputKeyboard(getContext(), mTitleEdit);
        setEditMode(false);
        // Copies the shown title back into the edit field, discarding whatever was typed.
        setName(mTitleView.getText().toString());
        if (mListener != null) {
            mListener.onCancel();
        }
    }

}
