/*
 * Fills rows of a search result list, one SearchQuery per row, showing the doctor's photo and
 * name, the question and the reply. Question and reply get their first two characters tinted in a
 * per-line color, and the first match of the keyword set through setKeyword is tinted red. Doctor
 * photos load through an ImageLoader over a queue shared by all instances and the ImageCache
 * singleton.
 */
package com.caldenex.drug.ui.query;

import android.content.Context;
import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.caldenex.drug.R;
import com.caldenex.drug.data.gson.SearchQuery;
import com.caldenex.drug.engine.ImageCache;
import com.caldenex.drug.ui.view.CircledNetworkImageView;
import com.pelvevik.framework.tools.ListDataAdapter;

public class QuerySearchListAdapter extends ListDataAdapter<SearchQuery> {
    private ImageLoader mImageLoader;
    /**
     * Null or empty turns highlighting off; it is read on each getView, so rows already shown keep
     * their old marking until redrawn.
     */
    private String mKeyword;

    public void setKeyword(String keyword) {
        this.mKeyword = keyword;
    }

    private static RequestQueue sRequestQueue;

    public QuerySearchListAdapter(Context context) {
        super(context);
        // One queue, made once on the application context, serves every adapter of this class.
        if (sRequestQueue == null) {
            sRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        // Each adapter gets its own ImageLoader, but all of them share sRequestQueue and the same
        // cache.
        mImageLoader = new ImageLoader(sRequestQueue,
                ImageCache.getInstance());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row is inflated and its views are looked up once into a ViewHolder kept as the
        // tag; recycled rows reuse that holder.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_search_query, parent, false);
            holder = new ViewHolder();
            holder.userImage = (ImageView) convertView.findViewById(R.id.list_item_search_query_user_image);
            holder.doctorImage = (CircledNetworkImageView) convertView
                    .findViewById(R.id.list_item_search_query_doctor_image);
            holder.doctorNameText = (TextView) convertView
                    .findViewById(R.id.list_item_search_query_doctor_name_text);
            holder.questionText = (TextView) convertView.findViewById(R.id.list_item_search_query_question_text);
            holder.replyText = (TextView) convertView.findViewById(R.id.list_item_search_query_reply_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SearchQuery query = mData.get(position);
        // The user image is reset to the default icon every time, so a recycled row never keeps an
        // earlier image.
        holder.userImage.setImageResource(R.drawable.default_user_icon);
        holder.doctorImage.setImageUrl(query.getPhoto(), mImageLoader);
        holder.doctorNameText.setText(query.getUsername());
        String questionText = mContext.getString(R.string.query_search_question, query.getTitle());
        String replyText = mContext.getString(R.string.query_search_reply, query.getReply());
        setText(holder.questionText, questionText, R.color.public_main_text_green);
        setText(holder.replyText, replyText, R.color.public_main_text_blue);

        return convertView;
    }

    /**
     * Tints characters 0 and 1, so the text must be at least two characters long or setSpan
     * throws. The keyword search is case-sensitive over the whole formatted string; e.g. "Q:
     * aspirin dose" with keyword "aspirin" gives start 3 and red from 3 to 10.
     */
    private void setText(TextView view, String text, int color) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(text);
        Resources res = mContext.getResources();
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(res.getColor(color));
        ssb.setSpan(colorSpan, 0, 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        int start = -1;
        if (mKeyword != null && mKeyword.length() > 0) {
            start = text.indexOf(mKeyword);
        }
        if (start != -1) {
            ForegroundColorSpan colorSpanKeyword = new ForegroundColorSpan(res.getColor(R.color.public_main_text_red));
            ssb.setSpan(colorSpanKeyword, start, start + mKeyword.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        view.setText(ssb);
    }

    private class ViewHolder {
        public ImageView userImage;
        public CircledNetworkImageView doctorImage;
        public TextView doctorNameText;
        public TextView questionText;
        public TextView replyText;
    }
}
