/*
 * Builds one row of the illness edit list: the constructor inflates the row layout into this
 * LinearLayout, shows its check box and fills the name and count labels, and the setters let the
 * adapter refill a recycled row with another position's data.
 */
package com.caldenex.drug.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldenex.drug.R;

/**
 * 疾病基础显示类
 */
public class DrugAdapterByMyIllEdit$IllCell extends LinearLayout
{
    final DrugAdapterByMyIllEdit adapter;

    private View root;
    private CheckBox checkBox;
    private TextView nameView;
    private TextView countView;
    
    public DrugAdapterByMyIllEdit$IllCell(DrugAdapterByMyIllEdit adapter, Context context, String name, String count)
    {
        super(context);
        this.adapter = adapter;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attach set to true the inflated layout becomes a child of this view; the cell has
        // no parent yet, so getRootView returns the cell itself, root is the cell, and the lookups
        // below search the inflated children.
        root = inflater.inflate(R.layout.drug_all_illness_edit_cell, (ViewGroup) this.getRootView(), true);
        
        checkBox = (CheckBox) root.findViewById(R.id.drug_illcel_ck);
        checkBox.setVisibility(View.VISIBLE);
        nameView = (TextView) root.findViewById(R.id.drug_all_drugclass_text);
        nameView.setText(name);
        countView = (TextView) root.findViewById(R.id.drug_illcel_count);
        countView.setText(count);
    }
    
    public final CheckBox getCheckBox()
    {
        return this.checkBox;
    }
    
    public final void setChecked(Boolean checked)
    {
        checkBox.setChecked(checked);
    }
    
    public final void setName(String name)
    {
        nameView.setText(name);
    }
    
    /**
     * Any value other than "0", including an empty string, replaces the label text.
     */
    public final void setCount(String count)
    {
        if (! count.equals("0")) {
            countView.setText(count);
        }
    }
}
