/*
 * Downloads a package from the URL in the start intent's "url" extra into the app's files folder
 * and opens the system installer on it. startDownload posts a status-bar notification with id 100
 * and starts an UpdateRunnable thread. The thread streams the body to update.apk, updates that
 * notification with the percentage, and shows a failure text if an exception escapes. install
 * cancels notification 100 and starts an ACTION_VIEW intent with the package MIME type. url,
 * notification, nManager and pendingIntent are set on the main thread before the worker starts,
 * and the worker then reads them.
 */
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
        // onCreate runs before onStartCommand, so context is set before startDownload uses it.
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
        startDownload();
        // the url comes only with the intent: a restart without it has nothing to download
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void startDownload() {
        Intent emptyIntent = new Intent();
        // The empty intent is only the content intent that setLatestEventInfo requires.
        pendingIntent = PendingIntent.getActivity(context, 0, emptyIntent, 0);

        notification = new Notification(R.drawable.app_icon, "开始下载~~",
                System.currentTimeMillis());

        notification.setLatestEventInfo(context, "正在下载药品指南~", "", pendingIntent);
        nManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Id 100 is also used by every progress update, the failure text and the cancel in
        // install, so all of them act on this one entry.
        nManager.notify(100, notification);


        new Thread(new UpdateRunnable()).start();

    }


    class UpdateRunnable implements Runnable {
        /**
         * Running byte total, kept as an int; the percentage is computed in long arithmetic.
         */
        int downloadedBytes = 0;
        private File file;
        /**
         * Number of progress notifications posted so far; it sets the threshold for the next one.
         */
        int notifyCount = 0;
        private PendingIntent pendingIntent3;

        @Override
        public void run() {
            try {

                downloadApp(url);
            } catch (Exception e) {
                e.printStackTrace();
                // A failure reuses the same notification and content intent and replaces only the
                // text.
                notification.setLatestEventInfo(context, "药品指南~",
                        "下载失败",
                        pendingIntent);
                nManager.notify(100, notification);
            }

        }

//下载进度

        public void downloadApp(String urlPath) throws Exception {
            URL url = new URL(urlPath);
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            // This is -1 when the server sends no length, and then no percentage is shown.
            int contentLength = con.getContentLength();
            InputStream is = con.getInputStream();
            @SuppressWarnings("resource")
            OutputStream out = new FileOutputStream(getFile());
            // The body is copied in 3 KB chunks.
            byte[] buffer = new byte[3072];
            int readSize = 0;
            while ((readSize = is.read(buffer)) > 0) {
                out.write(buffer, 0, readSize);
                downloadedBytes += readSize;

                // The first chunk always posts (notifyCount goes from 0 to 1), and later ones post
                // only when percent minus 1 exceeds notifyCount. For 1000 bytes the next posts
                // come at 3%, then 4%, and so on. The 100L keeps large sizes from overflowing:
                // 30,000,000 × 100 is above the int limit.
                if (contentLength > 0 && (notifyCount == 0 || (int) (downloadedBytes * 100L / contentLength) - 1 > notifyCount)) {

                    notifyCount++;

                    notification.setLatestEventInfo(context, "正在下载药品指南~",
                            "已下载了" + (int) (downloadedBytes * 100L / contentLength) + "%",
                            pendingIntent);
                    nManager.notify(100, notification);
                }
                // When the running total equals the declared length, the installer is started from
                // inside the loop; a body that never matches that length is not installed here.
                if (downloadedBytes == contentLength) {
                    install(file, context);
                }
            }


            is.close();
            out.close();
            // without a length (chunked) the package is complete when the stream ends
            if (contentLength < 0) {
                // A length of -1 means the end of the stream is taken as the end of the file.
                install(file, context);
            }
        }


//安装应用

        private void install(File file, Context context) {
            // The progress notification is removed before control passes to the installer.
            nManager.cancel(100);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            // The file field is the one getFile set, and it points at the finished download.
            intent.setDataAndType(Uri.fromFile(file),
                    "application/vnd.android.package-archive");
            context.startActivity(intent);
        }


//获取文件

        public File getFile() throws Exception {

            // the app's own folder: no other app can write the package there; the installer only reads it
            String savePath = getFilesDir().getPath();
            File folder = new File(savePath);

            // The name is fixed, so each download reuses update.apk, and FileOutputStream
            // truncates it before writing.
            file = new File(savePath + "/update.apk");
            if (!folder.exists()) {
                folder.mkdirs();

            }
            if (!file.exists()) {
                file.createNewFile();
            }
            // ownerOnly is false, so every app may read the file, while write access is unchanged.
            file.setReadable(true, false);
            return file;
        }



// 获取SD卡路径

        private String getSDCardPath() {
            File sdcardDir = null;
            // The external-storage root is used only when the media state is MEDIA_MOUNTED.
            boolean sdcardExist = Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED);// 判断sd卡是否存在

            if (sdcardExist) {
                sdcardDir = Environment.getExternalStorageDirectory();// 获取跟目录

            }
            return sdcardDir.toString();
        }
    }
}
