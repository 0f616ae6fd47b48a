/*
 * Collects device, app, user and location details when the activity starts, then sends them to
 * LogService as a LogEntiy when it stops. onStart calls updateLocation first, which reads the
 * cached network and GPS fixes. If GPS is on without a cached fix, it also listens on the network
 * provider. onStart then fills the IP address, channel value, date and time strings, user id,
 * version name and build properties, and creates the Intent. onStop removes any listener, computes
 * the elapsed handletime, packs the fields into a LogEntiy on that Intent and starts the service.
 * onStop therefore depends on onStart having run first.
 */
package com.caldenex.drug.ui.base;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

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
 * The protected fields carry values from onStart to onStop and to subclasses. action and operation
 * are never assigned in this class, so they reach the log as null unless a subclass sets them.
 */
public class BaseFragmentActivity extends FragmentActivity {
    /**
     * Fixed when the instance is built, and start takes its time from it, so handletime counts
     * from construction rather than from the latest onStart. For example, built at 0 ms, stopped
     * at 10000, restarted at 60000 and stopped at 70000, the second log reports "70000".
     */
    protected  Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
    protected String uid,handletime,data,time,vid,model,ip,cid,action,params,os,operation;
    protected Intent intent;
    protected long start,end;

    /**
     * The 1.0 defaults remain when no fix is found. These coordinates are printed but not copied
     * into the log entity.
     */
    private double latitude=1.0;
    private double longitude=1.0;
    private LocationListener locationListener;
    /**
     * Both callbacks only write to the debug log, and the IBinder is not kept.
     */
    ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d("LOG", "Client ->Disconnected the LocalService");

        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d("LOG", "Client ->Disconnected the LocalService");
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        // updateLocation runs first, so the printed coordinates include any cached fix.
        updateLocation();
        System.out.println("FA000000000000000000000000000显示经纬度" + latitude + longitude);
        System.out.println("FA000000000000000000000000000显示经纬度" + latitude + longitude);
        System.out.println("FA000000000000000000000000000显示经纬度" + latitude + longitude);
        System.out.println("FA000000000000000000000000000显示经纬度" + latitude + longitude);
        System.out.println("FA000000000000000000000000000显示经纬度" + latitude + longitude);
        System.out.println("FA000000000000000000000000000显示经纬度" + latitude + longitude);
        params = "msg:latitude=&longitude=&username=&userid=";
        start = curDate.getTime();//获取开始打开界面时间
        PackageManager manager = getPackageManager();
        // The Intent is rebuilt on every start, so extras put on it in onStop do not carry over
        // into the next cycle.
        intent = new Intent(this,LogService.class);
        ip= getLocalIpAddress();//获取当前的ip地址

        start = curDate.getTime();//获取开始打开界面时间
        // Null when the application has no metadata bundle or the package lookup fails.
        cid= getChannelName(this);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");//设置显示时间格式
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");//设置显示时间格式
        data = dateFormat.format(curDate);
        time = timeFormat.format(curDate);
        try {
            Session session = Session.defaultSession(this);
            UserInfo userInfo = session.getUserInfo();


            // With no signed-in user, uid keeps its previous value, which is null on the first
            // start.
            if (userInfo != null) {
                uid = userInfo.getUserid();
            }


            // If this lookup throws, vid, model and os keep their earlier values (null on the
            // first start) and are logged that way.
            PackageInfo packageInfo = manager.getPackageInfo(getPackageName(), 0);

            vid = packageInfo.versionName;

            model = Build.VERSION.RELEASE;//当前手机系统版本号
            os = Build.MODEL;//当前手机型号
            System.out.println("显示版本号" + vid);
            System.out.println("显示手机型号和系统版本号++" + Build.VERSION.RELEASE + Build.MODEL);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
    @Override
    protected void onStop() {
        super.onStop();
        super.onStop();
        // Non-null only after a start that found GPS on with no cached GPS fix. The field is not
        // cleared, so later stops pass the same listener to removeUpdates again.
        if (locationListener != null) {
            ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(locationListener);
        }
        System.out.println("执行onStop");
        // This is wall-clock stop time. handletime is its difference from start as a decimal
        // string; for example, start 1000 and end 4500 give "3500".
        end = System.currentTimeMillis();//获取程序退出时间
        handletime = end - start+"";
        LogEntiy logEntiy = new LogEntiy();
        logEntiy.setHandletime(handletime);
        logEntiy.setLogdata(data);
        logEntiy.setLogtime(time);
        logEntiy.setHandletime(handletime);
        logEntiy.setAction(action);
        logEntiy.setCid(cid);
        logEntiy.setOperation(operation);
        logEntiy.setModel(model);
        logEntiy.setOs(os);
        logEntiy.setCid(cid);
        logEntiy.setIp(ip);
        logEntiy.setVid(vid);
        // The entity goes into the Bundle as a Serializable, which putSerializable requires
        // LogEntiy to be.
        Bundle bundle = new Bundle();
        bundle.putSerializable("logentity", logEntiy);
        bundle.putString("a","a");
        System.out.println("显示baselog"+logEntiy);
        intent.putExtras(bundle);
        // Sends the Intent created in onStart, now carrying the bundle, to LogService. The
        // activity lifecycle guarantees onStart ran before this onStop.
        startService(intent);

    }
    // 获取渠道名
    public static  String getChannelName(Activity ctx) {
        if (ctx == null) {
            return null;
        }
        String channelName = null;
        try {
            PackageManager packageManager = ctx.getPackageManager();
            if (packageManager != null) {
                ApplicationInfo applicationInfo = packageManager
                        .getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
                if (applicationInfo != null) {
                    if (applicationInfo.metaData != null) {
                        channelName = applicationInfo.metaData.getString("");
                    }
                }
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return channelName;

    }
    //获取当前用户的ip地址
    public String getLocalIpAddress() {
        try {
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
        return null; }
    /**
     * A later source overrides an earlier one: first the cached network fix, then the cached GPS
     * fix when GPS is enabled. For example, network 30.1/120.2 followed by GPS 30.15/120.25 leaves
     * 30.15/120.25. Location permission must already be granted, because no SecurityException is
     * caught here.
     */
    public void updateLocation() {
        //获取地理位置管理器
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        //获取最近一次的网络定位
        Location networkLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        if(networkLocation != null){
            System.out.println("FA1第二次显示location1.getLatitude();"+networkLocation.getLatitude());
            System.out.println("FA1第二次显示getLongitude()" +networkLocation.getLongitude());
            latitude=networkLocation.getLatitude();
            longitude=networkLocation.getLongitude();
        }
        boolean gpsEnabled = locationManager							//检查GPS是否开启状态
                .isProviderEnabled(LocationManager.GPS_PROVIDER);
        // With GPS disabled, the network fix (or the 1.0 defaults) stands and no listener is
        // created.
        if (gpsEnabled){
            Location gpsLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if(gpsLocation != null){
                System.out.println("FA显示location.getLatitude()" + gpsLocation.getLatitude());
                System.out.println("FA显示location.getLongitude(" + gpsLocation.getLongitude());
                latitude=gpsLocation.getLatitude();
                longitude=gpsLocation.getLongitude();
            }else{
                // Used only when GPS is on but has no cached fix. Its callbacks may overwrite the
                // coordinates later, after onStart has read them.
                locationListener = new LocationListener() {

                    // Provider的转态在可用、暂时不可用和无服务三个状态直接切换时触发此函数

                    public void onStatusChanged(String provider, int status,
                                                Bundle extras) {

                    }

                    // Provider被enable时触发此函数，比如GPS被打开

                    public void onProviderEnabled(String provider) {
                        System.out.println("onProviderEnabled(String provider)GPS被打开");
                    }

                    // Provider被disable时触发此函数，比如GPS被关闭

                    public void onProviderDisabled(String provider) {
                        System.out.println("onProviderDisabled(String provider)比如GPS被关闭");
                    }
                    //当坐标改变时触发此函数
                    public void onLocationChanged(Location location) {
                        // A null fix is ignored, keeping whatever coordinates were already set.
                        if (location != null) {
                            Log.e("Map", "Location changed : Lat: "
                                    + location.getLatitude() + " Lng: "
                                    + location.getLongitude());
                            latitude=location.getLatitude();
                            longitude=location.getLongitude();
                        }

                    }
                };
                // 监听网络定位
                boolean networkEnabled = locationManager							//检查网络定位是否开启状态
                        .isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                // The listener is registered on the network provider every second with zero
                // minimum distance. onStop unregisters it, so each start holds one registration.
                if (networkEnabled) {
                    // 每隔1000毫秒向 LocationListener 发送更新的位置, 最小位移变化量为0米
                    locationManager.requestLocationUpdates(
                            LocationManager.NETWORK_PROVIDER, 1000L, 0,
                            locationListener);
                }

                if(networkLocation != null){
                    System.out.println("FA2第二次显示location1.getLatitude();" + networkLocation.getLatitude());
                    System.out.println("FA2第二次显示getLongitude()" + networkLocation.getLongitude());
                    latitude=networkLocation.getLatitude();
                    longitude=networkLocation.getLongitude();
                }
            }
        }
    }
}
