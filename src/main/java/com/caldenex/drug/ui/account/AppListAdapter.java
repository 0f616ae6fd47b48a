package com.caldenex.drug.ui.account;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.caldenex.drug.R;
import com.caldenex.drug.data.gson.RecommendApp;
import com.caldenex.drug.engine.ImageCache;
import com.pelvevik.framework.tools.ListDataAdapter;

public class AppListAdapter extends ListDataAdapter<RecommendApp> {

    private ImageLoader mImageLoader;

    public AppListAdapter(Context context) {
        super(context);
        mImageLoader = new ImageLoader(Volley.newRequestQueue(context.getApplicationContext()),
                ImageCache.getInstance());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_app, null);
        }
        RecommendApp app = mData.get(position);
        ((NetworkImageView)convertView.findViewById(R.id.list_item_app_icon))
                .setImageUrl(app.getApp_icon(), mImageLoader);
        ((TextView)convertView.findViewById(R.id.list_item_app_name_text))
                .setText(app.getApp_name());
        return convertView;
    }
}
