/*
 * Draws each stored reminder as a row with the medicine name, a formatted dose line, an image and
 * up to three reminder times. Child views are found once per inflated row and kept in a ViewHolder
 * set as the row's tag for reuse. Images load over the network through a Volley ImageLoader backed
 * by the shared ImageCache, with a default icon otherwise. The times string is split on commas,
 * and at most its first three entries are shown.
 */
package com.caldenex.drug.ui.notification;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.caldenex.drug.R;
import com.caldenex.drug.data.dao.DBNotification;
import com.caldenex.drug.engine.ImageCache;
import com.pelvevik.framework.tools.ListDataAdapter;

/**
 * 提醒列表Adapter
 */
public class NotificationListAdapter extends ListDataAdapter<DBNotification> {

    private static final String TIME_SPLIT_SYMBOL = ",";

    /**
     * Field initializers run after the super constructor, so mContext is already set when this
     * line uses it. Each adapter builds its own request queue.
     */
    private ImageLoader mImageLoader = new ImageLoader(Volley.newRequestQueue(
            mContext.getApplicationContext()), ImageCache.getInstance());

    public NotificationListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_notification,
                    parent, false);

            // The holder is made only when a row is inflated; recycled rows already carry one in
            // their tag.
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.imageView = (NetworkImageView) convertView
                    .findViewById(R.id.notification_list_item_image);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.notification_list_item_name_text);
            viewHolder.infoView = (TextView) convertView
                    .findViewById(R.id.notification_list_item_info_text);

            viewHolder.firstTimeLayout = convertView.findViewById(R.id.notification_list_item_time_layout_1);
            viewHolder.secondTimeLayout = convertView.findViewById(R.id.notification_list_item_time_layout_2);
            viewHolder.thirdTimeLayout = convertView.findViewById(R.id.notification_list_item_time_layout_3);

            viewHolder.firstTimeText = (TextView) convertView
                    .findViewById(R.id.notification_list_item_time_text_1);
            viewHolder.secondTimeText = (TextView) convertView
                    .findViewById(R.id.notification_list_item_time_text_2);
            viewHolder.thirdTimeText = (TextView) convertView
                    .findViewById(R.id.notification_list_item_time_text_3);
            convertView.setTag(viewHolder);
        }

        DBNotification notification = mData.get(position);
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        viewHolder.nameView.setText(notification.getMedicineName());
        // The arguments go in this order: count per day, count per time, unit, days; the string
        // resource must take its placeholders in that order.
        viewHolder.infoView.setText(mContext.getString(
                R.string.notification_info_text, notification.getCountInDay(),
                notification.getCountInTime(), notification.getUnitOfTime(),
                notification.getDays()));
        // The default is set before the URL so it shows while the image loads.
        viewHolder.imageView.setDefaultImageResId(R.drawable.public_default_medicine_icon);
        if (notification.getMedicineImageUrl() != null) {
            viewHolder.imageView.setImageUrl(notification.getMedicineImageUrl(), mImageLoader);
        } else {
            viewHolder.imageView.setImageResource(R.drawable.public_default_medicine_icon);
        }

        // All three slots are hidden first because rows are recycled; without this, a row with one
        // time would keep the second and third times of an earlier row.
        viewHolder.firstTimeLayout.setVisibility(View.INVISIBLE);
        viewHolder.secondTimeLayout.setVisibility(View.INVISIBLE);
        viewHolder.thirdTimeLayout.setVisibility(View.INVISIBLE);

        String timeString = notification.getTimes();
        // "08:00,12:00,18:00,21:00" gives four entries and the loop shows the first three. An
        // empty string gives one empty entry, so the first slot shows blank.
        String[] times = timeString.split(TIME_SPLIT_SYMBOL);
        for (int i = 0; i < 3 && i < times.length; i++) {
            if (i == 0) {
                viewHolder.firstTimeLayout.setVisibility(View.VISIBLE);
                viewHolder.firstTimeText.setText(times[i]);
            } else if (i == 1) {
                viewHolder.secondTimeLayout.setVisibility(View.VISIBLE);
                viewHolder.secondTimeText.setText(times[i]);
            } else if (i == 2) {
                viewHolder.thirdTimeLayout.setVisibility(View.VISIBLE);
                viewHolder.thirdTimeText.setText(times[i]);
            }
        }

        return convertView;
    }

    /**
     * Child views of one row, cached to avoid repeated findViewById calls.
     */
    private class ViewHolder {
        public NetworkImageView imageView;
        public TextView nameView;
        public TextView infoView;

        public View firstTimeLayout;
        public View secondTimeLayout;
        public View thirdTimeLayout;

        public TextView firstTimeText;
        public TextView secondTimeText;
        public TextView thirdTimeText;
    }

}
