/*
 * Lists suggested medicines for one medicine box, with an add button on each row. The constructor
 * splits the box's comma-separated id string into an in-memory list, and getView hides the add
 * button for any row whose id is already in that list. A click stores a boxed-medicine record
 * through the engine, appends the id to the box's string and saves the box. It then appends the id
 * to the in-memory list so the row stays marked as added when it is drawn again.
 */
package com.caldenex.drug.ui.medicinebox;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.caldenex.drug.R;
import com.caldenex.drug.data.dao.DBBoxedMedicine;
import com.caldenex.drug.data.dao.DBMedicineBox;
import com.caldenex.drug.data.gson.Medicine;
import com.caldenex.drug.engine.medicine.MedicineBoxEngine;
import com.pelvevik.framework.tools.ListDataAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MedicineBoxTipsAdapter extends ListDataAdapter<Medicine> {

    private MedicineBoxEngine mEngine;
    /**
     * In-memory copy of the box's ids. The click listener keeps it in step with mBox, and getView
     * reads only this list, never the box string.
     */
    private List<String> mMedicineIds;
    private DBMedicineBox mBox;

    /**
     * One listener shared by every row's button; the Medicine it acts on is the tag that getView
     * puts on the button.
     */
    private View.OnClickListener mAddListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            if (tag != null && tag instanceof Medicine) {
                // The button is hidden before anything is stored, and an invisible view takes no
                // touches, so the same row cannot be tapped twice.
                v.setVisibility(View.INVISIBLE);
                Medicine medicine = (Medicine) tag;
                DBBoxedMedicine boxedMedicine = new DBBoxedMedicine();
                boxedMedicine.setMedicineId(medicine.getId());
                boxedMedicine.setMedicineName(medicine.getName());
                boxedMedicine.setCompanyName(medicine.getNameCompany());
                boxedMedicine.setImageUrl(medicine.getImage());

                // 添加到药盒(药品表)
                mEngine.addLocalBoxedMedicine(boxedMedicine);

                // 更改药盒(药盒表)
                String locMedicineIds = mBox.getMedicineIds();
                // With no ids yet, the new id becomes the whole string, with no leading comma.
                if (locMedicineIds == null || locMedicineIds.length() == 0) {
                    mBox.setMedicineIds(medicine.getId());
                    mEngine.updateLocalMedicineBox(mBox);

                    // 更改Id列表
                    mMedicineIds.add(medicine.getId());
                } else {
                    // Wrapping both sides in commas matches whole ids only: in "12,345", searching
                    // for ",34," fails while ",345," matches, so an id that is part of a longer id
                    // is not taken as present.
                    if (("," + mBox.getMedicineIds() + ",").indexOf("," + boxedMedicine.getMedicineId() + ",") == -1
                            && boxedMedicine.getMedicineId() != null) {
                        mBox.setMedicineIds(mBox.getMedicineIds() + "," + boxedMedicine.getMedicineId());
                        mEngine.updateLocalMedicineBox(mBox);

                        // 更改Id列表
                        mMedicineIds.add(medicine.getId());
                    } else {
                        Toast.makeText(mContext, "药品已存在", 3000).show();
                    }
                }
            }
        }
    };

    public MedicineBoxTipsAdapter(Context context, DBMedicineBox box) {
        super(context);
        mEngine = new MedicineBoxEngine(context);
        mBox = box;
        mMedicineIds = new ArrayList<String>();
        String ids = mBox.getMedicineIds();
        if (ids != null) {
            // "12,345" splits into "12" and "345", the same pieces the listener appends, so
            // lookups by exact string match work on both.
            Collections.addAll(mMedicineIds, ids.split(","));
        }

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_medicine_box_tip,
                    parent, false);
        }

        Medicine medicine = getDataItem(position);

        TextView medicineNameText = (TextView) convertView.findViewById(R.id.item_medicine_box_tips_name);
        TextView medicineEfficacyText = (TextView) convertView
                .findViewById(R.id.item_medicine_box_tips_efficacy);
        ImageButton addButton = (ImageButton) convertView.findViewById(R.id.item_medicine_box_tips_add_btn);

        addButton.setTag(medicine);
        addButton.setOnClickListener(mAddListener);

        medicineNameText.setText(medicine.getName());
        medicineEfficacyText.setText(medicine.getEfficacy());

        String id = medicine.getId();
        // The id list is scanned again for each row, so ids added by clicks since the last draw
        // are seen.
        boolean isAdded = findIdInMedicineList(id);
        // Both branches are needed because convertView is recycled: a button hidden for one row
        // must be shown again when the view is reused for a row not yet added.
        if (isAdded) {
            addButton.setVisibility(View.INVISIBLE);
        } else {
            addButton.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * Linear exact-string search, so its cost grows with the number of ids in the box.
     */
    private boolean findIdInMedicineList(String id) {
        for (String medicineId : mMedicineIds) {
            if (medicineId.equals(id)) {
                return true;
            }
        }
        return false;
    }

}
