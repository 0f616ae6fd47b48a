/*
 * Base activity that gathers usage facts in onStart and sends them in onStop as one LogEntiy to
 * LogService, together with the time the screen was open. onStart must run before onStop, which
 * uses the intent and start value set there. The date, time and start value all come from curDate,
 * and version, OS and device facts come from the package manager and Build.
 */
package com.caldenex.drug.ui.base;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.caldenex.drug.engine.account.Session;
import com.caldenex.drug.engine.account.UserInfo;
import com.caldenex.drug.log.LogEntiy;
import com.caldenex.drug.log.LogService;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;

/**
 * Activity twin of BaseFragmentActivity: subclasses set operation and action, and each stop sends
 * one usage record to LogService.
 */
public class BaseActivity extends Activity {
    /**
     * Set once when the activity object is built; every onStart reuses this same Date for start,
     * the date and the time.
     */
    protected  Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
    protected String uid,handletime,data,time,vid,model,ip,cid,action,params,os,operation;
    protected Intent intent;
    protected long start,end;

    @Override
    protected void onStart() {
        super.onStart();
        params = "msg:latitude=&longitude=&username=&userid=";
        // onStop later subtracts this value from System.currentTimeMillis(); start 1000 and end
        // 4500 give handletime "3500".
        start = curDate.getTime();//获取开始打开界面时间
        intent = new Intent(this, LogService.class);
        ip = getLocalIpAddress();//获取当前的ip地址
        // The channel name comes from BaseFragmentActivity's static helper.
        cid = BaseFragmentActivity.getChannelName(this);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");//设置显示时间格式
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");//设置显示时间格式
        data = dateFormat.format(curDate);
        time = timeFormat.format(curDate);
        try {
            UserInfo userInfo = Session.defaultSession(this).getUserInfo();
            if (userInfo != null) {
                uid = userInfo.getUserid();
            }
            // If the lookup throws, vid, model and os keep their earlier values (null on the first
            // start), while uid is already set.
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            vid = packageInfo.versionName;
            model = Build.VERSION.RELEASE;//当前手机系统版本号
            os = Build.MODEL;//当前手机型号
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        end = System.currentTimeMillis();//获取程序退出时间
        // Milliseconds, written as a decimal string.
        handletime = end - start + "";
        LogEntiy logEntiy = new LogEntiy();
        logEntiy.setHandletime(handletime);
        logEntiy.setLogdata(data);
        logEntiy.setLogtime(time);
        logEntiy.setAction(action);
        logEntiy.setCid(cid);
        logEntiy.setOperation(operation);
        logEntiy.setModel(model);
        logEntiy.setOs(os);
        logEntiy.setIp(ip);
        logEntiy.setVid(vid);
        // The same intent object is reused on each stop; putExtras replaces the values under the
        // same keys, so each stop sends its latest record.
        Bundle bundle = new Bundle();
        bundle.putSerializable("logentity", logEntiy);
        bundle.putString("a", "a");
        intent.putExtras(bundle);
        startService(intent);
    }

    //获取当前用户的ip地址
    public String getLocalIpAddress() {
        try {
            // Walks the interfaces and their addresses in the order the system lists them and
            // returns the first address that is not loopback, which may be IPv6; returns null when
            // there is none or a SocketException occurs.
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException ex) {
        }
        return null;
    }
}
