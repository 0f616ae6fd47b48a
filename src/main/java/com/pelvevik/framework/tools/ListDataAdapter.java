package com.pelvevik.framework.tools;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Base adapter over a list of items; subclasses supply getView.
 */
public abstract class ListDataAdapter<T> extends BaseAdapter {
    // Set in the constructor, before subclass field initializers run.
    protected Context mContext;
    protected List<T> mData = new ArrayList<T>();

    public ListDataAdapter(Context context) {
        mContext = context;
    }

    /**
     * Copies the items into this adapter's own list, and null just clears it. None of these
     * methods call notifyDataSetChanged, so callers must.
     */
    public void setData(List<T> data) {
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
    }

    public void addData(List<T> data) {
        if (data != null) {
            mData.addAll(data);
        }
    }

    /**
     * Puts the items before the current ones.
     */
    public void insertData(List<T> data) {
        if (data != null) {
            mData.addAll(0, data);
        }
    }

    /**
     * This is the live backing list, so changes made to it show up in the adapter.
     */
    public List<T> getData() {
        return mData;
    }

    public T getDataItem(int position) {
        return mData.get(position);
    }

    public void clear() {
        mData.clear();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    /**
     * Ids are positions, so they shift when items are inserted in front.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
}
