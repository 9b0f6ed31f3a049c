package com.zenvevel.sm.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import java.util.Map;

/**
 * Offers a newer app version reported by the server's version check: a dialog with the version
 * and its release notes; "立即更新" (update now) downloads the APK through
 * SystemUtils.updateVersion, "以后再说" (later) closes the dialog.
 */
public class UpdateManager {

	private final Activity activity;

	public UpdateManager(Activity activity) {
		this.activity = activity;
	}

	/**
	 * @param info     versionName, url (of the APK) and description (release notes)
	 * @param activity the screen that shows the dialog
	 */
	public void checkUpdate(Map<String, String> info, Activity activity) {
		final Activity host = activity != null ? activity : this.activity;
		if (host == null || host.isFinishing() || info == null) {
			return;
		}
		final String url = info.get("url");
		if (TextUtils.isEmpty(url)) {
			return;
		}
		String versionName = info.get("versionName");
		String description = info.get("description");
		new AlertDialog.Builder(host)
				.setTitle("发现新版本" + (TextUtils.isEmpty(versionName) ? "" : " " + versionName))
				.setMessage(TextUtils.isEmpty(description) ? "是否下载并安装新版本？" : description)
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						SystemUtils.updateVersion(host, url);
						ToastUtil.showToast(host, "正在后台下载新版本");
					}
				})
				.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.show();
	}
}
