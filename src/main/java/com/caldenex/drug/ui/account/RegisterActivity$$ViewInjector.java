/*
 * Binds RegisterActivity's views and click handlers by resource id. inject sets the four view
 * fields and wires the fetch-code button to getVerifyCode and the register button to register.
 * reset clears the fields again.
 */
package com.caldenex.drug.ui.account;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.caldenex.drug.R;
import com.pelvevik.framework.widget.TitleBar;

public class RegisterActivity$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final RegisterActivity target, Object source) {
        // findRequiredView fails with the given description when the id is not in the source, so
        // injection stops if the layout lacks any of these ids.
        target.mPhoneNumEdit = ((EditText)finder.findRequiredView(source, R.id.register_phone_num_edit, "field 'mPhoneNumEdit'"));
        target.mTitleBar = ((TitleBar)finder.findRequiredView(source, R.id.title_bar, "field 'mTitleBar'"));
        target.mPasswordEdit = ((EditText)finder.findRequiredView(source, R.id.register_password_edit, "field 'mPasswordEdit'"));
        target.mVerifyCodeEdit = ((EditText)finder.findRequiredView(source, R.id.register_verify_code_edit, "field 'mVerifyCodeEdit'"));
        finder.findRequiredView(source, R.id.register_fetch_verify_code_btn, "method 'getVerifyCode'").setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          target.getVerifyCode();
        }
      });
        finder.findRequiredView(source, R.id.register_register_btn, "method 'register'").setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          target.register();
        }
      });
    }
    
    /**
     * Only the view fields are cleared; the click listeners set by inject stay on the buttons.
     */
    public static void reset(RegisterActivity target)
    {
        target.mPhoneNumEdit = null;
        target.mTitleBar = null;
        target.mPasswordEdit = null;
        target.mVerifyCodeEdit = null;
    }
}
