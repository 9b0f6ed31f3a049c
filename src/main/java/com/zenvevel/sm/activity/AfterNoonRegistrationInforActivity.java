/*
 * Lets a user record an afternoon attendance entry made of a street-scene photo, the device's
 * current address and coordinates, and a required remark, all posted together to the attendance
 * endpoint. A Baidu LocationClient polls every 60 seconds, and its listener writes the address
 * label and the latitude/longitude fields that save later reads. The photo goes through the camera
 * or gallery, then the system crop activity, then autoPhotoCrop, which shrinks and uploads it.
 * onHandleHttpResult then fills path, domain and fileName from the upload response. Save is
 * refused until addressImg and path are both set, so the upload response must arrive first.
 */
package com.zenvevel.sm.activity;

import android.Manifest;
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
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.zenvevel.sm.util.DialogUtil;
import com.zenvevel.sm.util.ExitApplication;
import com.zenvevel.sm.util.ProtocolUtil;
import com.zenvevel.sm.util.StringUtils;
import com.zenvevel.sm.util.SystemUtils;
import com.zenvevel.sm.util.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles its own clicks in onClick: back, the photo area, manual address entry and save.
 */
public class AfterNoonRegistrationInforActivity extends BaseActivity  implements View.OnClickListener {

    private final static String Tag = RegistrationInforActivity.class.getSimpleName();

    private ImageView enteraddress;
    private TextView location_address2,mTvHelp;

    private EditText etremark2;

    private RelativeLayout rl2;

    private ImageView streetscape_image,entering_address;

    /**
     * addressImg is the local image file name under Common.mDir; path, domain and fileName come
     * from the upload response and are what save sends to the server.
     */
    private String addressImg, path, domain, fileName;

    /**
     * Last trimmed address string written by the location listener.
     */
    private String loc = null;
    public LocationClient mLocationClient = null;
    public BDAbstractLocationListener myListener = new MyLocationListener();
    /**
     * Both stay 0.0 until the first successful fix.
     */
    public double latitude, longitude;
    /**
     * Only 9 is ever assigned, set when the photo area is tapped, and every photo result branch
     * checks for it.
     */
    private int imgType;// 拍照标志
    private String entityaddress, getremark;

    /**
     * Remote URL of the current photo; when one is handed in it is downloaded in inintView, and
     * after an upload it is rebuilt from the response.
     */
    private String imgurl = null;
    private Handler myHandler;
    /**
     * Written by the download thread and read on the main thread once the handler receives 0x1122.
     */
    private Bitmap bitmap;

    private BaseActivity activity = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.p_activity_afternoonregistration);
        mActivity = this;
        inintView();
        initDir();
        SystemUtils.initDir(mActivity);
        // Restores a remark passed in by the launching screen; a null extra leaves the field
        // empty.
        getremark = (String) getIntent().getSerializableExtra("getremark");
        etremark2.setText(getremark);
        ExitApplication.getInstance().addActivity(this);
        // The client is created before the permission prompt; a construction failure is rethrown
        // unchecked and aborts onCreate.
        try {
            mLocationClient = new LocationClient(getApplicationContext());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        mLocationClient.registerLocationListener(myListener);
        LocationClientOption _option = new LocationClientOption();
        _option.setOpenGps(true);
        _option.setIsNeedAddress(true);
        // bd09ll asks for Baidu latitude/longitude coordinates, and a 60000 ms scan span makes the
        // client report about once a minute.
        _option.setCoorType("bd09ll");
        _option.setScanSpan(60000);
        mLocationClient.setLocOption(_option);
        mLocationClient.start();
        PermissionUtils.permission("LOCATION").callback(new PermissionUtils.SimpleCallback() {
            @Override
            public void onGranted() {
                // start() has already run above, so granting permission asks for an immediate fix
                // instead of waiting for the next 60-second cycle.
                if (mLocationClient != null && mLocationClient.isStarted()) {
                    mLocationClient.requestLocation();
                }
            }

            @Override
            public void onDenied() {
                ToastUtil.showToast(AfterNoonRegistrationInforActivity.this, "为了更好的为您服务，需要定位权限");
            }
        }).request();
    }

    private void inintView() {
        findViewById(R.id.back).setOnClickListener(this);
        location_address2 = (TextView) findViewById(R.id.location_address);
        etremark2 = (EditText) findViewById(R.id.et_remark2);

        rl2 = (RelativeLayout) findViewById(R.id.rl2);
        rl2.setOnClickListener(this);
        streetscape_image = (ImageView) findViewById(R.id.streetscape_image);
        // These extras let a launching screen hand in existing photo and upload state; any missing
        // one stays null, and a null addressImg or path makes save refuse.
        addressImg = (String) getIntent().getSerializableExtra("addressImg");
        imgurl = (String) getIntent().getSerializableExtra("imgurl");
        path = getIntent().getStringExtra("path");
        domain = getIntent().getStringExtra("domain");
        fileName = getIntent().getStringExtra("fileName");
        if (imgurl != null) {
            // The handler is built on the main thread, so the bitmap is set on the view there and
            // not from the worker thread.
            myHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case 0x1122:
                            streetscape_image.setImageBitmap(bitmap);
                            break;
                    }
                }
            };
            new Thread() {
                @Override
                public void run() {
                    try {
                        InputStream inputStream = new URL(imgurl).openStream();
                        bitmap = BitmapFactory.decodeStream(inputStream);
                        inputStream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The message goes out even when the download or decode fails, in which case
                    // bitmap holds whatever it held before, null on a first attempt.
                    myHandler.sendEmptyMessage(0x1122);
                }
            }.start();

        }
        entering_address = (ImageView) findViewById(R.id.entering_address);
        entering_address.setOnClickListener(this);
        findViewById(R.id.save).setOnClickListener(this);
        location_address2 = (TextView) findViewById(R.id.location_address);
        mTvHelp = (TextView) findViewById(R.id.tv_help);
    }

    /**
     * Points Common.mDir at a wine folder in the app's external files dir when storage is mounted,
     * otherwise at one in internal files; if the external dir is unavailable it returns early,
     * leaving mDir unchanged and creating nothing.
     */
    private void initDir() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File extDir = getExternalFilesDir(null);
            if (extDir == null)
                return;
            Common.mDir = extDir.getAbsolutePath() + "/wine/";
        } else {
            Common.mDir = getFilesDir().getAbsolutePath() + "/wine/";
        }
        File extDir = new File(Common.mDir);
        if (!extDir.exists()) {
            extDir.mkdirs();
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
        // Unregistering first and then stopping means no further location callback reaches this
        // listener.
        if (mLocationClient != null) {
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

            case R.id.entering_address://地址手动录入

                // Captures the current remark and all photo fields for the map screen; this screen
                // then finishes, so its state survives only in those extras.
                getremark = etremark2.getText().toString().trim();
                Intent intent = new Intent(mActivity, MapChioceActivity3.class);
                Bundle bundle = new Bundle();
                bundle.putString("type", "0");
                bundle.putString("imgurl", imgurl);
                bundle.putString("addressImg", addressImg);
                bundle.putString("getremark", getremark);
                bundle.putString("path", path);
                bundle.putString("domain", domain);
                bundle.putString("fileName", fileName);
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
                break;
            case R.id.rl2:
                // Marks the street-scene photo as the target, which every later result step
                // checks.
                imgType = 9;
                openImage();
                break;
            case R.id.save:
                // path is cleared when an upload starts and is set only by its response, so this
                // also rejects a save made while an upload is in flight.
                if (addressImg == null || path == null) {
                    showToast("街景照片未提交!");
                    return;
                } else {
                    // The address sent is whatever the label shows: the last fix, the
                    // unable-to-locate text, or whatever it held before any fix.
                    entityaddress = location_address2.getText().toString().trim();

                    getremark = etremark2.getText().toString().trim();
                    if ("".equals(getremark)) {
                        showToast("备注信息不能为空!");
                        etremark2.setFocusable(true);
                        return;
                    }
                    File file = new File(Common.mDir + addressImg);
                    FormFile formFile = new FormFile(file.getName(), file, "addressImg", "text/plain");
                    // clientPramas comes from the application's shared data map and is passed
                    // along with the form values; the reply arrives in onHandleHttpResult as
                    // POST_URLREGISTRATIONS.
                    String Paramstr = (String) application.getmData().get("clientPramas");
                    post("https://api.example/agentattend/add.json", ProtocolUtil.getafternoonregisrationparmas(Paramstr,entityaddress, getremark,
                            latitude, longitude, path, domain, fileName),ProtocolUtil.POST_URLREGISTRATIONS);
                }
                break;
        }
    }

    // 拍照
    private void openImage() {
        // Shows the take-photo / album choice anchored on mTvHelp; the tapped item's text is
        // compared with the string resources to pick the branch.
        DialogUtil.showArrayDialog(this, mTvHelp, R.array.modify_profile_portrait_array, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String result = ((TextView) v).getText().toString();
                // 拍摄照片
                if (result.equals(mActivity.getString(R.string.take_photo))) {
                    switch (imgType) {
                        case 9:
                            PermissionUtils.permission("CAMERA",
                                    "STORAGE").callback(new PermissionUtils.FullCallback() {


                                @Override
                                public void onGranted(List<String> permissionsGranted) {
                                    if (permissionsGranted == null) {
                                        ToastUtils.showLong("上传图片需要相机和存储空间权限，请手动打开相机和存储空间权限");
                                        return;
                                    }
                                    // Fewer than three granted entries counts as incomplete; each
                                    // missing camera or write-storage permission gets its own
                                    // toast, and no capture starts.
                                    if (permissionsGranted.size() < 3) {
                                        if (!permissionsGranted.contains(Manifest.permission.CAMERA)) {
                                            ToastUtils.showLong("上传图片需要相机权限，请手动打开相机权限");
                                        }
                                        if (!permissionsGranted.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                            ToastUtils.showLong("上传图片需要存储空间权限，请手动打开存储空间权限");
                                        }
                                        return;
                                    }
                                    // A fresh file name is generated for every camera capture, so
                                    // an earlier local photo is not overwritten.
                                    addressImg = Common.GenImageName();
                                    Intent intent = new Intent(
                                            MediaStore.ACTION_IMAGE_CAPTURE);
                                    // Common.mDir is switched to the external storage root here,
                                    // so temp.png, the cropped file and any later path built from
                                    // mDir use that root instead of the wine folder.
                                    Common.mDir = Environment.getExternalStorageDirectory()
                                            .getPath() + "/";
                                    intent.putExtra(MediaStore.EXTRA_OUTPUT,
                                            Uri.fromFile(new File(Common.mDir + "temp.png")));
                                    // Result code 1003 hands the full-size capture in temp.png to
                                    // the crop step in onActivityResult.
                                    startActivityForResult(intent, 1003); // 照相
                                }

                                @Override
                                public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                                    ToastUtils.showLong("拍照需要相机权限和存储空间权限，请手动打开相机和存储空间权限");
                                }
                            }).request();
                            break;
                        default:
                            break;
                    }
                }
                // 选择手机相册
                else if (result.equals(mActivity.getString(R.string.take_album))) {
                    PermissionUtils.permission("STORAGE").callback(new PermissionUtils.SimpleCallback() {
                        @Override
                        public void onGranted() {
                            Intent intent = new Intent(Intent.ACTION_PICK, null);
                            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                            // 1004 returns the picked image's content URI in the result intent's
                            // data.
                            startActivityForResult(intent, 1004); // 相册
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


    // 图片自动剪裁
    private void autoPhotoCrop(ImageView mImageView, String pathName, String savePathName) {
        // Both limits are 500, so resizeBitmap scales width and height by the same factor, 500
        // divided by the source width.
        int newWidth = 500; // 定义缩放后的大小
        int newHeight = 500;
        Bitmap tmpBitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(tmpBitmap);
        Bitmap bitmap = BitmapFactory.decodeFile(pathName);
        // For an 800×800 crop the factor is 0.625, giving a 500×500 image that fills the canvas; a
        // 1000×500 source would give 500×250, drawn at the top-left.
        Bitmap resizedBmp = resizeBitmap(bitmap, newWidth, newHeight);
        // A file that cannot be decoded yields null here, and the method returns before saving,
        // uploading or showing anything.
        if (resizedBmp == null) {
            return;
        }
        canvas.drawBitmap(resizedBmp, new Matrix(), new Paint());
        canvas.save();
        canvas.restore();
        // 开始保存压缩过的位图
        try {
            FileOutputStream out = new FileOutputStream(savePathName);
            // JPEG quality 40 writes over the target; since onActivityResult passes the same path
            // as source and target, the crop output is replaced by this smaller file.
            tmpBitmap.compress(Bitmap.CompressFormat.JPEG, 40, out);
            out.close();
            Log.d(Tag, "saveBmp is here");
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        File file = new File(savePathName);
        if (imgType == 9) {
            FormFile formFile = new FormFile(file.getName(), file, "addressImg", "text/plain");
            Map<String, String> params = new HashMap<String, String>();
            params.put("filePath", "/agent/signin/");
            path = null;
            domain = null;
            fileName = null;
            // POST_URLAGENTFILEUPLOAD: its response fills path, domain and fileName, which save
            // sends; until that response arrives they are still null.
            post("https://api.example/common/upload.json", params, new FormFile[]{formFile}, ProtocolUtil.POST_URLAGENTFILEUPLOAD);
        }
        // The preview is loaded from the saved compressed file, so it shows what was uploaded.
        mImageView.setImageDrawable((BitmapDrawable) BitmapDrawable.createFromPath(savePathName));
    }

    @Override
    protected void onHandleHttpResult(String result, int requestCode) throws JSONException {
        // A missing key makes getString throw JSONException, which propagates to the caller and
        // leaves any fields assigned before it as they are.
        JSONObject jsonObject = new JSONObject(result);

        // POST_URLAGENTFILEUPLOAD is the photo upload, POST_URLREGISTRATIONS the attendance submit.
        if (requestCode == ProtocolUtil.POST_URLAGENTFILEUPLOAD) {
            path = jsonObject.getString("path");
            domain = jsonObject.getString("domain");
            fileName = jsonObject.getString("fileName");

            // The URL is plain concatenation with no separators added: domain d, path p/ and
            // fileName f give dp/f.
            imgurl = domain + path + fileName;
        }
        if (requestCode == ProtocolUtil.POST_URLREGISTRATIONS) {

            // On a submit response the server's resultMsg is shown, and the screen closes whatever
            // that message says.
            showToast(jsonObject.getString("resultMsg"));
            finish();
        }
    }

    // 缩放Bitmap图片
    private Bitmap resizeBitmap(Bitmap mBitmap, int newWidth, int newHeight) {
        if (mBitmap != null) {
            int width = mBitmap.getWidth();
            int height = mBitmap.getHeight();
            // scaleHeight reduces to newHeight/width, so with equal targets both factors match and
            // the aspect ratio is kept: 1200×900 with 500×500 gives 0.4167 on both axes and a
            // 500×375 result.
            float scaleWidth = ((float) newWidth) / (float) width; // 计算出缩放比
            float scale = (float) width / (float) height;
            float scaleHeight = newHeight / scale / height;
            Matrix matrix = new Matrix(); // 矩阵
            matrix.postScale(scaleWidth, scaleHeight);
            // The final true turns on filtering while scaling.
            return (Bitmap.createBitmap(mBitmap, 0, 0, width, height, matrix, true)); // 根据缩放比例函数生成缩放图
        } else {
            return null;
        }
    }

    // 获取照相要保持到缓存文件夹的Uri
    private Uri getTempUri(String pathName) {
        return Uri.fromFile(new File(pathName));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, leaving the previous photo and upload fields
        // untouched.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1003: // 拍照
                    // The camera wrote temp.png, and the crop writes its output to the addressImg
                    // name generated just before capture.
                    if (imgType == 9) {
                        // 剪裁图片
                        startPhotoCrop(getTempUri(Common.mDir + "temp.png"), getTempUri(Common.mDir + addressImg));
                    }
                    break;
                case 1004: // 相册
                    if (imgType == 9) {
                        // An existing name is reused, so a gallery pick replaces the previous
                        // local photo file.
                        if (addressImg == null) {
                            addressImg = Common.GenImageName();
                        }
                        File file = new File(Common.mDir + addressImg);
                        // 剪裁图片
                        startPhotoCrop(data.getData(), Uri.fromFile(file));
                    }
                    break;
                case 1005:
                    if (imgType == 9) {
                        // Source and destination are the same file, so the crop output is shrunk
                        // in place and then uploaded.
                        autoPhotoCrop(streetscape_image, Common.mDir + addressImg, Common.mDir + addressImg);
                        streetscape_image.setVisibility(View.VISIBLE);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    // 图片剪裁
    private void startPhotoCrop(Uri uri, Uri cropUri) {

        // Asks the system crop action for a 1:1 ratio and 800×800 output; return-data false with
        // EXTRA_OUTPUT requests the result as a file at cropUri and not inside the intent, and
        // 1005 routes it back to autoPhotoCrop.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 800);
        intent.putExtra("outputY", 800);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(intent, 1005);
    }

    /**
     * Runs each time the client delivers a fix, about once a minute, and updates the label that
     * save reads.
     */
    public class MyLocationListener extends BDAbstractLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location != null) {
                StringBuffer sb = new StringBuffer(128);
                sb.append(location.getAddrStr());
                loc = StringUtils.trim(sb.toString());
                location_address2.setText(loc);
                // Latitude and longitude come from the same fix as the label, so they match the
                // shown address.
                latitude = location.getLatitude();
                longitude = location.getLongitude();
            } else {
                // A null fix changes only the label; latitude and longitude keep their last
                // values.
                location_address2.setText("无法定位");
            }

        }
    }

    /**
     * Stops and drops the client only when it is running; a client that never started is left as
     * it is.
     */
    public void stopListener() {
        if (mLocationClient != null && mLocationClient.isStarted()) {
            mLocationClient.stop();
            mLocationClient = null;
        }
    }
}
