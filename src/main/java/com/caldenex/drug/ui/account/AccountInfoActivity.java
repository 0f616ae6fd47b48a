/*
 * Shows the signed-in user's avatar and nickname from the default session, and shows a
 * change-password entry only when the account allows it. onCreate inflates the layout, binds the
 * views, builds an image loader over a fresh request queue and the shared image cache, then fills
 * the views. Tapping the password row opens ChangePasswordActivity, and resume and pause report to
 * the analytics service.
 */
package com.caldenex.drug.ui.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.baidu.mobstat.StatService;
import com.caldenex.drug.R;
import com.caldenex.drug.engine.ImageCache;
import com.caldenex.drug.engine.account.Session;
import com.caldenex.drug.engine.account.UserInfo;
import com.caldenex.drug.ui.view.CircledNetworkImageView;
import com.pelvevik.framework.widget.TitleBar;

/**
 * 个人信息页面
 */
public class AccountInfoActivity extends Activity {

    @InjectView(R.id.title_bar)
    TitleBar mTitleBar;
    @InjectView(R.id.account_info_change_password_layout)
    View mChangePswView;
    @InjectView(R.id.account_info_nickname_layout)
    View mNicknameView;
    @InjectView(R.id.account_info_user_name)
    TextView mUserName;
    @InjectView(R.id.account_info_user_image)
    CircledNetworkImageView mUserImage;
    private ImageLoader mImageLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_info);
        // Injection needs the content view to be set first, because the bound ids are looked up
        // inside it.
        ButterKnife.inject(this);
        mImageLoader = new ImageLoader(Volley.newRequestQueue
                (getApplicationContext()), ImageCache.getInstance());
        mTitleBar.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatService.onEvent(AccountInfoActivity.this, "AccountInfoActivity", "个人信息返回");
                finish();
            }
        });
        Session session = Session.defaultSession(this);
        UserInfo userInfo = session.getUserInfo();
        // The default resource is what the view shows while the photo URL is loading.
        mUserImage.setDefaultImageResId(R.drawable.default_user_icon);
        mUserImage.setImageUrl(userInfo.getPhoto(), mImageLoader);
        // Padding is read before the background changes and written back afterwards, since setting
        // a background drawable can replace a view's padding with the drawable's own.
        int top = mNicknameView.getPaddingTop();
        int bottom = mNicknameView.getPaddingBottom();
        int left = mNicknameView.getPaddingLeft();
        int right = mNicknameView.getPaddingRight();
        // The nickname row uses the top-rounded background when the password row is visible and
        // the single background when that row is hidden.
        if (userInfo.isSupportChangePsw()) {
            //支持修改密码
            mChangePswView.setVisibility(View.VISIBLE);
            mNicknameView.setBackgroundResource(
                    R.drawable.public_rounded_list_item_bg_top);
            mNicknameView.setPadding(left, top, right, bottom);
        } else {
            //不支持修改密码
            mChangePswView.setVisibility(View.GONE);
            mNicknameView.setBackgroundResource(
                    R.drawable.public_rounded_list_item_bg_single);
            mNicknameView.setPadding(left, top, right, bottom);
        }
        mUserName.setText(userInfo.getNickname());
    }

    /**
     * The view injector also wires this method as the click handler, which is why it is
     * package-private rather than private.
     */
    @OnClick(R.id.account_info_change_password_layout)
    void changePassword() {
        Intent intent = new Intent(this, ChangePasswordActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This call is paired with the onPause call below, so the analytics service sees the span
        // during which this screen is in front.
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }
}
