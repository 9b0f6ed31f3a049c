/*
 * Lets the user publish a recipe with a name, ingredients, summary, steps, a product URL and a
 * cover image. Tapping the cover offers camera or album, checks the permission and starts request
 * 1003 or 1004. onActivityResult then compresses the picture into Common.mDir + image, and
 * autoPhotoCrop uploads it with type 31. A successful upload sets path, and only with path set
 * does the confirm button run ReloadTask. Its reloadData posts the recipe, and the non-31 branch
 * of onHandleHttpResult then opens MyMenuListActivity or shows the server message. onTouch lets
 * the three multi-line fields scroll inside their parent.
 */
package com.zenvevel.sm.newinterface;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.PermissionUtils;
import com.zenvevel.sm.BaseActivity;
import com.zenvevel.sm.Common;
import com.zenvevel.sm.FormFile;
import com.zenvevel.sm.R;
import com.zenvevel.sm.util.BitmapHelper;
import com.zenvevel.sm.util.DialogUtil;
import com.zenvevel.sm.util.ExitApplication;
import com.zenvevel.sm.util.GetUrlShowPhotoUtil;
import com.zenvevel.sm.util.ProtocolUtil;
import com.zenvevel.sm.util.ToastUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

//我的菜谱
public class ReleaseMenuActivity extends BaseActivity implements View.OnTouchListener {
	public EditText menuname, ingredients, summary, step, etProductUrl;
	ImageView img1;
	public TextView mTvHelp;
	public ImageView coverImg;
	/**
	 * Uploaded cover URL, null until a type 31 reply succeeds; the confirm button refuses to
	 * submit while it is null.
	 */
	String path;
	public TextView buttonok , btn_save;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_menu);
		init();
		coverImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				DialogUtil.showArrayDialog(ReleaseMenuActivity.this, mTvHelp,
						R.array.modify_profile_portrait_array,
						new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								String logoString = ((TextView) arg0)
										.getText().toString();
								if (logoString
										.equals(getString(R.string.take_photo))) {
									PermissionUtils.permission(
											"CAMERA")
											.callback(
													new PermissionUtils.SimpleCallback() {

														@Override
														public void onGranted() {
															Intent intent = new Intent(
																	MediaStore.ACTION_IMAGE_CAPTURE);
															// The camera writes temp.png into this directory,
															// and the 1003 branch of onActivityResult reads it
															// from the same place, so both must see this value.
															Common.mDir = Environment
																	.getExternalStorageDirectory()
																	.getPath()
																	+ "/";
															// 拍照后照片输出到指定路径
															intent.putExtra(
																	MediaStore.EXTRA_OUTPUT,
																	Uri.fromFile(new File(
																					Common.mDir
																							+ "temp.png")));
															startActivityForResult(
																	intent,
																	1003);

														}

														@Override
														public void onDenied() {
															ToastUtil
																	.showToast(
																			mActivity,
																			"拍照需要相机权限，请手动打开相机权限");
														}
													})
											.request();
								} else if (logoString
										.equals(getString(R.string.take_album))) {
									PermissionUtils
											.permission(
													"STORAGE")
											.callback(
													new PermissionUtils.SimpleCallback() {

														@Override
														public void onGranted() {
															// The album reply (1004) saves the picture under Common.mDir too.
															Common.mDir = Environment.getExternalStorageDirectory().getPath() + "/";
															Intent intent = new Intent(
																	Intent.ACTION_PICK,
																	null);
															intent.setDataAndType(
																	MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
																	"image/*");
															startActivityForResult(
																	intent,
																	1004);
														}

														@Override
														public void onDenied() {
															ToastUtil
																	.showToast(
																			mActivity,
																			"选择相册图片需要存储权限，请手动打开存储权限");
														}
													}).request();
								}
							}
						});
			}
		});
		buttonok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Without an uploaded cover the recipe is not sent at all.
				if (path == null) {
					ToastUtil.showToast(ReleaseMenuActivity.this, "请上传图片后重试",
							1);
				} else {
					new ReloadTask().execute();
				}
			}
		});
		btn_save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// This button only closes the form; nothing is saved.
				finish();
			}
		});
		 ExitApplication.getInstance().addActivity(this);
	}

	private void init() {
		mTvHelp = (TextView) findViewById(R.id.tv_help);
		buttonok = (TextView) findViewById(R.id.buttonok);
		menuname = (EditText) findViewById(R.id.menuname);
		ingredients = (EditText) findViewById(R.id.ingredients);
		summary = (EditText) findViewById(R.id.summary);
		step = (EditText) findViewById(R.id.step);
		etProductUrl = (EditText) findViewById(R.id.product_url);
		coverImg = (ImageView) findViewById(R.id.coverImg);
		btn_save = (TextView) findViewById(R.id.btn_save);

		summary.setOnTouchListener(this);
		ingredients.setOnTouchListener(this);
		step.setOnTouchListener(this);

	}

	/**
	 * For each of the three fields, the parent is blocked from taking the gesture only while that
	 * field's text overflows, and it is released again on ACTION_UP. Returning false lets the
	 * EditText still handle the event and scroll itself.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		if (v.getId() == R.id.step && canVerticalScroll(step)) {
			// 内容可滚动时，禁止父布局拦截触摸事件
			v.getParent().requestDisallowInterceptTouchEvent(true);
			if (event.getAction() == MotionEvent.ACTION_UP) {
				v.getParent().requestDisallowInterceptTouchEvent(false);
			}
		}
		if (v.getId() == R.id.ingredients && canVerticalScroll(ingredients)) {
			// 内容可滚动时，禁止父布局拦截触摸事件
			v.getParent().requestDisallowInterceptTouchEvent(true);
			if (event.getAction() == MotionEvent.ACTION_UP) {
				v.getParent().requestDisallowInterceptTouchEvent(false);
			}
		}
		if (v.getId() == R.id.summary && canVerticalScroll(summary)) {
			// 内容可滚动时，禁止父布局拦截触摸事件
			v.getParent().requestDisallowInterceptTouchEvent(true);
			if (event.getAction() == MotionEvent.ACTION_UP) {
				v.getParent().requestDisallowInterceptTouchEvent(false);
			}
		}
		return false;
	}

	/**
	 * Returns true when the text overflows the visible area. Text 600 px high in a 400 px area
	 * gives a difference of 200; at scrollY 0, 0 < 199, so the result is true. Text 300 px high in
	 * the same area gives -100; with scrollY 0 both tests fail and the result is false. A
	 * difference of exactly 1 with scrollY 0 also returns false.
	 */
	private boolean canVerticalScroll(EditText editText) {
		// 滚动的距离
		int scrollY = editText.getScrollY();
		// 控件内容的总高度
		int scrollRange = editText.getLayout().getHeight();
		// 控件实际显示的高度
		int scrollExtent = editText.getHeight() - editText.getCompoundPaddingTop()
				- editText.getCompoundPaddingBottom();
		// 控件内容总高度与实际显示高度的差值
		int scrollDifference = scrollRange - scrollExtent;

		if (scrollDifference == 0) {
			return false;
		}

		return (scrollY > 0) || (scrollY < scrollDifference - 1);
	}

	@Override
	protected void onHandleHttpResult(String result, int type)
			throws JSONException {
		JSONObject obj = new JSONObject(result);
		// Type 31 is the cover upload reply. Success means resultCode equals 100000, and the full
		// URL is domain, path and fileName joined.
		if (type == 31) {
			if (obj.getInt("resultCode") == 100000) {
				path = obj.getString("domain")
						+ obj.getString("path") + obj.getString("fileName");
				new GetUrlShowPhotoUtil().showPhotoByImgUrl(
						obj.getString("domain")
								+ obj.getString("path")
								+ obj.getString("fileName"), coverImg);
			} else {
				ToastUtil.showToast(ReleaseMenuActivity.this, "操作失败",
						1);
			}
		} else {
			// Any other type is the recipe submit reply. Success is matched by the exact text 操作成功
			// (operation succeeded), after which the list screen opens with flag "1" and this form
			// closes.
			if (obj.getString("resultMsg").equals("操作成功")) {
				ToastUtil.showToast(ReleaseMenuActivity.this,
						obj.getString("resultMsg"), 1);
				Intent intent = new Intent(ReleaseMenuActivity.this,
						MyMenuListActivity.class);
				intent.putExtra("flag", "1");
				startActivity(intent);
				finish();
			} else {
				ToastUtil.showToast(ReleaseMenuActivity.this,
						obj.getString("resultMsg"), 1);
			}
		}
	}
	public void reloadData() {
		String clientPramas = (String) application.getmData()
				.get("clientPramas");
		// Only ingredients, steps and summary go through Encoder. The name is sent as typed, the
		// product URL is trimmed and the fourth argument is always empty. The reply comes back as
		// type 10.
		post("https://custadv.shop.example//custrecipe/add.json",
				ProtocolUtil.getMenuPramas(clientPramas, menuname
						.getText().toString(), path,
						"", Encoder(ingredients.getText().toString()),
						Encoder(step.getText().toString()),
						Encoder(summary.getText().toString()), etProductUrl
								.getText().toString().trim()), 10);
	}
	/**
	 * No background work; onPostExecute runs reloadData on the main thread.
	 */
	private class ReloadTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPostExecute(Void result) {

			reloadData();

		}

		@Override
		protected Void doInBackground(Void... arg0) {

			return null;
		}

	}
	private Uri getTempUri(String imagePath) {
		return Uri.fromFile(new File(imagePath));
	}
	/**
	 * File name for the local cover copy. It is generated once and then reused, so a later pick
	 * overwrites the same file, and onSaveInstanceState keeps it when the activity is recreated.
	 */
	public String image;

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
		// Results other than RESULT_OK, such as a cancelled camera, are ignored.
		if (resultCode == RESULT_OK) {
			Bitmap bitmap=null;
			switch (requestCode) {
			// Camera reply: reads temp.png, compresses it with compressImage and saves it under
			// the generated name. A read or write failure breaks out before the upload.
			case 1003:
				if (image == null) {
					image = Common.GenImageName();
				}
				File file = new File(Common.mDir + image);
				try {
					bitmap = MediaStore.Images.Media.getBitmap(
							getContentResolver(),
							getTempUri(Common.mDir + "temp.png"));
					bitmap = BitmapHelper.compressImage(bitmap);
					BitmapHelper.saveBitmap(file, bitmap);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					break;
				} catch (IOException e) {
					e.printStackTrace();
					break;
				}
				autoPhotoCrop(Common.mDir + image, Common.mDir
						+ image);
				break;
			// Album reply: reads the picked image from the returned Uri and shrinks it with
			// compressScale instead.
			case 1004:
				if (image == null) {
					image = Common.GenImageName();
				}
				file = new File(Common.mDir + image);
				try {
					bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(),
							intent.getData());
					bitmap = BitmapHelper.compressScale(bitmap);
					BitmapHelper.saveBitmap(file, bitmap);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					break;
				} catch (IOException e) {
					e.printStackTrace();
					break;
				}
				autoPhotoCrop(Common.mDir + image, Common.mDir
						+ image);
				break;
			// Crop reply: uploads the file already at Common.mDir + image as it is.
			case 1005:
				autoPhotoCrop(Common.mDir + image, Common.mDir
						+ image);
				break;
			}
			super.onActivityResult(requestCode, resultCode, intent);
		}
	}

	private void startPhotoCrop(Uri source, Uri target) {
		Intent intent = BitmapHelper.getPhotoCrop(source, target);
		startActivityForResult(intent, 1005);
	}

	/**
	 * Uploads the file at target as a multipart form file under the field uploadEmployeeImg, with
	 * a filePath parameter. The reply comes back as type 31.
	 */
	private void autoPhotoCrop(final String source, final String target) {
		File souceFile = new File(target);

		FormFile file = new FormFile(souceFile.getName(), souceFile,
				"uploadEmployeeImg", "text/plain");
		Map<String, String> param = new HashMap<String, String>();
		param.put("filePath", "/resources/img/info/");
		post(ProtocolUtil.urlaliyunPhotoInfoFileUpload, param,
				new FormFile[] { file },31);

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("image", image);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Only fills image when it is empty, so a name already set in this instance is kept.
		if (TextUtils.isEmpty(image)) {
			image = savedInstanceState.getString("image");
		}

	}
}
