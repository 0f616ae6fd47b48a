/*
 * Starts a phone call to the stored number, first trying a direct call through the telephony
 * service's non-public interface by reflection, and opening the dialer prefilled with the number
 * when that attempt throws. callPhone only shows a toast when the SIM is not ready, and does
 * nothing for a null or empty number. Once the dialer has been opened, a Timer thread reads the
 * call state every second and logs it. The context, number, timer and tick counter are instance
 * state shared by these steps.
 */
package com.caldenex.drug.engine;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import java.lang.reflect.Method;
import java.util.Timer;
import java.util.TimerTask;

public class CallPhone {

	Context mContext;
	String phone;
	
	Timer timer = null;
	
	private Handler handler = null;
	
	/**
	 * Counts ticks of the polling task. It is never reset here, so it keeps growing over every
	 * timer this object starts.
	 */
	int checkTimes = 0;
	

	public CallPhone(Context context, String phone) {
		
		this.mContext = context;
		this.phone = phone;
	}

	public void callPhone() {

		TelephonyManager manager = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);

		if (manager.getSimState() == TelephonyManager.SIM_STATE_READY) {
			
			if (phone != null && !phone.equals("")) {
				
				// fall back to the dialer when the direct call is not possible
				if (!call(phone)) {
					
					Intent intentCall = new Intent(Intent.ACTION_DIAL,
							Uri.parse("tel:" + phone));
					// Starting an activity from a context that is not an Activity requires
					// FLAG_ACTIVITY_NEW_TASK.
					intentCall.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intentCall);
					
					//打开定时器定时执行操作  
					checkTelephoneStatus(); 
					
				}
				
			}

		} else {

			Toast.makeText(mContext, "sim卡异常！", Toast.LENGTH_SHORT).show();
		}
	}
	
	private void checkTelephoneStatus() {
		
	      if (handler == null) {
		        handler = new Handler() {
		            @Override
		            public void handleMessage(Message msg) {
		            };
		        };
	      }
	         
      // Cancels and drops any earlier timer, so repeated dialer fallbacks keep only one poller
      // running.
      if (timer != null) {
    	  		timer.cancel();
                timer.purge();  
                timer = null;
      }
      
      // poll the call state once a second, stopping after 30 checks
      timer = new Timer();
      timer.scheduleAtFixedRate(new TimerTask() { 
    	  @Override
    	  public void run() {  
    		  
    		  // Runs on the Timer thread. After tick 30 the timer is cancelled, yet that same tick
    		  // still reads and logs the call state.
    		  checkTimes ++;
    		  if (checkTimes > 30) {
    			  		timer.cancel();
		                timer.purge();  
		                timer = null;
	          }
    		  
              TelephonyManager tM = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
              int status = tM.getCallState();
              Log.d("phone status","status:"+status);
          }  
        },1000,1000);
	}

	// places the call directly through the hidden ITelephony interface; false if that fails
	private boolean call(String number) {

		boolean isUseSystemCall = true;

		Class telephonyClass = TelephonyManager.class;
		Method getITelephonyMethod = null;

		try {

			// If this lookup fails, getITelephonyMethod stays null and the invoke below throws a
			// NullPointerException, which the second catch turns into a false result.
			getITelephonyMethod = telephonyClass.getDeclaredMethod(
					"getITelephony", (Class[]) null);
			getITelephonyMethod.setAccessible(true);

		} catch (Exception e1) {

			e1.printStackTrace();
		}

		Object iTelephony;

		try {

			TelephonyManager tManager = (TelephonyManager) mContext
					.getSystemService(Context.TELEPHONY_SERVICE);

			iTelephony = getITelephonyMethod.invoke(tManager, (Object[]) null);

			Method callMethod = iTelephony.getClass().getDeclaredMethod("call",
					new Class[] { String.class });

			callMethod.invoke(iTelephony, number);

		} catch (Exception e) {

			e.printStackTrace();

			isUseSystemCall = false;
		}

		return isUseSystemCall;
	}
}
