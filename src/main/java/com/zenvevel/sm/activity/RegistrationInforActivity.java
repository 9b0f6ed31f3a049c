/*
 * Lets the user attach a street-view photo, a remark and the current location, then post them as a
 * registration. Tapping the photo area offers camera or gallery (request 1003 or 1004), then the
 * system crop screen (1005). The cropped image is then scaled, compressed and uploaded, and the
 * upload reply fills path, domain and fileName. The save button sends those three fields with the
 * remark and the latitude, longitude and address that the location listener keeps updating. Photo
 * and remark state can also arrive through intent extras, which inintView reads.
 */
package com.zenvevel.sm.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.blankj.utilcode.util.PermissionUtils;
import com.zenvevel.sm.BaseActivity;
import com.zenvevel.sm.Common;
import com.zenvevel.sm.FormFile;
import com.zenvevel.sm.R;
import com.zenvevel.sm.util.DialogUtil;
import com.zenvevel.sm.util.ExitApplication;
import com.zenvevel.sm.util.ProtocolUtil;
import com.zenvevel.sm.util.SystemUtils;
import com.zenvevel.sm.util.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Records a street-view photo, uploads it, then posts remark, location and image path as a
 * registration. The upload reply (POST_URLAGENTFILEUPLOAD) supplies the path fields that the save
 * post (POST_URLREGISTRATIONS) sends.
 */
public class RegistrationInforActivity extends BaseActivity implements OnClickListener {
	private static final String Tag = RegistrationInforActivity.class
			.getSimpleName();
	private ImageView back;
	private ImageView entering_address;
	private Button save;
	private ImageView streetscape_image;
	private RelativeLayout rl2;
	/**
	 * File name of the cropped photo inside Common.mDir; null until a photo is taken or picked, or
	 * an extra supplies it.
	 */
	private String addressImg;
	/**
	 * Set to 8 when the photo area is tapped; every camera, gallery and crop branch acts only when
	 * it is 8.
	 */
	private int imgType;// 表示类型
	private EditText et_remark;
	private String getremark;
	private String loc = null; // 定位信息
	public LocationClient mLocationClient = null;
	/**
	 * Updated by each location callback; both stay 0.0 if no fix arrives before save.
	 */
	public double latitude;
	public double longitude;
	private String locationAddress;
	private TextView location_address;
	/**
	 * Written by the download thread in inintView and read on the main thread by myHandler.
	 */
	private Bitmap bitmap;
	/**
	 * 返回信息:网址前缀
	 */
	private String domain ;

	/**
	 * 返回信息：中间路径
	 */
	private String path ;

	/**
	 * 返回信息文件名
	 */
	private String fileName ;

	public BDAbstractLocationListener myListener = new MyLocationListener();
	/**
	 * Full image address, from the extras at start or rebuilt as domain + path + fileName after
	 * each upload; when set at start it triggers a preview download.
	 */
	private String imgurl = null;
	private Handler myHandler;
	private TextView mTvHelp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p_activity_mornoingregistration);
		// inintView must run before et_remark is filled below, because it looks up the views.
		inintView();
		SystemUtils.initDir(mActivity);
		// initDir overwrites the Common.mDir value set just before; the camera branch in openImage
		// later repoints it again.
		initDir();
		getremark = (String) getIntent().getSerializableExtra("getremark");
		et_remark.setText(getremark);
		ExitApplication.getInstance().addActivity(this);
		try {
			// Any construction failure is rethrown unchecked, so the screen cannot run without a
			// location client.
			mLocationClient = new LocationClient(getApplicationContext()); // 申明LocationClient类
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		mLocationClient.registerLocationListener(myListener); // 注册监听函数

		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setIsNeedAddress(true);

		option.setCoorType("bd09ll"); // 设置坐标类型
		// Ask for a fix every 60 * 1000 ms = 60 s while the client runs.
		option.setScanSpan(60 * 1000);

		mLocationClient.setLocOption(option);
		mLocationClient.start();

		// The client is already started before permission is asked; on grant, requestLocation asks
		// for a fix at once instead of waiting for the next 60 s cycle.
		PermissionUtils.permission("LOCATION").callback(new PermissionUtils.SimpleCallback(){
			@Override
			public void onGranted() {
				if (mLocationClient != null && mLocationClient.isStarted()){
					mLocationClient.requestLocation();
				}

			}

			@Override
			public void onDenied() {
				ToastUtil.showToast(RegistrationInforActivity.this,"为了更好的为您服务，需要定位权限");
			}
		}).request();
	}

	private void inintView() {
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		streetscape_image = (ImageView) findViewById(R.id.streetscape_image);
		addressImg = (String) getIntent().getSerializableExtra("addressImg");
		imgurl = (String) getIntent().getSerializableExtra("imgurl");
		// These extras are only set when the screen is launched with earlier upload results;
		// otherwise they stay null and save is refused until an upload reply arrives.
		path = getIntent().getStringExtra("path");
		domain = getIntent().getStringExtra("domain");
		fileName = getIntent().getStringExtra("fileName");
		if (imgurl != null) {
			myHandler = new Handler(){

				@Override
				public void handleMessage(Message msg) {
					switch (msg.what){
					case  4386:
						streetscape_image.setImageBitmap(bitmap);
						break;
						
					default:
						break;
					}
				}
				
			};
					
			// Network I/O runs off the main thread; the image view is only touched in
			// handleMessage, on the thread that created myHandler.
			new Thread(){
				public void run() {
					try {
						InputStream stream = new URL(imgurl).openStream();
						bitmap = BitmapFactory.decodeStream(stream);
						stream.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Sent even when the download threw, in which case bitmap is null and the
					// image view is cleared.
					myHandler.sendEmptyMessage(4386);
				};
			}.start();
		}
		
		
		
		rl2 = (RelativeLayout) findViewById(R.id.rl2);
		rl2.setOnClickListener(this);
		entering_address = (ImageView) findViewById(R.id.entering_address);
		entering_address.setOnClickListener(this);
		save = (Button) findViewById(R.id.save);
		save.setOnClickListener(this);
		location_address = (TextView) findViewById(R.id.location_address);
		et_remark = (EditText) findViewById(R.id.et_remark);
		mTvHelp = ((TextView) findViewById(R.id.tv_help));
	}

	/**
	 * 初始化照片存储目录，Android应该在SDCard上存储程序资源，因此，首先需要创建目录
	 */
	private void initDir() {

		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File dir = this.getExternalFilesDir(null);
			// When external storage is mounted but has no app directory, the method leaves
			// Common.mDir unchanged and creates nothing.
			if (dir == null) {
				return;
			}
			Common.mDir = dir.getAbsolutePath() + "/wine/";
		} else {
			Common.mDir = getFilesDir().getAbsolutePath() + "/wine/";
		}
		File dir = new File(Common.mDir);
		if (!dir.exists()) {
			dir.mkdirs();
		}

	}


	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (mLocationClient != null) {
			// The listener is removed first; stopListener then stops and drops the client only if
			// it is still running.
			mLocationClient.unRegisterLocationListener(myListener);
		}
		stopListener();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.entering_address: {
			// Remark and photo state are bundled for MapChioceActivity2 and this screen finishes,
			// so anything not passed here is lost.
			String getremark = et_remark.getText().toString().trim();
			Bundle mbundle = new Bundle();
			Intent intent = new Intent(mActivity, MapChioceActivity2.class);
			mbundle.putString("type", "0");
			mbundle.putString("imgurl", imgurl);
			mbundle.putString("addressImg", addressImg);
			mbundle.putString("getremark", getremark);
			mbundle.putString("path", path);
			mbundle.putString("domain", domain);
			mbundle.putString("fileName", fileName);
			intent.putExtras(mbundle);
			mActivity.startActivity(intent);
			finish();
			break;
		}
		case R.id.rl2:
			imgType = 8;
			openImage();
			break;
		case R.id.save:
			// Taken from the text the location listener writes, so it can be the no-location
			// message if the last callback had no location.
			locationAddress = location_address.getText().toString().trim();
			getremark = et_remark.getText().toString().trim();
			// path, domain and fileName stay null until the upload reply arrives. Saving
			// before that is refused.
			if (addressImg == null || fileName == null) {
				showToast("街景照片未提交!");
			} else if ("".equals(getremark)) {
				showToast("备注信息不能为空!");
				et_remark.setFocusable(true);
			} else {
				File file = new File(Common.mDir + addressImg);
				FormFile pic = new FormFile(file.getName(), file, "addressImg",
						"text/plain");
				// The reply reaches onHandleHttpResult as POST_URLREGISTRATIONS, which shows
				// resultMsg and closes the screen.
				post("https://agentadv.vendor.example/agentattend/add.json",
						ProtocolUtil.getmorningregisrationparmas(
								(String)application.getmData().get("clientPramas"),
								locationAddress, getremark, latitude,
								longitude, path, domain, fileName), ProtocolUtil.POST_URLREGISTRATIONS);

			}
			break;
		default:
			break;
		}
	}

	/**
	 * 打开图片处理界面选项
	 */
	private void openImage() {

		DialogUtil.showArrayDialog(this, mTvHelp, R.array.modify_profile_portrait_array, new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The branch is chosen by matching the tapped item's text against the take_photo
				// and take_album strings; any other item does nothing.
				String content = ((TextView) v).getText().toString();
				//启动相机
				if (content.equals(mActivity
						.getString(R.string.take_photo))) {
					//申请拍照权限
					PermissionUtils.permission("CAMERA").callback(new PermissionUtils.SimpleCallback() {
						@Override
						public void onGranted() {
							if (imgType == 8) {
								// A fresh name is made for each capture, so a retake does not
								// reuse the previous crop target.
								addressImg = Common.GenImageName();
								Intent intent = new Intent(
										MediaStore.ACTION_IMAGE_CAPTURE);
								// Common.mDir is repointed to the storage root so temp.png here
								// and the paths rebuilt in onActivityResult for 1003 and 1005 use
								// one directory.
								Common.mDir = Environment.getExternalStorageDirectory().getPath() + "/";
								intent.putExtra(
										MediaStore.EXTRA_OUTPUT,
										Uri.fromFile(new File(Common.mDir
												+ "temp.png")));
								startActivityForResult(intent,
										1003);
							}
						}

						@Override
						public void onDenied() {
							ToastUtil.showToast(mActivity,"拍照需要相机权限，请手动打开相机权限");
						}
					}).request();
					//启动相册
				} else if (content
						.equals(mActivity
								.getString(R.string.take_album))) {
					PermissionUtils.permission("STORAGE").callback(new PermissionUtils.SimpleCallback(){
						@Override
						public void onGranted() {

							// Gallery picks come back as request 1004 with the chosen image's URI
							// in the result intent.
							Intent intentFromGallery = new Intent(Intent.ACTION_PICK, null);
							intentFromGallery.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/*"); // 设置文件类型
							startActivityForResult(intentFromGallery,1004);
						}

						@Override
						public void onDenied() {
							ToastUtil.showToast(mActivity,"选择相册图片需要存储权限，请手动打开存储权限");
						}
					}).request();

				}
			}
		});
	}

	/**
	 * 将图片缩放到500*500后压缩保存，上传并显示
	 *
	 * @param layout    显示图片的控件
	 * @param imgBefore 原图片路径
	 * @param imgAfter  保存路径
	 */
	private void autoPhotoCrop(ImageView layout, String imgBefore,
			String imgAfter) {
		// Draws onto a fixed 500 x 500 canvas; a resized image shorter than 500 leaves the rest of
		// the canvas unpainted.
		Bitmap output = Bitmap.createBitmap(500, 500, Config.ARGB_8888);// 这里500,500是裁剪区域大小
		Canvas canvas = new Canvas(output);
		Bitmap bm = BitmapFactory.decodeFile(imgBefore);
		bm = resizeBitmap(bm, 500, 500);
		// An undecodable file ends the method before anything is saved, uploaded or shown.
		if (bm == null) {
			return;
		}
		canvas.drawBitmap(bm, new Matrix(), new Paint());
		canvas.save();
		canvas.restore();

		try {
			FileOutputStream saveBmpStream = new FileOutputStream(imgAfter);
			// JPEG at quality 40 is written to imgAfter; in the only call both paths are the same
			// file, so the crop output is replaced in place.
			output.compress(CompressFormat.JPEG, 40, saveBmpStream);
			saveBmpStream.close();
			Log.d(Tag, "saveBmp is here");
		} catch (Exception e) {
			e.printStackTrace();
		}

		FormFile file = null;
		File upFile = new File(imgAfter);// 选择的图片
		if (imgType == 8) {
			file = new FormFile(upFile.getName(), upFile, "addressImg",
					"text/plain");
			Map<String, String> remark = new HashMap<String, String>();
			// Sent as the filePath form field; the reply arrives in onHandleHttpResult as
			// POST_URLAGENTFILEUPLOAD and supplies the fields save needs.
			remark.put("filePath", "/agent/signin/");
			// 文件请求网址
			post("https://agentadv.vendor.example/common/upload.json",
					remark, new FormFile[] { file }, ProtocolUtil.POST_URLAGENTFILEUPLOAD);
		}

		// 显示保存后的图片
		Drawable drawable = BitmapDrawable.createFromPath(imgAfter);// 剪切出来的图片大小，相当于裁剪框的大小500*500
		BitmapDrawable bd = (BitmapDrawable) drawable;
		layout.setImageDrawable(bd);
	}

	@Override
	protected void onHandleHttpResult(String result, int noticetype)
			throws JSONException {
		JSONObject js = new JSONObject(result);
		if (noticetype == ProtocolUtil.POST_URLAGENTFILEUPLOAD) {
			// getString throws JSONException on a missing key, so fields assigned before it keep
			// their new values and the rest keep old ones.
			path = js.getString("path");
			domain = js.getString("domain");
			fileName = js.getString("fileName");
			// Pieces are joined with no separator added: domain "a/", path "b/", fileName "c.jpg"
			// give "a/b/c.jpg".
			imgurl = domain + path + fileName;
		}
		if (noticetype == ProtocolUtil.POST_URLREGISTRATIONS) {
			showToast(js.getString("resultMsg"));
			finish();
		}
	}

	/**
	 * 调整大小
	 * 
	 * @param bitmap
	 * @param newWidth
	 * @param newHeight
	 */
	private Bitmap resizeBitmap(Bitmap bitmap, int newWidth, int newHeight) {
		if (bitmap != null) {
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();

			float tempW = width;
			float tempH = height;
			// scaleH simplifies to newHeight / width, so with 500 x 500 both factors are 500 /
			// width and aspect is kept: a 1000 x 800 photo scales by 0.5 to 500 x 400.
			float scaleW = newWidth / tempW;
			float scaleH = (newHeight / (tempW / tempH)) / tempH;

			Matrix matrix = new Matrix();
			matrix.postScale(scaleW, scaleH);
			return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
		}
		// A null bitmap gives null, which autoPhotoCrop checks before drawing.
		return null;
	}

	private Uri getTempUri(String name) {
		return Uri.fromFile(new File(name));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// Cancelled or failed results are ignored, leaving earlier photo state untouched.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// 拍照实现
			case 1003:
				if (imgType == 8) {
					// The camera's temp.png is cropped into addressImg in the same Common.mDir.
					startPhotoCrop(getTempUri(Common.mDir + "temp.png"),
							getTempUri(Common.mDir + addressImg));
				}
				break;
			// 从相册选择图片
			case 1004:
				if (imgType == 8) {
					// An existing addressImg is reused, so a second gallery pick overwrites the
					// earlier file.
					if (addressImg == null) {
						addressImg = Common.GenImageName();
					}
					File f = new File(Common.mDir + addressImg);
					startPhotoCrop(intent.getData(), Uri.fromFile(f));
				}
				break;
			case 1005:

				if (imgType == 8) {
					// The crop result is read and rewritten in place, then uploaded and shown.
					autoPhotoCrop(streetscape_image, Common.mDir + addressImg,
							Common.mDir + addressImg);
					streetscape_image.setVisibility(View.VISIBLE);
				}
				break;
			}
		}
	}

	private void startPhotoCrop(Uri uri, Uri outUri) {
		// Asks for a 1:1 crop written as an 800 x 800 JPEG to outUri instead of returned in the
		// intent; the result comes back as 1005 and autoPhotoCrop shrinks it to 500 wide.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1); // 裁剪框比例
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 800); // 输出图片大小
		intent.putExtra("outputY", 800);
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, outUri);
		intent.putExtra("outputFormat", CompressFormat.JPEG.toString());
		startActivityForResult(intent, 1005);
	}

	/**
	 * 实现定位回调
	 */
	public class MyLocationListener extends BDAbstractLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// 非空判断
			if (location != null) {
				// When getAddrStr is null, append adds the text "null", which is then shown as the
				// address.
				StringBuffer sb = new StringBuffer(128);
				// 根据BDLocation 对象获得经纬度以及详细地址信息
				sb.append(location.getAddrStr());
				loc = sb.toString().trim();
				location_address.setText(loc);
				// Coordinates follow the bd09ll type set in onCreate.
				latitude = location.getLatitude();// 获取纬度信息
				longitude = location.getLongitude();// 获取经度信息
			} else {
				// Latitude and longitude keep their previous values when no location is given.
				location_address.setText("无法定位");
			}
		}

	}

	/**
	 * 停止定位
	 */
	public void stopListener() {
		// 停止定位
		if (mLocationClient != null && mLocationClient.isStarted()) {
			mLocationClient.stop();
			// Nulled only after a stop, so a client that never started stays non-null.
			mLocationClient = null;
		}
	}

}
