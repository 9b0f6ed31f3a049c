/*
 * Runs one store visit: it checks in a location, takes or picks two photos, gathers a feedback
 * note and submits them to the server. Each photo goes from the camera (request 1003) or the album
 * (1004) to the system crop screen (1005). It is then re-encoded by autoPhotoCrop and uploaded.
 * Upload replies under tags 34 and 50 fill the path, domain and fileName fields that the submit
 * buttons require. A successful submit (tag 45) returns to the route map. The shared imgType field
 * selects which of the two photo slots every step of that chain writes to.
 */
package com.zenvevel.sm.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.PermissionUtils.SimpleCallback;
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

public class ManufacturerStartExecuteVistActivity extends BaseActivity implements OnClickListener{
	private ImageView storephoto;
	private ImageView storephoto2;
	private ExecuteVistinfo vistinfo;
	/**
	 * address is only read from the launching intent, so within one instance it stays null if no
	 * check-in location was passed in.
	 */
	private String address,begintime,isSkip,endtime;
	private String longitude,path,path2;
	private String latitude, domain, domain2,fileName,fileName2,weekday;
	private Bundle bundle;
	private String clientPramas;
	private String isorder;
	private TextView mTvHelp;
	/**
	 * addressImg and addressImg2 hold local image file names under Common.mDir; id, vistId and
	 * storeinfo feed the submit request.
	 */
	private String addressImg,addressImg2,id,vistId,storeinfo;
	private static final String Tag = "ManufacturerStartExecuteVistActivity";
	/**
	 * Set to 12 for the store photo and 13 for the display photo; onActivityResult and
	 * autoPhotoCrop read it again later, so it must still name the same slot when those callbacks
	 * run.
	 */
	private int imgType;
	private EditText tv_infomessage;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p_activity_startexecutevist);
		// The start time is fixed when the screen opens, and each submit stamps its own end time.
		begintime=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss ").format(new Date(System.currentTimeMillis()));
		address = (String) getIntent().getSerializableExtra("address");
		longitude=(String) getIntent().getSerializableExtra("longitude");
		latitude=(String) getIntent().getSerializableExtra("latitude");
		// The caller must pass an ExecuteVistinfo under "info"; the next lines dereference it at
		// once.
		vistinfo = (ExecuteVistinfo) getIntent().getSerializableExtra("info");
		weekday=(String) getIntent().getSerializableExtra("weekday");
		id=vistinfo.getVistItemId();
		isorder=vistinfo.getIsOrder();
		isSkip=vistinfo.getIsVist();
		vistId=vistinfo.getId();
		inintView();

	}
	
	private void inintView() {
		Button skipvistbtn = (Button) findViewById(R.id.skipvistbtn);
		skipvistbtn.setOnClickListener(this);
		ImageView back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		TextView main_title_tv = (TextView) findViewById(R.id.tv_name);
		main_title_tv.setText(vistinfo.getMerchantName());
		main_title_tv.setTextColor(getResources().getColor(R.color.black));
		ImageView entering_address = (ImageView) findViewById(R.id.entering_address);
		entering_address.setOnClickListener(this);
	    storephoto = (ImageView) findViewById(R.id.storephoto);
	    storephoto.setOnClickListener(this);
	    storephoto2 = (ImageView) findViewById(R.id.storephoto2);
	    storephoto2.setOnClickListener(this);
		TextView addressTv = (TextView) findViewById(R.id.tv_address);
		addressTv.setText(address);
		addressTv.setTextColor(getResources().getColor(R.color.black));
		Button isbilling=(Button) findViewById(R.id.isbilling);
		isbilling.setOnClickListener(this);
		Button finshvist=(Button) findViewById(R.id.finshvist);
		finshvist.setOnClickListener(this);
		tv_infomessage=(EditText) findViewById(R.id.tv_infomessage);
		tv_infomessage.setOnClickListener(this);
		mTvHelp=(TextView) findViewById(R.id.tv_help);

	}

	/**
	 * Dispatches every clickable view registered in inintView.
	 */
	@Override
	public void onClick(View v) {	
		switch (v.getId()) {
		case R.id.back:
			// Returning to the route map passes the weekday back so that the map can show the same
			// day.
			Intent intent = new Intent(this, ManufacturerVistRoadMapActivity.class);
			bundle = new Bundle();
			bundle.putString("weekday",weekday);
			intent.putExtras(bundle);
			startActivity(intent);
			finish();
			break;
		// This button and finshvist run the same four checks in the same order: location, store
		// photo upload, display photo upload, then non-empty feedback. Only the ProtocolUtil
		// builder differs, and both post under tag 45.
		case R.id.isbilling:
			endtime=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss ").format(new Date(System.currentTimeMillis()));
			storeinfo=tv_infomessage.getText().toString().trim();
			if (address==null) {
				showToast("签到不能为空，请录入坐标！");
			}else  if (addressImg==null || fileName==null) {
				showToast("门店照片未提交！");
			}else  if (addressImg2==null || fileName2==null) {
				showToast("陈列照片未提交！");
			}
			else  if (storeinfo.equals("")) {
				showToast("本店信息反馈不能为空！");
			}
			else {
				// clientPramas is read from shared application data at submit time rather than
				// cached.
				clientPramas = (String) (application.getmData().get("clientPramas"));
				post("https://api.example/factoryvist/update.json",
						ProtocolUtil.getExecutestoreVisitpramas(clientPramas,
								id, isorder, address, path, domain, fileName,
								path2, domain2, fileName2, begintime, endtime,
								isSkip, vistId, longitude, latitude,storeinfo), 45);
			}
			break;
		case R.id.finshvist:
			endtime=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss ").format(new Date(System.currentTimeMillis()));
			storeinfo=tv_infomessage.getText().toString().trim();
			if (address==null) {
				showToast("签到不能为空，请录入坐标！");
			}else  if (addressImg==null || fileName==null) {
				showToast("门店照片未提交！");
			}else  if (addressImg2==null || fileName2==null) {
				showToast("陈列照片未提交！");
			}
			else if (storeinfo.equals("")) {
				showToast("本店信息反馈不能为空！");
			}
			else {
				clientPramas = (String) (application.getmData().get("clientPramas"));
				post("https://api.example/factoryvist/update.json",
						ProtocolUtil.getExecutestoreVisitpramas2(clientPramas,
								id, isorder, address, path, domain, fileName,
								path2, domain2, fileName2, begintime, endtime,
								isSkip, vistId, longitude, latitude,storeinfo), 45);
			}
			break;
		case R.id.storephoto:
			// imgType must be set before openImage, because the later callbacks branch on it.
			imgType=12;
			if (address==null) {
				showToast("请先录入坐标");
			}else{
				openImage();
			}
			break;
		case R.id.storephoto2:
			imgType=13;
			if (address==null) {
				showToast("请先录入坐标");
			}else{
				openImage();
			}
			break;	
		case R.id.skipvistbtn:
			Intent intent2 = new Intent(this, ManufactureSkipVistActivity.class);
			bundle = new Bundle();
			bundle.putSerializable("info", vistinfo);
			bundle.putString("weekday",weekday);
			intent2.putExtras(bundle);
			startActivity(intent2);
			break;
		case R.id.tv_infomessage:
			// With no location, the feedback field is switched to TYPE_NULL input, and nothing in
			// this class switches it back.
			if (address==null) {
				showToast("请先录入坐标");
				tv_infomessage.setInputType(InputType.TYPE_NULL);
			}	
			break;
		case R.id.entering_address:
			// Picking a location finishes this screen, so the chosen address arrives through a
			// freshly started instance's intent.
			Intent intent3 = new Intent(this, MapChioceActivity4.class);
			bundle = new Bundle();
			bundle.putSerializable("info", vistinfo);
			bundle.putString("weekday",weekday);
			bundle.putString("type","1");
			intent3.putExtras(bundle);
			startActivity(intent3);
			finish();
			break;	
		default:
			break;
		}	
	}
	/**
	 * Shows a two-item chooser. The camera choice asks for the CAMERA permission, and the album
	 * choice asks for STORAGE, before either one launches its picker.
	 */
	private void openImage() {
		DialogUtil.showArrayDialog(ManufacturerStartExecuteVistActivity.this,
				mTvHelp, R.array.modify_profile_portrait_array,
				new OnClickListener() {
					@Override
					public void onClick(View view) {
						String text = ((TextView) view).getText().toString();
						if (text.equals(mActivity
								.getString(R.string.take_photo))) {
							PermissionUtils.permission("CAMERA")
									.callback(new SimpleCallback() {
										@Override
										public void onGranted() {
											if (imgType==12) {
												// Each camera shot gets a new file name for the
												// slot. The raw capture goes to a shared temp.png
												// that the crop step reads from.
												addressImg=Common.GenImageName();
												Intent intent = new Intent(
														"android.media.action.IMAGE_CAPTURE");
														// Common.mDir is set to the external storage root
														// here; the album branch uses whatever value it
														// already holds.
														Common.mDir = Environment
																.getExternalStorageDirectory()
																.getPath()
																+ "/";
														intent.putExtra(
																"output",
																Uri.fromFile(new File(
																		Common.mDir
																				+ "temp.png")));
														startActivityForResult(
																intent,
																1003);
											}else if (imgType==13) {
													addressImg2=Common.GenImageName();
													Intent intent = new Intent(
															"android.media.action.IMAGE_CAPTURE");
															Common.mDir = Environment
																	.getExternalStorageDirectory()
																	.getPath()
																	+ "/";
															intent.putExtra(
																	"output",
																	Uri.fromFile(new File(
																			Common.mDir
																					+ "temp.png")));
															startActivityForResult(
																	intent,
																	1003);
											  }
										}
										@Override
										public void onDenied() {
											ToastUtil.showToast(mActivity,"拍照需要相机权限，请手动打开相机权限");
										}
									}).request();
						} else if (text.equals(mActivity
								.getString(R.string.take_album))) {
							PermissionUtils.permission("STORAGE")
									.callback(new SimpleCallback() {
										@Override
										public void onGranted() {
											// ACTION_PICK returns a content Uri in the result
											// data, which request 1004 passes directly to the crop
											// screen.
											Intent intent = new Intent(
											Intent.ACTION_PICK, null);
											intent.setDataAndType(
													MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
													"image/*");
											startActivityForResult(intent,
											1004);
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
	//自定义裁剪图片比例框 
	private void autoPhotoCrop(ImageView imgView,String input,String outPath) {
		// Draws the decoded file onto a fixed 500x500 canvas at the origin. resizeBitmap fits the
		// width to 500, so a tall image is cut off at the bottom.
		Bitmap output = Bitmap.createBitmap(500, 500, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Matrix matrix = new Matrix();
		Bitmap rawBitmap = BitmapFactory.decodeFile(input);
		// If the file cannot be decoded, resizeBitmap returns null and the method returns before
		// it writes, uploads or displays anything.
		Bitmap output1 = this.resizeBitmap(rawBitmap, 500, 500);
		if (output1 == null) {
			return;
		}
		canvas.drawBitmap(output1, matrix, new Paint());
		canvas.save();
		canvas.restore();
		try {
			String nPathThumbnail = outPath;
			FileOutputStream out = new FileOutputStream(nPathThumbnail);
			// JPEG quality 40 overwrites the path given; onActivityResult passes the same path as
			// input and output.
			boolean saved = output.compress(Bitmap.CompressFormat.JPEG, 40, out);
			out.close();
			if (!saved) {
				return;
			}
			// Any write failure or a false compress result returns early, so no upload is posted
			// for that photo.
			Log.d(Tag, "saveBmp is here");
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
		File files = new File(outPath);
		// The slot decides both the form field name and the reply tag: 34 for the store photo and
		// 50 for the display photo.
		if (imgType==12) {
			FormFile thumbnailFile = new FormFile(files.getName(), files,"addressImg", "text/plain");
			Map<String, String> params = new HashMap<String, String>();
			params.put("filePath", "/factory/");
			post("https://api.example/common/upload.json",params,new FormFile[] { thumbnailFile }, 34);
		}else if (imgType==13) {
			FormFile thumbnailFile = new FormFile(files.getName(), files,"addressImg2", "text/plain");
			Map<String, String> params = new HashMap<String, String>();
			params.put("filePath", "/factory/");
			post("https://api.example/common/upload.json",params,new FormFile[] { thumbnailFile }, 50);
		}
		
		// The preview is reloaded from the rewritten file, not taken from the bitmap in memory.
		Drawable drawable = BitmapDrawable.createFromPath(outPath);
		imgView.setImageDrawable(drawable);
	}
	@Override
	protected void onHandleHttpResult(String result, int tag)throws JSONException {
		JSONObject json = new JSONObject(result);
		// Tags 34 and 50 store the upload location that the submit request needs; tag 45 opens the
		// route map; tag 46 opens the returned url in a web view.
		if (tag == 34) {
			path = json.getString("path");
			domain = json.getString("domain");
	        fileName = json.getString("fileName");
		Log.d("ssdsdsds", path+"-"+domain+"-"+fileName);
		}else if (tag == 50) {
			path2 = json.getString("path");
			domain2 = json.getString("domain");
			fileName2 = json.getString("fileName");
			Log.d("ssdsdsds", path2+"-"+domain2+"-"+fileName2);
		}else if (tag == 45) {
			showToast("提交成功！");
			Intent intent2 = new Intent(ManufacturerStartExecuteVistActivity.this,ManufacturerVistRoadMapActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("weekday",weekday);
			intent2.putExtras(bundle);
			startActivity(intent2);
		}else if(tag == 46){
			showToast("提交成功！");
			String	url = json.getString("url");
			Bundle bundle = new Bundle();
			bundle.putString("url", url);
			Intent intent = new Intent(mActivity, CommonWebViewActivity.class);
			intent.putExtras(bundle);
			mActivity.startActivity(intent);
		}
		
	}
	/***
	 * 图片等比例缩放
	 * 
	 * @param bitmap
	 * @param newWidth
	 * @param newHeight
	 * @return
	 */
	private Bitmap resizeBitmap(Bitmap bitmap, int newWidth, int newHeight) {
		// A null bitmap gives null; callers treat that as a decode failure.
		if (bitmap != null) {
			int oldWidth = bitmap.getWidth();
			int oldHeight = bitmap.getHeight();
			float scaleWidth = ((float) newWidth) / oldWidth;
			float oldHeightF = (float) oldHeight;
			// This reduces to newHeight / oldWidth. For an 800x600 image at 500x500, scaleWidth is
			// 500/800 = 0.625 and scaleHeight is 500/(800/600)/600 = 0.625, which gives 500x375
			// with the aspect ratio kept.
			float scaleHeight = newHeight / (oldWidth / oldHeightF) / oldHeightF;
			Matrix matrix = new Matrix();
			matrix.postScale(scaleWidth, scaleHeight);
			return Bitmap.createBitmap(bitmap, 0, 0, oldWidth,
					oldHeight, matrix, true);
		}
		return null;
	}

	private Uri getTempUri(String path) {
		return Uri.fromFile(new File(path));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled camera, album or crop screen leaves all photo state as it was.
		if (resultCode != RESULT_OK) {
			return;
		}

		switch (requestCode) {
		// The camera result is read from temp.png and cropped into the slot's own file.
		case 1003:
			if (imgType==12) {
				startPhotoCrop(getTempUri(Common.mDir + "temp.png"),getTempUri(Common.mDir + addressImg));
			}else if (imgType==13) {
				startPhotoCrop(getTempUri(Common.mDir + "temp.png"),getTempUri(Common.mDir + addressImg2));
			}
			break;
		case 1004:
			if (imgType==12) {
				// The album path reuses an existing slot name, or generates one if the camera was
				// never used for that slot.
				if (addressImg==null) {
					addressImg = Common.GenImageName();
				}
				File files = new File(Common.mDir + addressImg);
				startPhotoCrop(data.getData(), Uri.fromFile(files));
			}else if (imgType==13) {
				if (addressImg2 == null) {
					addressImg2 = Common.GenImageName();
				}
				File files = new File(Common.mDir + addressImg2);
				startPhotoCrop(data.getData(), Uri.fromFile(files));
			}
			break;
		// The crop has already written the slot file, which is then re-encoded in place and
		// uploaded.
		case 1005:
			if (imgType==12) {
				autoPhotoCrop(storephoto,Common.mDir + addressImg,Common.mDir + addressImg);
				storephoto.setVisibility(View.VISIBLE);
			}else if (imgType==13) {
				autoPhotoCrop(storephoto2,Common.mDir + addressImg2,Common.mDir + addressImg2);
				storephoto2.setVisibility(View.VISIBLE);
			}
			break;
		}
	}
	/**
	 * Asks the system crop activity for a square 1:1, 800x800 JPEG written to outUri.
	 */
	private void startPhotoCrop(Uri uri, Uri outUri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 800);
		intent.putExtra("outputY", 800);
		// With return-data false, the result arrives only as the file at outUri, which request
		// 1005 then reads from disk.
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, outUri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		startActivityForResult(intent, 1005);
	}
}
