/*
 * Supplies the rows of the search-result list on the add-medicine screen. Each Medicine shows a
 * network image, its name and its company name. The data list and getDataItem come from
 * ListDataAdapter, which MedicineBoxAddActivity fills through setData.
 */
package com.caldenex.drug.ui.medicinebox;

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
import com.caldenex.drug.data.gson.Medicine;
import com.caldenex.drug.engine.ImageCache;
import com.pelvevik.framework.tools.ListDataAdapter;

// 搜索列表数据
public class MedicineBoxAddAdapter extends ListDataAdapter<Medicine> {

    /**
     * Built per adapter on the request queue these adapters share, with the ImageCache singleton for
     * cached bitmaps.
     */
    private ImageLoader mImageLoader;
    /**
     * Static, so it is created by the first adapter built and then reused by every later instance.
     */
    private static RequestQueue sRequestQueue;

    public MedicineBoxAddAdapter(Context context) {
        super(context);
        if (sRequestQueue == null) {
            // Built from the application context, so the static queue does not keep the first
            // activity alive.
            sRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        mImageLoader = new ImageLoader(sRequestQueue, ImageCache.getInstance());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused. The child views are looked up again on every call because no
        // holder is cached.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_medicine_box_add, parent, false);
        }

        Medicine currentData = getDataItem(position);

        NetworkImageView iconImage = (NetworkImageView) convertView.findViewById(R.id.item_medicine_box_add_image);
        TextView nameText = (TextView) convertView.findViewById(R.id.item_medicine_box_add_name);
        TextView companyText = (TextView) convertView.findViewById(R.id.item_medicine_box_add_company);

        // Volley's NetworkImageView shows this default while the image loads, and setImageUrl on a
        // recycled row replaces any request the row had before.
        iconImage.setDefaultImageResId(R.drawable.public_default_medicine_icon);
        iconImage.setImageUrl(currentData.getImage(), mImageLoader);

        nameText.setText(currentData.getName());
        companyText.setText(currentData.getNameCompany());

        return convertView;
    }
}
