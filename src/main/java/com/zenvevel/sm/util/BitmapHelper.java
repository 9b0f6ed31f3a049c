package com.zenvevel.sm.util;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Picture helpers for the photo uploads (crop intents, scaling, compressing, saving) and the
 * solar-term background of the consumer home screen.
 */
public class BitmapHelper {

	/** Upper bound of a compressed picture, in bytes. */
	private static final int MAX_BYTES = 100 * 1024;
	/** Longest side of a picture after compressScale. */
	private static final int MAX_SIDE = 1024;

	/** The 24 solar terms in calendar order, starting with the beginning of spring. */
	private static final String[] SOLAR_TERMS = { "立春", "雨水", "惊蛰", "春分", "清明", "谷雨",
			"立夏", "小满", "芒种", "夏至", "小暑", "大暑", "立秋", "处暑", "白露", "秋分", "寒露", "霜降",
			"立冬", "小雪", "大雪", "冬至", "小寒", "大寒" };
	/** Top and bottom colours of the background per season: spring, summer, autumn, winter. */
	private static final int[][] SEASON_COLORS = {
			{ 0xFF7BC67B, 0xFFD9F2C4 },
			{ 0xFF3FA7D6, 0xFFFFE08A },
			{ 0xFFE0A040, 0xFFF7E3B5 },
			{ 0xFF6F8FB8, 0xFFE6EEF7 } };

	/** A file uri for a path, used as camera output and as crop source or target. */
	public static Uri getTempUri(String path) {
		return Uri.fromFile(new File(path));
	}

	/**
	 * System crop screen for a square picture: 1:1, 800x800, written to dest (not returned in the
	 * result intent).
	 */
	public static Intent getPhotoCrop(Uri src, Uri dest) {
		Intent intent = cropIntent(src, dest);
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 800);
		intent.putExtra("outputY", 800);
		return intent;
	}

	/** System crop screen with a free frame, for pictures that need not be square. */
	public static Intent getPhotoCrop2(Uri src, Uri dest) {
		return cropIntent(src, dest);
	}

	private static Intent cropIntent(Uri src, Uri dest) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(src, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("scale", true);
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, dest);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		return intent;
	}

	/**
	 * Lowers the JPEG quality step by step until the picture fits in 100 KB (or the quality reaches
	 * 10) and returns the picture decoded from that data.
	 */
	public static Bitmap compressImage(Bitmap image) {
		if (image == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int quality = 100;
		image.compress(Bitmap.CompressFormat.JPEG, quality, out);
		while (out.size() > MAX_BYTES && quality > 10) {
			out.reset();
			quality -= 10;
			image.compress(Bitmap.CompressFormat.JPEG, quality, out);
		}
		Bitmap result = BitmapFactory.decodeStream(new ByteArrayInputStream(out.toByteArray()));
		return result != null ? result : image;
	}

	/** Scales the picture down so its longest side is at most 1024 pixels, then compressImage. */
	public static Bitmap compressScale(Bitmap image) {
		if (image == null) {
			return null;
		}
		int w = image.getWidth();
		int h = image.getHeight();
		int longest = Math.max(w, h);
		Bitmap scaled = image;
		if (longest > MAX_SIDE) {
			float ratio = (float) MAX_SIDE / longest;
			scaled = Bitmap.createScaledBitmap(image, Math.max(1, Math.round(w * ratio)),
					Math.max(1, Math.round(h * ratio)), true);
		}
		return compressImage(scaled);
	}

	/**
	 * Scales the picture to cover width x height and cuts the middle, so the result is exactly
	 * width x height (a square for the profile and cover pictures).
	 */
	public static Bitmap resizeBitmap(Bitmap bitmap, int width, int height) {
		if (bitmap == null) {
			throw new IllegalArgumentException("no picture to resize");
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		float scale = Math.max((float) width / w, (float) height / h);
		int cropW = Math.min(w, Math.round(width / scale));
		int cropH = Math.min(h, Math.round(height / scale));
		int left = (w - cropW) / 2;
		int top = (h - cropH) / 2;
		Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		canvas.drawBitmap(bitmap, new Rect(left, top, left + cropW, top + cropH),
				new Rect(0, 0, width, height), new Paint(Paint.FILTER_BITMAP_FLAG));
		return result;
	}

	/**
	 * Writes the picture to the file (creating its folder): PNG for a ".png" name, JPEG at quality
	 * 90 otherwise.
	 */
	public static void saveBitmap(File file, Bitmap bitmap) throws IOException {
		if (bitmap == null) {
			throw new IOException("no picture to save to " + file);
		}
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		boolean png = file.getName().toLowerCase().endsWith(".png");
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
		} finally {
			out.close();
		}
	}

	/**
	 * Background picture for the current solar term of the home screen's almanac panel. The
	 * server gives either a picture url, which is downloaded (so this runs off the main thread),
	 * or the term's name, for which a background in the season's colours with the name on it is
	 * drawn.
	 */
	public static Bitmap jieqi(String solarTerm) throws IOException {
		String term = solarTerm == null ? "" : solarTerm.trim();
		if (term.startsWith("http://") || term.startsWith("https://")) {
			HttpURLConnection conn = (HttpURLConnection) new URL(term).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			try {
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					throw new IOException("HTTP " + conn.getResponseCode() + " for " + term);
				}
				InputStream in = conn.getInputStream();
				try {
					Bitmap bitmap = BitmapFactory.decodeStream(in);
					if (bitmap == null) {
						throw new IOException("not a picture: " + term);
					}
					return bitmap;
				} finally {
					in.close();
				}
			} finally {
				conn.disconnect();
			}
		}
		int season = -1;
		for (int i = 0; i < SOLAR_TERMS.length; i++) {
			if (term.contains(SOLAR_TERMS[i])) {
				season = i / 6;
				break;
			}
		}
		int[] colors = season >= 0 ? SEASON_COLORS[season] : new int[] { 0xFF8FA9C8, 0xFFF2F5F9 };
		int width = 720;
		int height = 360;
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(new LinearGradient(0, 0, 0, height, colors[0], colors[1], Shader.TileMode.CLAMP));
		canvas.drawRect(0, 0, width, height, paint);
		if (term.length() > 0) {
			Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
			text.setColor(Color.argb(90, 255, 255, 255));
			text.setTextSize(height / 3f);
			text.setTypeface(Typeface.DEFAULT_BOLD);
			text.setTextAlign(Paint.Align.RIGHT);
			canvas.drawText(term, width - height / 10f, height - height / 6f, text);
		}
		return bitmap;
	}
}
