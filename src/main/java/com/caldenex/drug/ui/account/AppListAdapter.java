/*
 * Turns a list of recommended apps into rows that show each app's icon and name. Icons are fetched
 * through an image loader built over a request queue that every instance shares, together with the
 * shared image cache.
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
import com.caldenex.drug.data.gson.RecommendApp;
import com.caldenex.drug.engine.ImageCache;
import com.pelvevik.framework.tools.ListDataAdapter;

public class AppListAdapter extends ListDataAdapter<RecommendApp> {

    private ImageLoader mImageLoader;
    private static RequestQueue sRequestQueue;

    public AppListAdapter(Context context) {
        super(context);
        // One queue, made once on the application context, serves every adapter of this class.
        if (sRequestQueue == null) {
            sRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        // Each adapter gets its own loader, but all of them share the static queue and the image
        // cache singleton.
        mImageLoader = new ImageLoader(sRequestQueue,
                ImageCache.getInstance());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_app, null);
        }
        // mData comes from the base adapter and is filled through setData; the icon URL goes to
        // the network image view, which loads it through mImageLoader.
        RecommendApp app = mData.get(position);
        ((NetworkImageView)convertView.findViewById(R.id.list_item_app_icon))
                .setImageUrl(app.getApp_icon(), mImageLoader);
        ((TextView)convertView.findViewById(R.id.list_item_app_name_text))
                .setText(app.getApp_name());
        return convertView;
    }
}
