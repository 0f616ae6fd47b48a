/*
 * Collects device, app, user and location details into protected fields each time the fragment
 * starts. onStart calls updateLocation first, which fills the private coordinates from the last
 * known network and GPS fixes. When GPS is on but has no cached fix, it also registers a listener
 * on the network provider, and onStop removes that listener. The rest of onStart fills in the IP
 * address, a channel value from application metadata, date and time strings, the session user id,
 * the app version name and two build properties. It also stores an Intent aimed at LogService in
 * the intent field.
 */
package com.caldenex.drug.ui.base;

import android.app.Activity;
import android.app.Dialog;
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
import android.support.v4.app.Fragment;
import android.util.Log;

import com.caldenex.drug.engine.account.Session;
import com.caldenex.drug.engine.account.UserInfo;
import com.caldenex.drug.log.LogService;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;

/**
 * Subclasses read the collected values through the protected fields. onStart, onStop and
 * updateLocation all call getActivity() without a null check, so the fragment must be attached
 * whenever they run.
 */
public class BaseFragment extends Fragment {

    /**
     * This is set once, when the instance is built, so start, data and time in every onStart
     * describe that moment rather than the start itself.
     */
    protected  Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
    protected String uid,handletime,data,time,vid,model,ip,cid,action,params,os,operation;
    protected Intent intent;
    protected long start,end;

    /**
     * Latitude and longitude stay at 1.0 until updateLocation or the listener finds a fix, so a
     * pair of 1.0 values means no fix was available.
     */
    private double latitude=1.0;
    private double longitude=1.0;
    private LocationListener locationListener;
    private Dialog loadingDialog = null;

    /**
     * Neither callback keeps the IBinder; one logs and the other does nothing.
     */
    ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d("LOG", "Client ->Disconnected the LocalService");

        }
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
        }
    };

    @Override
    public void onStart() {
        super.onStart();
        // updateLocation runs before the print, so the printed coordinates include any cached fix.
        // Updates that reach the listener arrive only after this print.
        updateLocation();
        System.out.println("F000000000000000000000000000显示经纬度" + latitude + longitude);
        params = "msg:latitude=&longitude=&username=&userid=";
        start = curDate.getTime();//获取开始打开界面时间
        PackageManager manager = getActivity().getPackageManager();
        intent = new Intent(getActivity(),LogService.class);
        ip= getLocalIpAddress();//获取当前的ip地址
        start = curDate.getTime();//获取开始打开界面时间
        cid= getChannelName(getActivity());
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");//设置显示时间格式
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");//设置显示时间格式
        data = dateFormat.format(curDate);
        time = timeFormat.format(curDate);
        try {
            Session session = Session.defaultSession(getActivity());
            UserInfo userInfo = session.getUserInfo();

            // With no signed-in user, uid keeps its previous value, which is null on the first
            // start.
            if(userInfo!=null){
                uid = userInfo.getUserid();
            }

            System.out.println("显示uid"+uid);


            // If this lookup throws, the catch below skips the rest of the block, so vid, model
            // and os keep their earlier values (null on the first start).
            PackageInfo packageInfo = manager.getPackageInfo(getActivity().getPackageName(), 0);

            vid=packageInfo.versionName;

            model= Build.VERSION.RELEASE;//当前手机系统版本号
            os=Build.MODEL;//当前手机型号
            System.out.println("显示版本号"+vid);
            System.out.println("显示手机型号和系统版本号++"+ Build.VERSION.RELEASE+Build.MODEL);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }


    }

    @Override
    public void onStop() {
        super.onStop();
        // The field is non-null only after a start that found GPS on with no cached GPS fix. It is
        // not cleared here, so each later stop passes the same listener to removeUpdates again.
        if (locationListener != null) {
            ((LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE)).removeUpdates(locationListener);
        }
    }
    // 获取渠道名
    public static  String getChannelName(Activity ctx) {
        // Returns null for a null activity, when the application has no metadata bundle, or when
        // the package lookup throws NameNotFoundException.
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
     * fix if GPS is enabled. For example, network 30.1/120.2 followed by GPS 30.15/120.25 leaves
     * 30.15/120.25. Location permission must already be granted, because no SecurityException is
     * caught here.
     */
    public void updateLocation() {
        //获取地理位置管理器
        LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        //获取最近一次的网络定位
        Location networkLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        if(networkLocation != null){
            System.out.println("F1第二次显示location1.getLatitude();"+networkLocation.getLatitude());
            System.out.println("F1第二次显示getLongitude()" +networkLocation.getLongitude());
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
                    System.out.println("F显示location.getLatitude()" + gpsLocation.getLatitude());
                    System.out.println("F显示location.getLongitude(" + gpsLocation.getLongitude());
                    latitude=gpsLocation.getLatitude();
                    longitude=gpsLocation.getLongitude();
                }else{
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
                            // A null fix is ignored. A non-null one overwrites the coordinates on
                            // each update, after onStart has already printed them.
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
                    // The listener is registered on the network provider, not GPS; onStop removes
                    // it, so each onStart that reaches this point holds one registration.
                    if (networkEnabled) {
                        // 每隔1000毫秒向 LocationListener 发送更新的位置, 最小位移变化量为0米
                        locationManager.requestLocationUpdates(
                                LocationManager.NETWORK_PROVIDER, 1000L, 0,
                                locationListener);
                    }

                    if(networkLocation != null){
                        System.out.println("F2第二次显示location1.getLatitude();" + networkLocation.getLatitude());
                        System.out.println("F2第二次显示getLongitude()" + networkLocation.getLongitude());
                        latitude=networkLocation.getLatitude();
                        longitude=networkLocation.getLongitude();
                    }
                }
            }
    }

}
