/*
 * Feeds the account list with one row per entry of a string array, each row getting a fixed icon
 * by its position. Row 0 carries a toggle bound to the "medicine_notification" setting, and one
 * shared listener logs each change and saves the new state. The other rows show an arrow instead
 * of the toggle.
 */
package com.caldenex.drug.ui.account;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.caldenex.drug.R;
import com.caldenex.drug.engine.SettingManager;
import com.caldenex.drug.log.sendlog.SendLogData;

/**
 * “我的”页面的列表适配器
 */
public class AccountListAdapter extends BaseAdapter {

    private Context mContext;
    private String[] mTitles;
    private SendLogData sendlog;

    public AccountListAdapter(Context context) {
        mContext = context;
        sendlog=new SendLogData(mContext);
        // The title array fixes the row count; getItem hands back the title string and getItemId
        // returns the position itself.
        mTitles = context.getResources().getStringArray(R.array.account_list_title_array);
    }

    @Override
    public int getCount() {
        return mTitles.length;
    }

    @Override
    public Object getItem(int position) {
        return mTitles[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so every child view below is looked up and set again on each call,
        // not only when the row is first inflated.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext)
                    .inflate(R.layout.list_item_account, parent, false);
        }
        View arrowIcon = convertView.findViewById(R.id.account_list_item_arrow_icon);
        ToggleButton toggleButton = (ToggleButton)convertView.
                findViewById(R.id.account_list_item_toggle_button);
        TextView textView = (TextView) convertView.findViewById(R.id.account_list_item_text_view);
        ImageView iconView=(ImageView)convertView.findViewById(R.id.account_list_item_icon);
        // Positions 0 through 4 each map to one icon; any later position sets no icon here.
        switch (position){
            case 0:iconView.setImageResource(R.drawable.home_icon_notify);
                break;
            case 1:iconView.setImageResource(R.drawable.home_icon_myask);
                break;
            case 2:iconView.setImageResource(R.drawable.home_icon_feedback);
                break;
            case 3:iconView.setImageResource(R.drawable.home_icom_invite);
                break;
            case 4:iconView.setImageResource(R.drawable.home_icon_version);
                break;
        }

        // Both branches set both visibilities, so a recycled row switches correctly between
        // showing the toggle and showing the arrow.
        if (position == 0) {
            arrowIcon.setVisibility(View.GONE);
            toggleButton.setVisibility(View.VISIBLE);
            toggleButton.setOnCheckedChangeListener(mListener);
            // The stored value defaults to false, so the toggle starts off until the user turns it
            // on.
            toggleButton.setChecked(SettingManager.getBooleanSetting(mContext,
                    "medicine_notification", false));

        } else {
            arrowIcon.setVisibility(View.VISIBLE);
            toggleButton.setVisibility(View.GONE);
        }
        textView.setText(mTitles[position]);

        return convertView;
    }

    /**
     * A single listener instance serves the toggle. It records the change in the send-log under
     * "chTotalRemindSwitch" and then saves the new checked state under the same key that getView
     * reads.
     */
    private CompoundButton.OnCheckedChangeListener mListener =
            new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            sendlog.SendLog("chTotalRemindSwitch", "personCenter");
            SettingManager.setBooleanSetting(mContext,
                    "medicine_notification", isChecked);
        }
    };

}
