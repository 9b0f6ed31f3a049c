package com.zenvevel.sm.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.PermissionUtils;
import com.zenvevel.sm.BaseActivity;
import com.zenvevel.sm.FormFile;
import com.zenvevel.sm.R;
import com.zenvevel.sm.util.DialogUtil;
import com.zenvevel.sm.util.ProtocolUtil;
import com.zenvevel.sm.util.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 升级会员（申请）：the consumer applies for a member upgrade with real name, sex, ID number,
 * receiving bank and card number, address and three photos (ID front, ID back, a photo of
 * themselves). Each photo is taken by camera or picked in the album, scaled down, shown and
 * uploaded at once (common/upload.json); the upload reply's domain/path/fileName go with the
 * application to user/upgrade.json. After a successful submit the upgrade history opens, where
 * the application's review status shows. "升级记录" opens that history directly.
 * Started with no extras by UpdateMemberHistoryListActivity's back button.
 */
public class UpdateMemberActivity extends BaseActivity implements View.OnClickListener {
	/** photo kinds, as imgType in the upgrade history: 1 ID front, 2 ID back, 3 member photo */
	protected static final int PHOTO_FRONT = 1;
	protected static final int PHOTO_REVERSE = 2;
	protected static final int PHOTO_MEMBER = 3;
	private static final int REQUEST_CAMERA = 1003;
	private static final int REQUEST_ALBUM = 1004;
	/** upload request codes are UPLOAD_BASE + photo kind */
	private static final int UPLOAD_BASE = 60;
	/** longest side of an uploaded photo */
	private static final int MAX_PHOTO_SIDE = 1280;

	protected EditText etRealName, etCertificate, etBank, etCardNo, etAddress;
	protected RadioGroup rgSex;
	private TextView mTvHelp;
	private int photoKind;
	private File cameraFile;
	/** uploaded photos as {"domain","path","fileName"} JSON, null until their upload has answered */
	protected String frontPhoto, reversePhoto, memberPhoto;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p_activity_update_member);
		initView();
		if (savedInstanceState != null) {
			photoKind = savedInstanceState.getInt("photoKind");
			String camera = savedInstanceState.getString("cameraFile");
			cameraFile = camera == null ? null : new File(camera);
			frontPhoto = savedInstanceState.getString("frontPhoto");
			reversePhoto = savedInstanceState.getString("reversePhoto");
			memberPhoto = savedInstanceState.getString("memberPhoto");
		}
	}

	private void initView() {
		etRealName = (EditText) findViewById(R.id.et_um_realname);
		etCertificate = (EditText) findViewById(R.id.et_um_certificate);
		etBank = (EditText) findViewById(R.id.et_um_bank);
		etCardNo = (EditText) findViewById(R.id.et_um_cardno);
		etAddress = (EditText) findViewById(R.id.et_um_address);
		rgSex = (RadioGroup) findViewById(R.id.rg_um_sex);
		mTvHelp = (TextView) findViewById(R.id.tv_help);
		findViewById(R.id.tv_um_back).setOnClickListener(this);
		findViewById(R.id.tv_um_history).setOnClickListener(this);
		findViewById(R.id.btn_um_submit).setOnClickListener(this);
		findViewById(R.id.ll_um_front).setOnClickListener(this);
		findViewById(R.id.ll_um_reverse).setOnClickListener(this);
		findViewById(R.id.ll_um_member).setOnClickListener(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("photoKind", photoKind);
		outState.putString("cameraFile", cameraFile == null ? null : cameraFile.getAbsolutePath());
		outState.putString("frontPhoto", frontPhoto);
		outState.putString("reversePhoto", reversePhoto);
		outState.putString("memberPhoto", memberPhoto);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.tv_um_back) {
			finish();
		} else if (id == R.id.tv_um_history) {
			// the history's back button opens the upgrade screen again
			startActivity(new Intent(this, UpdateMemberHistoryListActivity.class));
			finish();
		} else if (id == R.id.ll_um_front) {
			choosePhoto(PHOTO_FRONT);
		} else if (id == R.id.ll_um_reverse) {
			choosePhoto(PHOTO_REVERSE);
		} else if (id == R.id.ll_um_member) {
			choosePhoto(PHOTO_MEMBER);
		} else if (id == R.id.btn_um_submit) {
			String error = checkForm();
			if (error != null) {
				showToast(error);
				return;
			}
			submit();
		}
	}

	// ---------------------------------------------------------------- form

	/** 男 "1", 女 "2", as the member data screens read it */
	protected String sexCode() {
		return rgSex.getCheckedRadioButtonId() == R.id.rb_um_female ? "2" : "1";
	}

	protected String text(EditText editText) {
		return editText.getText().toString().trim();
	}

	/** The first thing missing or wrong in the form, or null when it can be sent. */
	protected String checkForm() {
		if (text(etRealName).length() == 0) {
			return "请输入真实姓名";
		}
		String error = checkCommonFields();
		if (error != null) {
			return error;
		}
		if (memberPhoto == null) {
			return "请上传本人生活照";
		}
		return null;
	}

	/** ID number, bank, card number, address and the two ID photos. */
	protected String checkCommonFields() {
		if (!text(etCertificate).matches("\\d{17}[\\dXx]")) {
			return "请输入正确的18位身份证号码";
		}
		if (text(etBank).length() == 0) {
			return "请输入开户银行";
		}
		if (!text(etCardNo).matches("\\d{16,19}")) {
			return "请输入正确的银行卡号";
		}
		if (text(etAddress).length() == 0) {
			return "请输入联系地址";
		}
		if (frontPhoto == null) {
			return "请上传身份证正面照片";
		}
		if (reversePhoto == null) {
			return "请上传身份证反面照片";
		}
		return null;
	}

	protected void submit() {
		post(ProtocolUtil.urlMemberUpgrade, ProtocolUtil.getmemberupdatePramas(
				(String) application.getmData().get("clientPramas"), text(etRealName), sexCode(),
				text(etCardNo), frontPhoto, reversePhoto, memberPhoto, text(etBank),
				text(etCertificate).toUpperCase(), text(etAddress)), ProtocolUtil.POST_URLMEMBERUPGRADE);
	}

	@Override
	protected void onHandleHttpResult(String json, int arg) throws JSONException {
		JSONObject reply = new JSONObject(json);
		if (arg > UPLOAD_BASE && arg <= UPLOAD_BASE + PHOTO_MEMBER) {
			JSONObject photo = new JSONObject();
			photo.put("domain", reply.getString("domain"));
			photo.put("path", reply.getString("path"));
			photo.put("fileName", reply.getString("fileName"));
			int kind = arg - UPLOAD_BASE;
			if (kind == PHOTO_FRONT) {
				frontPhoto = photo.toString();
			} else if (kind == PHOTO_REVERSE) {
				reversePhoto = photo.toString();
			} else {
				memberPhoto = photo.toString();
			}
			showToast("照片上传成功");
		} else if (arg == ProtocolUtil.POST_URLMEMBERUPGRADE) {
			showToast(reply.optString("resultMsg", "提交成功，请等待审核"));
			startActivity(new Intent(this, UpdateMemberHistoryListActivity.class));
			finish();
		}
	}

	// ---------------------------------------------------------------- photos

	private void choosePhoto(final int kind) {
		photoKind = kind;
		DialogUtil.showArrayDialog(this, mTvHelp, R.array.modify_profile_portrait_array, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String choice = ((TextView) v).getText().toString();
				if (choice.equals(getString(R.string.take_photo))) {
					PermissionUtils.permission("CAMERA").callback(new PermissionUtils.SimpleCallback() {
						@Override
						public void onGranted() {
							cameraFile = new File(photoDir(), "camera_" + kind + ".jpg");
							Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
							startActivityForResult(intent, REQUEST_CAMERA);
						}

						@Override
						public void onDenied() {
							ToastUtil.showToast(mActivity, "拍照需要相机权限，请手动打开相机权限");
						}
					}).request();
				} else if (choice.equals(getString(R.string.take_album))) {
					Intent intent = new Intent(Intent.ACTION_PICK, null);
					intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
					startActivityForResult(intent, REQUEST_ALBUM);
				}
			}
		});
	}

	private File photoDir() {
		File dir = getExternalFilesDir(null);
		if (dir == null) {
			dir = getFilesDir();
		}
		dir = new File(dir, "member");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		Uri source = null;
		if (requestCode == REQUEST_CAMERA && cameraFile != null) {
			source = Uri.fromFile(cameraFile);
		} else if (requestCode == REQUEST_ALBUM && data != null) {
			source = data.getData();
		}
		if (source != null) {
			usePhoto(photoKind, source);
		}
	}

	/** Scales the photo down, saves it as JPEG, shows it and uploads it. */
	private void usePhoto(int kind, Uri source) {
		Bitmap bitmap = loadBitmap(source);
		if (bitmap == null) {
			showToast("无法读取该图片，请重新选择");
			return;
		}
		File file = new File(photoDir(), "member_" + kind + "_" + System.currentTimeMillis() + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
			out.close();
		} catch (Exception e) {
			showToast("图片保存失败，请重新选择");
			return;
		}
		int imageId = kind == PHOTO_FRONT ? R.id.iv_um_front : kind == PHOTO_REVERSE ? R.id.iv_um_reverse : R.id.iv_um_member;
		int hintId = kind == PHOTO_FRONT ? R.id.tv_um_front_hint : kind == PHOTO_REVERSE ? R.id.tv_um_reverse_hint : R.id.tv_um_member_hint;
		((ImageView) findViewById(imageId)).setImageBitmap(bitmap);
		findViewById(hintId).setVisibility(View.GONE);
		if (kind == PHOTO_FRONT) {
			frontPhoto = null;
		} else if (kind == PHOTO_REVERSE) {
			reversePhoto = null;
		} else {
			memberPhoto = null;
		}

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("filePath", "/resources/img/merchant/");
		FormFile[] files = new FormFile[]{new FormFile(file.getName(), file, "addressImg", "text/plain")};
		post(ProtocolUtil.urlaliyunPhotoInfoFileUpload, params, files, UPLOAD_BASE + kind);
	}

	private Bitmap loadBitmap(Uri uri) {
		try {
			BitmapFactory.Options bounds = new BitmapFactory.Options();
			bounds.inJustDecodeBounds = true;
			InputStream in = getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(in, null, bounds);
			in.close();
			int sample = 1;
			while (Math.max(bounds.outWidth, bounds.outHeight) / sample > MAX_PHOTO_SIDE) {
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
}
