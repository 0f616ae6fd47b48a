/*
 * A list adapter that draws each SearchQuery from ListDataAdapter's data as a row with the
 * doctor's photo loaded by URL, a default user icon, the doctor's name, the question title and the
 * reply. Photos go through a Volley ImageLoader backed by one request queue shared across the
 * class and the ImageCache singleton.
 */
package com.caldenex.drug.ui.query;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.caldenex.drug.R;
import com.caldenex.drug.data.gson.SearchQuery;
import com.caldenex.drug.engine.ImageCache;
import com.caldenex.drug.ui.view.CircledNetworkImageView;
import com.pelvevik.framework.tools.ListDataAdapter;
import com.pelvevik.framework.widget.CircleImageView;

/**
 * 查询中搜索出与之问题相似的列表
 * 
 */
public class SimilarQueryListAdapter extends ListDataAdapter<SearchQuery> {

	private ImageLoader mImageLoader;

	private static RequestQueue sRequestQueue;

	public SimilarQueryListAdapter(Context c) {
		super(c);
		// The application context is used, so the request queue does not hold on to the activity;
		// it is made once and shared by every adapter of this class.
		if (sRequestQueue == null) {
			sRequestQueue = Volley.newRequestQueue(c.getApplicationContext());
		}
		// Each adapter gets its own loader, but all of them share the static queue and the same
		// ImageCache instance.
		mImageLoader = new ImageLoader(sRequestQueue, ImageCache.getInstance());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused and only inflated when none is offered, but its child views are
		// looked up again on every call.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.list_item_query, parent, false);
		}
		SearchQuery data = getDataItem(position);

		CircledNetworkImageView doctorImage = (CircledNetworkImageView) convertView
				.findViewById(R.id.query_list_item_doctor_image);
		CircleImageView userImage = (CircleImageView) convertView
				.findViewById(R.id.query_list_item_user_image);
		TextView doctorNameText = (TextView) convertView
				.findViewById(R.id.query_list_item_doctor_name);
		TextView questionText = (TextView) convertView
				.findViewById(R.id.query_list_item_question_text);
		TextView answerText = (TextView) convertView
				.findViewById(R.id.query_list_item_answer_text);
		// Every field is set on each call, so a recycled row never keeps another question's
		// content.
		userImage.setImageResource(R.drawable.default_user_icon);
		doctorImage.setImageUrl(data.getPhoto(), mImageLoader);
		doctorNameText.setText(data.getUsername());
		questionText.setText(data.getTitle());
		answerText.setText(data.getReply());
		return convertView;
	}
}
