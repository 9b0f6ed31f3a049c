/*
 * Runs a store-visit check-out screen: the agent takes a store photo and a display photo, types
 * feedback, can mark the visit as skipped with a reason, and submits it together with the current
 * location. Each photo goes camera → system crop → recompress → multipart upload, and the server's
 * domain, path and fileName for each upload are kept in fields. The submit button checks that both
 * photos were taken and uploaded, that feedback is present and that a location address exists,
 * then posts the check-out JSON. A location listener started a second after the view is built
 * writes the coordinates and address into static fields on Common, which the submit step reads.
 */
package com.zenvevel.sm.activity;

import android.Manifest;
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
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.zenvevel.sm.BaseActivity;
import com.zenvevel.sm.Common;
import com.zenvevel.sm.FormFile;
import com.zenvevel.sm.R;
import com.zenvevel.sm.entity.AgentListInfo;
import com.zenvevel.sm.util.DialogUtil;
import com.zenvevel.sm.util.PreferenceUtils;
import com.zenvevel.sm.util.ProtocolUtil;
import com.zenvevel.sm.util.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both the click listener and the checkbox listener itself, so each clickable view and
 * the skip checkbox are wired to this instance in inintView.
 */
public class AgentRegistrationActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private AgentListInfo info;
    private ImageView btn_select;
    private Intent intent;
    private TextView txv_select;
    private RelativeLayout rl_01;
    /**
     * Stays null until the agent picks a reason in the visit-type dialog; on submit, null becomes
     * an empty skipType.
     */
    private String vistType=null;
    private CheckBox cb_ischeck;
    private EditText tv_infomessage;
    /**
     * These come from the store-photo upload response (POST_URLAGENTFILEUPLOAD). domain2, path2 and
     * fileName2 come from the display-photo response (POST_URLAGENTFILEUPLOAD2).
     */
    public String domain, path, fileName;
    /**
     * Set to 9 for the store photo and 10 for the display photo when a tile is tapped, and read
     * again in the permission callback, onActivityResult and autoPhotoCrop, so one photo flow must
     * finish before the other tile is tapped.
     */
    private int imgType;
    public String domain2, path2, fileName2, skipType;
    /**
     * "10" means a normal visit and "20" a skipped one, toggled by the checkbox; the default
     * matches the unchecked state.
     */
    private String isSkip = "10";
    private String type;
    private TextView mTvHelp;// 头像设置dialog
    private ImageView iv_storephoto;
    private ImageView iv_displayphoto;
    /**
     * Set to a generated file name as soon as the camera is launched, before any upload, so a
     * non-null value only means a photo was started; upload success is tracked by domain instead.
     */
    private String storePhoto;
    private String displayphoto;
    private Button btn_maketrue;
    /**
     * Path of the recompressed store photo, kept so the preview can be loaded from disk once the
     * upload response arrives.
     */
    private String domainOutputFile;
    private String domain2OutputFile;
    private LocationClient mLocationClient;
    private BaiduLocationListener myListener;
    private TextView tv_address;
    /**
     * Delay in milliseconds before the location client is created.
     */
    private final int SPLASH_DISPLAY_LENGHT = 1000; // 延迟1秒
    /**
     * Main-thread handler for the delayed location start; its queue is cleared in onDestroy.
     */
    private final Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.p_activity_store_planvist);
        // The "info" extra is required: inintView reads the merchant name from it and the submit
        // step reads visit ids from it.
        info = (AgentListInfo) this.getIntent().getSerializableExtra("info");
        inintView();
    }

    /**
     * Builds and starts the location client, then asks for location permission and requests a fix
     * only if the client is running. myListener must already exist, which holds because inintView
     * creates it before scheduling this method.
     */
    private void inintEndaddress() {
        try {
            mLocationClient = new LocationClient(this);
        }catch (Exception e){
            // Any failure creating the client is rethrown unchecked, so the screen crashes instead
            // of running without location.
            throw new RuntimeException(e);
        }

        mLocationClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        //设置定位模式，高精度，低功耗，仅设备
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setOpenGps(true);
        option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
        option.setCoorType("bd09ll");
        // Requests a fix every 2000 ms, so the listener keeps refreshing Common and the address
        // label while the screen is open.
        option.setScanSpan(2000);
        option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
        mLocationClient.setLocOption(option);
        mLocationClient.start();
        // The permission request runs after start(), so a grant only adds an immediate
        // requestLocation on top of the periodic scans.
        PermissionUtils.permission("LOCATION").callback(new PermissionUtils.SimpleCallback() {
            @Override
            public void onGranted() {
                if (mLocationClient!=null&&mLocationClient.isStarted()) {
                    mLocationClient.requestLocation();
                }
            }
            @Override
            public void onDenied() {
                ToastUtil.showToast(AgentRegistrationActivity.this , "为了更好的为您服务，需要定位权限");
            }
        }).request();
    }

    @Override
    protected void onDestroy() {
        // Removes the pending delayed start so the location client is not created after the
        // activity is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        if (mLocationClient!=null){
            mLocationClient.unRegisterLocationListener(myListener);
            // Unregisters the listener before stopping, so no callback touches tv_address after
            // destruction.
            mLocationClient.stop();
        }
        super.onDestroy();
    }

    private void inintView() {
        btn_maketrue = (Button) findViewById(R.id.btn_maketrue);
        btn_maketrue.setOnClickListener(this);
        txv_select = (TextView) findViewById(R.id.txv_select);
        txv_select.setOnClickListener(this);
        btn_select = (ImageView) findViewById(R.id.btn_select);
        btn_select.setOnClickListener(this);
        rl_01 = (RelativeLayout) findViewById(R.id.rl_01);

        cb_ischeck = (CheckBox) findViewById(R.id.cb_ischeck);
        cb_ischeck.setOnCheckedChangeListener(this);
        tv_infomessage = (EditText) findViewById(R.id.tv_infomessage);
        mTvHelp = (TextView) findViewById(R.id.tv_help);
        iv_storephoto = (ImageView) findViewById(R.id.storephoto);
        iv_storephoto.setOnClickListener(this);
        iv_displayphoto = (ImageView) findViewById(R.id.displayphoto);
        iv_displayphoto.setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        ((TextView)findViewById(R.id.tv_name)).setText(info.getMerchantName());

        ImageView iv_entering_address = (ImageView) findViewById(R.id.entering_address);
        // The address button stays hidden; the address comes only from the automatic location
        // listener.
        iv_entering_address.setVisibility(View.GONE);
        iv_entering_address.setOnClickListener(this);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_address.setText("定位中......");
        myListener = new BaiduLocationListener();
        // Location starts one second after the layout is set up rather than directly in onCreate.
        mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
                inintEndaddress();
			}
		}, SPLASH_DISPLAY_LENGHT);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // Back does not just pop this screen; it opens the visit map screen and finishes
                // this one.
                intent = new Intent(AgentRegistrationActivity.this, AgentStoreVisitMapActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.displayphoto:
                imgType = 10;
                openImage();
                break;
            case R.id.storephoto:
                imgType = 9;
                openImage();
                break;
            case R.id.btn_maketrue:
                String message = tv_infomessage.getText().toString().trim();
                // Checks run in a fixed order: photos taken, feedback present, then photos
                // uploaded. A photo that was taken but whose upload has not returned fails at the
                // domain check with a re-upload message.
                if (storePhoto == null) {
                    showToast("门店照片未提交！");
                } else if (displayphoto == null) {
                    showToast("陈列照片未提交！");
                } else if (message.equals("")) {
                    showToast("本店信息反馈不能为空！");
                } else if (domain == null) {
                    showToast("门店照片提交失败,请重新上传!");
                } else if (domain2 == null) {
                    showToast("陈列照片提交失败,请重新上传!");
                } else {
                    String vistId = info.getVistId();
                    info.getFactoryUserMerchantId();
                    String id = info.getVistItemId();
                    // The visit item id can arrive as the literal text "null", which is sent as an
                    // empty id.
                    if (id.equals("null")) {
                        id = "";
                    }

                    // Maps the chosen reason to a code: 老板不在 gives "1", 门店关张 "2", 门店搬迁 "3" and
                    // 其他原因 "4". The dialog offers only these four texts, so a set vistType always
                    // matches one of them.
                    if (this.vistType == null) {
                        skipType = "";
                    } else {
                        if (this.vistType.equals("老板不在")) {
                            skipType = "1";
                        } else if (this.vistType.equals("门店关张")) {
                            skipType = "2";
                        } else if (this.vistType.equals("门店搬迁")) {
                            skipType = "3";
                        } else if (this.vistType.equals("其他原因")) {
                            skipType = "4";
                        }
                    }
                    // Common.address is static and filled by the listener. When it is empty, the
                    // client is stopped and rebuilt and the agent must tap submit again; nothing
                    // is queued.
                    if (TextUtils.isEmpty(Common.address)) {
                        if (mLocationClient!=null){
                            mLocationClient.unRegisterLocationListener(myListener);
                            mLocationClient.stop();
                        }
                        inintEndaddress();
                        showToast("正在获取定位，请稍后重试！");
                    } else {
                        // The store-photo upload result is sent with imgType "10" and the
                        // display-photo result with imgType "20". These strings are built by
                        // concatenation, so a quote in a server value would end up inside the JSON
                        // text.
                        String firstimg="{\"imgType\": \"10\",\"domain\": \"" + domain + "\",\"path\": \"" + path
                                + "\",\"fileName\": \"" + fileName + "\"}";
                        String secondimg="{\"imgType\": \"20\",\"domain\": \"" + domain2 + "\",\"path\": \"" + path2
                                + "\",\"fileName\": \"" + fileName2 + "\"}";
                        // the feedback text is user input, so it is quoted and escaped as a JSON string
                        String json = "{\"agentUserMcId\": \"" + info.getMerchantId() + "\",\"vistId\": \"" + vistId
                                + "\",\"id\": \"" + id + "\",\"latitude\": \"" + Common.latitude + "\",\"longitude\": \""
                                + Common.longitude + "\",\"address\": \"" + Common.address + "\",\"vistInfo\": "
                                + JSONObject.quote(message) + ",\"isSkip\": \"" + isSkip + "\",\"skipType\": \"" + skipType + "\"}";
                        // Request type 45 routes the reply to the check-out branch of
                        // onHandleHttpResult. The client parameters come from the application's
                        // shared data map.
                        post("https://agent.shop.example/agentvist/update4checkOut.json",
                                ProtocolUtil.getfactorystoreVisitpramas((String) application.getmData().get("clientPramas"), vistId,
                                        json, firstimg, secondimg),
                                45);
                    }
                }
                break;
            case R.id.btn_select:// 回访类型
            case R.id.txv_select:
                // The order of this array must stay aligned with the codes assigned in the submit
                // step.
                final String[] items = new String[] { "老板不在", "门店关张", "门店搬迁", "其他原因" };
                new AlertDialog.Builder(AgentRegistrationActivity.this).setTitle("请选择").setIcon(android.R.drawable.ic_dialog_info)
                        .setItems(items, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                Toast.makeText(AgentRegistrationActivity.this, "选择的为：" + items[which], Toast.LENGTH_SHORT)
                                        .show();
                                String selected = items[which];
                                // A tap on an item updates the reason at once; the positive button
                                // only dismisses, and cancel leaves the last chosen value in
                                // place.
                                vistType=selected;
                                txv_select.setText(vistType);
                            }
                        }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).setNegativeButton("取消", null).show();
                break;

        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checking the box marks the visit as skipped and shows rl_01; unchecking hides it again.
        // vistType is not cleared, so a reason picked earlier is still sent with isSkip "10".
        if (isChecked) {
            rl_01.setVisibility(View.VISIBLE);
            isSkip = "20";
        } else {
            rl_01.setVisibility(View.GONE);
            isSkip = "10";
        }
    }

    private static final String Tag = AgentRegistrationActivity.class.getSimpleName();

    /**
     * Shows a choice list anchored on mTvHelp. Only the take-photo entry is handled, so any other
     * entry does nothing.
     */
    private void openImage() {
        DialogUtil.showArrayDialog(AgentRegistrationActivity.this, mTvHelp, R.array.modify_profile_portrait_array2,
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        String text = ((TextView) v).getText().toString();
                        if (!TextUtils.isEmpty(text)) {
                            if (text.equals(mActivity.getString(R.string.take_photo))) {
                                // Requests the camera and storage permission groups. The photo
                                // flow continues only when at least three permissions are granted;
                                // otherwise a toast names the missing one.
                                PermissionUtils.permission("CAMERA", "STORAGE").callback(new PermissionUtils.FullCallback() {
                                    public void onGranted(List<String> permissionsGranted){
                                        Log.d(Tag,"onGranted 是否在主线程："+(Looper.myLooper() == Looper.getMainLooper()));
                                        for (String permission : permissionsGranted) {
                                            Log.d(Tag , "授权啊哈哈啊："+permission);
                                        }

                                        if (permissionsGranted == null) {
                                            Log.d(Tag , "onGranted: 上传图片需要相机和存储空间权限，请手动打开相机和存储空间权限");
                                            ToastUtils.showLong("上传图片需要相机和存储空间权限，请手动打开相机和存储空间权限");
                                            return;
                                        }
                                        if (permissionsGranted.size() < 3) {
                                            if (!permissionsGranted.contains(Manifest.permission.CAMERA)) {
                                                Log.d(Tag , "onGranted: 上传图片需要相机权限，请手动打开相机权限");
                                                ToastUtils.showLong("上传图片需要相机权限，请手动打开相机权限");
                                            }
                                            if (!permissionsGranted.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                                Log.d(Tag , "onGranted: 上传图片需要存储空间权限，请手动打开存储空间权限");
                                                ToastUtils.showLong("上传图片需要存储空间权限，请手动打开存储空间权限");
                                            }
                                            return;
                                        }
                                        // The generated name is stored before the camera opens.
                                        // The camera always writes to temp.png in the external
                                        // storage root, and the crop step later copies it to the
                                        // generated name.
                                        if (imgType == 9) {
                                            storePhoto = Common.GenImageName();
                                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                            Common.mDir = Environment.getExternalStorageDirectory().getPath() + "/";
                                            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Common.mDir + "temp.png")));
                                            // Request code 1003 brings the result back to
                                            // onActivityResult, which starts the crop.
                                            startActivityForResult(intent, 1003);
                                        } else if (imgType == 10) {
                                            displayphoto = Common.GenImageName();
                                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                            Common.mDir = Environment.getExternalStorageDirectory().getPath() + "/";
                                            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Common.mDir + "temp.png")));
                                            startActivityForResult(intent, 1003);
                                        }
                                    }

                                    public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied){
                                        for (String permission : permissionsDeniedForever) {
                                            Log.d(Tag , "permissionsDeniedForever permissionsDeniedForever: "+permission);
                                        }
                                        for (String permission : permissionsDenied) {
                                            Log.d(Tag , "permissionsDeniedForever permissionsDenied: "+permission);
                                        }
                                        ToastUtils.showLong("拍照需要相机权限和存储空间权限，请手动打开相机和存储空间权限");
                                    }
                                }).request();
                            }
                        }
                    }
                });
    }

    /**
     * Redraws the cropped image onto a 300x300 canvas, writes it back as a JPEG at quality 10 and
     * uploads it. The form field and the result type depend on imgType. input and output are the
     * same path, so the cropped file is overwritten in place.
     */
    private void autoPhotoCrop(ImageView imageView, String input, String output) {
        Bitmap output1 = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output1);
        Bitmap bitmap2 = BitmapFactory.decodeFile(input);
        // For a 200x200 crop, resizeBitmap scales both axes by 300/200 = 1.5, giving 300x300,
        // which exactly fills the canvas.
        bitmap2 = resizeBitmap(bitmap2, 300, 300);
        Paint paint = new Paint();
        canvas.drawBitmap(bitmap2, new Matrix(), paint);
        canvas.save();
        canvas.restore();
        try {
            // A write failure is only logged, and the upload below still runs with whatever file
            // is at the output path.
            FileOutputStream out = new FileOutputStream(output);
            output1.compress(Bitmap.CompressFormat.JPEG, 10, out);
            out.close();
            Log.d(Tag , "saveBmp is here");
        } catch (Exception e) {
            e.printStackTrace();
        }
        File file = new File(output);
        if (imgType == 9) {
            FormFile formFile = new FormFile(file.getName(), file, "storePhoto", "text/plain");
            Map<String, String> hashMap = new HashMap<String, String>();
            hashMap.put("filePath", "/agent/");
            // Remembers the local file so the preview can be shown once the server confirms the
            // upload.
            domainOutputFile = output;
            post("https://agent.shop.example/common/upload.json", hashMap, new FormFile[] { formFile }, ProtocolUtil.POST_URLAGENTFILEUPLOAD);
        } else if (imgType == 10) {
            FormFile formFile = new FormFile(file.getName(), file, "displayPhoto", "text/plain");
            Map<String, String> hashMap = new HashMap<String, String>();
            hashMap.put("filePath", "/agent/");
            domain2OutputFile = output;
            post("https://agent.shop.example/common/upload.json", hashMap, new FormFile[] { formFile }, ProtocolUtil.POST_URLAGENTFILEUPLOAD2);
        }
    }

    @Override
    protected void onHandleHttpResult(String result, int type) throws JSONException {
        // Each upload reply must contain domain, fileName and path; getString throws JSONException
        // for a missing key, which this method declares. The preview is loaded from the saved
        // local file, not from the server.
        if (type == ProtocolUtil.POST_URLAGENTFILEUPLOAD) {// 门店照片
            JSONObject jsonObject = new JSONObject(result);
            domain = jsonObject.getString("domain");
            fileName = jsonObject.getString("fileName");
            path = jsonObject.getString("path");
            showToast("门店照片上传成功！");
            BitmapDrawable bd = (BitmapDrawable) BitmapDrawable.createFromPath(domainOutputFile);
            iv_storephoto.setImageDrawable(bd);
        } else if (type == ProtocolUtil.POST_URLAGENTFILEUPLOAD2) {// 展示照片
            JSONObject jsonObject = new JSONObject(result);
            domain2 = jsonObject.getString("domain");
            fileName2 = jsonObject.getString("fileName");
            path2 = jsonObject.getString("path");
            showToast("陈列照片上传成功！");
            BitmapDrawable bd = (BitmapDrawable) BitmapDrawable.createFromPath(domain2OutputFile);
            iv_displayphoto.setImageDrawable(bd);
        } else if (type == 45) {
            JSONObject jsonObject = new JSONObject(result);
            showToast(jsonObject.getString("resultMsg"));
            intent = new Intent(AgentRegistrationActivity.this, AgentStoreVisitMapActivity.class);
            startActivity(intent);
            finish();

        }

    }

    /**
     * Both scale factors reduce to target / width, because newHeight / (width/height) / height
     * equals newHeight / width. So the aspect ratio is kept and only the width hits the target.
     * For example, 600x800 to 300x300 gives a 0.5 factor and a 300x400 result, whose bottom 100
     * rows fall off the 300x300 canvas. A null bitmap returns null.
     */
    private Bitmap resizeBitmap(Bitmap bitmap, int newWidth, int newHeight) {
        if (bitmap != null) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            float scale = (float) width;
            float scale1 = (float) height;
            Matrix matrix = new Matrix();
            matrix.postScale((float) newWidth / scale, (float) newHeight / (scale / scale1) / scale1);
            return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        } else {
            return null;
        }
    }

    private Uri getTempUri(String fileName) {
        String path = fileName;
        return Uri.fromFile(new File(path));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled camera or crop results are ignored, so the generated photo name stays set
        // while domain remains unset.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            case 1003:
                // 拍照完成回调
                if (imgType == 9) {
                    // Crops from temp.png into Common.mDir plus the generated name for the photo
                    // kind chosen when the tile was tapped.
                    startPhotoCrop(getTempUri(Common.mDir + "temp.png"), getTempUri(Common.mDir + storePhoto));
                } else if (imgType == 10) {
                    startPhotoCrop(getTempUri(Common.mDir + "temp.png"), getTempUri(Common.mDir + displayphoto));
                }
                break;
            case 1005:
                data.getExtras();
                if (imgType == 9) {
                    // After cropping, the file written to the generated name is recompressed and
                    // uploaded, and the tile is made visible. The preview image itself is set only
                    // after the upload succeeds.
                    autoPhotoCrop(iv_storephoto, Common.mDir + storePhoto, Common.mDir + storePhoto); // 门店照片
                    iv_storephoto.setVisibility(View.VISIBLE);
                } else if (imgType == 10) {
                    autoPhotoCrop(iv_displayphoto, Common.mDir + displayphoto, Common.mDir + displayphoto);// 陈列照片
                    iv_displayphoto.setVisibility(View.VISIBLE);
                }
                break;
            }

        }

    }

    /**
     * Launches the system crop activity with a square 1:1 frame and a 200x200 output, then comes
     * back with request code 1005.
     */
    private void startPhotoCrop(Uri uri, Uri outUri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");

        // 开启剪裁
        intent.putExtra("crop", "true");
        // 宽高比例1:1
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // 剪裁后的图片宽高为200x200
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        // return-data false makes the crop write to outUri instead of returning a bitmap in the
        // intent, which is why the 1005 branch reads the file from disk.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(intent, 1005);
    }

    /**
     * Receives periodic fixes and publishes them through static Common fields and preferences, so
     * other screens and the submit step see the last known position.
     */
    private class BaiduLocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            if (bdLocation == null) {
                return;
            }
            // A null fix is skipped, leaving the previous values in Common, including a previous
            // address.
            Common.radius = bdLocation.getRadius();
            Common.longitude = bdLocation.getLongitude();
            Common.latitude = bdLocation.getLatitude();
            Common.address = bdLocation.getAddrStr();
            Common.city = bdLocation.getCity();
            Common.district = bdLocation.getDistrict();
            // City and district are also saved to preferences so they survive beyond this
            // process's static fields.
            PreferenceUtils.setPrefString(application, "cityName", bdLocation.getCity());
            PreferenceUtils.setPrefString(application, "districtName", bdLocation.getDistrict());
            // Time.month is zero-based, hence the +1. The date is taken in the GMT+8 zone
            // regardless of the device zone.
            Time t = new Time("GMT+8");
            t.setToNow();
            int year = t.year;
            int month = t.month + 1;
            int day = t.monthDay;
            // The four branches zero-pad the month and the day separately, so a month of 3 and a
            // day of 7 print as 03 and 07, followed by the year-first date, three spaces and the
            // address.
            if (month < 10 && day < 10) {
                tv_address.setText(year + "-0" + month + "-0" + day + "   " + Common.address);
            }else if (month < 10 && day >= 10) {
                tv_address.setText(year + "-0" + month + "-" + day + "   " + Common.address);
            }else if (month >= 10 && day < 10) {
                tv_address.setText(year + "-" + month + "-0" + day + "   " + Common.address);
            }else if (month >= 10 && day >= 10) {
                tv_address.setText(year + "-" + month + "-" + day + "   " + Common.address);
            }
        }
    }
}
