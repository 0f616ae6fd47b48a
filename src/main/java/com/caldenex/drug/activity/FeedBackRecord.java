/*
 * Records a voice message from the microphone into one AMR file on external storage, plays it back
 * at the volume set on a seek bar, and uploads it with device details. onClick toggles between
 * startRecording and stopRecording, and setUiState switches the widgets among four states. A
 * RecordingTimer is created for each recording or playback to drive the time display. audioFile,
 * recorder, player, timer and the recording flag are shared across these methods, so a file must
 * exist from a successful recording before playback or upload can use it.
 */
package com.caldenex.drug.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.caldenex.drug.R;
import com.caldenex.drug.app.MyApplication;
import com.caldenex.drug.util.ActivityHelper;
import com.caldenex.drug.util.DeviceInfo;
import com.caldenex.drug.util.FormPoster;

import java.io.File;
import java.io.IOException;

public class FeedBackRecord extends Activity implements View.OnClickListener {

	/**
	 * State codes for setUiState; any other value matches no case and leaves the widgets
	 * unchanged.
	 */
	static final int Recording = 1;
	static final int Record_Stopped = 2;
	static final int Playing = 3;
	static final int Playback_Stopped = 4;

	private MediaRecorder recorder;

	TextView timeText;
	private Button recordButton;
	private Button playButton;
	private TextView actionLabel;
	private TextView playLabel;
	private TextView statusText;
	private Button playStopButton;
	ImageView imageView;

	private SeekBar volumeBar;

	File audioFile;

	RecordingTimer timer;
	private MediaPlayer player;

	private Resources resources;

	boolean recording = false;
	boolean playing = false;

	AudioManager audioManager;

	Handler handler = null;

	ProgressDialog progressDialog = null;

	/**
	 * Every field is reset to the default it already has; views and services are bound only in
	 * onCreate.
	 */
	public FeedBackRecord() {

		super();

		timeText = null;
		recordButton = null;
		playButton = null;
		actionLabel = null;
		playLabel = null;
		statusText = null;
		playStopButton = null;
		volumeBar = null;

		player = null;

		resources = null;

		recording = false;
		playing = false;

		audioManager = null;

		handler = null;

		progressDialog = null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback_record);

		new ActivityHelper(this);

		// Kept for setUiState, which reads the time text colours from it.
		resources = this.getBaseContext().getResources();

		statusText = (TextView) this.findViewById(R.id.lbl_status);

		imageView = (ImageView) this.findViewById(R.id.iv_illustration);

		audioManager = (AudioManager) this.getSystemService(AUDIO_SERVICE);

		volumeBar = (SeekBar) this.findViewById(R.id.skb_volume);
		// The volume bar stays disabled until a recording stops, because there is nothing to play
		// before then.
		volumeBar.setEnabled(false);

		// The music stream is forced to level 8 on every start, and the bar spans 0 to the stream
		// maximum, so the bar shows the level just set.
		int maxVolume = audioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		int currentVolume = 8;

		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume,
				0);

		volumeBar.setMax(maxVolume);
		volumeBar.setProgress(currentVolume);
		volumeBar.setOnSeekBarChangeListener(new VolumeSeekListener(this));

		timeText = (TextView) this.findViewById(R.id.lbl_time);

		recordButton = (Button) this.findViewById(R.id.btn_record);
		recordButton.setOnClickListener(this);

		actionLabel = (TextView) this.findViewById(R.id.lbl_record);

		playLabel = (TextView) this.findViewById(R.id.lbl_play);

		playStopButton = (Button) this.findViewById(R.id.btn_play_stop);
		playStopButton.setOnClickListener(new StopPlayClickListener(this));

		playButton = (Button) this.findViewById(R.id.btn_play);
		playButton.setOnClickListener(new PlayClickListener(this));

		handler = new RecordHandler(this);
	}

	/**
	 * Record_Stopped enables playback and the volume bar, and Recording disables them. Playing
	 * disables the record button and Playback_Stopped enables it again; the two playback states
	 * leave the play button and bar as they are.
	 */
	final void setUiState(int state) {
		switch (state) {
		case Recording:
			recordButton.setBackgroundResource(R.drawable.pad_square_feedback);
			actionLabel.setText("停止录音");

			statusText.setText("正在录音");

			playButton.setEnabled(false);

			playStopButton.setEnabled(false);

			volumeBar.setEnabled(false);

			playStopButton
					.setBackgroundResource(R.drawable.selector_feedback_play);

			timeText.setTextColor(resources
					.getColorStateList(R.color.feedback_time_recording));

			break;

		case Record_Stopped:

			recordButton.setBackgroundResource(R.drawable.selector_feedback_record);
			actionLabel.setText("录音");

			statusText.setText("录音已停止");

			playStopButton
					.setBackgroundResource(R.drawable.selector_feedback_playobj);

			playStopButton.setEnabled(true);

			playButton.setEnabled(true);

			volumeBar.setEnabled(true);

			timeText.setTextColor(resources
					.getColorStateList(R.color.feedback_time_stopped));

			break;

		case Playing:

			playStopButton
					.setBackgroundResource(R.drawable.selector_feedback_stop);
			playLabel.setText("停止");

			statusText.setText("播放录音");

			recordButton.setEnabled(false);

			recordButton.setBackgroundResource(R.drawable.pad_square_feedback_diable);

			timeText.setTextColor(resources
					.getColorStateList(R.color.feedback_time_recording));

			break;

		case Playback_Stopped:
			playStopButton.setBackgroundResource(R.drawable.selector_feedback_playobj);
			playLabel.setText("播放");

			statusText.setText("播放已停止");

			recordButton.setBackgroundResource(R.drawable.selector_feedback_record);

			recordButton.setEnabled(true);

			timeText.setTextColor(resources
					.getColorStateList(R.color.feedback_time_stopped));
			break;
		}
	}

	// 停止计时并将时间显示归零
	static void resetTimer(FeedBackRecord record) {
		// Needs a timer created by an earlier recording or playback; the display returns to 00:00.
		record.timer.cancel();
		record.timeText.setText(String.format("%1$02d:%2$02d", 0, 0));
	}

	private boolean startRecording() {
		// Recording needs mounted external storage; otherwise a toast is shown and audioFile is
		// left as it was.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File external = Environment.getExternalStorageDirectory();
			File directory = new File(external.getPath(),
					"com.caldenex.drug");
			try {
				if (directory.exists() == false) {
					directory.mkdirs();
				}

				// The file name is fixed, so each new recording overwrites the previous one.
				audioFile = new File(directory.getAbsolutePath(), "new.amr");
				if (audioFile.exists() == false) {
					audioFile.createNewFile();
				}

				// MediaRecorder needs this order: source, then format before encoder, then output
				// file, then prepare before start; any other order throws IllegalStateException.
				recorder = new MediaRecorder();
				recorder.setAudioSource(MediaRecorder.AudioSource.MIC);

				recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
				recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

				recorder.setOutputFile(audioFile.getAbsolutePath());

				recorder.prepare();

				recorder.start();

				Log.d("feedback", "录音中");

				return true;
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			Toast toast = Toast.makeText(MyApplication.getAppContext(),
					R.string.recording_failure_start_create, Toast.LENGTH_LONG);
			toast.show();

			// A failed start clears audioFile, so playback and upload skip the incomplete file.
			audioFile = null;

			return false;
		} else {
			Toast toast = Toast.makeText(MyApplication.getAppContext(),
					R.string.recording_failure_start_storage, Toast.LENGTH_LONG);
			toast.show();

			return false;
		}
	}

	// 上传设备信息和录音文件
	static boolean uploadRecording(FeedBackRecord record) {
		// Device model, maker and SDK details always go out; telephone is added only when
		// non-null, and the audio is attached only if the file still exists.
		FormPoster poster = new FormPoster();
		poster.setUrl("https://m.medsite.example/feedback/");
		DeviceInfo deviceInfo = new DeviceInfo();
		poster.addParam("client", "Drug Android");
		if (deviceInfo.getPhoneNumber() != null) {
			poster.addParam("telephone", deviceInfo.getPhoneNumber());
		}
		poster.addParam("imei", deviceInfo.getDeviceId());
		poster.addParam("model", Build.MODEL);
		poster.addParam("manufacturer", Build.MANUFACTURER);
		poster.addParam("sdk", Build.VERSION.SDK);
		poster.addParam("release", Build.VERSION.RELEASE);
		if (record.audioFile != null && record.audioFile.exists()) {
			poster.addFile("userfile", record.audioFile.getAbsolutePath());
		}
		return poster.post();
	}

	public final void startPlayback() {
		// A non-null player means playback is already running, so a second tap does not start
		// another; without a recorded file nothing happens.
		if ((player == null) && (audioFile != null)) {
			try {
				player = new MediaPlayer();

				player.setOnCompletionListener(new PlaybackCompletionListener(
						this));

				player.setDataSource(audioFile.getAbsolutePath());

				player.prepare();

				// The volume chosen on the bar is applied just before playback starts.
				int vol = volumeBar.getProgress();
				audioManager
						.setStreamVolume(AudioManager.STREAM_MUSIC, vol, 0);

				player.start();

				// The playback timer runs for the clip's own length in milliseconds.
				int duration = player.getDuration();
				timer = new RecordingTimer(this, duration);
				timer.setPlaybackMode();
				timer.start();

				return;
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
	}

	public final void stopPlayback() {
		if (player != null) {
			player.stop();
			player.release();
			// Clearing the reference lets the next startPlayback create a fresh player.
			player = null;
		}
	}

	public final void stopRecording() {
		// Both must be set, so a call without a successful start does nothing.
		if (audioFile != null && recorder != null) {
			recorder.stop();
			recorder.release();
			recorder = null;

			Log.d("feedback", "停止录音：" + audioFile.getName());
		}
	}

	@Override
	public void onClick(View view) {
		// The recording flag changes only on a successful stop or start; if startRecording fails,
		// the screen stays in its current state.
		if (recording) {
			stopRecording();

			timer.cancel();

			timeText.setText(String.format("%1$02d:%2$02d", 0, 0));

			this.setUiState(Record_Stopped);

			recording = recording ? false : true;

		} else if (startRecording()) {
			// Recording timers get a fixed length of 300000 ms, five minutes.
			timer = new RecordingTimer(this, 300000L);
			timer.start();

			this.setUiState(Recording);

			recording = recording ? false : true;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onStop() {
		// Releases any active recorder or player before the activity leaves the screen.
		if (recording) {
			this.stopRecording();
		}

		if (playing) {
			this.stopPlayback();
		}

		super.onStop();
	}

}
