/*
 * Feeds the detail list. Row 0 is the query's question, and each later row is one entry of the
 * answer list, so row positions run one ahead of list indices. Rows are recycled through a
 * ViewHolder kept in the row's tag, and each bind rewrites the fields that differ between the
 * question, a doctor reply and a user follow-up. Pictures and doctor photos load through a Volley
 * ImageLoader backed by a static queue. The activity supplies the data, the evaluation listener
 * and the enable flag, and calls notifyDataSetChanged after changing them.
 */
package com.caldenex.drug.ui.query;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.caldenex.drug.R;
import com.caldenex.drug.data.gson.QueryDetail;
import com.caldenex.drug.data.gson.QueryQuestion;
import com.caldenex.drug.data.gson.QueryReply;
import com.caldenex.drug.engine.ImageCache;
import com.caldenex.drug.ui.view.CircledNetworkImageView;

import java.util.List;

/**
 * 问题详情适配器。
 *
 */
public class QueryDetailAdapter extends BaseAdapter {
    private Context mContext;

    private QueryDetail mData;

    private View.OnClickListener mListener;

    private ImageLoader mImageLoader;

    /**
     * Read only at bind time, so a change reaches visible rows only after notifyDataSetChanged.
     */
    private boolean mIsEvaluationEnable;

    private static RequestQueue sRequestQueue;

    public QueryDetailAdapter(Context context) {
        mContext = context;
        // Images load through one queue shared by every adapter of this class, built once on the
        // application context rather than the activity. Bitmaps go to the shared ImageCache.
        if (sRequestQueue == null) {
            sRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        mImageLoader = new ImageLoader(sRequestQueue, ImageCache.getInstance());
    }

    public void setEvaluationListener(View.OnClickListener listener) {
        mListener = listener;
    }

    public void setEvaluationEnable(boolean isEnable) {
        mIsEvaluationEnable = isEnable;
    }

    /**
     * Replaces the data without notifying the list; the caller follows it with
     * notifyDataSetChanged.
     */
    public void setData(QueryDetail data) {
        mData = data;
    }

    @Override
    public int getCount() {
        // Three answers give four rows. This expects getAnswerdata to be non-null whenever data is
        // set.
        return mData != null ? mData.getAnswerdata().size() + 1 : 0;
    }

    @Override
    public Object getItem(int position) {
        // Position 0 maps to the question and position n to answer n-1; for example, position 2
        // gives answer index 1. The activity's evaluation listener relies on this mapping to tell
        // reply rows apart from the question.
        return mData != null
                ? (position == 0 ? mData.getQuestion() : mData.getAnswerdata().get(position - 1))
                : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Only new rows reach this block: their views are looked up once and the evaluation
            // listener is attached once, so a listener set later does not reach rows already
            // inflated.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_query_detail, parent, false);

            ViewHolder viewHolder = new ViewHolder();
            viewHolder.mUserImage = (ImageView) convertView.findViewById(R.id.query_detail_user_image);
            viewHolder.mImage = (CircledNetworkImageView) convertView.findViewById(R.id.query_detail_image);
            viewHolder.mNameText = (TextView) convertView.findViewById(R.id.query_detail_name_text);
            viewHolder.mTypeText = (TextView) convertView.findViewById(R.id.query_detail_type_text);
            viewHolder.mDateText = (TextView) convertView.findViewById(R.id.query_detail_date_text);
            viewHolder.mContentText = (TextView) convertView.findViewById(R.id.query_detail_content_text);
            viewHolder.mEvaluationBtn = (Button) convertView.findViewById(R.id.query_detail_evaluation_btn);
            viewHolder.mImage1 = (NetworkImageView) convertView.findViewById(R.id.query_detail_image_1);
            viewHolder.mImage2 = (NetworkImageView) convertView.findViewById(R.id.query_detail_image_2);
            viewHolder.mImage3 = (NetworkImageView) convertView.findViewById(R.id.query_detail_image_3);
            viewHolder.mImageLayout = convertView.findViewById(R.id.query_Detail_image_layout);

            viewHolder.mEvaluationBtn.setOnClickListener(mListener);

            convertView.setTag(viewHolder);
        }

        // A recycled row may have shown another position. The position tag is therefore rewritten
        // on every bind, and each branch below resets the button and both avatars.
        ViewHolder viewHolder = (ViewHolder)convertView.getTag();
        //将position保存在View的Tag中，以便点击时进行获取
        viewHolder.mEvaluationBtn.setTag(position);

        if (position == 0) {
            // 问题
            QueryQuestion data = mData.getQuestion();

            viewHolder.mTypeText.setText(mContext.getString(R.string.query_detail_question_type));
            viewHolder.mTypeText.setTextColor(mContext.getResources().getColor(R.color.query_detail_question_text));

            viewHolder.mImage.setVisibility(View.GONE);
            viewHolder.mUserImage.setVisibility(View.VISIBLE);

            // The sex and age values fill the format string that is shown as the name line of the
            // question.
            String userInfo = mContext.getString(R.string.query_detail_user_info_format, data.getSex(), data.getAge());
            viewHolder.mNameText.setText(userInfo);

            String dateInfo = mContext.getString(R.string.query_detail_question_date_format, data.getCreatetime());
            viewHolder.mDateText.setText(dateInfo);

            viewHolder.mContentText.setText(data.getDetail());

            // 问题没有评价按钮
            viewHolder.mEvaluationBtn.setVisibility(View.GONE);

            setupImages(mData.getQuestion().getPicture(), viewHolder);
        } else {
            QueryReply data = mData.getAnswerdata().get(position - 1);
            // A doctor row shows the network photo and, when enabled, the evaluation button. A
            // user row shows the local user icon instead.
            if (data.getType().equalsIgnoreCase("doctor")) {
                // 回复
                viewHolder.mTypeText.setText(mContext.getString(R.string.query_detail_reply_type));
                viewHolder.mTypeText.setTextColor(mContext.getResources().getColor(R.color.query_detail_reply_text));

                String dateInfo = mContext.getString(R.string.query_detail_reply_date_format, data.getCreatetime());
                viewHolder.mDateText.setText(dateInfo);

                viewHolder.mImage.setImageUrl(data.getPhoto(), mImageLoader);

                // 回复可能有评价按钮
                if (mIsEvaluationEnable) {
                    viewHolder.mEvaluationBtn.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.mEvaluationBtn.setVisibility(View.GONE);
                }

                viewHolder.mImage.setVisibility(View.VISIBLE);
                viewHolder.mUserImage.setVisibility(View.GONE);

            } else if (data.getType().equalsIgnoreCase("user")) {
                // 追问
                viewHolder.mTypeText.setText(mContext.getString(R.string.query_detail_add_question_type));
                viewHolder.mTypeText.setTextColor(mContext.getResources().getColor(R.color.query_detail_add_question_text));

                String dateInfo = mContext.getString(R.string.query_detail_ask_again_date_format, data.getCreatetime());
                viewHolder.mDateText.setText(dateInfo);

                // 追问没有评价按钮
                viewHolder.mEvaluationBtn.setVisibility(View.GONE);

                viewHolder.mImage.setVisibility(View.GONE);
                viewHolder.mUserImage.setVisibility(View.VISIBLE);
            }

            // These values are set for every reply row, whatever its type.
            viewHolder.mNameText.setText(data.getNickname());
            viewHolder.mContentText.setText(data.getDetail());

            setupImages(data.getPicutres(), viewHolder);
        }

        return convertView;
    }

    /**
     * The picture area is shown only when at least one URL is non-empty. Slots are then filled by
     * index, up to three. For example, an empty string followed by one URL shows the area, gives
     * slot 1 the empty string and slot 2 the URL, and clears slot 3.
     */
    private void setupImages(List<String> imageUrls, ViewHolder viewHolder) {
        if (imageUrls != null && imageUrls.size() != 0) {
            boolean hasUrl = false;
            for (String image : imageUrls) {
                if (image != null && image.length() > 0) {
                    hasUrl = true;
                    break;
                }
            }

            if (hasUrl) {
                // 有提交问题的图片。
                viewHolder.mImageLayout.setVisibility(View.VISIBLE);
            } else {
                viewHolder.mImageLayout.setVisibility(View.GONE);
            }

            if (imageUrls.size() > 0) {
                viewHolder.mImage1.setImageUrl(imageUrls.get(0), mImageLoader);
            }

            if (imageUrls.size() > 1) {
                viewHolder.mImage2.setImageUrl(imageUrls.get(1), mImageLoader);
            } else {
                // A null URL clears the slot, so a recycled row drops the picture of the row it
                // showed before.
                viewHolder.mImage2.setImageUrl(null, mImageLoader);
            }

            if (imageUrls.size() > 2) {
                viewHolder.mImage3.setImageUrl(imageUrls.get(2), mImageLoader);
            } else {
                viewHolder.mImage3.setImageUrl(null, mImageLoader);
            }
        } else {
            // A null or empty list hides the area. The slots keep their earlier URLs but stay out
            // of sight.
            viewHolder.mImageLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Cached in each row's tag. mImage is the doctor's network photo; mUserImage is the local icon
     * used on question and follow-up rows.
     */
    private class ViewHolder {
        public TextView mNameText;
        public TextView mTypeText;
        public TextView mDateText;
        public TextView mContentText;
        public Button mEvaluationBtn;

        public ImageView mUserImage;
        public CircledNetworkImageView mImage;

        public View mImageLayout;
        public NetworkImageView mImage1;
        public NetworkImageView mImage2;
        public NetworkImageView mImage3;
    }
}
