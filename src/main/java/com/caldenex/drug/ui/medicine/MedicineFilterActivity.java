/*
 * Lets the user narrow a medicine list by one category, one brand and a "has price" flag, then
 * returns the choice to the caller. It starts from the values passed in the intent. It fetches the
 * category and brand options from the server, narrowed by the search keyword if one is given. The
 * options are shown as a two-group expandable list under a checkbox header. The current choice
 * lives in mType and mBrand. Child clicks toggle a choice, reset clears it, and confirm saves the
 * price flag to settings and returns all three values with RESULT_OK. Rendering and click handling
 * both go through getChoices and getChoiceValue, so a category is matched by id and a brand by
 * name.
 */
package com.caldenex.drug.ui.medicine;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.caldenex.drug.R;
import com.caldenex.drug.data.gson.MedicineFilterResult;
import com.caldenex.drug.data.gson.MedicineFilterResult.FilterItem;
import com.caldenex.drug.engine.IntentParamConst;
import com.caldenex.drug.engine.NetworkConst;
import com.caldenex.drug.engine.SettingManager;
import com.caldenex.drug.ui.base.BaseActivity;
import com.google.gson.Gson;
import com.pelvevik.framework.widget.TitleBar;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 筛选：类型(category id)、品牌(brand name) 各选一项，再次点击取消；"只看有价格的" 对应 HAS_PRICE。
 */
public class MedicineFilterActivity extends BaseActivity {
    /**
     * Group positions in the expandable list. Any position other than GROUP_CATEGORY is treated as
     * the brand group.
     */
    private static final int GROUP_CATEGORY = 0;
    private static final int GROUP_BRAND = 1;

    /**
     * Both lists start empty, so the groups show no children until the server answers.
     */
    private List<FilterItem> mCategories = new ArrayList<FilterItem>();
    private List<FilterItem> mBrands = new ArrayList<FilterItem>();
    /**
     * Selected category id and brand name. null means no choice in that group.
     */
    private String mType;
    private String mBrand;
    private CheckBox mHasPriceBox;
    private FilterAdapter mAdapter;
    private RequestQueue mRequestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medicine_filter);
        operation = "goFilter";
        action = "productsList";
        Intent intent = getIntent();
        mType = intent.getStringExtra(IntentParamConst.MEDICINE_FILTER_TYPE);
        mBrand = intent.getStringExtra(IntentParamConst.MEDICINE_FILTER_BRAND);
        // When the caller passes no flag, the default is "has or has not price".
        int hasPrice = intent.getIntExtra(IntentParamConst.MEDICINE_FILTER_HAS_PRICE,
                MedicineListFragment.HAS_OR_HAS_NOT_PRICE);

        ((TitleBar) findViewById(R.id.title_bar)).setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ExpandableListView listView = (ExpandableListView) findViewById(R.id.medicine_filter_list_view);
        View header = LayoutInflater.from(this).inflate(R.layout.header_medicine_filter_list, listView, false);
        mHasPriceBox = (CheckBox) header.findViewById(R.id.medicine_filter_list_header_check_box);
        // The box is checked only when the incoming flag is exactly HAS_PRICE.
        mHasPriceBox.setChecked(hasPrice == MedicineListFragment.HAS_PRICE);
        // The header is added before setAdapter, which ListView requires on older platform
        // versions.
        listView.addHeaderView(header);
        mAdapter = new FilterAdapter();
        listView.setAdapter(mAdapter);
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                String value = getChoiceValue(groupPosition, childPosition);
                if (groupPosition == GROUP_CATEGORY) {
                    // A toggle. If mType is "12", tapping "12" clears it to null, and tapping "7"
                    // selects "7". An option with a null value also clears the choice.
                    mType = value == null || value.equals(mType) ? null : value;
                } else {
                    mBrand = value == null || value.equals(mBrand) ? null : value;
                }
                // Redraws so that both the check marks and the group titles show the new choice.
                mAdapter.notifyDataSetChanged();
                return true;
            }
        });

        findViewById(R.id.medicine_filter_reset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset only clears what is on screen. Nothing is returned until confirm is
                // pressed.
                mType = null;
                mBrand = null;
                mHasPriceBox.setChecked(false);
                mAdapter.notifyDataSetChanged();
            }
        });
        findViewById(R.id.medicine_filter_confirmed).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is saved in settings under the same key used for the extra, so it
                // outlasts this screen. Type and brand are returned but not saved.
                int hasPrice = mHasPriceBox.isChecked() ? MedicineListFragment.HAS_PRICE
                        : MedicineListFragment.HAS_OR_HAS_NOT_PRICE;
                SettingManager.setIntSetting(MedicineFilterActivity.this, IntentParamConst.MEDICINE_FILTER_HAS_PRICE, hasPrice);
                Intent data = new Intent();
                // A group with no choice is returned as a null extra.
                data.putExtra(IntentParamConst.MEDICINE_FILTER_BRAND, mBrand);
                data.putExtra(IntentParamConst.MEDICINE_FILTER_TYPE, mType);
                data.putExtra(IntentParamConst.MEDICINE_FILTER_HAS_PRICE, hasPrice);
                setResult(RESULT_OK, data);
                finish();
            }
        });

        mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        loadFilter(intent.getStringExtra(IntentParamConst.SEARCH_KEYWORD));
    }

    private void loadFilter(String keyword) {
        String url = NetworkConst.GET_MEDICINE_FILTER;
        // With no keyword, the base filter address is used unchanged.
        if (keyword != null && keyword.length() > 0) {
            try {
                // The keyword is URL-encoded as UTF-8 and appended after the keyword parameter. If
                // encoding throws, the exception comes before the append, so the request goes out
                // without a keyword.
                url += NetworkConst.SEARCH_MEDICINE_FILTER_KEYWORD + URLEncoder.encode(keyword, "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        StringRequest request = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    MedicineFilterResult result = new Gson().fromJson(response, MedicineFilterResult.class);
                    // Only result code 1 with non-null data is accepted.
                    if (result != null && result.getResult() == 1 && result.getData() != null) {
                        // A null list in the response keeps the options already shown.
                        if (result.getData().getCategory() != null) {
                            mCategories = result.getData().getCategory();
                        }
                        if (result.getData().getBrand() != null) {
                            mBrands = result.getData().getBrand();
                        }
                        mAdapter.notifyDataSetChanged();
                        // Returning here skips the failure toast below.
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached when parsing throws or when the response is not a success.
                onLoadFailed();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onLoadFailed();
            }
        });
        // Tagging the request with this activity lets onDestroy cancel it.
        request.setTag(this);
        mRequestQueue.add(request);
    }

    private void onLoadFailed() {
        Toast.makeText(this, R.string.public_load_failed, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending requests are cancelled so their callbacks do not run on a finished activity. The
        // queue is then stopped, because each instance makes its own queue.
        mRequestQueue.cancelAll(this);
        mRequestQueue.stop();
    }

    private List<FilterItem> getChoices(int groupPosition) {
        return groupPosition == GROUP_CATEGORY ? mCategories : mBrands;
    }

    private String getChoiceValue(int groupPosition, int childPosition) {
        FilterItem item = getChoices(groupPosition).get(childPosition);
        // Category options are identified by id and brand options by name. Click handling and both
        // views rely on this same rule.
        return groupPosition == GROUP_CATEGORY ? item.getId() : item.getName();
    }

    private class FilterAdapter extends BaseExpandableListAdapter {
        @Override
        public int getGroupCount() {
            return 2;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return getChoices(groupPosition).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return getChoices(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return getChoices(groupPosition).get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            // The ids are plain positions, which change when the option lists are replaced.
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(MedicineFilterActivity.this)
                        .inflate(R.layout.list_item_medicine_filter_list_group, parent, false);
            }
            String title = getString(groupPosition == GROUP_CATEGORY ? R.string.medicine_filter_type_name
                    : R.string.medicine_filter_brand_name);
            // When a choice is made and found among the current options, its display name is
            // appended after a full-width colon, as in "<group title>：<name>". A choice that is
            // not in the list, for example before loading finishes, leaves the title bare.
            String chosen = groupPosition == GROUP_CATEGORY ? mType : mBrand;
            for (FilterItem item : getChoices(groupPosition)) {
                String value = groupPosition == GROUP_CATEGORY ? item.getId() : item.getName();
                if (chosen != null && chosen.equals(value)) {
                    title += "：" + item.getName();
                    break;
                }
            }
            ((TextView) convertView.findViewById(R.id.medicine_filter_list_item_title)).setText(title);
            ((ImageView) convertView.findViewById(R.id.medicine_filter_list_item_indi_image)).setImageResource(
                    isExpanded ? R.drawable.public_list_arrow_expanded : R.drawable.public_list_arrow_normal);
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(MedicineFilterActivity.this)
                        .inflate(R.layout.list_item_medicine_filter_list_child, parent, false);
            }
            // The check mark is shown only for the option whose value equals the current choice in
            // its group.
            String value = getChoiceValue(groupPosition, childPosition);
            String chosen = groupPosition == GROUP_CATEGORY ? mType : mBrand;
            ((TextView) convertView.findViewById(R.id.medicine_filter_list_child_title))
                    .setText(getChoices(groupPosition).get(childPosition).getName());
            convertView.findViewById(R.id.medicine_filter_list_child_checked_image).setVisibility(
                    value != null && value.equals(chosen) ? View.VISIBLE : View.GONE);
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }
}
