/*
 * Runs the camera barcode scanner and turns each decoded code into a drug lookup. The camera opens
 * when onResume finds the preview surface already present, or later in surfaceCreated; initCamera
 * then builds the CaptureHandler, and onPause stops that handler and closes the camera.
 * handleDecode gives feedback and starts a RequestTask whose answer arrives in onScanResult.
 * onScanResult opens the detail screen, or shows a dialog only while the active flag set in
 * onResume and cleared in onStop is true.
 */
package com.caldenex.drug.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Button;

import com.umeng.analytics.MobclickAgent;
import com.caldenex.drug.R;
import com.caldenex.drug.camera.CameraManager;
import com.caldenex.drug.app.MyApplication;
import com.caldenex.drug.decoding.CaptureHandler;
import com.caldenex.drug.decoding.InactivityTimer;
import com.caldenex.drug.util.DrugScanListener;
import com.caldenex.drug.util.RequestTask;
import com.caldenex.drug.view.ViewfinderView;

import java.io.IOException;
import java.util.Vector;

public class CaptureActivity extends Activity implements SurfaceHolder.Callback, DrugScanListener {
    /**
     * Non-null only between a successful camera open and onPause, so getHandler can return null.
     */
    CaptureHandler captureHandler;
    private String characterSet;
    /**
     * Set in surfaceCreated and cleared in surfaceDestroyed; onResume reads it to decide whether
     * to open the camera now or wait for the surface callback.
     */
    private boolean hasSurface;
    private boolean active = false;
    private InactivityTimer inactivityTimer;
    private final MediaPlayer.OnCompletionListener beepListener = new BeepCompletionListener(this);

    private Button cancelButton;
    private Button flashButton;

    private Vector decodeFormats;
    private RequestTask resultTask;
    private boolean playBeep;
    private boolean vibrate;
    private ViewfinderView viewfinderView;
    private MediaPlayer mediaPlayer;

    /**
     * If opening the driver throws an IOException or RuntimeException, no handler is created and
     * nothing decodes until a later resume or surface creation succeeds. An existing handler is
     * reused rather than replaced.
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        try {
            CameraManager.getInstance().openDriver(surfaceHolder);
        } catch (IOException ioe) {
            return;
        } catch (RuntimeException e) {
            return;
        }
        if (captureHandler == null) {
            captureHandler = new CaptureHandler(this, decodeFormats, characterSet);
        }
    }

    public final ViewfinderView getViewfinderView() {
        return viewfinderView;
    }
    @Override
    public final void onScanResult(long drugId) {
        if (drugId > 0) {
            // Start the DrugDetailActivity
            Intent intent = new Intent();
            intent.setClass(this, DrugDetailActivity.class);
            intent.putExtra("drug",drugId);
            startActivity(intent);
        } else {
            // In case of an invalid search, show an error dialog
            String msg = getString(R.string.criticalmsg);
            ConnectivityManager connMgr = (ConnectivityManager) MyApplication.getAppContext().getSystemService(CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
            if (!(networkInfo != null && networkInfo.isAvailable())) {
                msg = getString(R.string.nonetworkmsg);
            }
            // A result of -1 always ends with the no-network message, even with an available
            // network. For example, -1 with a network up shows nonetworkmsg, while 0 with a
            // network up keeps criticalmsg.
            if (drugId == -1) {
                msg = getString(R.string.nonetworkmsg);
            }
            if (active) {
                new AlertDialog.Builder(this).setTitle(getString(R.string.networkmsg)).setMessage(msg).setPositiveButton(R.string.continuescan, new ConfirmDialogListener(this)).setNegativeButton(R.string.close, new CancelDialogListener(this)).show();
            }
        }
    }
    /**
     * Resets the inactivity timer and draws the decoded image over the viewfinder. It beeps only
     * when playBeep is set and a prepared player exists, then vibrates for 200 ms.
     */
    public final void handleDecode(com.a.a.l result, Bitmap barcode) {
        inactivityTimer.onActivity();
        viewfinderView.drawResultBitmap(barcode);
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(200L);
        }
        // A new task for each decode. onStop detaches only the latest one and onResume
        // attaches it again.
        resultTask = new RequestTask();
        resultTask.setListener(this);
        // The lookup URL comes from the manualsearchurl string resource, and the second argument
        // is taken from the decode result.
        resultTask.execute(getString(R.string.manualsearchurl), result.a());
    }
    public final Handler getHandler() {
        return captureHandler;
    }
    public final void drawViewfinder() {
        viewfinderView.drawViewfinder();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.capture);
        // CameraManager must be initialised here before getInstance is used in initCamera and
        // onPause.
        CameraManager.init(getApplication());
        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
        flashButton=(Button)findViewById(R.id.flash);
        flashButton.setOnClickListener(new FlashToggleListener(this));
        cancelButton=(Button)findViewById(R.id.cancelscan);
        cancelButton.setOnClickListener(new ReturnToScanListener(this));
        hasSurface = false;
        inactivityTimer = new InactivityTimer(this);
    }
    @Override
    protected void onDestroy() {
        inactivityTimer.shutdown();
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        super.onDestroy();
    }
    @Override
    protected void onPause() {
        super.onPause();
	        MobclickAgent.onPause(this);
        if (captureHandler != null) {
            // The handler is stopped before the camera driver closes. Nulling it makes the next
            // initCamera build a fresh one.
            captureHandler.quitSynchronously();
            captureHandler = null;
        }
        CameraManager.getInstance().closeDriver();
    }
    @Override
    protected void onResume() {
        super.onResume();
	        MobclickAgent.onResume(this);
        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        if (hasSurface) {
            initCamera(surfaceHolder);
        } else {
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        decodeFormats = null;
        characterSet = null;
        playBeep = true;
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Any ringer mode other than normal, such as silent or vibrate, turns the beep off for
        // this resume.
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        // The player is built once and kept across resumes. It plays the raw beep resource at 10%
        // volume on the music stream, which the volume keys are also set to control.
        if (playBeep && mediaPlayer == null) {
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepListener);
            AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                file.close();
                mediaPlayer.setVolume(0.10f, 0.10f);
                mediaPlayer.prepare();
            } catch (IOException e) {
                // If loading fails the player is dropped, so handleDecode skips the beep.
                mediaPlayer = null;
            }
        }
        vibrate = true;
	        active = true;
        if (resultTask != null) {
            resultTask.setListener(this);
        }
    }
    @Override
    public void onStop() {
        super.onStop();
        if (resultTask != null) {
            resultTask.setListener(null);
        }
        active = false;
    }
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }
    public void surfaceCreated(SurfaceHolder holder) {
        // The guard keeps a second surfaceCreated from opening the camera again while the flag is
        // still set.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }
    
}
