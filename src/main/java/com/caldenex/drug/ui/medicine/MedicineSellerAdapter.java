/*
 * Renders MedicineSeller rows for a ListView, showing each seller's store name and price formatted
 * with a string resource. getView reuses a recycled row when one is given and otherwise inflates
 * the layout passed to the constructor.
 */
package com.caldenex.drug.ui.medicine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caldenex.drug.R;
import com.caldenex.drug.data.gson.MedicineSeller;
import com.pelvevik.framework.tools.ListDataAdapter;

public class MedicineSellerAdapter extends ListDataAdapter<MedicineSeller> {

	private int mLayoutResId;
	private Context context;

	public MedicineSellerAdapter(Context context, int resId) {
		super(context);
		this.context = context;
		mLayoutResId = resId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		// A null convertView means no recycled row is available, so the layout is inflated.
		if (convertView == null) {
			view = LayoutInflater.from(mContext)
					.inflate(mLayoutResId, null);

		}else{
			view = convertView;
		}

		// mData and mContext come from ListDataAdapter; the data is filled in by the activity's
		// setData calls.
		MedicineSeller data = mData.get(position);
		((TextView) view.findViewById(R.id.list_item_medicine_seller_name)).setText(data.getStore_name());
		((TextView) view.findViewById(R.id.list_item_medicine_seller_price)).setText(mContext.getString(R.string.medicine_list_price,data.getShop_price()));
		return view;
	}

}
