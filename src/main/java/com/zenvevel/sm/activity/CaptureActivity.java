/*
 * Reads a code from camera preview frames or from an album image, checks it with one of three
 * backend requests chosen by type, and returns the product id. The camera opens only when both the
 * surface and the permission are there; startCamera is called on each of those events and from
 * onResume, so whichever comes last opens it. Frames are pulled one at a time: requestFrame arms a
 * one-shot callback, onPreviewFrame posts the bytes to the decode thread, and the result comes
 * back on the main thread, which either handles the code or asks for the next frame. The handling
 * and checking flags stop decoding and further requests while a code is checked, and the status
 * text serves as the retry button.
 */
package com.zenvevel.sm.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.PermissionUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;
import com.zenvevel.sm.BaseActivity;
import com.zenvevel.sm.R;
import com.zenvevel.sm.util.PreferenceUtils;
import com.zenvevel.sm.util.ProtocolUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 扫一扫：reads a QR code or bar code for a web page and returns the product it names.
 * Started for result 1007 by JsCourier(Rn) with int extra "type":
 * 1 openAgentQrCode   - a merchant scans an agent's product code (mc agent/getAgentProductByQrCode),
 * 2 openScanCode      - an agent checks a product code (agent product/codeCheck),
 * 3 openProductQrCode - a merchant checks a product code (mc product/codeCheck).
 * The code is read from the camera preview where the device has a camera, or from an image picked
 * in the album; it is checked with the backend and the result goes back as extras "productId"
 * (the reply's product.id) and "code" (the text read), which CommonWebViewActivity hands to the
 * page's addScanProduct.
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback,
		Camera.PreviewCallback, View.OnClickListener {
	/**
	 * Matched in onActivityResult to pick out the album reply.
	 */
	private static final int REQUEST_ALBUM = 1004;
	/** 相册图片解码时的最长边 */
	private static final int MAX_IMAGE_SIDE = 1600;

	/**
	 * 1 and 2 pick their own request; any other value, including the default 3 used when the extra
	 * is missing, goes to the merchant product check.
	 */
	private int type;
	private TextView tvStatus;
	private SurfaceHolder surfaceHolder;
	/**
	 * Set and cleared by the surface callbacks; together with cameraGranted it gates startCamera.
	 */
	private boolean hasSurface;
	private boolean cameraGranted;
	private Camera camera;
	/**
	 * Read back from the camera after setParameters, so it is the size actually used; decodeFrame
	 * needs it to lay out the frame bytes.
	 */
	private Camera.Size previewSize;
	/** true while a code has been read and is being checked, so frames are no longer decoded */
	private boolean handling;
	/** true while the code read is being checked with the backend */
	private boolean checking;
	/**
	 * Shown in status texts and returned as "code". Once it is non-null, tapping the status text
	 * can restart the scan.
	 */
	private String scannedCode;

	/**
	 * Frames and album images queue on this one thread and are decoded in the order they were
	 * posted.
	 */
	private HandlerThread decodeThread;
	private Handler decodeHandler;
	/**
	 * Brings decode results back to the main thread, where views and the camera are used.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	/** used on the decode thread only */
	private MultiFormatReader reader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p_activity_capture);
		type = getIntent().getIntExtra("type", 3);

		tvStatus = (TextView) findViewById(R.id.tv_capture_status);
		tvStatus.setOnClickListener(this);
		findViewById(R.id.tv_capture_back).setOnClickListener(this);
		findViewById(R.id.btn_capture_album).setOnClickListener(this);
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.sv_capture_preview);
		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(this);

		reader = new MultiFormatReader();
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		List<BarcodeFormat> formats = new ArrayList<BarcodeFormat>();
		formats.add(BarcodeFormat.QR_CODE);
		formats.add(BarcodeFormat.DATA_MATRIX);
		formats.add(BarcodeFormat.EAN_13);
		formats.add(BarcodeFormat.EAN_8);
		formats.add(BarcodeFormat.UPC_A);
		formats.add(BarcodeFormat.UPC_E);
		formats.add(BarcodeFormat.CODE_128);
		formats.add(BarcodeFormat.CODE_39);
		// The search is limited to these formats; TRY_HARDER spends more time per image for better
		// hit rates. decodeWithState reuses these hints on every call.
		hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
		hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		reader.setHints(hints);

		decodeThread = new HandlerThread("capture-decode");
		decodeThread.start();
		decodeHandler = new Handler(decodeThread.getLooper());

		// Without a camera only the album button can supply a code.
		if (hasCamera()) {
			PermissionUtils.permission("CAMERA").callback(new PermissionUtils.SimpleCallback() {
				@Override
				public void onGranted() {
					cameraGranted = true;
					// The grant may arrive after the surface is ready, so the camera is started
					// here too.
					startCamera();
				}

				@Override
				public void onDenied() {
					tvStatus.setText("扫码需要相机权限，请手动打开相机权限，或从相册选取二维码");
				}
			}).request();
		} else {
			tvStatus.setText("未检测到摄像头，请从相册选取二维码图片");
		}
	}

	private boolean hasCamera() {
		return Camera.getNumberOfCameras() > 0
				&& getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reopens the camera released in onPause; it does nothing until the surface and the
		// permission are both in place.
		startCamera();
	}

	@Override
	public void onPause() {
		stopCamera();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		stopCamera();
		// Quitting the looper drops decode tasks that are still pending.
		decodeThread.quit();
		super.onDestroy();
	}

	// ---------------------------------------------------------------- camera

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		hasSurface = true;
		startCamera();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
		stopCamera();
	}

	/** Opens the back camera and starts the preview once the surface and the permission are there. */
	private void startCamera() {
		// This guard makes the repeated calls from onResume, surfaceCreated and onGranted harmless
		// once the camera is open.
		if (camera != null || !hasSurface || !cameraGranted) {
			return;
		}
		try {
			// Camera 0 is used when no camera faces back.
			int cameraId = 0;
			Camera.CameraInfo info = new Camera.CameraInfo();
			for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
				Camera.getCameraInfo(i, info);
				if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
					cameraId = i;
					break;
				}
			}
			// Info is read again for the chosen id, because the loop may have left another
			// camera's data in info.
			Camera.getCameraInfo(cameraId, info);
			camera = Camera.open(cameraId);
			Camera.Parameters parameters = camera.getParameters();
			List<String> focusModes = parameters.getSupportedFocusModes();
			// Continuous focus is preferred and auto focus is the fallback; otherwise the camera
			// keeps its default mode.
			if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
			} else if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
			}
			Camera.Size best = choosePreviewSize(parameters.getSupportedPreviewSizes());
			if (best != null) {
				parameters.setPreviewSize(best.width, best.height);
			}
			camera.setParameters(parameters);
			previewSize = camera.getParameters().getPreviewSize();
			camera.setDisplayOrientation(displayOrientation(info));
			camera.setPreviewDisplay(surfaceHolder);
			camera.startPreview();
			// Starts the frame loop.
			requestFrame();
		} catch (Exception e) {
			// Whatever was opened is released, and the album remains the way in.
			stopCamera();
			tvStatus.setText("无法打开摄像头，请从相册选取二维码图片");
		}
	}

	/** The largest preview size not above 1920x1080, which keeps decoding quick. */
	private Camera.Size choosePreviewSize(List<Camera.Size> sizes) {
		Camera.Size best = null;
		if (sizes == null) {
			return null;
		}
		for (Camera.Size size : sizes) {
			int longSide = Math.max(size.width, size.height);
			int shortSide = Math.min(size.width, size.height);
			// Example: of 3840x2160, 1920x1080 and 1280x720, the first is too large and 1920x1080
			// has the larger area of the other two. When no size fits, null keeps the camera's
			// default.
			if (longSide <= 1920 && shortSide <= 1080
					&& (best == null || size.width * size.height > best.width * best.height)) {
				best = size;
			}
		}
		return best;
	}

	private int displayOrientation(Camera.CameraInfo info) {
		int degrees = 0;
		switch (getWindowManager().getDefaultDisplay().getRotation()) {
			case Surface.ROTATION_90:
				degrees = 90;
				break;
			case Surface.ROTATION_180:
				degrees = 180;
				break;
			case Surface.ROTATION_270:
				degrees = 270;
				break;
			default:
				break;
		}
		if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			// Front camera, sensor 270, display 0: 270 % 360 = 270, then 360 - 270 = 90. The
			// mirror image needs this reversed sum.
			return (360 - (info.orientation + degrees) % 360) % 360;
		}
		// Back camera, sensor 90: display rotation 0 gives 90, and display rotation 90 gives 0.
		return (info.orientation - degrees + 360) % 360;
	}

	private void stopCamera() {
		if (camera != null) {
			try {
				// The callback is cleared first so no frame is delivered after the stop.
				camera.setOneShotPreviewCallback(null);
				camera.stopPreview();
			} catch (Exception e) {
				// the camera may already be gone
			}
			// Outside the try, so the camera is released even if stopping the preview failed.
			camera.release();
			camera = null;
		}
	}

	private void requestFrame() {
		// A one-shot callback delivers a single frame. The next frame is requested only after the
		// decode fails, so frames are pulled rather than streamed.
		if (camera != null && !handling) {
			camera.setOneShotPreviewCallback(this);
		}
	}

	@Override
	public void onPreviewFrame(final byte[] data, Camera cam) {
		// Frames that arrive after a code was read are dropped; a null previewSize means the
		// camera was never set up.
		if (handling || data == null || previewSize == null) {
			return;
		}
		// Copied on the main thread before posting, so the decode task does not read the field
		// itself.
		final int width = previewSize.width;
		final int height = previewSize.height;
		decodeHandler.post(new Runnable() {
			@Override
			public void run() {
				final String text = decodeFrame(data, width, height);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (text != null) {
							onCodeRead(text);
						} else {
							// No code in this frame: arm the callback for the next one.
							requestFrame();
						}
					}
				});
			}
		});
	}

	/** Decodes the luminance (Y) plane of an NV21 frame, as it comes and turned a quarter (bar codes held upright). */
	private String decodeFrame(byte[] data, int width, int height) {
		String text = decode(new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false));
		if (text == null) {
			// Only the first width*height bytes, the Y plane, are used; the chroma bytes after
			// them are ignored.
			byte[] rotated = new byte[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					// Rotates 90° clockwise into an image height wide and width tall. Example:
					// with width 4 and height 3, pixel (0,0) lands at index 0*3+3-1-0 = 2, the
					// right end of the first row.
					rotated[x * height + height - 1 - y] = data[y * width + x];
				}
			}
			text = decode(new PlanarYUVLuminanceSource(rotated, height, width, 0, 0, height, width, false));
		}
		return text;
	}

	/** Runs on the decode thread. Null when no code is found. */
	private String decode(LuminanceSource source) {
		try {
			// HybridBinarizer is tried first and GlobalHistogramBinarizer second. decodeWithState
			// keeps state, so reset follows each attempt.
			Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
			return result.getText();
		} catch (Exception e) {
			// not found, checksum or format: try the other binarizer
		} finally {
			// The finally block runs even after a successful return.
			reader.reset();
		}
		try {
			Result result = reader.decodeWithState(new BinaryBitmap(new GlobalHistogramBinarizer(source)));
			return result.getText();
		} catch (Exception e) {
			return null;
		} finally {
			reader.reset();
		}
	}

	// ---------------------------------------------------------------- album

	private void openAlbum() {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		// When no app answers ACTION_PICK, any image picker is used instead.
		if (intent.resolveActivity(getPackageManager()) == null) {
			intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
		}
		startActivityForResult(intent, REQUEST_ALBUM);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or a missing URI does nothing, and the scan carries on.
		if (requestCode == REQUEST_ALBUM && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
			decodeImage(data.getData());
		}
	}

	private void decodeImage(final Uri uri) {
		// While a code is being checked, a new image is ignored. Setting handling stops camera
		// frames from being decoded alongside the image.
		if (checking) {
			return;
		}
		handling = true;
		tvStatus.setText("正在识别图片…");
		decodeHandler.post(new Runnable() {
			@Override
			public void run() {
				final String text = decodeBitmap(loadBitmap(uri));
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (text != null) {
							onCodeRead(text);
						} else {
							tvStatus.setText("未识别到二维码，请换一张图片或对准二维码扫描");
							// Clears handling so camera frames are decoded again.
							resumeScan();
						}
					}
				});
			}
		});
	}

	/** Loads the picked image scaled down so that its longest side is at most MAX_IMAGE_SIDE. */
	private Bitmap loadBitmap(Uri uri) {
		try {
			BitmapFactory.Options bounds = new BitmapFactory.Options();
			bounds.inJustDecodeBounds = true;
			InputStream in = getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(in, null, bounds);
			in.close();
			int sample = 1;
			// Halves until the longest side fits. Example: 4000x3000 gives 4000 and 2000, both
			// over 1600, then 1000 at sample 4, so about 1000x750 is decoded.
			while (Math.max(bounds.outWidth, bounds.outHeight) / sample > MAX_IMAGE_SIDE) {
				sample *= 2;
			}
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = sample;
			in = getContentResolver().openInputStream(uri);
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
			in.close();
			return bitmap;
		} catch (Exception e) {
			return null;
		}
	}

	private String decodeBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		// The ARGB pixels are turned into luminance by RGBLuminanceSource and decoded like a
		// frame.
		return decode(new RGBLuminanceSource(width, height, pixels));
	}

	// ---------------------------------------------------------------- result

	/** A code was read: check it with the backend that matches the page that asked. */
	private void onCodeRead(String code) {
		// Only one check runs at a time, so a frame result and an album result that both arrive do
		// not send two requests.
		if (checking) {
			return;
		}
		checking = true;
		handling = true;
		scannedCode = code;
		tvStatus.setText("已识别：" + code + "，正在查询…");
		String clientPramas = (String) application.getmData().get("clientPramas");
		switch (type) {
			case 1:
				// Empty when no merchant id is stored.
				String merchantId = PreferenceUtils.getPrefString(application, "merchant_pref_user_id", "");
				post(ProtocolUtil.urlProductCode, ProtocolUtil.getProductCode(clientPramas, merchantId, code),
						ProtocolUtil.POST_URLPRODUCTCODE);
				break;
			case 2:
				post(ProtocolUtil.urlAgentProductCodeCheck, ProtocolUtil.getAgentProductCodeCheck(clientPramas, code),
						ProtocolUtil.POST_URLAGENTPRODUCTCODECHECK);
				break;
			default:
				post(ProtocolUtil.urlProductCodeCheck, ProtocolUtil.getProductCodeCheck(clientPramas, code),
						ProtocolUtil.POST_URLPRODUCTCODECHECK);
				break;
		}
	}

	@Override
	protected void onHandleHttpResult(String json, int arg) throws JSONException {
		// Replies to other requests are ignored.
		if (arg != ProtocolUtil.POST_URLPRODUCTCODE && arg != ProtocolUtil.POST_URLAGENTPRODUCTCODECHECK
				&& arg != ProtocolUtil.POST_URLPRODUCTCODECHECK) {
			return;
		}
		JSONObject reply = new JSONObject(json);
		JSONObject product = reply.optJSONObject("product");
		if (product == null || !product.has("id")) {
			tvStatus.setText("未找到该商品：" + scannedCode + "，点此重新扫描");
			// Only checking is cleared; handling stays set, so frames stay paused until the status
			// text is tapped or an album image is picked.
			checking = false;
			return;
		}
		Bundle bundle = new Bundle();
		// The id is returned as a string whatever its JSON type.
		bundle.putString("productId", product.getString("id"));
		bundle.putString("code", scannedCode);
		Intent intent = new Intent();
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
		finish();
	}

	/** BaseActivity already shows the reply's message; the scan starts again. */
	@Override
	protected void onHandleFailResult(String json, int arg) throws JSONException {
		tvStatus.setText("查询失败：" + scannedCode + "，点此重新扫描");
		// Same retry path as a product that was not found.
		checking = false;
	}

	private void resumeScan() {
		// Must be cleared before requestFrame, which does nothing while handling is set.
		handling = false;
		requestFrame();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.tv_capture_back) {
			// The caller gets no product data.
			setResult(RESULT_CANCELED);
			finish();
		} else if (id == R.id.btn_capture_album) {
			openAlbum();
		} else if (id == R.id.tv_capture_status) {
			// after a failed check or a lost connection
			if (scannedCode != null) {
				checking = false;
				tvStatus.setText("将二维码/条码放入框内，即可自动扫描");
				resumeScan();
			}
		}
	}
}
