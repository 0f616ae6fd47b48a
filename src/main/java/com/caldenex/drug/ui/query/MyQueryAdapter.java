/*
 * Fills each list row with a query's title, creation time and a coloured status label. Status 0
 * shows as unanswered; any other status is checked against the creation time and shows as expired
 * after 72 hours, otherwise as replied. The expired flag is written back into the MyQuery item,
 * where MyQueryActivity reads it when a row is tapped.
 */
package com.caldenex.drug.ui.query;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caldenex.drug.R;
import com.caldenex.drug.data.gson.MyQuery;
import com.pelvevik.framework.tools.ListDataAdapter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class MyQueryAdapter extends ListDataAdapter<MyQuery> {

    public MyQueryAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused, but the three text views are looked up again on every call.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.list_item_my_query, parent, false);
        }
        TextView dateText = (TextView) convertView
                .findViewById(R.id.list_item_my_query_date_text);
        TextView questionText = (TextView) convertView
                .findViewById(R.id.list_item_my_query_question_text);
        TextView statusText = (TextView) convertView
                .findViewById(R.id.list_item_my_query_status_text);
        
        MyQuery data = getDataItem(position);
        questionText.setText(data.getTitle());
        dateText.setText(data.getCreatetime());

        switch (data.getStatus()) {
            case 0:
                // Unanswered queries are never marked expired, whatever their age.
                data.setExpired(false);
                statusText.setText(mContext.getString(R.string.item_my_query_no_reply));
                statusText.setTextColor(mContext.getResources().getColor(R.color.item_my_query_no_reply));
                break;
            default:
            	Calendar now = Calendar.getInstance();
                // createtime must match this pattern; a value that fails to parse lands in the
                // catch and the row shows as replied.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {
                    Date d = formatter.parse(data.getCreatetime());
                    GregorianCalendar start = new GregorianCalendar();
                    start.setTime(d);
                    long startTime = start.getTimeInMillis();
                    // The limit is 259,200,000 ms, which fits in an int; a query created 48 hours
                    // earlier (172,800,000 ms) stays replied.
                    long nowTime = now.getTimeInMillis();
                    // replies older than 72 hours are expired
                    if((nowTime-startTime)> 1000*60*60*72){
                        data.setExpired(true);
                        statusText.setText(mContext.getString(R.string.item_my_query_expired));
                        statusText.setTextColor(mContext.getResources().getColor(R.color.item_my_query_expired));
                        // This break leaves the switch, skipping the replied branch below.
                        break;
                    }
                } catch (Exception e) {
					e.printStackTrace();
				}
                // Reached when the query is under 72 hours old or its time could not be parsed.
                data.setExpired(false);
                statusText.setText(mContext.getString(R.string.item_my_query_reply));
                statusText.setTextColor(mContext.getResources().getColor(R.color.item_my_query_reply));
                break;
        }
        return convertView;
    }

}
