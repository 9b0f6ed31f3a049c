/*
 * Shows a web page and runs a photo upload for it. onCreate loads the URL passed in the extras
 * into a WebView and exposes a JsCourier to its script. The photo flow starts in showPhotoDialog,
 * which picks a file name and lets the user take a photo (request 1003) or pick one from the album
 * (request 1004). Either result goes through a crop step (request 1005). autoPhotoCrop then
 * rewrites the file as a 600x600 JPEG and posts it to the server. onHandleHttpResult builds the
 * image URL from the reply and hands it to the page's setImageUrl function. The field image
 * carries the file name through every step.
 */
package com.zenvevel.sm.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.PermissionUtils;
import com.zenvevel.sm.BaseActivity;
import com.zenvevel.sm.Common;
import com.zenvevel.sm.FormFile;
import com.zenvevel.sm.JsCourier;
import com.zenvevel.sm.R;
import com.zenvevel.sm.ui.UIWebChromeClient;
import com.zenvevel.sm.ui.UIWebViewClient;
import com.zenvevel.sm.util.BitmapHelper;
import com.zenvevel.sm.util.DialogUtil;
import com.zenvevel.sm.util.ExitApplication;
import com.zenvevel.sm.util.ProtocolUtil;
import com.zenvevel.sm.util.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyPublishActivity extends BaseActivity implements View.OnClickListener {
	private WebView webView;
	public TextView mTvHelp;
	private UIWebViewClient webViewClient;
	/**
	 * File name under Common.mDir shared by the picker, the crop steps and the upload callback;
	 * showPhotoDialog sets a fresh one, request 1004 creates one if it is still null, and
	 * onHandleHttpResult passes it back to the page as the key for the uploaded URL.
	 */
	private String image;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		rootView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.p_activity_my_publish, null);
		setContentView(rootView);
		initView();
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			// The clients and the bridge are only attached when extras exist; without extras the
			// WebView loads nothing.
			webViewClient = new UIWebViewClient(this, null);
			webView.setWebViewClient(webViewClient);

			webView.setWebChromeClient(new UIWebChromeClient(null));
			JsCourier jsc = new JsCourier(mActivity);
			// Page script reaches the JsCourier through the global name jsCourier.
			webView.addJavascriptInterface(jsc, "jsCourier");
			String url = bundle.getString("url");
			// Called before loadUrl so whatever it sets up for this URL is in place for the first
			// request.
			Common.synCookies((BaseActivity) mActivity, url);
			// The page is always requested with type=1, the same query goPublish adds to its fixed
			// URL.
			webView.loadUrl(url+"?type=1");
		}
		ExitApplication.getInstance().addActivity(this);
	}

	private void initView() {
		Button btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);
		Button btnPublish = (Button) findViewById(R.id.btnPublish);
		btnPublish.setOnClickListener(this);
		Button btnRefresh = (Button) findViewById(R.id.btnRefresh);
		btnRefresh.setOnClickListener(this);
		webView = (WebView) rootView.findViewById(R.id.MM_webview);
		Common.setWebViewSettings(mActivity, webView);
		mTvHelp = (TextView) rootView.findViewById(R.id.tv_help);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key first walks the WebView history; only when there is none does the default
		// handling run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (webView.canGoBack()) {
				webView.goBack();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	private void goPublish() {
		String url = Common.MYINFO_PUBLISH_URL;
		webView.loadUrl(url+"?type=1");
	}

	public void onResume() {
		super.onResume();

	}

	public void onPause() {
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			// The on-screen back button mirrors the back key, but finishes the activity directly
			// once history is empty.
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				finish();
			}
			break;
		case R.id.btnPublish:
			goPublish();
			break;
		case R.id.btnRefresh:
			webView.reload();
			break;

		}
	}

	/**
	 * The crop result comes back as request 1005, which triggers autoPhotoCrop on the output file.
	 */
	private void startPhotoCrop(Uri uri, Uri outputUri) {
		Intent intent = BitmapHelper.getPhotoCrop(uri, outputUri);
		startActivityForResult(intent, 1005);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Cancelled or failed results are ignored, which stops the photo chain at that step.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// The camera wrote to temp.png (set in showPhotoDialog), and the crop writes its
			// output to mDir plus image.
			case 1003:
				String path1 = Common.mDir + "temp.png";
				String path2 = Common.mDir + image;

				startPhotoCrop(BitmapHelper.getTempUri(path1), BitmapHelper.getTempUri(path2));
				break;
			case 1004:
				// image is only null here if showPhotoDialog did not run first, so a name is
				// generated to give the crop a target.
				if (image == null) {
					image = Common.GenImageName();
				}
				File f = new File(Common.mDir + image);
				startPhotoCrop(data.getData(), Uri.fromFile(f));

				break;
			case 1005:
				// Source and destination are the same file, so the cropped image is overwritten by
				// its square version.
				autoPhotoCrop(Common.mDir + image, Common.mDir + image);
				break;
			}
		}
	}

	// 自动裁切图片，让其正方形
	private void autoPhotoCrop(String srcPath, String destPath) {
		// The crop is decoded, resized by BitmapHelper to 600x600 and drawn at the origin with an
		// identity matrix onto a blank 600x600 ARGB canvas.
		Bitmap image = Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(image);
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath);
		bitmap = BitmapHelper.resizeBitmap(bitmap, 600, 600);
		canvas.drawBitmap(bitmap, new Matrix(), new Paint());
		canvas.save();
		canvas.restore();

		try {
			FileOutputStream stream = new FileOutputStream(destPath);
			// JPEG at quality 30; if compress returns false or writing throws, the method returns
			// and nothing is uploaded.
			boolean written = image.compress(Bitmap.CompressFormat.JPEG, 30, stream);
			stream.close();
			if (!written) {
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}

		File file = new File(destPath);

		// Sent as multipart field uploadInfoImg, with filePath telling the server which folder to
		// store it in.
		FormFile formFile = new FormFile(file.getName(), file, "uploadInfoImg", "text/plain");
		Map<String, String> params = new HashMap<String, String>();
		params.put("filePath", "resources/img/info/");

		// The reply arrives in onHandleHttpResult under POST_URLINFOFILEUPLOAD.
		post(ProtocolUtil.urlaliyunPhotoInfoFileUpload, params, new FormFile[] { formFile }, ProtocolUtil.POST_URLINFOFILEUPLOAD);
	}

	@Override
	protected void onHandleHttpResult(String result, int funcID) throws JSONException {
		JSONObject jobj = new JSONObject(result);

		if (funcID == ProtocolUtil.POST_URLINFOFILEUPLOAD) {
			String domain = jobj.getString("domain");
			String filename = jobj.getString("fileName");
			String path = jobj.getString("path");

			// Plain concatenation with no separators added, e.g. domain "D/", path "p/", fileName
			// "f.jpg" give "D/p/f.jpg".
			String url = domain + path + filename;
			String cb_web_key = this.image;
			// JSONObject.quote turns both values into escaped JavaScript string literals, so the
			// call reads setImageUrl("<image>","<url>").
			webView.loadUrl("javascript:setImageUrl(" + JSONObject.quote(cb_web_key) + "," + JSONObject.quote(url) + ")");

		}
	}
	public void showPhotoDialog() {
		// Each opening of the dialog starts a new file name, and mDir is reset to the external
		// storage root.
		image = Common.GenImageName();
		Common.mDir = Environment.getExternalStorageDirectory().getPath() + "/";
		DialogUtil.showArrayDialog(mActivity, mTvHelp, R.array.modify_profile_portrait_array, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = ((TextView) v).getText().toString();
				// The chosen option is matched by its displayed text against the string resources.
				if (text.equals(mActivity.getString(R.string.take_photo))) {
					PermissionUtils.permission("CAMERA")
							.callback(new PermissionUtils.SimpleCallback() {
								@Override
								public void onGranted() {
									Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
									Common.mDir = Environment.getExternalStorageDirectory().getPath() + "/";
									// The camera stores the full image in temp.png, which the 1003
									// branch of onActivityResult crops.
									intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Common.mDir + "temp.png")));
									mActivity.startActivityForResult(intent, 1003);
								}

								@Override
								public void onDenied() {
									ToastUtil.showToast(mActivity, "拍照需要相机权限，请手动打开相机权限");
								}
							}).request();
				} else if (text.equals(mActivity.getString(R.string.take_album))) {
					PermissionUtils.permission("STORAGE")
							.callback(new PermissionUtils.SimpleCallback() {
								@Override
								public void onGranted() {
									Intent openAlbumIntent = new Intent(Intent.ACTION_PICK, null);
									// Picks from external images; the chosen URI comes back in the
									// result data for request 1004.
									openAlbumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
									mActivity.startActivityForResult(openAlbumIntent, 1004);
								}

								@Override
								public void onDenied() {
									ToastUtil.showToast(mActivity, "选择相册图片需要存储权限，请手动打开存储权限");
								}
							}).request();
				}
			}
		});
	}
}
