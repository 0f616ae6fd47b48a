package com.caldenex.drug.ui.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;

import com.caldenex.drug.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateService extends Service {
    private Context context;
    private PendingIntent pendingIntent;
    private PendingIntent pendingIntent2;
    @SuppressWarnings("deprecation")
    private Notification notification;
    private NotificationManager nManager;
    private String url;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        url = intent.getStringExtra("url");
        CreateInform();
        // the url comes only with the intent: a restart without it has nothing to download
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void CreateInform() {
        Intent tt = new Intent();
        pendingIntent = PendingIntent.getActivity(context, 0, tt, 0);

        notification = new Notification(R.drawable.app_icon, "开始下载~~",
                System.currentTimeMillis());

        notification.setLatestEventInfo(context, "正在下载药品指南~", "", pendingIntent);
        nManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        nManager.notify(100, notification);


        new Thread(new updateRunnable()).start();

    }


    class updateRunnable implements Runnable {
        int downnum = 0;
        private File file;
        int downcount = 0;
        private PendingIntent pendingIntent3;

        @Override
        public void run() {
            try {

                DownLoadApp(url);
            } catch (Exception e) {
                e.printStackTrace();
                notification.setLatestEventInfo(context, "药品指南~",
                        "下载失败",
                        pendingIntent);
                nManager.notify(100, notification);
            }

        }

//下载进度

        public void DownLoadApp(String urlpath) throws Exception {
            URL url = new URL(urlpath);
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            int all = con.getContentLength();
            InputStream is = con.getInputStream();
            @SuppressWarnings("resource")
            OutputStream out = new FileOutputStream(getFile());
            byte[] buffer = new byte[3072];
            int readsize = 0;
            while ((readsize = is.read(buffer)) > 0) {
                out.write(buffer, 0, readsize);
                downnum += readsize;

                if (all > 0 && (downcount == 0 || (int) (downnum * 100L / all) - 1 > downcount)) {

                    downcount++;

                    notification.setLatestEventInfo(context, "正在下载药品指南~",
                            "已下载了" + (int) (downnum * 100L / all) + "%",
                            pendingIntent);
                    nManager.notify(100, notification);
                }
                if (downnum == all) {
                    Instanll(file, context);
                }
            }


            is.close();
            out.close();
            // without a length (chunked) the package is complete when the stream ends
            if (all < 0) {
                Instanll(file, context);
            }
        }


//安装应用

        private void Instanll(File file, Context context) {
            nManager.cancel(100);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(file),
                    "application/vnd.android.package-archive");
            context.startActivity(intent);
        }


//获取文件

        public File getFile() throws Exception {

            // the app's own folder: no other app can write the package there; the installer only reads it
            String SavePath = getFilesDir().getPath();
            File path1 = new File(SavePath);

            file = new File(SavePath + "/update.apk");
            if (!path1.exists()) {
                path1.mkdirs();

            }
            if (!file.exists()) {
                file.createNewFile();
            }
            file.setReadable(true, false);
            return file;
        }



// 获取SD卡路径

        private String getSDCardPath() {
            File sdcardDir = null;
            boolean sdcardExist = Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED);// 判断sd卡是否存在

            if (sdcardExist) {
                sdcardDir = Environment.getExternalStorageDirectory();// 获取跟目录

            }
            return sdcardDir.toString();
        }
    }
}
