/*
 * Fills a list with feedback entries, drawing each row either as a question from the signed-in
 * user or as a reply to that user. The constructor reads the user's photo URL from the session
 * once. It also builds an image loader over a static Volley queue and ImageCache.getInstance().
 * getView then gives that one URL to every question row, so all question rows show the same
 * avatar. Rows are recycled through convertView, so each branch sets the visibility of both
 * layouts itself.
 */
package com.caldenex.drug.ui.account;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.caldenex.drug.R;
import com.caldenex.drug.data.gson.FeedBack;
import com.caldenex.drug.engine.ImageCache;
import com.caldenex.drug.engine.account.Session;
import com.caldenex.drug.engine.account.UserInfo;
import com.pelvevik.framework.tools.ListDataAdapter;

/**
 * 提问、回复数据适配器
 *
 */
public class FeedbackAdapter extends ListDataAdapter<FeedBack>{
	/**
	 * Stays null when the session has no user info.
	 */
	private String userImageUrl;
	private ImageLoader mImageLoader;
	private static RequestQueue sRequestQueue;
	
	
	public FeedbackAdapter(Context context) {
		super(context);
		Session session = Session.defaultSession(context);
		UserInfo userInfo = session.getUserInfo();
		if(userInfo!=null){
			userImageUrl=userInfo.getPhoto();
		}
		// The request queue is built on the application context so it does not hold on to the
		// Activity that created this adapter.
		// One queue, made once, serves every adapter of this class.
		if (sRequestQueue == null) {
			sRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
		}
		// Each adapter gets its own loader, but every loader shares the static queue and the cache
		// returned by ImageCache.getInstance().
		mImageLoader=new ImageLoader(sRequestQueue, ImageCache.getInstance());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_feedback,parent, false);
		}
		FeedBack data = mData.get(position);
		// A fromid of "1" marks a question from the user; failing that, a touid of "1" marks a
		// reply to the user. Both checks compare strings, so the ids must arrive as the text "1".
		if(data.getFromid().equals("1")){
			convertView.findViewById(R.id.feedback_reply_layout).setVisibility(View.GONE);
			convertView.findViewById(R.id.feedback_ask_layout).setVisibility(View.VISIBLE);
			NetworkImageView networkImageView = (NetworkImageView) convertView.findViewById(R.id.feedback_question_image);
			networkImageView.setImageUrl(userImageUrl, mImageLoader);
			networkImageView.setDefaultImageResId(R.drawable.default_user_icon);
			TextView text = (TextView) convertView.findViewById(R.id.feedback_ask_text);
			text.setText(data.getTitle());
		}else if(data.getTouid().equals("1")){
			convertView.findViewById(R.id.feedback_reply_layout).setVisibility(View.VISIBLE);
			convertView.findViewById(R.id.feedback_ask_layout).setVisibility(View.GONE);
			TextView text = (TextView) convertView.findViewById(R.id.feedback_replay_text);
			text.setText(data.getTitle());
		}
		return convertView;
	}

}
