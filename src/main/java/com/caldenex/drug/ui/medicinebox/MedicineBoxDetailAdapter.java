/*
 * Backs the list on the family medicine box detail page: it holds a list of boxed medicines and
 * draws each one as a row with its name, company and a picture loaded over the network. The caller
 * fills it with setData and then asks the list to redraw. getView reads the item at the given
 * position and hands its image URL to a Volley ImageLoader built on a request queue shared by
 * every instance of the adapter.
 */
package com.caldenex.drug.ui.medicinebox;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.caldenex.drug.R;
import com.caldenex.drug.data.dao.DBBoxedMedicine;
import com.caldenex.drug.engine.ImageCache;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件名：MedicineBoxDetailAdapter
 * <p/>
 * 描述: 家庭药箱详情页面的基础数据适配器
 */
public class MedicineBoxDetailAdapter extends BaseAdapter {

    /**
     * Starts as an empty list so getCount returns 0 before setData is called; setData stores the
     * caller's list reference as is, and a null list would make getCount throw.
     */
    private List<DBBoxedMedicine> mData;

    private Context mContext;

    private ImageLoader mImageLoader;
    private static RequestQueue sRequestQueue;

    /**
     * The adapters share one Volley request queue, made once from the application context, so the
     * queue does not hold on to the activity; the shared ImageCache is what lets images survive
     * across adapters.
     */
    public MedicineBoxDetailAdapter(Context context) {
        mData = new ArrayList<DBBoxedMedicine>();
        mContext = context;
        if (sRequestQueue == null) {
            sRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        // Each adapter builds its own ImageLoader, but all of them feed the one static queue and
        // the shared ImageCache.
        mImageLoader = new ImageLoader(sRequestQueue, ImageCache.getInstance());
    }

    public void setData(List<DBBoxedMedicine> value) {
        mData = value;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so it does not follow an item when the data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when the list has no recycled view to reuse; a reused row keeps
        // its old texts until they are overwritten below.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.list_item_boxed_medicine, null);
        }
        TextView nameTv = (TextView) convertView.findViewById(R.id.item_boxed_medicine_name);
        TextView companyTv = (TextView) convertView.findViewById(R.id.item_boxed_medicine_company);
        NetworkImageView iconIv = (NetworkImageView) convertView.findViewById(R.id.item_boxed_medicine_image);
        DBBoxedMedicine item = mData.get(position);
        nameTv.setText(item.getMedicineName());
        companyTv.setText(item.getCompanyName());
        // The placeholder is set before the URL so a row shows the default medicine icon while its
        // own image is still loading.
        iconIv.setDefaultImageResId(R.drawable.public_default_medicine_icon);
        iconIv.setImageUrl(item.getImageUrl(), mImageLoader);
        return convertView;
    }
}
