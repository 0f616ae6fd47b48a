/*
 * Wires the home screen's seven function buttons. setButton gives each one a click handler that
 * records a Baidu statistics event with the button's label, sends an operation log with action
 * "index", and opens the button's target activity.
 */
package com.caldenex.drug.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mobstat.StatService;
import com.caldenex.drug.R;
import com.caldenex.drug.log.sendlog.SendLogData;
import com.caldenex.drug.ui.disease.DiseaseCategoryListActivity;
import com.caldenex.drug.ui.medicine.AllProductionActivity;
import com.caldenex.drug.ui.medicine.CommonMedicineActivity;
import com.caldenex.drug.ui.medicine.ShopMapActivity;
import com.caldenex.drug.ui.medicinebox.MedicineBoxListActivity;
import com.caldenex.drug.ui.notification.NotificationListActivity;
import com.caldenex.drug.ui.query.SubmitQueryActivity;

/**
 * 首页功能按钮
 */
public class HomeFragment extends Fragment {

    // 发送log信息
    private SendLogData sendlog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);
        // Created before any button is wired, so every click handler finds it set.
        sendlog = new SendLogData(getActivity());

        setButton(rootView, R.id.home_medicine_notification, NotificationListActivity.class, "用药提醒", "indexGoRemindSet");
        setButton(rootView, R.id.home_find_medicine, DiseaseCategoryListActivity.class, "对症找药", "indexGoFindDrugByIll");
        setButton(rootView, R.id.home_consultant, SubmitQueryActivity.class, "咨询药师", "indexGoAskDoc");
        setButton(rootView, R.id.home_medicine_box, MedicineBoxListActivity.class, "我的药箱", "indexGoDrugBox");
        setButton(rootView, R.id.home_all_products, AllProductionActivity.class, "全部商品", "indexGoAllProducts");
        setButton(rootView, R.id.home_common_medicine, CommonMedicineActivity.class, "常见药品", "indexGoCommomDrug");
        setButton(rootView, R.id.home_nearby_shop, ShopMapActivity.class, "附近药店", "indexGoNearDrugStore");
        return rootView;
    }

    /**
     * Looks up id in rootView, so each id must exist in fragment_home. The parameters are final
     * because the anonymous listener reads them when clicked.
     */
    private void setButton(View rootView, int id, final Class<?> target, final String label, final String operation) {
        rootView.findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //百度统计
                StatService.onEvent(getActivity(), "HomeActivity", label);
                // Sends operation as the logged operation, with "index" as the action for every
                // home button.
                sendlog.SendLog(operation, "index");
                startActivity(new Intent(getActivity(), target));
            }
        });
    }
}
