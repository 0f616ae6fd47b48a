/*
 * Feeds a ListView of illnesses with check boxes. Names and kindCounts are set after construction
 * and read per position by getView, while selection lives in a static map keyed by position that
 * each new adapter rebuilds from the items array. A recycled row is refilled through its setters
 * instead of being inflated again.
 */
package com.caldenex.drug.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.caldenex.drug.R;

import java.util.HashMap;
import java.util.Map;

public final class DrugAdapterByMyIllEdit extends BaseAdapter
{
    private Context context;
    /**
     * Static, so every adapter instance shares one map and constructing another adapter replaces
     * it; keys are Integer positions and values are Boolean.
     */
    public static Map checkedStates;
    private String[] items;
    private String[] names;
    private String[] kindCounts;
    private String defaultText = "";

    public DrugAdapterByMyIllEdit(Context context, String[] items)
    {
        this.context = context;
        this.items = items;
        defaultText = context.getResources().getString(R.string.default_text);

        // 初始化选择信息
        initCheckedStates();
    }
    
    /**
     * 用于初始化标记被选择数据的数据结构
     */
    private void initCheckedStates()
    {
        checkedStates = new HashMap();
        for (int i = 0; i < items.length; i++) {
            checkedStates.put(i, false);
        }
    }
    
    public void setNames(String[] names)
    {
        this.names = names;
    }
    
    public void setKindCounts(String[] counts)
    {
        this.kindCounts = counts;
    }
    
    @Override
    public int getCount()
    {
        // The row count comes from names, so setNames must run before the list asks for rows, and
        // kindCounts and the items used to size checkedStates must be at least as long, or getView
        // fails for the later positions.
        return names.length;
    }

    @Override
    public Object getItem(int position)
    {
        return names[position];       
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    /**
     * 实现View的复用技术，加快ListView滑动
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        DrugAdapterByMyIllEdit$IllCell cell = null;
        if (convertView == null) {
            // A kindCounts entry of "12" is shown as "(12种)".
            cell = new DrugAdapterByMyIllEdit$IllCell(this, context, names[position], "(" + kindCounts[position] + "种)");
        } else {
            cell = (DrugAdapterByMyIllEdit$IllCell)convertView;
            cell.setName(names[position]);
            cell.setCount("(" + kindCounts[position] + "种)");
        }
        // Applied on both the new and the recycled path, so a reused row shows this position's
        // state rather than the previous one's.
        cell.setChecked((Boolean)checkedStates.get(position));
        return cell;
    }
}
