/*
 * Starts an app update download and sets up the app's working directory. updateVersion either
 * hands the URL to the system DownloadManager or opens it in an activity that can view it. The
 * download saves into the app's external files directory and records the file name and download id
 * in the "updateVersion" preferences. initDir sets the shared Common.mDir path and makes sure that
 * directory exists.
 */
package com.zenvevel.sm.util;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.widget.Toast;

import com.zenvevel.sm.Common;
import com.zenvevel.sm.R;

import java.io.File;

public class SystemUtils {
	public static void updateVersion(Context ctx, String url) {

		// DownloadManager is only available from API 9 (GINGERBREAD); older devices get an
		// ACTION_VIEW intent for the URL instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			downloadVersion(ctx, url);
		} else {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			ctx.startActivity(intent);
		}

	}

	private static void downloadVersion(final Context ctx, String url) {
		DownloadManager dm;
		dm = (DownloadManager) ctx
				.getSystemService(Context.DOWNLOAD_SERVICE);
		DownloadManager.Request request = new DownloadManager.Request(
				Uri.parse(url));

		request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE
				| DownloadManager.Request.NETWORK_WIFI);
		request.setShowRunningNotification(true);
		request.setVisibleInDownloadsUi(true);

		// The file name is everything after the last slash, so "a/b/app.apk" gives "app.apk"; a
		// URL with no slash yields the whole string.
		String fileName = url.substring(url.lastIndexOf("/") + 1);
		String sdstate = Environment.getExternalStorageState();
		Log.d("updateVersion", "ExternalStorageState = " + sdstate);

		// Without mounted external storage the download is abandoned with a toast, and nothing is
		// enqueued or stored.
		if (!sdstate.equals(Environment.MEDIA_MOUNTED)) {
			Toast.makeText(ctx,
					ctx.getString(R.string.imi_setting_update_no_sdcard),
					Toast.LENGTH_LONG).show();
			return;
		}
		File filePath = new File(ctx.getExternalFilesDir(""), fileName);
		Log.d("updateVersion", " save path to :" + filePath.getPath());

		if (filePath.exists()) {
			filePath.delete();
			Log.d("updateVersion", "==> file already existed...");
		}

		request.setTitle(fileName);
		request.setDestinationInExternalFilesDir(ctx, "", fileName);

		// The id returned by enqueue is saved with the file name, and commit writes both before
		// this method returns.
		long downId = dm.enqueue(request);
		SharedPreferences.Editor editor = ctx.getSharedPreferences(
				"updateVersion", Context.MODE_PRIVATE).edit();
		editor.putString("fileName", fileName);
		editor.putLong("downloadId", downId);
		editor.commit();
	}

	public static void initDir(Context context) {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File sdCardDir = Environment.getExternalStorageDirectory();//获取跟目录
			// If the root is null, Common.mDir keeps its previous value and no directory is
			// created.
			if (sdCardDir == null) {
				return;
			}
			Common.mDir = sdCardDir.getAbsolutePath() + "/wine/";
		} else {
			Common.mDir = context.getFilesDir().getAbsolutePath() + "/wine/";
		}

		File dir = new File(Common.mDir);
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}
}
