/*
 * Started service with no binding. Each start command handles its one intent, appends the record
 * if there is one, and then stops for that start id.
 */
package com.caldenex.drug.log;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Keeps each usage record (extra "logentity") on the device, one line appended to usage_log.txt in
 * the app's files dir, then stops.
 */
public class LogService extends Service {

    public static final String LOG_FILE_NAME = "usage_log.txt";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // A missing extra, or an extra of another type, is ignored, but the service still
            // stops below.
            Object entity = intent.getSerializableExtra("logentity");
            if (entity instanceof LogEntiy) {
                append(entity.toString());
            }
        }
        // stopSelf(startId) stops only if no later start has arrived, and START_NOT_STICKY keeps
        // the system from restarting the service with a null intent.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    /**
     * Synchronized so two appends on this instance cannot interleave. The true flag opens the file
     * in append mode and creates it if it is missing.
     */
    private synchronized void append(String line) {
        FileWriter writer = null;
        try {
            writer = new FileWriter(new File(getFilesDir(), LOG_FILE_NAME), true);
            writer.write(line + "\n");
        } catch (IOException e) {
            // A write failure is only printed, and that record is lost.
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
