/*
 * Binds each nearby-pharmacy entry to a recycled list row, showing a 1-based rank with the store
 * name, distance, address and a delivery badge. Each bind attaches two click handlers that keep
 * the row position: one confirms, then dials the store's service number, and the other opens the
 * store's URL in CommonWebActivity. Both record a StatService event, and a tap with an empty
 * number or URL does nothing.
 */
package com.caldenex.drug.ui.medicine;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.caldenex.drug.R;
import com.caldenex.drug.data.gson.MedicineShop;
import com.caldenex.drug.engine.CallPhone;
import com.caldenex.drug.log.sendlog.SendLogData;
import com.caldenex.drug.ui.home.CommonWebActivity;
import com.pelvevik.framework.tools.ListDataAdapter;

public class ShopListAdapter extends ListDataAdapter<MedicineShop> {
    /**
     * Created once per adapter and shared by every row's click handlers for logging.
     */
    private SendLogData sendlog;

    public ShopListAdapter(Context context) {
        super(context);
        sendlog = new SendLogData(context);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when given, so every view below must be fully reset on each bind.
        if (null == convertView) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_medicine_shop, parent, false);
        }
        MedicineShop data = (MedicineShop) getItem(position);

        final TextView nameText = (TextView) convertView.findViewById(R.id.item_shop_list_name);
        TextView distanceText = (TextView) convertView.findViewById(R.id.item_shop_list_distance);
        TextView addressText = (TextView) convertView.findViewById(R.id.item_shop_list_address_text);
        ImageView isDeliveryImage = (ImageView) convertView.findViewById(R.id.item_shop_list_support_delivery);

        // The rank is 1-based: position 0 with store "A" shows "1 A".
        nameText.setText(String.format("%d %s", position + 1, data.getStore_name()));
        distanceText.setText(data.getDistance());
        addressText.setText(data.getAddress());

        // Only an is_send value of 1 shows the badge; GONE is set explicitly so a recycled row
        // doesn't keep a badge from another store.
        if (data.getIs_send() == 1) {
            isDeliveryImage.setVisibility(View.VISIBLE);
        } else {
            isDeliveryImage.setVisibility(View.GONE);
        }

        RelativeLayout relaTel = (RelativeLayout) convertView.findViewById(R.id.item_shop_list_totel);
        RelativeLayout relaToWeb = (RelativeLayout) convertView.findViewById(R.id.item_shop_list_towebview);
        // New listeners replace those from the row's previous position, so taps act on the store
        // now shown.
        relaTel.setOnClickListener(new ToTelClick(position));
        relaToWeb.setOnClickListener(new ToWebOnClick(position));

        return convertView;
    }


    /**
     * Looks up the store at tap time by the stored position.
     */
    class ToTelClick implements View.OnClickListener {
        int pos;

        public ToTelClick(int pos) {
            this.pos = pos;
        }

        @Override
        public void onClick(View arg0) {
            StatService.onEvent(mContext, "ShopMapActivity", "列表页拨打电话");
            MedicineShop data = getDataItem(pos);
            final String num = data.getService();
            // A null or empty number shows no dialog and logs nothing beyond the event above.
            if (num == null || "".equals(num))
                return;
            new AlertDialog.Builder(mContext)
                    .setMessage(num)
                    .setPositiveButton("取消", null)
                    .setNegativeButton("拨打", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            sendlog.SendLog("nearStoreTel", "nearDrugStore");
                            new CallPhone(mContext, num).callPhone();
                        }
                    })
                    .show();
        }

    }

    class ToWebOnClick implements View.OnClickListener {
        int pos;

        public ToWebOnClick(int pos) {
            this.pos = pos;
        }

        @Override
        public void onClick(View arg0) {
            MedicineShop data = getDataItem(pos);
            String url = data.getUrl();
            // Unlike the phone handler, the event is recorded only after the URL check passes.
            if (url == null || url.length() <= 0)
                return;
            StatService.onEvent(mContext, "ShopMapActivity", "列表页查看药店");
            sendlog.SendLog("goDrugStore", "nearDrugStore");
            Intent intent = new Intent(mContext, CommonWebActivity.class);
            intent.putExtra("title", data.getStore_name());
            intent.putExtra("url", url);
            // NEW_TASK lets the activity start from a context that may not be an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }

    }
}
