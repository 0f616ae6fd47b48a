/*
 * Renders Medicine rows for a list. Each row shows the image, common name, company, formatted
 * price and an efficacy line rendered as HTML. Images load through a Volley ImageLoader built on
 * one static request queue and the shared ImageCache singleton.
 */
package com.caldenex.drug.ui.medicine;

import android.content.Context;
import android.text.Html;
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

// 药品列表数据
public class MedicineListAdapter extends ListDataAdapter<Medicine> {

    // One queue for all these adapters, so each new list starts no threads of its own.
    private static RequestQueue sRequestQueue;
    private ImageLoader mImageLoader;

    public MedicineListAdapter(Context context) {
        super(context);
        if (sRequestQueue == null) {
            // The application context is used so the static queue does not keep an activity alive.
            // The queue is made by the first adapter and reused by all later ones.
            sRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        // Each adapter gets its own loader, but all of them share the same queue and cache.
        mImageLoader = new ImageLoader(sRequestQueue, ImageCache.getInstance());
    }

    @Override
    public Medicine getItem(int position) {
        return getDataItem(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_medicine, parent, false);
        }
        Medicine medicine = getDataItem(position);

        NetworkImageView image = (NetworkImageView) convertView.findViewById(R.id.medicine_list_item_image);
        // The placeholder is set before the URL, so it shows while the image loads and when there
        // is no URL.
        image.setDefaultImageResId(R.drawable.public_default_medicine_icon);
        image.setImageUrl(medicine.getImage(), mImageLoader);

        ((TextView) convertView.findViewById(R.id.medicine_list_item_title_text)).setText(medicine.getNameCommon());
        ((TextView) convertView.findViewById(R.id.medicine_list_item_company_text)).setText(medicine.getNameCompany());
        String price = medicine.getPrice();
        ((TextView) convertView.findViewById(R.id.medicine_list_item_price_text)).setText(
                price == null || price.length() == 0 ? "" : mContext.getString(R.string.medicine_list_price, price));
        String efficacy = medicine.getEfficacy();
        ((TextView) convertView.findViewById(R.id.medicine_list_item_description_text)).setText(
                Html.fromHtml(mContext.getString(R.string.medicine_list_efficacy) + (efficacy == null ? "" : efficacy)));
        return convertView;
    }
}
