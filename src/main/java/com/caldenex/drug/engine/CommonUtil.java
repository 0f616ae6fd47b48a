/*
 * Static helpers for network type, soft keyboard, device id, version code, downsampled bitmap
 * loading and an image picker dialog. None of the helpers keep state. showImagePicker returns the
 * camera target Uri to its caller, which must keep it until onActivityResult with request code 2
 * arrives.
 */
package com.caldenex.drug.engine;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.caldenex.drug.R;

import java.io.File;

public class CommonUtil {

	/** 无网络时返回 "null"，否则返回网络类型名 */
	public static String getCurrentNetType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Null when no network is active, which falls into the "null" string branch below.
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return "null";
		}
		// Any connected type other than Wi-Fi, ethernet included, is reported as "mobile".
		return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
	}

	public static void hideInputKeyboard(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public static void showInputKeyboard(Context context, View view) {
		// Focus is taken first because the input method shows the keyboard for the focused view.
		view.requestFocus();
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}

	public static String getDeviceId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// Never returns null, so callers can concatenate or compare the result directly.
		return id == null ? "" : id;
	}

	public static String getVersionCode(Context context) {
		try {
			// Returned as a decimal string, for example versionCode 12 gives "12"; it is "" when
			// the package lookup fails.
			return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}

	/** 按目标宽高缩小采样读取图片，读取失败返回 null */
	public static Bitmap getSampleBitmap(int width, int height, String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This first pass reads only the image size and allocates no pixels; if the file cannot be
		// read, outWidth and outHeight are -1 and the loop below never runs.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sampleSize = 1;
		// Doubles while halving again still covers the target. For a 4000x3000 image and a
		// 1000x750 target, 2 passes (2000x1500) and 4 passes (1000x750); at 8 the width 500 falls
		// short, so 4 is used.
		while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * 选择图片：相册（requestCode 1）或拍照（requestCode 2）。返回拍照时照片的保存位置。
	 */
	public static Uri showImagePicker(final Activity activity) {
		// Falls back to internal storage when external storage is unavailable, in which case
		// getExternalFilesDir returns null.
		File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		if (dir == null) {
			dir = activity.getFilesDir();
		}
		dir.mkdirs();
		// The file name is built from the current time in milliseconds, and the Uri exists before
		// the dialog is shown, so the caller gets the camera target before the user picks
		// anything.
		final Uri cameraUri = Uri.fromFile(new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg"));
		String[] items = new String[]{activity.getString(R.string.image_picker_from_gallery),
				activity.getString(R.string.image_picker_from_camera)};
		new AlertDialog.Builder(activity).setTitle(R.string.public_pick_image_title)
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Item 0 is the gallery and any other index is the camera, matching the
						// order of the items array.
						if (which == 0) {
							Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
							intent.setType("image/*");
							activity.startActivityForResult(intent, 1);
						} else {
							Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
							activity.startActivityForResult(intent, 2);
						}
					}
				}).show();
		return cameraUri;
	}
}
