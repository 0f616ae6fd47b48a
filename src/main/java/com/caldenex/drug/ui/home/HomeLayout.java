/*
 * Home screen made of seven image buttons whose icons are scaled once to fit the height the
 * buttons get at layout time. When inflation finishes, ButterKnife binds the buttons. Every
 * measure pass then reads the measured height of the find-medicine button and passes it on. The
 * hasResized flag lets only the first pass compute a scale from one reference icon and apply it to
 * each button.
 */
package com.caldenex.drug.ui.home;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.caldenex.drug.R;

/**
 * 主页
 */
public class HomeLayout extends LinearLayout {

    @InjectView(R.id.home_medicine_notification)
    ImageButton mNotificationButton;
    @InjectView(R.id.home_find_medicine)
    ImageButton mFindMedicineButton;
    @InjectView(R.id.home_consultant)
    ImageButton mConsultantButton;
    @InjectView(R.id.home_medicine_box)
    ImageButton mMedicineBoxButton;
    @InjectView(R.id.home_all_products)
    ImageButton mAllProductsButton;
    @InjectView(R.id.home_common_medicine)
    ImageButton mCommonMedicineButton;
    @InjectView(R.id.home_nearby_shop)
    ImageButton mShopButton;

    /**
     * Shared by onMeasure passes: once true, later passes keep the icons as first scaled, even if
     * the button height changes.
     */
    private boolean hasResized = false;


    public HomeLayout(Context context) {
        super(context);
    }

    public HomeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Must come before the first onMeasure, which reads mFindMedicineButton.
        ButterKnife.inject(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        //调整所有按钮的图片大小
        int buttonHeight = mFindMedicineButton.getMeasuredHeight();
        // Height comes from the find-medicine button alone, on the assumption that all buttons
        // share it.
        resizeAllButtonImage(buttonHeight);
    }

    /**
     * 调整所有按钮的图片大小
     *
     * @param buttonHeight 按钮高度
     */
    private void resizeAllButtonImage(int buttonHeight) {
        //只有当还没进行过大小调整时才调整
        if (!hasResized) {
            // Set before decoding, so the scaling runs at most once per layout instance.
            hasResized = true;
            Bitmap sourceBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.home_button_icon_1);
            // Target is 70% of the button height. For example, a 100 px button and a 50 px
            // reference icon give 100 * 0.7 / 50 = 1.4.
            float scale = (float) (buttonHeight * 0.7 / sourceBitmap.getHeight());

            // Every icon gets the same scale, so icons of different sizes keep their size ratio
            // rather than each filling 70% of its button.
            setButtonImage(mFindMedicineButton, scale, R.drawable.home_button_icon_2);
            setButtonImage(mConsultantButton, scale, R.drawable.home_button_icon_6);
            setButtonImage(mNotificationButton, scale, R.drawable.home_button_icon_7);
            setButtonImage(mShopButton, scale, R.drawable.home_button_icon_4);
            setButtonImage(mAllProductsButton, scale, R.drawable.home_button_icon_3);
            setButtonImage(mCommonMedicineButton, scale, R.drawable.home_button_icon_1);
            setButtonImage(mMedicineBoxButton, scale, R.drawable.home_button_icon_5);
        }
    }

    /**
     * 调整图片大小并设置图片
     *
     * @param buttonImage  按钮
     * @param scale        要调整的比例
     * @param resourceId   原图资源ID
     */
    private void setButtonImage(ImageButton buttonImage, float scale, int resourceId) {
        Bitmap sourceBitmap;
        sourceBitmap = BitmapFactory.decodeResource(getResources(), resourceId);
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        // The scale is applied about the origin over the whole bitmap, so a 40x40 icon at 1.4
        // becomes 56x56. The true flag filters pixels while scaling.
        sourceBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), matrix, true);
        buttonImage.setImageBitmap(sourceBitmap);
    }
}
