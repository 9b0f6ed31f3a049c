package com.zenvevel.sm.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Small dialogs: choice lists built from a string array (take a photo / pick from the album,
 * man / woman) and plain message boxes.
 */
public class DialogUtil {

	/**
	 * A sheet at the bottom of the screen with one row per entry of arrayRes and a cancel row.
	 * Tapping an entry closes the sheet and hands its TextView to listener, so the caller can
	 * tell the choice by its text. The anchor's window loses the soft keyboard first.
	 */
	public static void showArrayDialog(Activity activity, View anchor, int arrayRes,
			final View.OnClickListener listener) {
		hideKeyboard(activity, anchor);
		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.parseColor("#EEEEEE"));
		LinearLayout items = new LinearLayout(activity);
		items.setOrientation(LinearLayout.VERTICAL);
		items.setBackgroundColor(Color.WHITE);
		addRows(activity, dialog, items, arrayRes, listener);
		root.addView(items);

		TextView cancel = row(activity, "取消");
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.topMargin = dp(activity, 8);
		cancel.setBackgroundColor(Color.WHITE);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		root.addView(cancel, lp);

		dialog.setContentView(root);
		dialog.setCanceledOnTouchOutside(true);
		Window window = dialog.getWindow();
		if (window != null) {
			window.setGravity(Gravity.BOTTOM);
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		}
		dialog.show();
	}

	/**
	 * A box in the middle of the screen with one row per entry of arrayRes and no cancel row
	 * (tapping outside closes it). Tapping an entry closes the box and hands its TextView to
	 * listener.
	 */
	public static void showArrayDialog2(Activity activity, View anchor, int arrayRes,
			final View.OnClickListener listener) {
		hideKeyboard(activity, anchor);
		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout items = new LinearLayout(activity);
		items.setOrientation(LinearLayout.VERTICAL);
		items.setBackgroundColor(Color.WHITE);
		addRows(activity, dialog, items, arrayRes, listener);
		dialog.setContentView(items);
		dialog.setCanceledOnTouchOutside(true);
		Window window = dialog.getWindow();
		if (window != null) {
			window.setGravity(Gravity.CENTER);
			int width = (int) (activity.getResources().getDisplayMetrics().widthPixels * 0.8f);
			window.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
		}
		dialog.show();
	}

	/** A message box with an OK button. */
	public static void showDialog(Context context, String message) {
		new AlertDialog.Builder(context).setMessage(message).setPositiveButton("确定", null).show();
	}

	/** A titled message box with an OK button. */
	public static void showDialog(Context context, String title, String message) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton("确定", null).show();
	}

	private static void addRows(Context context, final Dialog dialog, LinearLayout parent, int arrayRes,
			final View.OnClickListener listener) {
		String[] entries = context.getResources().getStringArray(arrayRes);
		for (int i = 0; i < entries.length; i++) {
			if (i > 0) {
				View line = new View(context);
				line.setBackgroundColor(Color.parseColor("#DDDDDD"));
				parent.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
			}
			TextView row = row(context, entries[i]);
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					if (listener != null) {
						listener.onClick(v);
					}
				}
			});
			parent.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
	}

	private static TextView row(Context context, String text) {
		TextView tv = new TextView(context);
		tv.setText(text);
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(Color.parseColor("#333333"));
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		int pad = dp(context, 14);
		tv.setPadding(pad, pad, pad, pad);
		return tv;
	}

	private static void hideKeyboard(Context context, View anchor) {
		if (anchor == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(anchor.getWindowToken(), 0);
		}
	}

	private static int dp(Context context, int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				context.getResources().getDisplayMetrics());
	}
}
