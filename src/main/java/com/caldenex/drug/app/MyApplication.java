/*
 * Runs once per process to set app-wide flags and start start-up work. onCreate stores the
 * application context for static access, runs AppInitializer, sends a one-time activation request
 * built from device and channel data, then reads saved preferences and manifest meta-data to set
 * the prompt, Gnet, update and suggestion flags that other code reads through the static getters.
 * The activation task reports back through onResult, which marks the device active so later starts
 * skip the request.
 */
package com.caldenex.drug.app;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.caldenex.drug.util.ActivationTask;
import com.caldenex.drug.util.AppInitializer;
import com.caldenex.drug.util.DeviceInfo;
import com.caldenex.drug.util.ResultCallback;
import com.caldenex.drug.util.UpdateChecker;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

public class MyApplication extends Application implements ResultCallback
{
    /**
     * Set in onCreate; before that getAppContext returns null and getMarket cannot reach the
     * package manager.
     */
    private static Context appContext;

    // 是否弹出提示
    private static boolean promptEnabled = true;
    // 是否包含Gnet信息
    private static boolean gnetEnabled = false;
    // 市场版本是否要检查更新
    private static boolean updateEnabled;
    // 是否显示推荐应用
    private static boolean suggestEnabled;

    public static Context getAppContext()
    {
        return appContext;
    }

    // 设置是否弹出提示信息标志
    public static void setPromptEnabled(boolean enabled)
    {
        promptEnabled = enabled;
    }

    public static boolean isPromptEnabled()
    {
        return promptEnabled;
    }

    public static boolean isGnetEnabled()
    {
        return gnetEnabled;
    }

    public static void disableGnet()
    {
        gnetEnabled = false;
    }

    public static boolean isUpdateEnabled()
    {
        return updateEnabled;
    }

    public static boolean isSuggestEnabled()
    {
        return suggestEnabled;
    }

    // 获得本应用市场渠道信息
    public static String getMarket()
    {
        // Returned when the package lookup fails or the manifest has no meta-data at all; if
        // meta-data exists without a "market" key, Bundle.getString yields null instead.
        String market = "medapp";
        try {
            PackageManager pm = appContext.getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(appContext.getPackageName(), 
                    PackageManager.GET_META_DATA);
            market = appInfo.metaData.getString("market");
        } catch (PackageManager.NameNotFoundException e) {
        } catch (NullPointerException e) {}
        
        return market;
    }
    
    @Override
    public final void onResult(Object result)
    {
        // Same preference file onCreate reads; storing "active" as 1 makes onCreate skip the
        // activation request on every later start, and commit writes it synchronously.
        SharedPreferences preferences = getSharedPreferences("xywyClient", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("active", 1);
        editor.commit();
    }
    
    @Override
    public void onCreate()
    {
        super.onCreate();

        // 市场版本默认检查更新
        updateEnabled = true;

        appContext = getApplicationContext();

        // app初始化任务
        AppInitializer init = new AppInitializer();
        init.initialize();

        SharedPreferences preferences = getSharedPreferences("xywyClient", MODE_PRIVATE);

        // 激活操作
        int active = preferences.getInt("active", 0);
        // Zero is the default for a missing key, so a fresh install takes this branch until
        // onResult stores 1.
        if (active == 0) {
            Log.d("app", "should active");
            // 首次打开程序，进行激活操作
            StringBuilder builder = new StringBuilder();
            // 请求主机
            builder.append("http://m.medapp.example/active.php");
            // The base string contains no question mark, so one is appended and the form-encoded
            // parameters follow it directly, e.g. "...?market=x&client=Drug+Android&...".
            if (! builder.toString().endsWith("?")) {
                builder.append("?");
            }
            String url = builder.toString();

            // 请求数据
            List<NameValuePair> params = new LinkedList<NameValuePair>();

            // 设备信息
            DeviceInfo deviceInfo = new DeviceInfo();
            // 市场来源
            String market = getMarket();
            params.add(new BasicNameValuePair("market", market));
            // 客户端类型
            params.add(new BasicNameValuePair("client", "Drug Android"));
            // 电话号码，可能为空
            String phoneNum = deviceInfo.getPhoneNumber();
            // The telephone pair is added only when a number is available; the other pairs are
            // always sent.
            if (phoneNum != null) {
                params.add(new BasicNameValuePair("telephone", deviceInfo.getPhoneNumber()));
            }
            // IMEI码
            params.add(new BasicNameValuePair("imei", deviceInfo.getImei()));
            // 机器设备信息
            params.add(new BasicNameValuePair("model", android.os.Build.MODEL));
            params.add(new BasicNameValuePair("manufacturer", android.os.Build.MANUFACTURER));
            params.add(new BasicNameValuePair("sdk", android.os.Build.VERSION.SDK));
            params.add(new BasicNameValuePair("release", android.os.Build.VERSION.RELEASE));

            String paramString = URLEncodedUtils.format(params, "utf-8");
            url += paramString;

            // 执行激活统计操作
            ActivationTask task = new ActivationTask();
            task.setCallback(this);
            task.request(url);
        }
        
        // 读取checkBox勾选标志位
        int checked = preferences.getInt("checkbox", 2);
        // Only a stored 1 turns prompts off; the default 2 and any other value keep the initial
        // true.
        if (checked == 1) {
            MyApplication.setPromptEnabled(false);
        }

        // 是否包含Gnet信息
        int gnetTag = preferences.getInt("GnetTag", 1);
        // A missing key counts as 1, so Gnet is on unless another value was stored; onCreate never
        // sets the flag to false.
        if (gnetTag == 1) {
            MyApplication.gnetEnabled = true;
        }
        
        // 检查apk更新(市场版默认检查，除非显示关闭)
        int check = 1;
        try {
            PackageManager pm = getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(getPackageName(), 
                    PackageManager.GET_META_DATA);
            // Defaults to 1 when the key is missing and stays 1 when the lookup fails, so updates
            // are checked unless the manifest sets checkUpdate to another value.
            check = appInfo.metaData.getInt("checkUpdate", 1);
        } catch (PackageManager.NameNotFoundException e) {
        } catch (NullPointerException e) {}
        if (check == 1) {
            updateEnabled = true;
        } else {
            updateEnabled = false;
        }
        // 检查更新
        if (updateEnabled) {
            UpdateChecker checker = new UpdateChecker(appContext, false);
            checker.check();
        }
        
        // 是否显示推荐应用信息
        int suggestApp = 1;
        try {
            PackageManager pm = getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(
                    getPackageName(),
                    PackageManager.GET_META_DATA);
            // Same rule as checkUpdate: suggestions show unless SuggestApp is present with a value
            // other than 1.
            suggestApp = appInfo.metaData.getInt("SuggestApp", 1);
        } catch (PackageManager.NameNotFoundException e) {
        } catch (NullPointerException e) {}
        if (suggestApp == 1) {
            suggestEnabled = true;
        } else {
            suggestEnabled = false;
        }
    }
}
