/*
 * Expandable list adapter over the disease tag categories of a DiseaseTagResultData, built the
 * same way as DiseaseCategoryListAdapter. Its rows are drawn by that class's static binders, so
 * the tag list looks like the disease list. setData only swaps the list, and the caller has to
 * notify the list for it to redraw.
 */
package com.caldenex.drug.ui.disease;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.caldenex.drug.data.gson.DiseaseTag;
import com.caldenex.drug.data.gson.DiseaseTagCategory;
import com.caldenex.drug.data.gson.DiseaseTagResultData;

import java.util.List;

/**
 * Disease tag categories as groups (first letter and number of tags), their tags as children.
 */
public class DiseaseTagCategoryListAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    private List<DiseaseTagCategory> mData;

    public DiseaseTagCategoryListAdapter(Context context) {
        mContext = context;
    }

    public void setData(DiseaseTagResultData data) {
        // Null data empties the adapter, because getGroupCount then returns 0.
        mData = data == null ? null : data.getList();
    }

    @Override
    public int getGroupCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A category whose tag list is null counts as having 0 children.
        List<DiseaseTag> list = mData.get(groupPosition).getList();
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
        // Ids are positions, so they change whenever setData replaces the list.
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
        // The group title is the category's getFirst value, shown in the place where the disease
        // list shows a category name.
        return DiseaseCategoryListAdapter.bindGroupView(mContext, convertView, parent,
                mData.get(groupPosition).getFirst(), getChildrenCount(groupPosition), isExpanded);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        // Child rows reuse the disease row layout and show only the tag's name.
        return DiseaseCategoryListAdapter.bindChildView(mContext, convertView, parent,
                ((DiseaseTag) getChild(groupPosition, childPosition)).getName());
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
