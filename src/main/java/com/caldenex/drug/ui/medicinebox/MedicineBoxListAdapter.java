/*
 * Feeds MedicineBoxListActivity's list with medicine boxes, drawing each row as a
 * MedicineBoxListItem that shows the box name and can switch to an edit mode. At most one box is
 * in edit mode at a time: the one set with setEditBox, which the rows clear again through the
 * onSave and onCancel callbacks.
 */
package com.caldenex.drug.ui.medicinebox;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.caldenex.drug.data.dao.DBMedicineBox;
import com.caldenex.drug.ui.view.MedicineBoxListItem;
import com.caldenex.drug.ui.view.MedicineBoxListItemEditListener;

import java.util.List;

/**
 * 文件名：MedicineBoxListAdapter
 * <p/>
 * 描述: 家庭药箱基础数据列表的适配器
 */
public class MedicineBoxListAdapter extends BaseAdapter  implements MedicineBoxListItemEditListener{

    private List<DBMedicineBox> mData;

    private Context mContext;

    private DBMedicineBox mCurEditBox;//当前正在编辑的药箱

    public MedicineBoxListAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<DBMedicineBox> values){
        mData = values;
    }

    public List<DBMedicineBox> getData(){
        return mData;
    }

    public void setEditBox(DBMedicineBox box) {
        mCurEditBox = box;
    }

    @Override
    public int getCount() {
        // A null list, as before the first setData, counts as empty, so getView is only asked for
        // rows once data exists.
        return mData != null?mData.size():0;
    }

    @Override
    public Object getItem(int position) {
        return mData != null?mData.get(position):null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null){
            // The edit listener is attached only when a row is created; recycled rows keep the one
            // they already have.
            convertView = new MedicineBoxListItem(mContext);
            ((MedicineBoxListItem)convertView).setOnEditModeListener(this);
        }
        if(convertView instanceof MedicineBoxListItem){
            MedicineBoxListItem itemView=(MedicineBoxListItem)convertView;
            itemView.setName(mData.get(position).getName());
            System.out.println("显示那么"+mData.get(position).getName());
            itemView.setMedicineBox(mData.get(position));

            // The match is by object identity, so the box passed to setEditBox must be the same
            // instance held in the current list; an equal box from another list never matches.
            if(mCurEditBox == mData.get(position)){
                itemView.setEditMode(true);

            }else {
                itemView.setEditMode(false);
            }
        }

        return convertView;
    }

    @Override
    public void onSave() {
        // Clearing the edit box means the next redraw shows every row in display mode.
        mCurEditBox = null;
    }

    @Override
    public void onCancel() {
        mCurEditBox = null;
    }
}
