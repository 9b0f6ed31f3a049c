/*
 * Runs one manufacturer store visit: it reads the visit record and check-in location from the
 * launching intent, lets the user capture two photos, uploads each one and then submits the visit.
 * Each photo goes from camera or gallery to a system crop (request 1005) and then to
 * autoPhotoCrop, which shrinks it, saves it as JPEG, posts it and shows it. onHandleHttpResult
 * stores the server path, domain and file name for each photo (ids 34 and 50). The two submit
 * buttons post (id 45) only when both photos and the feedback text are present. imgType, set by
 * the photo tapped, tells every later callback which photo slot it serves.
 */
package com.zenvevel.sm.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.PermissionUtils;
import com.zenvevel.sm.BaseActivity;
import com.zenvevel.sm.Common;
import com.zenvevel.sm.FormFile;
import com.zenvevel.sm.R;
import com.zenvevel.sm.entity.ExecuteVistinfo;
import com.zenvevel.sm.util.DialogUtil;
import com.zenvevel.sm.util.ProtocolUtil;
import com.zenvevel.sm.util.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 厂家店访执行页面
 */
public class ManufacturerStartExecuteVistListActivity extends BaseActivity implements View.OnClickListener {
	private static final String  Tag = ManufacturerStartExecuteVistListActivity.class.getSimpleName();
	private ImageView storephoto;
	private ImageView storephoto2;
	private TextView mTvHelp;
	private EditText tv_infomessage;
	/**
	 * 12 selects the store photo slot and 13 the display photo slot. It is a single field read by
	 * every later callback, so only one photo can be in progress at a time.
	 */
	private int imgType;
	/**
	 * Generated name for the store photo. Common.mDir plus this name holds its cropped, then
	 * compressed, image; addressImg2 does the same for the display photo.
	 */
	private String addressImg;
	private String addressImg2;
	/**
	 * path, domain and fileName are filled by the upload response with id 34, and path2, domain2
	 * and fileName2 by id 50. All six are sent on submit.
	 */
	private String path;
	private String path2;
	private String domain;
	private String domain2;
	private String fileName;
	private String fileName2;
	/**
	 * begintime is stamped when the screen opens and endtime when a submit button is pressed; the
	 * pattern for both ends in a space.
	 */
	private String begintime;
	private String endtime;
	private String isSkip;
	private String vistId;
	private String longitude;
	private String latitude;
	private String storeinfo;
	private String clientPramas;
	private String id;
	private String isorder;
	private ExecuteVistinfo vistinfo;
	private String address;
	private String weekday;
	private Bundle bundle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p_activity_startexecutevist);
		begintime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss ").format(new Date(System.currentTimeMillis()));
		address = (String) getIntent().getSerializableExtra("address");
		longitude = (String) getIntent().getSerializableExtra("longitude");
		latitude = (String) getIntent().getSerializableExtra("latitude");
		vistinfo = (ExecuteVistinfo) getIntent().getSerializableExtra("info");
		weekday = (String) getIntent().getSerializableExtra("weekday");
		// The intent must carry "info", because it is dereferenced at once. These four values are
		// copied from it and sent with the submission.
		id = vistinfo.getVistItemId();
		isorder = vistinfo.getIsOrder();
		isSkip = vistinfo.getIsVist();
		vistId = vistinfo.getId();
		inintView();
	}

	private void inintView() {

		findViewById(R.id.skipvistbtn).setOnClickListener(this);
		//返回
		findViewById(R.id.back).setOnClickListener(this);
		//名字
		TextView tv_name = (TextView) findViewById(R.id.tv_name);
		tv_name.setText(vistinfo.getMerchantName());
		tv_name.setTextColor(getResources().getColor(R.color.black));
		//录入地址
		findViewById(R.id.entering_address).setOnClickListener(this);
		//上传照片
		storephoto = (ImageView) findViewById(R.id.storephoto);
		storephoto.setOnClickListener(this);
		storephoto2 = (ImageView) findViewById(R.id.storephoto2);
		storephoto2.setOnClickListener(this);
		// 地址
		TextView tv_address = (TextView) findViewById(R.id.tv_address);
		// address may be null when no check-in was recorded; photo taps, feedback and submit then
		// stop with a toast.
		tv_address.setText(address);
		tv_address.setTextColor(getResources().getColor(R.color.black));
		findViewById(R.id.isbilling).setOnClickListener(this);
		//结束拜访
		findViewById(R.id.finshvist).setOnClickListener(this);
		tv_infomessage = (EditText) findViewById(R.id.tv_infomessage);
		tv_infomessage.setOnClickListener(this);
		mTvHelp = (TextView) findViewById(R.id.tv_help);

	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
			case R.id.entering_address: {//录入地址
				// Opens the map picker with type 2 and closes this screen; photos and typed
				// feedback are not passed along in the bundle.
				intent = new Intent(this, MapChioceActivity4.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("info", vistinfo);
				bundle.putString("type", "2");
				bundle.putString("weekday", weekday);
				intent.putExtras(bundle);
				startActivity(intent);
				finish();
				break;
			}
			case R.id.storephoto://照片
				// The slot is set before the address check, so even a refused tap changes imgType.
				imgType = 12;
				if (address == null) {
					showToast("请先录入坐标");
					return;
				}
				openImage();
				break;
			case R.id.storephoto2://照片
				imgType = 13;
				if (address == null) {
					showToast("请先录入坐标");
					return;
				}
				openImage();
				break;
			case R.id.isbilling:
				// Checks run in this order: check-in address, store photo, display photo, then
				// non-empty trimmed feedback. The first failure shows a toast and nothing is
				// posted.
				endtime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss ").format(new Date(System.currentTimeMillis()));
				storeinfo = tv_infomessage.getText().toString().trim();
				if (address == null) {
					showToast("签到不能为空，请录入坐标！");
					return;
				}
				// These checks test the generated file names and whether path or path2 came
				// back from an upload.
				if (addressImg == null || path == null) {
					showToast("门店照片未提交！");
					return;
				}
				if (addressImg2 == null || path2 == null) {
					showToast("陈列照片未提交！");
					return;
				}
				if (storeinfo.equals("")) {
					showToast("本店信息反馈不能为空！");
					return;
				}
				// clientPramas is read from shared application data on each submit.
				clientPramas = (String) application.getmData().get("clientPramas");
				// Request id 45 routes the reply to onHandleHttpResult, which toasts and returns
				// to the route list.
				post("https://factoryadv.vendor.example/factoryvist/update.json", ProtocolUtil.getExecutestoreVisitpramas(clientPramas, id, isorder, address,
						path,
						domain, fileName, path2, domain2, fileName2, begintime, endtime, isSkip, vistId, longitude, latitude, storeinfo), 45);
				break;
			case R.id.finshvist://结束拜访
				// Same checks as isbilling; only the ProtocolUtil builder used for the request
				// body differs.
				endtime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss ").format(new Date(System.currentTimeMillis()));
				storeinfo = tv_infomessage.getText().toString().trim();
				if (address == null) {
					showToast("签到不能为空，请录入坐标！");
					return;
				}
				if (addressImg == null || path == null) {
					showToast("门店照片未提交！");
					return;
				}
				if (addressImg2 == null || path2 == null) {
					showToast("陈列照片未提交！");
					return;
				}
				if (storeinfo.equals("")) {
					showToast("本店信息反馈不能为空！");
					return;
				}
				clientPramas = (String) application.getmData().get("clientPramas");
				post("https://factoryadv.vendor.example/factoryvist/update.json", ProtocolUtil.getExecutestoreVisitpramas2(clientPramas, id, isorder, address, path,
						domain, fileName, path2, domain2, fileName2, begintime, endtime, isSkip, vistId, longitude, latitude, storeinfo), 45);

				break;
			case R.id.tv_infomessage://本店信息反馈
				if (address == null) {
					showToast("请先录入坐标");
					// TYPE_NULL stops the field from taking typed input. It is not reset here,
					// since address is only set from the launching intent.
					tv_infomessage.setInputType(InputType.TYPE_NULL);
					return;
				}
				break;
			case R.id.skipvistbtn://跳过此店
				// Skip and back both pass weekday on and finish this screen.
				intent = new Intent(this, ManufactureSkipVistActivity.class);
				bundle = new Bundle();
				bundle.putSerializable("info", vistinfo);
				bundle.putString("weekday", weekday);
				intent.putExtras(bundle);
				startActivity(intent);
				finish();
				break;
			case R.id.back:
				intent = new Intent(this, ManufacturerVistRoadListActivity.class);
				bundle = new Bundle();
				bundle.putString("weekday", weekday);
				intent.putExtras(bundle);
				startActivity(intent);
				finish();
				break;
		}
	}

	/**
	 * 打开图片
	 */
	private void openImage() {
		// Shows the options from R.array.modify_profile_portrait_array; the tapped row's text is
		// compared with the take-photo and album strings to choose the source.
		DialogUtil.showArrayDialog(this, mTvHelp, R.array.modify_profile_portrait_array, new View.OnClickListener() {
			public void onClick(View v) {
				String help = ((TextView) v).getText().toString();
				if (help.equals(mActivity.getString(R.string.take_photo))) {
					PermissionUtils.permission("CAMERA").callback(new PermissionUtils.SimpleCallback() {
						@Override
						public void onGranted() {
							if (imgType == 12) {
								// A fresh name is made for every shot. The camera writes to a
								// shared temp.png, which the crop step turns into the file under
								// this name.
								addressImg = Common.GenImageName();
								Intent it_Camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
								// Common.mDir is shared static state; the gallery and crop steps
								// reuse whatever folder it holds.
								Common.mDir = Environment.getExternalStorageDirectory().getPath() + "/";
								it_Camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Common.mDir + "temp.png")));
								startActivityForResult(it_Camera, 1003);
							} else if (imgType == 13) {
								addressImg2 = Common.GenImageName();
								Intent it_Camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
								Common.mDir = Environment.getExternalStorageDirectory().getPath() + "/";
								it_Camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Common.mDir + "temp.png")));
								startActivityForResult(it_Camera, 1003);
							}
						}

						@Override
						public void onDenied() {
							ToastUtil.showToast(mActivity, "拍照需要相机权限，请手动打开相机权限");
						}
					}).request();
				} else if (help.equals(mActivity.getString(R.string.take_album))) {
					PermissionUtils.permission("STORAGE").callback(new PermissionUtils.SimpleCallback() {
						@Override
						public void onGranted() {
							// Any image from external media can be picked; the result arrives as
							// request 1004 with its Uri in the data intent.
							Intent i_Glloery = new Intent(Intent.ACTION_PICK, null);
							i_Glloery.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
							startActivityForResult(i_Glloery, 1004);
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

	/**
	 * 自动调整图片大小，会稍微截图部份，但是可以保证不变形
	 */
	private void autoPhotoCrop(ImageView imageView, String saveBmp, String fileName) {
		// A 500x500 canvas; the resized image is drawn at its top-left corner, so a tall image
		// loses its bottom rows. Example: 800x1000 scales to 500x625 and rows below 500 are cut.
		Bitmap reBMP = Bitmap.createBitmap(500, 500, Bitmap.Config.ARGB_8888);

		Canvas can = new Canvas(reBMP);

		// Both callers pass the same path for saveBmp and fileName, so the file is read and then
		// overwritten with the compressed result.
		Bitmap sBMP = BitmapFactory.decodeFile(saveBmp);
		Bitmap bMP = resizeBitmap(sBMP, 500, 500);
		// decodeFile returns null for an unreadable file; resizeBitmap then returns null and
		// nothing is saved or uploaded.
		if (bMP == null) {
			return;
		}
		Matrix matrix = new Matrix();
		can.drawBitmap(bMP, matrix, new Paint());
		can.save();
		can.restore();
		try {
			FileOutputStream out = new FileOutputStream(fileName);
			// JPEG quality 40 keeps the upload small. If compressing or writing fails, the method
			// returns before uploading, and the slot gets no path.
			boolean saved = reBMP.compress(Bitmap.CompressFormat.JPEG, 40, out);
			out.close();
			if (!saved) {
				return;
			}
			Log.d(Tag, "saveBmp is here");
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		File file = new File(fileName);
		// The store photo goes to the agent host under /agent/signin/ as id 34; the display photo
		// goes to the factory host under /factory/ as id 50.
		if (imgType == 12) {
			FormFile formFile = new FormFile(file.getName(), file, "addressImg", "text/plain");
			Map<String, String> maps = new HashMap<String, String>();
			maps.put("filePath", "/agent/signin/");
			post("https://agentadv.vendor.example/common/upload.json", maps, new FormFile[]{formFile}, 34);
		} else if (imgType == 13) {
			FormFile formFile = new FormFile(file.getName(), file, "addressImg2", "text/plain");
			Map<String, String> maps = new HashMap<String, String>();
			maps.put("filePath", "/factory/");
			post("https://factoryadv.vendor.example/common/upload.json", maps, new FormFile[]{formFile}, 50);
		}
		// The preview is loaded from the saved file, so it shows the cropped and compressed image.
		BitmapDrawable bmpDraw = (BitmapDrawable) BitmapDrawable.createFromPath(fileName);
		imageView.setImageDrawable(bmpDraw);
	}

	/**
	 * 处理网络请求结果
	 */
	@Override
	protected void onHandleHttpResult(String result, int requestId) throws JSONException {
		// getString throws JSONException when a key is missing; fields read before that key keep
		// their new values.
		JSONObject json = new JSONObject(result);
		if (requestId == 34) {
			path = json.getString("path");
			domain = json.getString("domain");
			fileName = json.getString("fileName");
			Log.d("ssdsdsds", path + "-" + domain + "-" + fileName);
		} else if (requestId == 50) {
			path2 = json.getString("path");
			domain2 = json.getString("domain");
			fileName2 = json.getString("fileName");
			Log.d("ssdsdsds", path2 + "-" + domain2 + "-" + fileName2);
		} else if (requestId == 45) {
			// The visit was submitted, so it returns to the route list with the same weekday.
			showToast("提交成功!");
			Intent intent = new Intent(this, ManufacturerVistRoadListActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("weekday", weekday);
			intent.putExtras(bundle);
			startActivity(intent);
			finish();
		}
	}

	/**
	 * Both axes are scaled by w divided by the width, since scaleHeight reduces to h / width. With
	 * w equal to h the aspect ratio is kept: 1000x800 becomes 500x400. A null input returns null.
	 */
	private Bitmap resizeBitmap(Bitmap bMP, int w, int h) {
		Bitmap re = null;

		if (null != bMP) {
			int bw = bMP.getWidth();
			int bh = bMP.getHeight();
			float fbw = (float) bw;
			float fbh = (float) bh;
			float scaleWidth = ((float) w) / fbw;
			float scaleHeight = ((float) h) / (fbw / fbh) / fbh;

			Matrix matrix = new Matrix();
			matrix.postScale(scaleWidth, scaleHeight);

			re = Bitmap.createBitmap(bMP, 0, 0, bw, bh, matrix, true);
		}

		return re;
	}

	private Uri getTempUri(String fileName) {
		return Uri.fromFile(new File(fileName));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		File file;
		// Cancelled or failed results are ignored, and the slot stays as it was.
		if (resultCode == BaseActivity.RESULT_OK) {
			switch (requestCode) {
				//调用摄像头
				case 1003:
					if (imgType == 12) {
						// The shared temp.png is cropped into the slot's own file.
						startPhotoCrop(getTempUri(Common.mDir + "temp.png"), getTempUri(Common.mDir + addressImg));
					} else if (imgType == 13) {
						startPhotoCrop(getTempUri(Common.mDir + "temp.png"), getTempUri(Common.mDir + addressImg2));
					}
					break;
				// 从相册来
				case 1004:
					//获取图片的路径：
					if (imgType == 12) {
						// A gallery pick reuses an existing name, so the earlier file for that
						// slot is overwritten.
						if (null == addressImg) {
							addressImg = Common.GenImageName();
						}
						file = new File(Common.mDir + addressImg);
						startPhotoCrop(data.getData(), Uri.fromFile(file));
					} else if (imgType == 13) {
						if (null == addressImg2) {
							addressImg2 = Common.GenImageName();
						}
						file = new File(Common.mDir + addressImg2);
						startPhotoCrop(data.getData(), Uri.fromFile(file));
					}
					break;
				//裁剪过的图片
				case 1005:
					if (imgType == 12) {
						// The crop wrote to Common.mDir plus the name; autoPhotoCrop reprocesses
						// that file in place, uploads it and shows it.
						autoPhotoCrop(storephoto, Common.mDir + addressImg, Common.mDir + addressImg);
						storephoto.setVisibility(View.VISIBLE);
					} else if (imgType == 13) {
						autoPhotoCrop(storephoto2, Common.mDir + addressImg2, Common.mDir + addressImg2);
						storephoto2.setVisibility(View.VISIBLE);
					}
					break;
			}
		}
	}

	/**
	 * 裁剪照片
	 */
	private void startPhotoCrop(Uri inputUri, Uri outUri) {
		// Asks a system crop activity for a square 800x800 JPEG, written to outUri instead of
		// returned in the intent; the result comes back as 1005.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(inputUri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 800);
		intent.putExtra("outputY", 800);
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, outUri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		startActivityForResult(intent, 1005);
	}
}
