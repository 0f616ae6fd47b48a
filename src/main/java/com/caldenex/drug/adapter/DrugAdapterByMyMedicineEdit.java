/*
 * Feeds a ListView of medicines in edit mode: callers pass the drug columns as parallel arrays
 * through the setters, getView reads names, prices, details and imagePaths at the same position,
 * and a public boolean array sized from items holds each row's check state. Recycled rows are
 * refilled through the cell setters, which also redo the image lookup.
 */
package com.caldenex.drug.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.caldenex.drug.R;

public final class DrugAdapterByMyMedicineEdit extends BaseAdapter
{
    private Context context;
    private String[] items;
    /**
     * 药品数据：名称，副标题，价格，单位，详情，图片
     */
    private String[] names;
    private String[] sublines;
    private String[] prices;
    private String[] units;
    private String[] details;
    private String[] imagePaths;
    // 选择状态字典
    public boolean[] checkedStates;
    private String emptyText = "";

    public DrugAdapterByMyMedicineEdit(Context context, String[] items)
    {
        this.context = context;
        this.items = items;
        emptyText = context.getResources().getString(R.string.default_text);

        // 初始化选择信息
        initCheckedStates();
    }
    
    /**
     * 用于初始化标记被选择数据的数据结构
     */
    private void initCheckedStates()
    {
        checkedStates = new boolean[items.length];
        for (int i = 0; i < items.length; i++) {
            checkedStates[i] = false;
        }
    }
    
    // 设置药物数据
    public void setNames(String[] names)
    {
        this.names = names;
    }
    public void setSublines(String[] sublines)
    {
        this.sublines = sublines;
    }
    public void setPrices(String[] prices)
    {
        this.prices = prices;
    }
    public void setUnits(String[] units)
    {
        this.units = units;
    }
    public void setDetails(String[] details)
    {
        this.details = details;
    }
    public void setImagePaths(String[] imagePaths)
    {
        this.imagePaths = imagePaths;
    }
    
    @Override
    public int getCount()
    {
        // The row count comes from names, so the parallel arrays must be set before the list first
        // asks for rows, and each must be at least as long as names.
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
        DrugAdapterByMyMedicineEdit$DrugCell cell = null;
        if (convertView == null) {
            cell = new DrugAdapterByMyMedicineEdit$DrugCell(this, context, names[position], prices[position], details[position], imagePaths[position]);
        } else {
            cell = (DrugAdapterByMyMedicineEdit$DrugCell)convertView;
            cell.setName(names[position]);
            cell.setPrice(prices[position]);
            cell.setDetail(details[position]);
            cell.setImage(imagePaths[position]);
        }
        // Set on both paths so a reused row shows this position's state, not the last one's.
        cell.setChecked(checkedStates[position]);
        return cell;
    }
}
