/*
 * Shows the signed-in user's profile and lets them change the avatar, nickname and saved
 * addresses. onCreate starts a profile fetch under task code 10, and its response fills the text
 * views and caches the avatar URL and nickname in preferences. A new avatar comes from the camera
 * or the gallery, passes through a crop activity, and is then scaled by autoPhotoCrop into a
 * 500x500 JPEG and uploaded as task 31. That upload response supplies path, fileName and domain,
 * which reloadData2 sends on as an avatar update (task 11), and a successful update fetches the
 * profile again. Every server reply arrives through onHandleHttpResult, which picks its branch by
 * task code.
 */
package com.zenvevel.sm.newinterface;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.PermissionUtils;
import com.zenvevel.sm.BaseActivity;
import com.zenvevel.sm.Common;
import com.zenvevel.sm.FormFile;
import com.zenvevel.sm.R;
import com.zenvevel.sm.activity.MainTabActivity;
import com.zenvevel.sm.activity.SaveAdressActivity;
import com.zenvevel.sm.util.BitmapHelper;
import com.zenvevel.sm.util.DialogUtil;
import com.zenvevel.sm.util.ExitApplication;
import com.zenvevel.sm.util.GetUrlShowPhotoUtil;
import com.zenvevel.sm.util.PreferenceUtils;
import com.zenvevel.sm.util.ProtocolUtil;
import com.zenvevel.sm.util.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: PersonalDataActivity
 * @Description: 个人资料
 */
public class PersonalDataActivity extends BaseActivity implements View.OnClickListener {
    public LinearLayout my_save_address,updateimg,upname;
    public ImageView personalimg;
    public TextView personalphone,mTvHelp,personalname,personalsex;
    /**
     * Name of the avatar file under Common.mDir. It is generated on the first pick and reused
     * afterwards, and it is kept across recreation through onSaveInstanceState so crop results
     * land in the same file.
     */
    public String image;
    public Button titleBackButton;
    /**
     * Time in milliseconds that dispatchKeyEvent compares against System.currentTimeMillis when
     * Back is pressed.
     */
    private long exitTimeStampt = 0L;
    /**
     * Assigned from a successful upload response (task 31) and read by reloadData2 to build the
     * avatar update, so they must be set before ReloadTask2 runs.
     */
    String path,fileName,domain;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_data);
        init();
        // Loads the profile on first display; the reply is handled under task code 10.
        new ReloadTask().execute();
        ExitApplication.getInstance().addActivity(this);
    }

    private void init() {
    	personalphone=(TextView)findViewById(R.id.personalphone);
    	mTvHelp=(TextView)findViewById(R.id.tv_help);
    	personalname=(TextView)findViewById(R.id.personalname);
    	personalsex=(TextView)findViewById(R.id.personalsex);
    	personalimg=(ImageView) findViewById(R.id.personalimg);
        titleBackButton = (Button) findViewById(R.id.titleBackButton);
        titleBackButton.setOnClickListener(this);
        my_save_address = (LinearLayout) findViewById(R.id.my_save_address);
        my_save_address.setOnClickListener(this);
        updateimg = (LinearLayout) findViewById(R.id.updateimg);
        updateimg.setOnClickListener(this);
        upname = (LinearLayout) findViewById(R.id.upname);
        upname.setOnClickListener(this);
	}

	@Override
	protected void onHandleHttpResult(String result, int taskCode) throws JSONException {
		// Every response from post is routed here by the task code given at the call: 31 is the
		// upload, 10 the profile fetch and 11 the avatar update. A missing key makes getInt or
		// getString throw JSONException to the caller.
		JSONObject jsonObject = new JSONObject(result);
		if (taskCode==31) {
			if (jsonObject.getInt("resultCode")==100000) {
				// The three upload fields are stored before ReloadTask2 starts, so reloadData2
				// reads the new values.
				path = jsonObject.getString("path");
				fileName = jsonObject.getString("fileName");
				domain = jsonObject.getString("domain");
				new ReloadTask2().execute();
				
			} else {
				ToastUtil.showToast(PersonalDataActivity.this, "操作失败",Toast.LENGTH_LONG);
			}
		}else if(taskCode==10){
			JSONObject myInfo = jsonObject.getJSONObject("custUser");
			personalphone.setText(myInfo.getString("username"));
			personalname.setText(myInfo.getString("nickName"));
			personalsex.setText(myInfo.getString("sex"));
			 GetUrlShowPhotoUtil getUrlShowPhotoUtil = new GetUrlShowPhotoUtil();
			 getUrlShowPhotoUtil.showPhotoByImgUrl(myInfo.getString("imgUrl"), personalimg);
			// Preferences are overwritten only with non-empty values, so an empty imgUrl or
			// nickName from the server keeps the last cached one.
			if (!myInfo.getString("imgUrl").equals("")) {
				PreferenceUtils.setPrefString(this, "headimg", myInfo.getString("imgUrl"));
			}
			if (!myInfo.getString("nickName").equals("")) {
				PreferenceUtils.setPrefString(this, "myNickName",  myInfo.getString("nickName"));
			}
		}else if(taskCode==11){
			if (jsonObject.getInt("resultCode")==100000) {
				ToastUtil.showToast(PersonalDataActivity.this, "操作成功",Toast.LENGTH_LONG);
				// Refetches the profile so the new avatar URL is shown and cached.
				new ReloadTask().execute();
			} else {
				ToastUtil.showToast(PersonalDataActivity.this, "操作失败",Toast.LENGTH_LONG);
			}
		}
	}

	/**
	 * Does nothing in the background; it only defers reloadData to onPostExecute on the main
	 * thread.
	 */
	private class ReloadTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}
	
		@Override
		protected void onPostExecute(Void result) {
			reloadData();
		}
	}
	public void reloadData() {
		// Client parameters are read from the application's shared data map under clientPramas and
		// wrapped by ProtocolUtil; the reply returns as task 10.
		String linghuoparams = (String) application.getmData().get("clientPramas");
        String params = ProtocolUtil.getNewMyPramas(linghuoparams);
        super.post("https://shop.example//custuser/getCustUserById.json", params, 10);
	}
	private class ReloadTask2 extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}
	
		@Override
		protected void onPostExecute(Void result) {
			reloadData2();
		}
	}
	public void reloadData2() {
		 String linghuoparams = (String) application.getmData().get("clientPramas");
	     // Sends the domain, path and fileName from the upload response; the reply is handled as
	     // task 11.
	     String params = ProtocolUtil.getUpdateImaPramas(linghuoparams, domain, path, fileName);
	    			 super.post("https://shop.example//custuserimg/update.json", params, 11);
	}
	/**
     * 返回实体键处理
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // Only Back key-down is intercepted. When more than 2000 ms separate now from
        // exitTimeStampt, it opens MainTabActivity with id "4" and consumes the event; all other
        // keys get the default handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (System.currentTimeMillis() - exitTimeStampt > 2000) {
                Intent intent = new Intent(this,MainTabActivity.class);
                intent.putExtra("id", "4");
                startActivity(intent);
                return true;
            }
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        switch (id) {

            case R.id.titleBackButton:
            	// Unlike the Back key, this path also finishes the activity after opening
            	// MainTabActivity with id "4".
            	Intent intent = new Intent(this,MainTabActivity.class);
                intent.putExtra("id", "4");
                startActivity(intent);
                finish();
                break;
            case R.id.my_save_address:
                startActivity(new Intent(mActivity, SaveAdressActivity.class));
                break;
            //更报头像
            case R.id.updateimg:
            	DialogUtil.showArrayDialog(mActivity, mTvHelp, R.array.modify_profile_portrait_array, new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The tapped dialog item's label picks the action by comparison with the
						// take_photo and take_album strings; any other item does nothing.
						String lefttie = ((TextView) v).getText().toString();
						if (lefttie.equals(getString(R.string.take_photo))) { //拍照
							PermissionUtils.permission("CAMERA").callback(new PermissionUtils.SimpleCallback() { 
                          @Override
						  public void onGranted() {
                       	   Intent  intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						   // Common.mDir is set before the camera starts because onActivityResult
						   // and autoPhotoCrop build their file paths from it; the camera writes
						   // its full photo to temp.png there.
						   Common.mDir = Environment.getExternalStorageDirectory().getPath() + "/";
                           intent.putExtra(MediaStore.EXTRA_OUTPUT ,	  //输出到这里
						   Uri.fromFile(new File(Common.mDir + "temp.png")));
					       startActivityForResult(intent, 1003);
                         }
						  @Override
						  public void onDenied() {
								ToastUtil.showToast(mActivity,"拍照需要相机权限，请手动打开相机权限");
							}
						}).request();
                            	
						} else if (lefttie.equals(getString(R.string.take_album))) {  //从相册选择
							PermissionUtils.permission("STORAGE").callback(new PermissionUtils.SimpleCallback() {
							@Override
							public void onGranted() {
							Common.mDir = Environment.getExternalStorageDirectory().getPath() + "/";
							Intent intent = new Intent(Intent.ACTION_PICK, null);
							intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
							// Request code 1004; the chosen image's content URI comes back in the
							// result intent's data.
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
            	break;
            	//更报昵称
            case R.id.upname:
            	startActivity(new Intent(mActivity, UpdateNameActivity.class));
            	break;
           
        }
    }
    @Override
	  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		 // Cancelled or failed results are ignored, so the chain of capture or pick, then crop
		 // (1005), then upload stops at whatever step the user backs out of.
		 if (resultCode != RESULT_OK)
			return;
		  switch (requestCode) {
		 	case 1003: {
					// The target name is generated only once; after recreation it is restored from
					// the saved state.
					if (image == null)
						image = Common.GenImageName();
					startPhotoCrop(BitmapHelper.getTempUri(Common.mDir + "temp.png"),
							BitmapHelper.getTempUri(Common.mDir + image));// 单独操作此图片
					break;
				}
			 	case 1004: {
				if (image == null)
					image = Common.GenImageName();
				File myCaptureFile = new File(Common.mDir + image);
				// A gallery result is cropped from the returned URI straight into the named file,
				// whereas a camera result is cropped from temp.png.
				startPhotoCrop(data.getData(),
						Uri.fromFile(myCaptureFile));
				break;
			}
			 	case 1005: {
				// The crop wrote to Common.mDir + image; that file is read, reduced, overwritten
				// in place and uploaded.
				autoPhotoCrop(Common.mDir + image, Common.mDir + image);
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	private void startPhotoCrop(Uri src, Uri dest) {
		Intent intent = BitmapHelper.getPhotoCrop(src, dest);
		startActivityForResult(intent, 1005);
	}
	private void autoPhotoCrop(String inputFile, String outputFile) {
		// Fixed 500x500 canvas; the resized image is drawn at its top-left with an identity
		// matrix. If decoding fails, a toast is shown and nothing is written or uploaded.
		Bitmap bmp = Bitmap.createBitmap(500, 500,
				Bitmap.Config.ARGB_8888);
		Canvas can = new Canvas(bmp);
		try {
			Bitmap bitmap = BitmapFactory.decodeFile(inputFile);
			bitmap = BitmapHelper.resizeBitmap(bitmap, 500,
					500);
			can.drawBitmap(bitmap, new Matrix(), new Paint());
			can.save();
			can.restore();
		} catch (Exception e) {
			ToastUtil.showToast(mActivity,e.getMessage().toString(),Toast.LENGTH_LONG);
			return;
		}
		try {
			FileOutputStream fos = new FileOutputStream(outputFile);
			// Writes a JPEG at quality 30; if compress reports failure, no upload happens.
			boolean saved = bmp.compress(Bitmap.CompressFormat.JPEG, 30, fos);
			fos.close();
			if (!saved) {
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		// Uploads the written file as a single form part named uploadEmployeeImg; the reply comes
		// back as task 31, which triggers the avatar update.
		File imgfile = new File(outputFile);
		FormFile formFile = new FormFile(imgfile.getName(), imgfile, "uploadEmployeeImg","text/plain");
		FormFile[] formFiles = { formFile };
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("filePath", "/resources/img/user/");
		post(ProtocolUtil.urlaliyunPhotoInfoFileUpload, null, formFiles, 31);
	}
	//更改个人信息====》save instance；
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the image name so a crop result that arrives after the activity is recreated still
		// points at the same file.
		outState.putString("image", image);
	}
	
	// 更改个人信息====》restore
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// A name that is already set is not replaced by the saved one.
		if (TextUtils.isEmpty(image))
			image = savedInstanceState.getString("image");
	}
}
