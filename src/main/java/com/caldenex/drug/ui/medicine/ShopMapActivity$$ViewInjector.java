/*
 * Connects a ShopMapActivity to the views of its inflated layout. inject looks up each required id
 * through the finder, casts the view to the field's declared type and assigns it, then puts click
 * listeners on the detail and call buttons that forward to the activity's methods. inject must run
 * after the layout is set, and reset later drops the field references.
 */
package com.caldenex.drug.ui.medicine;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.baidu.mapapi.map.MapView;
import com.caldenex.drug.R;
import com.pelvevik.framework.widget.TitleBar;

public class ShopMapActivity$$ViewInjector {
  /**
   * The description string passed with each lookup names the field or method in the error
   * ButterKnife reports when the id is absent. A cast such as (ListView) throws ClassCastException
   * if the layout holds a different widget type under that id.
   */
  public static void inject(ButterKnife.Finder finder, final ShopMapActivity target, Object source) {
    View view;
    // Fields typed as plain View take the lookup result without a cast. These are netfaild,
    // mMapItemInfoView, mMapLayout and mSupportDeliveryView.
    view = finder.findRequiredView(source, R.id.netfaild_view, "field 'netfaild'");
    target.netfaild = view;
    view = finder.findRequiredView(source, R.id.medicine_map_item_view, "field 'mMapItemInfoView'");
    target.mMapItemInfoView = view;
    view = finder.findRequiredView(source, R.id.medicine_map_shop_list, "field 'mListView'");
    target.mListView = (ListView) view;
    view = finder.findRequiredView(source, R.id.faild_text, "field 'faild_text'");
    target.faild_text = (TextView) view;
    view = finder.findRequiredView(source, R.id.medicine_map_view, "field 'mMapView'");
    target.mMapView = (MapView) view;
    view = finder.findRequiredView(source, R.id.item_shop_list_address_text, "field 'mAddressView'");
    target.mAddressView = (TextView) view;
    view = finder.findRequiredView(source, R.id.reload, "field 'reload'");
    target.reload = (Button) view;
    view = finder.findRequiredView(source, R.id.medicine_map_layout, "field 'mMapLayout'");
    target.mMapLayout = view;
    view = finder.findRequiredView(source, R.id.title_bar, "field 'mTitleBar'");
    target.mTitleBar = (TitleBar) view;
    view = finder.findRequiredView(source, R.id.item_shop_list_name, "field 'mStoreNameView'");
    target.mStoreNameView = (TextView) view;
    view = finder.findRequiredView(source, R.id.item_shop_list_support_delivery, "field 'mSupportDeliveryView'");
    target.mSupportDeliveryView = view;
    view = finder.findRequiredView(source, R.id.item_shop_list_distance, "field 'mDistanceView'");
    target.mDistanceView = (TextView) view;
    view = finder.findRequiredView(source, R.id.faild_img, "field 'faild_img'");
    target.faild_img = (ImageView) view;
    // The detail and call buttons get no field. Each anonymous listener captures the final target
    // and calls its method on every click.
    view = finder.findRequiredView(source, R.id.item_shop_list_detail_btn, "method 'enterDetailPage'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(android.view.View p0) {
          target.enterDetailPage();
        }
      });
    view = finder.findRequiredView(source, R.id.item_shop_list_map_toTel, "method 'tocall'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(android.view.View p0) {
          target.tocall();
        }
      });
  }

  /**
   * Only the thirteen view fields are cleared; the two click listeners set in inject stay attached
   * to their views.
   */
  public static void reset(ShopMapActivity target) {
    target.netfaild = null;
    target.mMapItemInfoView = null;
    target.mListView = null;
    target.faild_text = null;
    target.mMapView = null;
    target.mAddressView = null;
    target.reload = null;
    target.mMapLayout = null;
    target.mTitleBar = null;
    target.mStoreNameView = null;
    target.mSupportDeliveryView = null;
    target.mDistanceView = null;
    target.faild_img = null;
  }
}
