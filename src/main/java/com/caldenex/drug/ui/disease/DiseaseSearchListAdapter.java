/*
 * List adapter for disease search results that shows each disease name and colours the first match
 * of the current keyword in red. The keyword is set with setKeyword before the list is refreshed;
 * while it is null or empty, names are shown unstyled.
 */
package com.caldenex.drug.ui.disease;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caldenex.drug.R;
import com.caldenex.drug.data.gson.SearchDisease;
import com.pelvevik.framework.tools.ListDataAdapter;

public class DiseaseSearchListAdapter extends ListDataAdapter<SearchDisease> {

    private String mKeyword;

    public DiseaseSearchListAdapter(Context context) {
        super(context);
    }

    public void setKeyword(String keyword) {
        mKeyword = keyword;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled: an existing convertView is reused and only its text is replaced.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_search_disease, parent, false);
        }
        TextView textView = (TextView) convertView.findViewById(R.id.item_disease_search_list_text);
        String text = mData.get(position).getName();
        int index = -1;
        // indexOf finds only the first case-sensitive match; for example, keyword "itis" in
        // "Gastritis" gives index 5, so characters 5 to 9 are coloured.
        if (mKeyword != null && mKeyword.length() > 0) {
            index = text.indexOf(mKeyword);
        }
        if (index != -1) {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append(text);
            builder.setSpan(new ForegroundColorSpan(
                            mContext.getResources().getColor(R.color.public_main_text_red)
                    ), index, index + mKeyword.length(),
                    SpannableStringBuilder.SPAN_INCLUSIVE_INCLUSIVE);
            textView.setText(builder);
        } else {
            textView.setText(text);
        }
        return convertView;
    }
}
