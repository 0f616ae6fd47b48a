/*
 * Expandable list adapter over the disease categories of a DiseaseResultData. Group rows show a
 * category name and its child count, and child rows show a disease name. The static bindGroupView
 * and bindChildView hold the row layouts, and DiseaseTagCategoryListAdapter reuses them, so both
 * lists look the same. setData only swaps the list; the caller has to notify the list for it to
 * redraw.
 */
package com.caldenex.drug.ui.disease;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldenex.drug.R;
import com.caldenex.drug.data.gson.Disease;
import com.caldenex.drug.data.gson.DiseaseCategory;
import com.caldenex.drug.data.gson.DiseaseResultData;

import java.util.List;

/**
 * Disease categories as groups (name and number of diseases), their diseases as children.
 */
public class DiseaseCategoryListAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    private List<DiseaseCategory> mData;

    public DiseaseCategoryListAdapter(Context context) {
        mContext = context;
    }

    public void setData(DiseaseResultData data) {
        // Null data empties the adapter: getGroupCount returns 0, so the list asks for no
        // positions.
        mData = data == null ? null : data.getList();
    }

    @Override
    public int getGroupCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A category whose list is null counts as having 0 children.
        List<Disease> list = mData.get(groupPosition).getList();
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mData.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mData.get(groupPosition).getList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are positions, and hasStableIds returns false, since replacing the data shifts them.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // The count comes from getChildrenCount, so a category with a null list shows 0.
        return bindGroupView(mContext, convertView, parent, mData.get(groupPosition).getName(),
                getChildrenCount(groupPosition), isExpanded);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        // The cast holds because getChild returns an element of a category's List<Disease>.
        return bindChildView(mContext, convertView, parent,
                ((Disease) getChild(groupPosition, childPosition)).getName());
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Group row of list_item_expand_list_group; the arrow and the count turn with expansion.
     */
    static View bindGroupView(Context context, View convertView, ViewGroup parent, String title, int count,
                              boolean isExpanded) {
        // A recycled row is rebound completely, with title, count, background and arrow set on
        // every call, so nothing from its earlier group remains.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_expand_list_group, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.expand_list_item_title)).setText(title);
        TextView numText = (TextView) convertView.findViewById(R.id.expand_list_num_text);
        numText.setText(String.valueOf(count));
        // For example, an expanded group with 5 diseases shows "5" on the pressed background next
        // to the expanded arrow.
        numText.setBackgroundResource(isExpanded ? R.drawable.public_list_num_bg_pressed
                : R.drawable.public_list_num_bg_normal);
        ((ImageView) convertView.findViewById(R.id.expand_list_item_indi_image)).setImageResource(
                isExpanded ? R.drawable.public_list_arrow_expanded : R.drawable.public_list_arrow_normal);
        return convertView;
    }

    /**
     * Child row of list_item_disease.
     */
    static View bindChildView(Context context, View convertView, ViewGroup parent, String name) {
        // Child rows are reused the same way, and only the title is set.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_disease, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.disease_list_item_title)).setText(name);
        return convertView;
    }
}
