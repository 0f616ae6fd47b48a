/*
 * Consultation screen whose call and back buttons are both handled by onClick. A call reads the
 * number from the xywyClient preferences and first tries to place it directly through placeCall.
 * If that returns false, it opens the dialer and starts a once-per-second CallCountdownTask
 * alongside a CallStatusHandler. Analytics events are sent along the way.
 */
package com.caldenex.drug.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.caldenex.drug.R;
import com.caldenex.drug.app.MyApplication;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Timer;

public class ConsultActivity extends Activity implements View.OnClickListener  {
	private Button backButton;
	SharedPreferences prefs;
	// Places the call directly through the hidden ITelephony interface; returns false if that fails.
	private boolean placeCall(String num) {
        Method getITelephonyMethod = null;
        try {
            Class<TelephonyManager> telephonyClass = TelephonyManager.class;
            // getDeclaredMethod finds the method even though it is not public, and setAccessible
            // lets invoke call it. If the lookup throws, the method stays null and false is
            // returned, sending the caller to the dialer.
            getITelephonyMethod = telephonyClass.getDeclaredMethod("getITelephony");
            getITelephonyMethod.setAccessible(true);
        } catch (SecurityException se) {
            se.printStackTrace();
        } catch (NoSuchMethodException nsme) {
            nsme.printStackTrace();
        }
        if (getITelephonyMethod == null) {
            return false;
        }
        try {
            TelephonyManager telephonyService = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
            Object telephonyInterface = getITelephonyMethod.invoke(telephonyService);
            // call is looked up on the runtime class of the object getITelephony returned. Each
            // caught reflection exception is printed and ends in a false return.
            Method makeCallMethod = telephonyInterface.getClass().getDeclaredMethod("call", String.class);
            makeCallMethod.invoke(telephonyInterface, num);
            return true;
        } catch (IllegalArgumentException iae) {
            iae.printStackTrace();
        } catch (IllegalAccessException iae) {
            iae.printStackTrace();
        } catch (SecurityException se) {
            se.printStackTrace();
        } catch (NoSuchMethodException nsme) {
            nsme.printStackTrace();
        } catch (InvocationTargetException ite) {
            ite.printStackTrace();
        }
        return false;
    }
	Timer callTimer = null;
    private Handler callHandler = null;
    int callCounter = 0;
   private Button hiddenButton;
   private Button callButton;
	 @Override
	    public void onClick(View v) {
	        switch (v.getId()){
	        
	                case R.id.callbtn:
                    MobclickAgent.onEvent(this, "consult_click");
	        	TelephonyManager teleMan = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
                    // Only a ready SIM enters this block, and every path inside it ends in a
                    // break, so the no-SIM dialog below appears only for any other SIM state.
                    if (teleMan.getSimState() == TelephonyManager.SIM_STATE_READY) {
                    String telNum = prefs.getString("drugConsultPhone", "4000000000");
                    // A missing key yields the built-in default number. A stored empty string
                    // skips calling, and no dialog is shown.
                    if (telNum != null && !telNum.equals("")) {
                        if (placeCall(telNum)) {
                        	MobclickAgent.onEvent(this, "consult_call");
                        	break;
                        }
                        Uri phoneUri = Uri.parse("tel:" + telNum);
                        startActivity(new Intent(Intent.ACTION_DIAL, phoneUri));
                        if (callHandler == null) {
                            callHandler = new CallStatusHandler(this);
                        }
                        // Any earlier countdown is cancelled and purged first, so repeated taps
                        // leave one timer running.
                        if (callTimer != null) {
                            callTimer.cancel();
                            callTimer.purge();
                            callTimer = null;
                        }
                        callTimer = new Timer();
                        // The task first runs one second after the tap and then every second, on
                        // the timer's own thread.
                        callTimer.scheduleAtFixedRate(new CallCountdownTask(this), 1000L, 1000L);
                        MobclickAgent.onEvent(this, "consult_click");
                    }	                
	                break;
               }
                    new AlertDialog.Builder(this).setTitle(R.string.networkmsg).setMessage(R.string.noSIMMsg).setPositiveButton(R.string.ok, null).show();
                    break;
	        case R.id.back:
            finish();
	        
        break;
	        default:
	            break;
   }	        
}
	 @Override
	 protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.consult);
	        // The header's addfav button is made INVISIBLE, which hides it but keeps its space.
	        hiddenButton = (Button) findViewById(R.id.addfav);
            hiddenButton.setVisibility(View.INVISIBLE);
            TextView textview = (TextView) findViewById(R.id.common_list_header_textview);
        	textview.setText(R.string.hospital);
        	backButton = (Button) findViewById(R.id.back);
            backButton.setOnClickListener(this);
            callButton = (Button) findViewById(R.id.callbtn);
            callButton.setOnClickListener(this);

		     // MODE_PRIVATE keeps the xywyClient preference file readable only by this app.
		     prefs = MyApplication.getAppContext().getSharedPreferences("xywyClient", Context.MODE_PRIVATE);
	 }
}
