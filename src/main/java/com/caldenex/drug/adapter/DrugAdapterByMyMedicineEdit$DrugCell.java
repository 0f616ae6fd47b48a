/*
 * Builds one row of the editable medicine list: the constructor inflates the drug row layout,
 * swaps the static check icon for a live check box, fills name, price and detail, and tries to
 * show the drug image from an ImageDownloader cache. The setters let the adapter refill a recycled
 * row, with setImage repeating the cache lookup for the new URL.
 */
package com.caldenex.drug.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldenex.drug.R;
import com.caldenex.drug.util.ImageDownloader;

/**
 * 药品基础显示类
 */
public class DrugAdapterByMyMedicineEdit$DrugCell extends LinearLayout
{
    final DrugAdapterByMyMedicineEdit adapter;

    private View root;
    private CheckBox checkBox;
    private TextView nameView;
    private TextView priceView;
    private TextView detailView;
    ImageView imageView;
    
    public DrugAdapterByMyMedicineEdit$DrugCell(DrugAdapterByMyMedicineEdit adapter, Context context, String name, String price,
            String detail, String imagePath)
    {
        super(context);
        this.adapter = adapter;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attach set to true the layout becomes a child of this cell, whose root view is
        // itself before it has a parent, so root is the cell.
        root = inflater.inflate(R.layout.drug_all_drugclass_cell, (ViewGroup) this.getRootView(), true);
        
        // The layout carries both a check icon and a check box; this editing row hides the icon
        // while keeping its space (INVISIBLE) and shows the box instead.
        ImageView checkIcon = (ImageView) root.findViewById(R.id.drug_all_drugclass_check);
        checkIcon.setVisibility(View.INVISIBLE);
        
        checkBox = (CheckBox) root.findViewById(R.id.drug_all_drugclass_ck);
        checkBox.setVisibility(View.VISIBLE);
        nameView = (TextView) root.findViewById(R.id.drug_all_drugclass_text);
        nameView.setText(name);
        
        priceView = (TextView) root.findViewById(R.id.drug_price);
        TextView drugUnit = (TextView) root.findViewById(R.id.drug_unit_text);
        // A price of "0" leaves the price label and unit as the layout has them; any other value,
        // such as "15", is shown as "15元" with the unit label made visible.
        if (! price.equals("0")) {
            drugUnit.setVisibility(View.VISIBLE);
            priceView.setText(price + "元");
        }
        detailView = (TextView) root.findViewById(R.id.drug_all_drugclass_num);
        detailView.setText(detail);
        imageView = (ImageView) root.findViewById(R.id.drug_image);
        // Paths of three characters or fewer count as no image and leave the image view in the
        // layout's default state.
        if (imagePath.length() > 3) {
            // The tag records the path this image view is now meant to show.
            imageView.setTag(imagePath);
            ImageDownloader downloader = new ImageDownloader(imagePath);
            downloader.setListener(new CellIconListener(this, adapter));
            String cachedImageFile = downloader.getCachedPath();
            // Only an already cached file is shown here; a null path or a file Drawable cannot
            // decode leaves the image unchanged, and anything else is left to the listener set
            // above.
            if (cachedImageFile != null) {
                Drawable drawable = Drawable.createFromPath(cachedImageFile);
                if (drawable != null) {
                    imageView.setImageDrawable(drawable);
                    imageView.setVisibility(View.VISIBLE);
                }
            }
        }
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
    
    public final void setPrice(String price)
    {
        if (! price.equals("0")) {
            priceView.setText(price);
        }
    }
    
    public final void setDetail(String detail)
    {
        detailView.setText(detail);
    }
    
    /**
     * 设置药品图像
     */
    public final void setImage(String url)
    {
        // Hidden first so that, when the new URL is short or not cached, the view stays hidden
        // instead of showing the previous drug's picture.
        imageView.setVisibility(View.GONE);
        if (url.length() > 3) {
            imageView.setTag(url);
            ImageDownloader downloader = new ImageDownloader(url);
            downloader.setListener(new CellIconRefreshListener(this));
            String cachedImageFile = downloader.getCachedPath();
            if (cachedImageFile != null) {
                Drawable drawable = Drawable.createFromPath(cachedImageFile);
                if (drawable != null) {
                    imageView.setImageDrawable(drawable);
                    imageView.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
