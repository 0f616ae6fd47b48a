/*
 * Walks the medicine screens end to end under Robolectric. It covers the all-products list with
 * its filter and price sort, the common-medicine tags, and the medicine detail with sellers, query
 * and medicine boxes. It also covers the seller list with its package wheel and preferential tab,
 * nearby shops as a list and on a map, and the failure paths. Small helpers click a view and read
 * the started intent from the activity's shadow, build the target activity after checking its
 * class, and read row texts after running the main looper. Tests that use medicine boxes first
 * reset the ids they rely on.
 */
package com.caldenex.drug.ui.medicine;

import static com.caldenex.drug.Screens.picture;
import static com.caldenex.drug.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.caldenex.drug.Host;
import com.caldenex.drug.R;
import com.caldenex.drug.data.dao.DBMedicineBox;
import com.caldenex.drug.data.dao.DataUtil;
import com.caldenex.drug.data.gson.Medicine;
import com.caldenex.drug.engine.medicine.MedicineBoxEngine;
import com.caldenex.drug.ui.home.BannerFragment;
import com.caldenex.drug.ui.home.CommonWebActivity;
import com.caldenex.drug.ui.home.HomeActivity;
import com.caldenex.drug.ui.medicinebox.MedicineBoxAddActivity;
import com.caldenex.drug.ui.medicinebox.MedicineBoxTipsActivity;
import com.caldenex.drug.ui.query.SubmitQueryActivity;
import com.pelvevik.framework.widget.WheelView;
import com.pelvevik.framework.widget.pulltorefresh.PullToRefreshBase;
import com.pelvevik.framework.widget.pulltorefresh.PullToRefreshListView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MedicineJobsTest {

    @Before
    public void setUp() throws Exception {
        Host.touchMode();
    }

    /** Clicks VIEW of FROM and returns the intent of the activity it starts, if any. */
    private static Intent click(Activity from, View view) {
        // performClick returns true only when a click listener ran, so a view with no handler
        // fails here. When the click starts nothing, the returned intent is null.
        assertTrue(view.performClick());
        return shadowOf(from).getNextStartedActivity();
    }

    private static <T extends Activity> T start(Class<T> cls, Intent intent) {
        // Checking the component first means a click that opens a different screen fails here,
        // before the wrong class is built.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Clicks the home screen's button BUTTON and starts the activity it asks for. */
    private static <T extends Activity> T fromHome(int button, Class<T> cls) {
        // A new HomeActivity is built on every call, so its start-up runs again each time.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        return start(cls, click(home, home.findViewById(button)));
    }

    /** The detail of medicine ID, as a list row opens it. */
    private static MedicineDetailActivity detail(String id) {
        return Robolectric.buildActivity(MedicineDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                MedicineDetailActivity.class).putExtra("MedicineId", id).putExtra("ProductType", 1)).setup().get();
    }

    /** Gives the device a last known location. */
    private static void locate(double latitude, double longitude) {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        here.setTime(System.currentTimeMillis());
        // Only the GPS provider gets this location, marked with the current time. The network
        // provider's last known location is left unset.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    @Test
    public void allProducts() {
        final AllProductionActivity all = fromHome(R.id.home_all_products, AllProductionActivity.class);
        final ListView list = (ListView) all.findViewById(R.id.all_products_list);
        // The tab group is filled from loaded data, so the wait requires both that the view exists
        // and that it has children.
        assertTrue(Host.runUntil(() -> all.findViewById(R.id.all_products_radio_group) != null
                && ((RadioGroup) all.findViewById(R.id.all_products_radio_group)).getChildCount() > 0));
        RadioGroup tabs = (RadioGroup) all.findViewById(R.id.all_products_radio_group);
        StringBuilder names = new StringBuilder();
        // Each tab label is followed by a space, which is why the expected string ends with one.
        for (int i = 0; i < tabs.getChildCount(); i++) names.append(((RadioButton) tabs.getChildAt(i)).getText()).append(' ');
        assertEquals("常用药品 保健品 器械用品 美容护肤 ", names.toString());
        // The first tab has five products plus one more adapter row. After switching to the second
        // tab, it has three plus one.
        assertEquals(5 + 1, list.getAdapter().getCount());
        tabs.getChildAt(1).performClick();
        assertEquals(3 + 1, list.getAdapter().getCount());
        // Clicking position 1 on the second tab must open the detail screen for product 201.
        assertTrue(list.performItemClick(null, 1, 1));
        Intent detail = shadowOf(all).getNextStartedActivity();
        assertEquals("201", detail.getStringExtra("MedicineId"));
        assertEquals(MedicineDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertTrue(all.getSupportFragmentManager().findFragmentById(R.id.all_products_banner_layout) instanceof BannerFragment);

        // The medicine category button opens the product list with commodity id 1 and its title as
        // extras.
        Intent category = click(all, all.findViewById(R.id.all_product_medicine_btn));
        assertEquals("1", category.getStringExtra("MedicineCommodityId"));
        assertEquals("药品", category.getStringExtra("Title"));
        final AllProductionListActivity products = start(AllProductionListActivity.class, category);
        final PullToRefreshListView ptr = (PullToRefreshListView) products.findViewById(R.id.medicine_list_view);
        // The first page is 20 medicines plus two further rows, 22 in all, and the name at adapter
        // item 14 pins its order.
        assertTrue(Host.runUntil(() -> ptr.getAdapter() != null && ptr.getAdapter().getCount() == 20 + 2));
        // PULL_FROM_END lets more pages be pulled in from the bottom. After the last page the mode
        // is expected to become DISABLED.
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_END, ptr.getMode());
        assertEquals("头孢克肟分散片", ((Medicine) ptr.getAdapter().getItem(14)).getName());

        // the filter: only medicines with a price
        click(products, products.findViewById(R.id.medicine_list_filter_btn));
        // The filter is started for a result, so its intent comes from
        // getNextStartedActivityForResult.
        Intent filterIntent = shadowOf(products).getNextStartedActivityForResult().intent;
        final MedicineFilterActivity filter = start(MedicineFilterActivity.class, filterIntent);
        final ExpandableListView groups = (ExpandableListView) filter.findViewById(R.id.medicine_filter_list_view);
        // The first filter group must offer four children before the header box is ticked.
        assertTrue(Host.runUntil(() -> groups.getExpandableListAdapter().getChildrenCount(0) == 4));
        ((CheckBox) filter.findViewById(R.id.medicine_filter_list_header_check_box)).setChecked(true);
        filter.findViewById(R.id.medicine_filter_confirmed).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(filter).getResultCode());
        // The filter's result code and intent are passed back to the list by hand. The list's
        // pending request is matched by the same filterIntent.
        shadowOf(products).receiveResult(filterIntent, Activity.RESULT_OK, shadowOf(filter).getResultIntent());
        // The filtered first page still has 20 + 2 rows, but item 14 must no longer be the
        // unfiltered medicine.
        assertTrue(Host.runUntil(() -> ptr.getAdapter().getCount() == 20 + 2
                && !"头孢克肟分散片".equals(((Medicine) ptr.getAdapter().getItem(14)).getName())));
        Host.pullUp(ptr);
        // One pull-up adds a single medicine (21 + 2), and the mode must then be DISABLED.
        assertTrue(Host.runUntil(() -> ptr.getAdapter().getCount() == 21 + 2));
        assertEquals(PullToRefreshBase.Mode.DISABLED, ptr.getMode());

        // cheapest first
        click(products, products.findViewById(R.id.medicine_list_price_sort_btn));
        click(products, products.findViewById(R.id.medicine_list_price_filter_up));
        // The ascending price option must put the expected cheapest medicine at position 1. Its
        // detail intent carries id p122.
        assertTrue(Host.runUntil(() -> ptr.getAdapter().getCount() == 20 + 2
                && "维生素B2片".equals(((Medicine) ptr.getAdapter().getItem(1)).getName())));
        assertTrue(ptr.getRefreshableView().performItemClick(null, 1, 1));
        assertEquals("p122", shadowOf(products).getNextStartedActivity().getStringExtra("MedicineId"));
    }

    @Test
    public void commonMedicines() {
        final CommonMedicineActivity common = fromHome(R.id.home_common_medicine, CommonMedicineActivity.class);
        final ExpandableListView groups = (ExpandableListView) common.findViewById(R.id.common_medicine_list_view);
        // Five tag groups are expected once the tags have loaded.
        assertTrue(Host.runUntil(() -> groups.getExpandableListAdapter().getGroupCount() == 5));
        assertEquals("[感冒发热, 消化系统, 慢性病, 皮肤五官, 疼痛外伤]", texts(groups, R.id.expand_list_item_title));
        groups.expandGroup(0);
        // After group 0 is expanded, its disease rows come between its title and the next group's
        // title.
        assertTrue(texts(groups, R.id.expand_list_item_title, R.id.disease_list_item_title)
                .startsWith("[感冒发热, 感冒, 发烧, 咳嗽, 消化系统"));
        // Group 0's row is at flat position 0 and its children start at 1, so position 2 is its
        // second child, the tag being opened.
        assertTrue(groups.performItemClick(null, 2, 0));
        Intent tag = shadowOf(common).getNextStartedActivity();
        assertEquals("发烧", tag.getStringExtra("Title"));
        assertEquals("感冒发热", tag.getStringExtra("DiseaseTagCategoryFirst"));
        assertEquals("2", tag.getStringExtra("DiseaseTagId"));

        final CommonMedicineListActivity medicines = start(CommonMedicineListActivity.class, tag);
        final PullToRefreshListView ptr = (PullToRefreshListView) medicines.findViewById(R.id.medicine_list_view);
        // Four medicines plus two further rows give 6.
        assertTrue(Host.runUntil(() -> ptr.getAdapter() != null && ptr.getAdapter().getCount() == 4 + 2));
        assertTrue(texts(ptr.getRefreshableView(), R.id.medicine_list_item_title_text).startsWith("[布洛芬缓释胶囊, 复方感冒灵颗粒"));
        assertEquals("电子体温计", ((Medicine) ptr.getAdapter().getItem(4)).getName());
        // The button strip is GONE on this list.
        assertEquals(View.GONE, medicines.findViewById(R.id.medicine_list_button_layout).getVisibility());
    }

    @Test
    public void medicineDetail() throws Exception {
        final MedicineDetailActivity detail = detail("p101");
        final ListView sellers = (ListView) detail.findViewById(R.id.medicine_detail_seller_layout);
        // The wait covers both the name text and the seller preview, which holds three sellers
        // plus two further rows.
        assertTrue(Host.runUntil(() -> text(detail, R.id.medicine_detail_name_text).length() > 0
                && sellers.getAdapter().getCount() == 3 + 2));
        // Name, company and price are joined with spaces so that one assertion checks all three.
        assertEquals("阿莫西林胶囊 康宁制药 12.50", text(detail, R.id.medicine_detail_name_text) + " "
                + text(detail, R.id.medicine_detail_company_text) + " " + text(detail, R.id.medicine_detail_price_text));
        assertEquals("http://img.drug.healthapp.example/medicine/101.png",
                ((NetworkImageView) detail.findViewById(R.id.medicine_detail_image)).getImageURL());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.medicine_detail_prescription_image).getVisibility());

        // instructions: the sections of a medicine (category 1)
        assertEquals(View.VISIBLE, detail.findViewById(R.id.medicine_detail_desc_layout).getVisibility());
        assertEquals("青霉素过敏者禁用。", text(detail, R.id.medicine_detail_desc_taboo_text));
        // The packaging text ends with a space, and the expected value includes it.
        assertEquals("铝塑板包装 0.25g*24粒 ", text(detail, R.id.medicine_detail_desc_pakings_text));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.medicine_detail_desc_company_title).getVisibility());
        // Within the instructions the company title is shown and the storage title is GONE.
        assertEquals(View.GONE, detail.findViewById(R.id.medicine_detail_desc_storage_title).getVisibility());

        // sellers: 6 standard + 2 preferential, the three cheapest shown
        ((RadioButton) detail.findViewById(R.id.medicine_detail_seller_radio_button)).performClick();
        assertEquals(View.VISIBLE, sellers.getVisibility());
        // texts visits each child and reads whichever of the three ids it holds. The count view
        // adds one entry, and each seller row adds a name and a price.
        assertEquals("[8, 益生药房, ¥12.50, 康民大药房(东单店), ¥12.80, 仁济大药房, ¥12.90]", texts(sellers,
                R.id.medicine_seller_internet_num_text, R.id.list_item_medicine_seller_name, R.id.list_item_medicine_seller_price));
        // Position 1 is the first seller row. It opens a CommonWebActivity titled with that
        // seller.
        assertTrue(sellers.performItemClick(null, 1, 0));
        Intent store = shadowOf(detail).getNextStartedActivity();
        assertEquals("益生药房", store.getStringExtra("title"));
        CommonWebActivity web = start(CommonWebActivity.class, store);
        String url = shadowOf((WebView) web.findViewById(R.id.common_webview)).getLastLoadedUrl();
        // page fetches the loaded URL, and its HTML must name the seller, package and price.
        assertTrue(page(url).contains("<h1>益生药房</h1><p>阿莫西林胶囊 0.25g*24粒</p><p>价格：¥12.50</p>"));

        Intent all = click(detail, detail.findViewById(R.id.medicine_seller_internet_item));
        assertEquals(MedicineSellerActivity.class.getName(), all.getComponent().getClassName());
        assertEquals("p101", all.getStringExtra("MedicineId"));
        // The full seller screen receives list1 and list2 as serializable extras with 2 and 1
        // entries.
        assertEquals(2, ((List<?>) all.getSerializableExtra("list1")).size());
        assertEquals(1, ((List<?>) all.getSerializableExtra("list2")).size());
        assertEquals(ShopMapActivity.class.getName(),
                click(detail, detail.findViewById(R.id.medicine_seller_near_item)).getComponent().getClassName());

        SubmitQueryActivity query = start(SubmitQueryActivity.class,
                click(detail, detail.findViewById(R.id.medicine_detail_query_round_btn)));
        // The query screen opens with the medicine's name already in its edit field.
        assertEquals("阿莫西林胶囊", text(query, R.id.submit_query_edit));

        // add to the first box twice; the second box already holds "1101"
        List<DBMedicineBox> boxes = boxes(null, "1101");
        addToBox(detail, 0);
        addToBox(detail, 1);
        // Each box is refreshed through the DAO, so the assertions see what the screen stored.
        for (DBMedicineBox box : boxes) DataUtil.getMedicineBoxDao(detail).refresh(box);
        assertEquals("101", boxes.get(0).getMedicineIds());
        assertEquals("1101,101", boxes.get(1).getMedicineIds());
        // No toast has appeared yet, so both adds went through without a message.
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        addToBox(detail, 0);
        assertEquals("药品已存在", ShadowToast.getTextOfLatestToast());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void sellerList() throws Exception {
        final MedicineDetailActivity detail = detail("101");
        final ListView preview = (ListView) detail.findViewById(R.id.medicine_detail_seller_layout);
        assertTrue(Host.runUntil(() -> preview.getAdapter().getCount() == 3 + 2));
        ((RadioButton) detail.findViewById(R.id.medicine_detail_seller_radio_button)).performClick();
        // The looper is run so the seller rows are laid out before the internet-seller row is
        // clicked.
        layout();
        final MedicineSellerActivity sellers = start(MedicineSellerActivity.class,
                click(detail, detail.findViewById(R.id.medicine_seller_internet_item)));
        final PullToRefreshListView list = (PullToRefreshListView) sellers.findViewById(R.id.medicine_seller_list_view);
        // The first package has four sellers plus two further rows.
        assertTrue(Host.runUntil(() -> list.getAdapter().getCount() == 4 + 2));
        assertEquals("0.25g*24粒", text(sellers, R.id.medicine_seller_packageName));
        assertEquals(View.VISIBLE, sellers.findViewById(R.id.medicine_seller_chooseType2).getVisibility());
        assertEquals("[益生药房, 康民大药房(东单店), 仁济大药房, 同和堂药店]",
                texts(list.getRefreshableView(), R.id.list_item_medicine_seller_name));

        // the wheel: the second standard package
        click(sellers, sellers.findViewById(R.id.medicine_seller_choosePackage));
        // The package picker is a popup window, so its views are found through the application's
        // latest popup and not through the activity.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        WheelView wheel = (WheelView) popup.findViewById(R.id.pop_wheel);
        Bitmap shown = picture(wheel);
        wheel.setCurrentItem(1);
        // The pictures taken before and after moving to item 1 must differ, which shows the wheel
        // redraws when its selection changes.
        assertFalse("the wheel draws its values", shown.sameAs(picture(wheel)));
        click(sellers, popup.findViewById(R.id.pop_sure));
        // Confirming reloads the list with the two sellers of the second package.
        assertTrue(Host.runUntil(() -> list.getAdapter().getCount() == 2 + 2));
        assertEquals("0.5g*20粒", text(sellers, R.id.medicine_seller_packageName));
        assertEquals("[百草堂药店, ¥18.50, 康民大药房(东单店), ¥19.00]", texts(list.getRefreshableView(),
                R.id.list_item_medicine_seller_name, R.id.list_item_medicine_seller_price));

        // the preferential tab; until its sellers arrive the first tab can't be tapped
        click(sellers, sellers.findViewById(R.id.medicine_seller_chooseType2));
        assertFalse(sellers.findViewById(R.id.medicine_seller_chooseType1).isEnabled());
        assertTrue(Host.runUntil(() -> texts(list.getRefreshableView(), R.id.list_item_medicine_seller_name)
                .equals("[安泰医药超市, 同和堂药店]")));
        // The preferential tab has a package text of its own, not the one picked on the wheel.
        assertEquals("0.25g*24粒×3盒", text(sellers, R.id.medicine_seller_packageName));
        assertTrue(list.getRefreshableView().performItemClick(null, 1, 0));
        Intent store = shadowOf(sellers).getNextStartedActivity();
        assertEquals("安泰医药超市", store.getStringExtra("title"));
        CommonWebActivity web = start(CommonWebActivity.class, store);
        String url = shadowOf((WebView) web.findViewById(R.id.common_webview)).getLastLoadedUrl();
        // The page of the first preferential seller must show that package and its price.
        assertTrue(page(url).contains("<h1>安泰医药超市</h1><p>阿莫西林胶囊 0.25g*24粒×3盒</p><p>价格：¥32.50</p>"));

        // back on the first tab: the package picked there, with its sellers
        click(sellers, sellers.findViewById(R.id.medicine_seller_chooseType1));
        assertEquals("0.5g*20粒", text(sellers, R.id.medicine_seller_packageName));
        assertEquals("[百草堂药店, 康民大药房(东单店)]", texts(list.getRefreshableView(), R.id.list_item_medicine_seller_name));
    }

    @Test
    public void nearbyShops() throws Exception {
        locate(39.915, 116.404);
        final ShopMapActivity shops = fromHome(R.id.home_nearby_shop, ShopMapActivity.class);
        final ListView list = (ListView) shops.findViewById(R.id.medicine_map_shop_list);
        // Six shops are expected around the location set by locate. Names carry a rank prefix, and
        // the short and long distances use different units.
        assertTrue(Host.runUntil(() -> list.getAdapter().getCount() == 6));
        assertTrue(texts(list, R.id.item_shop_list_name, R.id.item_shop_list_distance)
                .startsWith("[1 康民大药房(东单店), 524米, 2 同和堂药店, 894米, 3 益生药房, 1.3公里"));
        // The phone button in the first row opens an AlertDialog. Its message is the shop's
        // number, and its negative button carries the dial label.
        list.getChildAt(0).findViewById(R.id.item_shop_list_totel).performClick();
        AlertDialog call = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("010-65125678", shadowOf(call).getMessage());
        assertEquals("拨打", call.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
        Intent page = click(shops, list.getChildAt(0).findViewById(R.id.item_shop_list_towebview));
        // The page intent carries its address in the url extra, and the fetched HTML must belong
        // to the first shop.
        assertTrue(page(start(CommonWebActivity.class, page).getIntent().getStringExtra("url")).contains("<h1>康民大药房(东单店)</h1>"));

        // the map: a dot for each shop; a tap on the third shows its card
        shops.findViewById(R.id.shop_map_right_indi_btn).performClick();
        assertEquals(View.VISIBLE, shops.findViewById(R.id.medicine_map_layout).getVisibility());
        BaiduMap map = ((MapView) shops.findViewById(R.id.medicine_map_view)).getMap();
        // There is one marker per shop, and the location data's latitude must match the one given
        // to locate.
        assertEquals(6, map.getMarkers().size());
        assertEquals(39.915, map.getLocationData().latitude, 1e-9);
        // Marker index 2 is the third shop, so the card must show rank 3.
        assertTrue(map.performMarkerClick(map.getMarkers().get(2)));
        ViewGroup card = (ViewGroup) shops.findViewById(R.id.medicine_map_item_view);
        assertEquals(View.VISIBLE, card.getVisibility());
        assertEquals("[3 益生药房, 1.3公里, 西城区前门西大街3号]", texts(card, R.id.item_shop_list_name,
                R.id.item_shop_list_distance, R.id.item_shop_list_address_text));
        // The delivery badge is shown for this shop.
        assertEquals(View.VISIBLE, card.findViewById(R.id.item_shop_list_support_delivery).getVisibility());
        click(shops, card.findViewById(R.id.item_shop_list_map_toTel));
        assertEquals("010-63037890", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        Intent store = click(shops, card.findViewById(R.id.item_shop_list_detail_btn));
        assertEquals("http://3g.drug.healthapp.example/store.html?id=s3", store.getStringExtra("url"));
        // A plain map click must hide the card again.
        map.performMapClick(new LatLng(39.92, 116.40));
        assertEquals(View.GONE, card.getVisibility());
    }

    @Test
    public void shopsAfterAFailedLoad() {
        locate(39.915, 116.404);
        // the network is down for the first load
        String port = System.getProperty("http.proxyPort");
        // The http.proxyPort property is set to 1 for the first load so that it fails. The finally
        // block puts the old value back even when the wait fails.
        System.setProperty("http.proxyPort", "1");
        final ShopMapActivity shops;
        try {
            shops = Robolectric.buildActivity(ShopMapActivity.class).setup().get();
            assertTrue(Host.runUntil(() -> shops.findViewById(R.id.netfaild_view).getVisibility() == View.VISIBLE));
        } finally {
            System.setProperty("http.proxyPort", port);
        }
        final ListView list = (ListView) shops.findViewById(R.id.medicine_map_shop_list);
        // Reload is pressed after the property has been restored, and this load must fill the list
        // with six shops.
        shops.findViewById(R.id.reload).performClick();
        assertTrue(Host.runUntil(() -> list.getAdapter().getCount() == 6));
        // the map can be reached again
        shops.findViewById(R.id.shop_map_right_indi_btn).performClick();
        assertEquals(View.VISIBLE, shops.findViewById(R.id.medicine_map_layout).getVisibility());
    }

    /** A medicine list, as the system re-creates it, that gets its pages before its view. */
    @Test
    public void medicineListBeforeItsView() {
        MedicineListFragment fragment = new MedicineListFragment();
        // List.of gives an immutable list, so the first page is copied into an ArrayList that can
        // be changed. addData then appends one more medicine.
        fragment.refreshData(new ArrayList<>(List.of(new Medicine(), new Medicine())), true, true);
        fragment.addData(List.of(new Medicine()), false, true);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commit is asynchronous, so layout() runs the main looper before the fragment's view is
        // read.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        layout();
        PullToRefreshListView list = (PullToRefreshListView) fragment.getView().findViewById(R.id.medicine_list_view);
        // Two medicines plus one, plus two further rows, give 3 + 2 = 5.
        assertEquals(3 + 2, list.getAdapter().getCount());
    }

    @Test
    public void boxScreensSaveTheFirstMedicineAndCompareWholeIds() {
        // Box 0 starts empty and box 1 holds 1101.
        List<DBMedicineBox> boxes = boxes(null, "1101");

        Intent tipsIntent = new Intent(RuntimeEnvironment.getApplication(), MedicineBoxTipsActivity.class)
                .putExtra("Title", boxes.get(0).getName()).putExtra("MedicineBoxid", boxes.get(0).getId());
        MedicineBoxTipsActivity tips = Robolectric.buildActivity(MedicineBoxTipsActivity.class, tipsIntent).setup().get();
        ListView tipList = (ListView) tips.findViewById(R.id.medicine_box_tips_list);
        layout();
        // Tapping add on the first tip row must save that tip's medicine into box 0, which is
        // expected to end up holding 103.
        tipList.getChildAt(0).findViewById(R.id.item_medicine_box_tips_add_btn).performClick();

        Intent addIntent = new Intent(RuntimeEnvironment.getApplication(), MedicineBoxAddActivity.class)
                .putExtra("MedicineBoxid", boxes.get(1).getId());
        MedicineBoxAddActivity add = Robolectric.buildActivity(MedicineBoxAddActivity.class, addIntent).setup().get();
        ((TextView) add.findViewById(R.id.search_bar_edit_text)).setText("阿莫西林");
        add.findViewById(R.id.search_bar_search_button).performClick();
        final ListView found = (ListView) add.findViewById(R.id.medicine_box_add_list);
        // The name search must return exactly one match. Picking it adds 101 to box 1, next to the
        // 1101 already there.
        assertTrue(Host.runUntil(() -> found.getAdapter().getCount() == 1));
        found.performItemClick(null, 0, 0);

        // Each box is reloaded through the DAO to see what the screens stored.
        for (DBMedicineBox box : boxes) DataUtil.getMedicineBoxDao(add).refresh(box);
        assertEquals("103", boxes.get(0).getMedicineIds());
        assertEquals("1101,101", boxes.get(1).getMedicineIds());
    }

    @Test
    public void failures() {
        // an unknown medicine: the failure view, no sellers
        final MedicineDetailActivity detail = detail("999");
        // An unknown id must lead to the load-failed view with the app's standard failure text.
        assertTrue(Host.runUntil(() -> detail.findViewById(R.id.view_load_failed).getVisibility() == View.VISIBLE));
        assertEquals(detail.getString(R.string.public_load_failed), text(detail, R.id.load_failed_text));
        layout();
        // With nothing loaded, the seller count reads 0 and its action text is GONE.
        assertEquals("0", text(detail, R.id.medicine_seller_internet_num_text));
        assertEquals(View.GONE, detail.findViewById(R.id.medicine_seller_internet_action_text).getVisibility());

        // no shop within reach of the device: the failure view, no list/map toggle
        locate(30.0, 100.0);
        final ShopMapActivity shops = start(ShopMapActivity.class, click(detail, detail.findViewById(R.id.medicine_seller_near_item)));
        assertTrue(Host.runUntil(() -> shops.findViewById(R.id.netfaild_view).getVisibility() == View.VISIBLE));
        // The shop list is GONE alongside the failure view.
        assertEquals(View.GONE, shops.findViewById(R.id.medicine_map_shop_list).getVisibility());
        // The list/map toggle is absent from the view tree, not just hidden, so findViewById
        // returns null.
        assertEquals(null, shops.findViewById(R.id.shop_map_right_indi_btn));
    }

    /** The local boxes, the first ones holding the medicine ids IDS (the database outlives a test). */
    private static List<DBMedicineBox> boxes(String... ids) {
        MedicineBoxEngine engine = new MedicineBoxEngine(RuntimeEnvironment.getApplication());
        // Boxes are read for the anonymous user id. IDS are written in order to the first
        // ids.length boxes, so passing more ids than there are boxes throws
        // IndexOutOfBoundsException. A null entry stores null as that box's ids, and calling with
        // no ids returns the boxes unchanged.
        List<DBMedicineBox> boxes = engine.getLocalMedicineBoxByUserId("com.caldenex.drug.anonymous");
        for (int i = 0; i < ids.length; i++) {
            boxes.get(i).setMedicineIds(ids[i]);
            engine.updateLocalMedicineBox(boxes.get(i));
        }
        return boxes;
    }

    /** Taps "add to medicine box", picks box INDEX of the offered boxes and confirms. */
    private static void addToBox(Activity detail, int index) {
        detail.findViewById(R.id.medicine_detail_add_to_box_btn).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The picker must offer five boxes, so INDEX has to be below 5.
        assertEquals(5, dialog.getListView().getCount());
        dialog.getListView().performItemClick(null, index, index);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets work posted by the confirm run before the caller reads the
        // database or the latest toast.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String page(String url) throws Exception {
        // Reads the whole response body from URL and decodes it as UTF-8. Try-with-resources
        // closes the stream.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The texts that the children of GROUP show in the views IDS, after a layout. */
    private static String texts(ViewGroup group, int... ids) {
        // Lays out first so the group has created its children. Only the children that exist at
        // that point are read, and any id missing from a child is skipped.
        layout();
        List<CharSequence> texts = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            for (int id : ids) {
                View v = group.getChildAt(i).findViewById(id);
                // Each view found is cast to TextView, so an id that belongs to any other view
                // type throws.
                if (v != null) texts.add(((TextView) v).getText());
            }
        }
        return texts.toString();
    }

    private static void layout() {
        // Runs the main-looper tasks that fall due within the next 100 ms of simulated time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

}
