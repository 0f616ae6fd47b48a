/*
 * Adapter for the medicine search results in the reminder editor. Each row is a reused layout
 * showing only the medicine's name.
 */
package com.caldenex.drug.ui.notification;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caldenex.drug.R;
import com.caldenex.drug.data.gson.Medicine;
import com.pelvevik.framework.tools.ListDataAdapter;

/**
 * 提醒编辑页药品搜索结果列表Adapter
 */
public class NotificationMedicineListAdapter extends ListDataAdapter<Medicine> {

    public NotificationMedicineListAdapter(Context context) {
        super(context);
    }

    @Override
    public Medicine getItem(int position) {
        // Reads the inherited data list directly. A position outside it throws from the list.
        return mData.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A new row is inflated only when there is no recycled view.
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.view_notification_medicine_list_item, parent, false);
        }
        TextView textView = (TextView) convertView.findViewById(R.id.notification_medicine_list_text);
        textView.setText(getItem(position).getName());
        return convertView;
    }
}
