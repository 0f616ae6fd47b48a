/*
 * Shows the about screen and, only when the SIM is ready, makes phone numbers in the textPhone
 * view tappable. The helper objects built in onCreate are not kept, so whatever they do happens in
 * their constructors. onPause and onResume report the screen's session to the analytics agent.
 */
package com.caldenex.drug.activity;

import android.app.Activity;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.caldenex.drug.R;
import com.caldenex.drug.util.ActivityCounter;
import com.caldenex.drug.util.ActivityHelper;
import com.caldenex.drug.util.ErrorDialogHelper;

public class AboutUS extends Activity {
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_layout);
        new ActivityCounter(this, (byte) 0);
        new ActivityHelper(this);
        new ErrorDialogHelper(this, R.string.sysErrorMsg);

        TextView txtPhone = (TextView) findViewById(R.id.textPhone);
        TelephonyManager teleMan = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        // Without a ready SIM the number stays plain text. The link mask and the link movement
        // method are both needed for a number to respond to taps.
        if (teleMan.getSimState() == TelephonyManager.SIM_STATE_READY) {
            txtPhone.setAutoLinkMask(Linkify.PHONE_NUMBERS);
            txtPhone.setMovementMethod(LinkMovementMethod.getInstance());

        }
    }
}
