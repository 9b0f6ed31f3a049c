/*
 * Loads the signed-in user's customer profile from the server and shows it: name, phone, sex,
 * bank, shipping address, masked ID and card numbers, membership level and three images. The name
 * and sex can be edited in dialogs. Tapping ll_01 starts a photo flow: pick from the album or take
 * a camera shot, crop it to a square, shrink it to 500x500, save it as JPEG, upload it and show it
 * in the round image view. Requests and replies are matched by method code: 53 loads the profile,
 * 23 uploads the image and 54 saves. The 完成 button sends the edited name, the sex code and the
 * image JSON from the last upload.
 */
package com.zenvevel.sm.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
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
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.PermissionUtils;
import com.zenvevel.sm.BaseActivity;
import com.zenvevel.sm.Common;
import com.zenvevel.sm.FormFile;
import com.zenvevel.sm.R;
import com.zenvevel.sm.ui.XCRoundImageViewByXfermode;
import com.zenvevel.sm.util.DialogUtil;
import com.zenvevel.sm.util.GetUrlShowPhotoUtil;
import com.zenvevel.sm.util.ProtocolUtil;
import com.zenvevel.sm.util.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MemberCompileteDataActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * File name under Common.mDir for the photo. The crop step writes to it, autoPhotoCrop
	 * rewrites it as JPEG, and that file is uploaded.
	 */
	private String addressImg;
	/**
	 * Set to 9 by tapping ll_01. The camera branch, each crop step and the upload run only while
	 * it is 9.
	 */
	private int imgType;
	private XCRoundImageViewByXfermode cicleImageView;
	private TextView mTvHelp;
	private ImageView back;
	private ImageView iv_positivecard,iv_negativecard;
	private TextView tv_memberName,tv_memeberzh,tv_membersex,tv_address,
			tv_idcard,tv_postcard,tv_memberupdate,tv_bank;
	/**
	 * memberImg stays null until an upload reply (method 23) arrives. The save request sends that
	 * null value if no upload has finished.
	 */
	private String realName,positiveImg,negativeImg,memberImgUrl,memberImg,memberImg2;
	/**
	 * domain, path and fileName are reused for every entry of the imgs array, so after parsing
	 * they hold the parts of the last entry read.
	 */
	private String domain;
	private String fileName;
	/**
	 * shaddr is set only when a reply carries "addr". Otherwise it stays null and the view shows
	 * the 请绑定收货地址 prompt.
	 */
	private String path, shaddr;
	/**
	 * Parts of the most recent upload reply, combined into memberImg.
	 */
	private String updatedomain, updatefileName, updatepath;
	private int sum,sum2;
	private String memberName;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_compile_menber_data);
		// The views must be bound first, because the profile reply writes straight into them.
		inintView();
		inintData();

	}
	/**
	 * 描述：初始化View
	 */
	private void inintView(){
		RelativeLayout rl_name = (RelativeLayout) findViewById(R.id.rl_memberName);
		rl_name.setOnClickListener(this);

		RelativeLayout rl_sex = (RelativeLayout) findViewById(R.id.rl_memberSex);
		rl_sex.setOnClickListener(this);

		LinearLayout ll_address = (LinearLayout) findViewById(R.id.ll_01);
		ll_address.setOnClickListener(this);

		RelativeLayout rl_update = (RelativeLayout) findViewById(R.id.rl_updatemenber);
		rl_update.setOnClickListener(this);

		Button btn_finish = (Button) findViewById(R.id.btn_finish);
		btn_finish.setOnClickListener(this);

		cicleImageView = (XCRoundImageViewByXfermode) this.findViewById(R.id.cicleImageView);
		cicleImageView.setType(1);
		cicleImageView.setRoundBorderRadius(100);
		iv_positivecard = (ImageView) findViewById(R.id.iv_positivecard);
		iv_negativecard = (ImageView) findViewById(R.id.iv_negativecard);
		back = (ImageView) findViewById(R.id.back222);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MemberCompileteDataActivity.this.finish();
			}
		});

		tv_memberName = (TextView) findViewById(R.id.tv_memberName);
		tv_memeberzh = (TextView) findViewById(R.id.tv_memeberzh);
		tv_membersex = (TextView) findViewById(R.id.tv_membersex);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_idcard = (TextView) findViewById(R.id.tv_idcard);
		tv_postcard = (TextView) findViewById(R.id.tv_postcard);
		tv_memberupdate = (TextView) findViewById(R.id.tv_memberupdate);
		tv_bank = (TextView) findViewById(R.id.tv_bank); //收款账号
		mTvHelp = (TextView) findViewById(R.id.tv_help);
	}
	/**
	 * 描述：初始化数据
	 */
	private void inintData() {
		// Method 53 marks this request. Its reply is handled in onHandleHttpResult.
		post("https://api.shop.example/1/user/getCustInfo.json", ProtocolUtil.getupdateHistoryListPramas(
				(String)application.getmData().get("clientPramas")),53);
	}

	@Override
	protected void onHandleHttpResult(String result, int method) throws JSONException {
		super.onHandleHttpResult(result, method);
		// The branches test keys before method codes: any reply containing CustInfo fills the
		// views, whatever its method. Codes 54 and 23 are checked only when CustInfo is absent.
		JSONObject obj = new JSONObject(result);
		if (obj.has("addr")){
			String addr = obj.getString("addr");
			// "addr" holds a JSON object as a string, and that object's own "addr" field is the
			// address text.
			JSONObject addrobj = new JSONObject(addr);
			shaddr = addrobj.getString("addr");
		}
		
		if (obj.has("CustInfo")){
			String CustInfo = obj.getString("CustInfo");
			JSONObject CustInfoobj = new JSONObject(CustInfo);
			String cardNo = CustInfoobj.getString("cardNo");//收款卡
			String certificateCode = CustInfoobj.getString("certificateCode");
			if (CustInfoobj.has("imgs")){
				String imgs=CustInfoobj.getString("imgs");
				JSONArray arr = new JSONArray(imgs);
				for (int i=0;i<arr.length();i++){
					JSONObject icon = arr.getJSONObject(i);
					// This local String shadows the int field imgType, so reading it here does not
					// affect the photo flow.
					String imgType = icon.getString("imgType");
					if (imgType.equals("1")){//证正面照
						fileName = icon.getString("fileName");
						path = icon.getString("path");
						domain = icon.getString("domain");
						positiveImg = domain + path + fileName;
					}else if (imgType.equals("2")){//证反面照
						fileName = icon.getString("fileName");
						path = icon.getString("path");
						domain = icon.getString("domain");
						negativeImg = domain + path + fileName;
					}else if (imgType.equals("3")){//头像
						fileName = icon.getString("fileName");
						path = icon.getString("path");
						domain = icon.getString("domain");
						memberImgUrl = domain + path + fileName;
					}
				}
				// If an image type is missing from the array, its URL keeps its earlier value,
				// which is null on the first load.
				new GetUrlShowPhotoUtil().showPhotoByImgUrl(memberImgUrl,cicleImageView);
				new GetUrlShowPhotoUtil().showPhotoByImgUrl(positiveImg,iv_positivecard);
				new GetUrlShowPhotoUtil().showPhotoByImgUrl(negativeImg,iv_negativecard);
			}
			String sex = CustInfoobj.getString("sex");
			String address = CustInfoobj.getString("address");//开户行
			realName = CustInfoobj.getString("realName");
			String user = CustInfoobj.getString("user");
			JSONObject userobj = new JSONObject(user);
			String cellphone = userobj.getString("cellphone");
			String userLevel = userobj.getString("userLevel");
			JSONObject userLevelobj = new JSONObject(userLevel);
			String name = userLevelobj.getString("name");
			
			// A JSON null read with getString arrives as the text "null", so that string stands
			// for an unset value here and in the checks below.
			if (realName.equals("null")){
				tv_memberName.setText("未设置");
			}else {
				tv_memberName.setText(realName);
			}
			// memberName mirrors whatever the view shows, except that the placeholder is kept as an
			// empty name, and is what the save request sends.
			memberName = realName.equals("null") ? "" : tv_memberName.getText().toString().trim();
			tv_memeberzh.setText(cellphone);
			// Server sex "1" is 男. Any other value, including "null", shows 女. The save sends
			// what is shown unless the sex dialog changes it.
			sum2 = sex.equals("1") ? 1 : 2;
			if (sex.equals("1")){
				tv_membersex.setText("男");
			}else {
				tv_membersex.setText("女");
			}
			if (address.equals("null")){
				tv_bank.setText("暂无数据");
			}else {
				tv_bank.setText(address);
			}

			if (shaddr == null || shaddr.equals("")){
				tv_address.setText("请绑定收货地址");
			}else {
				tv_address.setText(shaddr);
			}
			if (certificateCode.equals("null")){
				tv_idcard.setText("未设置");
			}else {
				// Shows the first 6 and last 4 characters with 8 stars between, e.g. 18 characters
				// become 6 + 8 stars + 4. Shorter codes keep as many of those characters as they have.
				String front_code = certificateCode.substring(0, Math.min(6, certificateCode.length()));
				String back_code = certificateCode.substring(Math.max(certificateCode.length() - 4, front_code.length()));
				tv_idcard.setText(front_code+"********"+back_code);
			}
			if (cardNo.equals("null")){
				tv_postcard.setText("未设置");
			}else {
				// Shows the last 4 characters only.
				String back_code2 = cardNo.substring(Math.max(0, cardNo.length() - 4));
				tv_postcard.setText("************"+back_code2);
			}
			// Level names other than these two leave the view's layout text unchanged.
			if (name.equals("注册会员")){
				tv_memberupdate.setText("未升级>>>>>");
				tv_memberupdate.setTextColor(this.getResources().getColorStateList(R.color.blue));
			}else if (name.equals("铜牌会员")){
				tv_memberupdate.setText(name);
			}
		}else if (method==54){
			showToast(obj.getString("resultMsg"));
		}else if (method == 23){
			updatedomain = obj.getString("domain");
			updatefileName = obj.getString("fileName");
			updatepath = obj.getString("path");
			// Kept as a JSON string so the 完成 button can pass it unchanged to the save request.
			memberImg = "{\"domain\":\""+updatedomain+"\",\"path\":\""+updatepath+"\",\"fileName\":\"" + updatefileName + "\"}";

		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.ll_01:
				// Marks the photo flow so that onActivityResult and autoPhotoCrop act on the
				// returned image.
				imgType = 9;
				openImage();
				break;
			case R.id.rl_memberName://修改姓名
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setIcon(R.drawable.ic_launcher);
				builder.setTitle("请输入会员姓名" );
				//    设置自定义的view
				final View view = LayoutInflater.from(this).inflate(R.layout.dialog,null);
				builder.setView(view);
				final TextView username = (TextView) view.findViewById(R.id.username);
				username.setText(memberName);
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The name is trimmed, and an empty entry is accepted and becomes the name
						// that is saved.
						String name = username.getText().toString().trim();
						tv_memberName.setText(name);
						memberName = tv_memberName.getText().toString().trim();
					}
				});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				builder.show();
				break;
			case R.id.rl_memberSex://修改性别
				// The preselected index comes from the text currently shown, so it reflects
				// earlier unsaved edits.
				if (tv_membersex.getText().toString().trim().equals("男")){
					// sum is only the dialog's preselected index (0 = 男, 1 = 女). The server code
					// goes in sum2 (1 = 男, 2 = 女), which starts from the loaded profile and follows a
					// choice made in this dialog.
					sum = 0;
				}else {
					sum = 1;
				}
				AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
				builder1.setIcon(R.drawable.ic_launcher);
				builder1.setTitle("请选择性别");
				final String[] sex = {"男", "女"};
				// Picking an item updates the view and sum2 at once. Both buttons below only close
				// the dialog, so 取消 does not undo a choice.
				builder1.setSingleChoiceItems(sex, sum, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						tv_membersex.setText(sex[which]);
						if (sex[which].equals("男")){
							sum2 = 1;
						}else {
							sum2 = 2;
						}
					}
				});
				builder1.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				builder1.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				builder1.show();
				break;
			case R.id.rl_updatemenber://升级会员
				Intent intent = new Intent(MemberCompileteDataActivity.this,UpdateMemberActivity2.class);
				startActivity(intent);
				break;

			case R.id.btn_finish://完成
				// memberImg2 ends up equal to memberImg in both branches, null or not.
				if (memberImg == null){
					memberImg2 = null;
				}else {
					memberImg2 = memberImg;
				}
				// Method 54 marks the save. Only memberName, sum2 and the image JSON carry data,
				// and the four other fields are sent as empty strings.
				post("https://api.shop.example/1/user/saveCustInfo.json", ProtocolUtil.getMemberDataSavePramas(
						(String)application.getmData().get("clientPramas"),memberName, sum2,
						"", "","",
						"", memberImg2),54);
				break;
			default:
				break;
		}
	}
	/**
	 * 描述：打开相机调用相机拍照片，打开相册选择相片
	 */
	private void openImage(){
		DialogUtil.showArrayDialog(MemberCompileteDataActivity.this, mTvHelp, R.array.modify_profile_portrait_array,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The tapped row's text is compared with the two string resources to tell
						// camera from album.
						final String choice = ((TextView) v).getText().toString();
						if (choice.equals(mActivity.getString(R.string.take_photo))) {
							// Only the camera branch checks imgType. The album branch always runs,
							// and onActivityResult then ignores the result unless imgType is 9.
							if (imgType == 9) {
								PermissionUtils.permission("CAMERA").callback(new PermissionUtils.SimpleCallback() {
									@Override
									public void onGranted() {
										// Each camera shot gets a fresh name. The camera writes to
										// temp.png, which the crop step then reads.
										addressImg = Common.GenImageName();
										// 方法一：调用系统照相功能
										Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
										// 图片目录
										Common.mDir = Environment.getExternalStorageDirectory().getPath() + "/";
										// 保存图片的路径
										intent.putExtra(MediaStore.EXTRA_OUTPUT,
												Uri.fromFile(new File(Common.mDir + "temp.png")));
										startActivityForResult(intent, 1003);
									}

									@Override
									public void onDenied() {
										ToastUtil.showToast(mActivity,"拍照需要相机权限，请手动打开相机权限");
									}
								}).request();

							}
						} else if (choice.equals(mActivity.getString(R.string.take_album))) {
							//从系统相册选择照片
							// 方法二：调用系统选择照片的action
							PermissionUtils.permission("STORAGE").callback(new PermissionUtils.SimpleCallback() {
								@Override
								public void onGranted() {
									// mDir must be set before the result arrives, because
									// onActivityResult builds the crop output path from it.
									Common.mDir = Environment.getExternalStorageDirectory().getPath() + "/";
									Intent intent = new Intent(Intent.ACTION_PICK, null);
									// 如果朋友们要限制上传到服务器的图片类型时可以直接写如：image/jpeg 、 image/png等的类型所有类型使用image/*
									intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
									startActivityForResult(intent, 1004);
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
	 * 描述：压缩保存裁剪后的照片，上传并显示
	 */
	private void autoPhotoCrop(final ImageView imgPhoto, String cropfile, String savefile){
		// The saved image is always a 500x500 canvas, whatever the crop size.
		int picWidth = 500;// 照片宽
		int picHeight = 500;// 照片高度
		Bitmap finalBitmap = null;
		finalBitmap = Bitmap.createBitmap(picWidth, picHeight, Bitmap.Config.ARGB_8888);

		Canvas finalCanvas = new Canvas(finalBitmap);

		// Decoding runs before the FileOutputStream below opens savefile, so cropfile and savefile
		// may be the same path and the file is overwritten in place.
		// 获得要呈现的图片
		Bitmap resized = resizeBitmap(BitmapFactory.decodeFile(cropfile),picWidth, picHeight);
		// A file that cannot be decoded gives null here, and then nothing is saved, uploaded or
		// shown.
		if (resized == null) {
			return;
		}
		// The scaled image is drawn at the top-left. For example, a 1000x600 source becomes
		// 500x300 and fills only the top 300 rows of the canvas.
		finalCanvas.drawBitmap(resized, new Matrix(), new Paint());

		// 保存画布状态
		finalCanvas.save();
		// 恢复画布状态
		finalCanvas.restore();
		FileOutputStream   out   =   null;
		try {
			out   =   new   FileOutputStream (savefile);
			// JPEG at quality 40. If the write fails, the upload and display below are skipped.
			boolean written = finalBitmap.compress(Bitmap.CompressFormat.JPEG,  40,  out);
			out.close();
			if (!written) {
				return;
			}
		}   catch (Exception e)   {
			e.printStackTrace();
			return;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception ignored) {
				}
			}
		}

		File photoFile = new File(savefile);
		// Upload under form field "addressImg" into the /resources/img/merchant/ folder. The reply
		// comes back as method 23 and sets memberImg.
		if (imgType == 9){
			FormFile ff[] = new FormFile[1];
			ff[0] = new FormFile(photoFile.getName(), photoFile, "addressImg", "text/plain");
			Map<String, String> maps = new HashMap<String, String>();
			maps.put("filePath", "/resources/img/merchant/");
			post(ProtocolUtil.urlaliyunPhotoInfoFileUpload, maps,ff, 23);
		}
		// 刷新imageview，显示图片

		BitmapDrawable bd = (BitmapDrawable) BitmapDrawable.createFromPath(savefile);
		imgPhoto.setImageDrawable(bd);
	}

	/**
	 * 图片 按比例大小压缩方法
	 */
	private Bitmap resizeBitmap(Bitmap bitmap, int w, int h) {
		Bitmap BitmapOrg = bitmap;
		if (BitmapOrg != null) {
			int width = BitmapOrg.getWidth();
			int height = BitmapOrg.getHeight();
			// Both axes get the same factor w/width, because h / (width/height) / height equals
			// h/width. This keeps the aspect ratio. Example: 800x800 to 500 gives 0.625, and
			// 1000x600 gives 0.5, i.e. 500x300.
			float scaleWidth = ((float) w) / width;
			Matrix matrix = new Matrix();
			// 计算出这次要缩放的比例
			matrix.postScale(scaleWidth, ((float) h) / (width / ((float) height)) / height);

			// 产生缩放后的Bitmap对象
			return Bitmap.createBitmap(BitmapOrg, 0, 0, width, height, matrix, true);
		} else {
			return null;
		}
	}

	/**
	 * Wraps a file path as a file: Uri for the camera and crop intents.
	 */
	private Uri getTempUri(String path) {
		return Uri.fromFile(new File(path));
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Cancelled or failed results are dropped, so an aborted camera, album or crop step
		// changes nothing.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case 1003:// 拍照
					if (imgType == 9){
						// Crops temp.png from the camera into the addressImg file.
						startPhotoCrop(getTempUri(Common.mDir + "temp.png"), getTempUri(Common.mDir + addressImg));
					}

					break;
				case 1004:// 选择图片
					if (imgType == 9) {
						// Album picks keep the earlier addressImg name if one exists, so a new
						// pick overwrites that file.
						if (addressImg == null) {
							addressImg = Common.GenImageName();
						}
						File f = new File(Common.mDir + addressImg);
						startPhotoCrop(data.getData(), Uri.fromFile(f));

					}
					break;
				// 返回头像裁剪完后设置头像
				case 1005:
					data.getExtras();
					if (imgType == 9){
						// The crop output is both read and written, so the cropped file is
						// replaced by the 500x500 JPEG.
						autoPhotoCrop(cicleImageView, Common.mDir + addressImg,Common.mDir + addressImg);
						cicleImageView.setVisibility(View.VISIBLE);
					}

					break;
			}
		}

	}

	/**
	 * 描述：自定义裁切图片尺寸
	 */
	private void startPhotoCrop(Uri uri, Uri outUri) {

		// Asks a crop activity for a 1:1 crop of 800x800, written to outUri. Its result returns
		// with code 1005.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 800);
		intent.putExtra("outputY", 800);
		// With return-data false, the image comes back through the file at outUri and not in the
		// intent extras.
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, outUri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

		startActivityForResult(intent, 1005);

	}
}
