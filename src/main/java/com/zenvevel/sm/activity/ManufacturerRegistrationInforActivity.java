/*
 * Runs a registration screen that records the device's current address and coordinates, a
 * street-view photo and a remark, and posts them as one attendance record. A location client keeps
 * the address label and the latitude and longitude fields up to date. The photo goes from the
 * camera into temp.png, through the system crop screen, into autoPhotoCrop and then to an upload
 * whose reply fills path, domain, fileName and imgurl. The save button posts only once a photo
 * name, a remark and an uploaded path exist. State shared with the map-choice screen arrives as
 * intent extras and leaves as a bundle with the same keys.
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
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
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
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ManufacturerRegistrationInforActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Used only by the log line written after the cropped photo is saved.
     */
    private static final String Tag = ManufacturerRegistrationInforActivity.class
            .getSimpleName();
    private TextView location_address;
    private RelativeLayout rl2;// 获取图片相关
    private String locationAddress;
    private EditText et_remark;
    private String getremark;
    private ImageView streetscape_image;
    /**
     * fileName, path and domain start as intent extras, are replaced by each upload reply, and are
     * sent unchanged with the save request.
     */
    private String fileName;
    private String path;
    private String domain;
    /**
     * Generated name of the photo file under Common.mDir; the crop output and the uploaded file
     * both use it, and save refuses to post while it is null.
     */
    private String addressImg;// 图片名字

    private Bitmap bitmap;
    /**
     * Set to 11 by the photo row click; each step of the capture, crop and upload chain checks for
     * 11 and does nothing for any other value.
     */
    private int imgType; // imgType = 11 街景照片

    /**
     * Remote photo URL; when present at start it is downloaded and shown, and after an upload it
     * is rebuilt from the reply so the map screen can show the same photo.
     */
    private String imgurl = null;
    private Handler myHandler;

    public LocationClient mLocationClient = null;
    public BDAbstractLocationListener myListener = new MyLocationListener();

    private String loc = null;
    /**
     * 纬度
     */
    public double latitude;
    /**
     * 经度
     */
    public double longitude;

    private TextView mTvHelp;
    private BitmapDrawable bitmapDrawable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.p_activity_mornoingregistration);
        // inintView must run first, because it looks up et_remark, location_address and the other
        // views that later lines and the location listener write to.
        inintView();
        SystemUtils.initDir(mActivity);
        // Sets Common.mDir to a wine folder; taking a photo later points Common.mDir at a
        // different folder.
        initDir();
        ExitApplication.getInstance().addActivity(this);

        getremark = (String) getIntent().getSerializableExtra("getremark");
        et_remark.setText(getremark);

        // A failing constructor is rethrown unchecked, so the screen fails to open rather than run
        // without a location client.
        try {
            mLocationClient = new LocationClient(getApplicationContext());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        mLocationClient.registerLocationListener(myListener);    //注册监听函数
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setIsNeedAddress(true);
        option.setCoorType("bd09ll");
        // Asks for a fix every 60000 ms, that is once a minute, with GPS allowed, the street
        // address included and coordinates in the bd09ll system, which are later sent with the
        // save.
        option.setScanSpan(60000);
        mLocationClient.setLocOption(option);
        mLocationClient.start();

        // The client is already started before permission is asked; on grant a fix is requested at
        // once, and the request is skipped if the client is not running.
        PermissionUtils.permission("LOCATION").callback(new PermissionUtils.SimpleCallback() {
            @Override
            public void onGranted() {
                if (null != mLocationClient) {
                    if (mLocationClient.isStarted()) {
                        mLocationClient.requestLocation();
                    }
                }
            }

            @Override
            public void onDenied() {
                // Denial only shows a toast; the client is left started.
                ToastUtil.showToast(ManufacturerRegistrationInforActivity.this, "为了更好的为您服务，需要定位权限");
            }
        })
                .request();
    }

    private void inintView() {
        ImageView back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);
        streetscape_image = (ImageView) findViewById(R.id.streetscape_image);
        addressImg = (String) getIntent().getSerializableExtra("addressImg");
        imgurl = (String) getIntent().getSerializableExtra("imgurl");
        path = getIntent().getStringExtra("path");
        domain = getIntent().getStringExtra("domain");
        fileName = getIntent().getStringExtra("fileName");
        // The download happens only when a photo URL came in the intent; the handler is created
        // here, on the main thread, so handleMessage can update the ImageView.
        if (imgurl != null) {
            myHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == 4386) {
                        // 更新界面
                        streetscape_image.setImageBitmap(bitmap);
                    }
                }
            };
            new Thread() {// 匿名Thread类
                @Override
                public void run() {
                    try {
                        URL url = new URL(imgurl);
                        // The fetch runs off the main thread; on any exception bitmap keeps its
                        // previous value, null at first, and the message below is still sent.
                        InputStream is = url.openStream();
                        bitmap = BitmapFactory.decodeStream(is);
                        is.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // 4386 is the only code the handler acts on, so sender and handler must use
                    // the same value.
                    myHandler.sendEmptyMessage(4386);
                }
            }.start();
        }

        rl2 = (RelativeLayout) findViewById(R.id.rl2);
        rl2.setOnClickListener(this);
        ImageView entering_address = (ImageView) findViewById(R.id.entering_address);
        entering_address.setOnClickListener(this);
        Button save = (Button) findViewById(R.id.save);
        save.setOnClickListener(this);

        location_address = (TextView) findViewById(R.id.location_address);
        et_remark = (EditText) findViewById(R.id.et_remark);

        mTvHelp = (TextView) findViewById(R.id.tv_help);
    }

    private void initDir() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {// 检测SD卡
            File dir = this.getExternalFilesDir(null);
            // With storage mounted but no app folder available, Common.mDir is left as it was and
            // no folder is created.
            if (dir == null)
                return;
            Common.mDir = dir.getAbsolutePath() + "/wine/";
        } else {
            Common.mDir = this.getFilesDir().getAbsolutePath() + "/wine/";
        }
        File f = new File(Common.mDir);
        // The result of mkdirs is not checked.
        if (!f.exists())
            f.mkdirs();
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
    public void onDestroy() {
        // Releases the client started in onCreate; the null check covers stopListener having
        // already cleared it.
        if (null != mLocationClient) {
            mLocationClient.unRegisterLocationListener(myListener);
            mLocationClient.stop();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.entering_address:
                // The remark is read before leaving, so the map screen can pass it back through
                // the getremark extra.
                getremark = et_remark.getText().toString().trim();
                // These keys match the extras read in onCreate and inintView, so the remark, photo
                // name, URL and upload result survive the trip to the map screen; this screen
                // finishes itself.
                Intent inenter_addr = new Intent(mActivity, MapChioceActivity2.class);
                Bundle bundle = new Bundle();
                bundle.putString("type", "1");
                bundle.putString("imgurl", imgurl);
                bundle.putString("addressImg", addressImg);
                bundle.putString("getremark", getremark);
                bundle.putString("path", path);
                bundle.putString("domain", domain);
                bundle.putString("fileName", fileName);
                inenter_addr.putExtras(bundle);
                mActivity.startActivity(inenter_addr);
                finish();
                break;
            case R.id.rl2:
                // Marks the request as a street-view photo for the capture, crop and upload steps
                // that follow.
                imgType = 11;
                openImage();
                break;
            case R.id.save:
                // The label holds the last address the location listener wrote.
                locationAddress = location_address.getText().toString().trim();
                getremark = et_remark.getText().toString().trim();
                // addressImg is set only by the intent or by granting camera permission, and path
                // only by the intent or the upload reply, so either being null means no photo was
                // uploaded.
                if (addressImg == null) {
                    showToast("街景照片未提交!");
                    return;
                } else if ("".equals(getremark)) {
                    showToast("备注信息不能为空!");
                    et_remark.setFocusable(true);
                    return;
                } else if (path == null) {
                    showToast("街景照片未提交!");
                    return;
                }
                // Latitude and longitude are whatever the listener last stored, or 0.0 if no fix
                // has arrived yet; the reply tagged POST_URLREGISTRATIONS shows resultMsg and
                // closes the screen.
                post("https://api.vendor.example/factoryattend/add.json",
                        ProtocolUtil.getmorningregisrationparmas(
                                (String) application.getmData().get("clientPramas"),
                                locationAddress, getremark, latitude, longitude, path, domain, fileName), ProtocolUtil.POST_URLREGISTRATIONS);
                break;
        }
    }


    private void openImage() {
        // 上传街景照
        DialogUtil.showArrayDialog(this, mTvHelp, R.array.modify_profile_portrait_array2, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView leftView = (TextView) v;
                String str = leftView.getText().toString();
                // Only the take-photo row of the dialog is handled; any other row does nothing.
                if (str.equals(mActivity.getString(R.string.take_photo))) {
                    if (imgType == 11) {
                        PermissionUtils.permission("CAMERA").callback(new PermissionUtils.SimpleCallback() {
                            @Override
                            public void onGranted() {
                                // The name is made before the camera opens, so the 1003 result can
                                // crop into Common.mDir plus this name.
                                addressImg = Common.GenImageName();
                                // 调用照相机
                                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                // Switches Common.mDir to the external storage root, so temp.png,
                                // the crop output and the upload all use that folder instead of
                                // the wine folder from initDir.
                                Common.mDir = Environment.getExternalStorageDirectory()
                                        .getPath() + "/";
                                intent.putExtra(MediaStore.EXTRA_OUTPUT,
                                        Uri.fromFile(new File(Common.mDir + "temp.png")));
                                // The camera writes the full photo to temp.png and returns with
                                // code 1003.
                                startActivityForResult(intent, 1003);
                            }

                            @Override
                            public void onDenied() {
                                ToastUtil.showToast(mActivity, "拍照需要相机权限，请手动打开相机权限");
                            }
                        }).request();

                    }
                }
            }
        });
    }


    /**
     * 对拍照的图片进行剪裁
     */
    private void autoPhotoCrop(ImageView targetIv, String src, String dest) {
        // 创建一个新的bitmap
        Bitmap cropped = Bitmap.createBitmap(500, 500, Bitmap.Config.ARGB_8888);
        // 创建一个canvas绘图画布
        Canvas cas = new Canvas(cropped);
        // 获取bitmap对象
        Bitmap photo = BitmapFactory.decodeFile(src);
        // The method scales the cropped file onto a 500 by 500 canvas, rewrites it as JPEG,
        // uploads it and shows it; a missing or undecodable source ends it before anything is
        // written, uploaded or shown.
        if (photo == null) {
            return;
        }
        // 调整bitmap的大小
        photo = resizeBitmap(photo, 500, 500);
        // 在画布上绘制bitmap
        cas.drawBitmap(photo, new Matrix(), new Paint());
        // 保存
        cas.save();
        // The save and restore pair leaves the canvas state unchanged; the drawing is already in
        // cropped.
        cas.restore();
        // 保存图片
        try {
            FileOutputStream fo = new FileOutputStream(dest);
            // JPEG at quality 40; src and dest are the same path in the only call, which works
            // because decodeFile has already read the whole photo into memory.
            cropped.compress(Bitmap.CompressFormat.JPEG, 40, fo);
            // 关闭输出流
            fo.close();
            Log.d(Tag, "saveBmp is here");
        } catch (Exception e) {
            e.printStackTrace();
        }
        File file = new File(dest);
        // 街景照
        if (imgType == 11) {
            // The file is sent in form field addressImg, with filePath /factory/ as a plain
            // parameter.
            FormFile formfile = new FormFile(file.getName(), file, "addressImg", "text/plain");
            Map<String, String> param = new HashMap<>();
            param.put("filePath", "/factory/");
            // POST_URLFACTORYFILEUPLOAD routes the reply to onHandleHttpResult, which stores path,
            // domain and fileName for the later save request.
            post("https://api.vendor.example/common/upload.json", param, new FormFile[]{formfile}, ProtocolUtil.POST_URLFACTORYFILEUPLOAD);
        }
        // The ImageView shows the file read back from dest, that is the compressed version, not
        // the in-memory bitmap.
        bitmapDrawable = (BitmapDrawable) BitmapDrawable.createFromPath(dest);
        targetIv.setImageDrawable(bitmapDrawable);
    }

    @Override
    protected void onHandleHttpResult(String content, int tag)
            throws JSONException {
        // A reply that is not JSON, or that lacks a field read below, throws JSONException out of
        // this method.
        JSONObject json = new JSONObject(content);
        // Upload reply: these three fields are sent with the POST_URLREGISTRATIONS save, which only
        // reads them and so sends whatever they hold at that moment.
        if (tag == ProtocolUtil.POST_URLFACTORYFILEUPLOAD) {
            path = json.getString("path");
            domain = json.getString("domain");
            fileName = json.getString("fileName");
            // Plain concatenation with no separators added: domain "D", path "P/" and fileName
            // "F.jpg" give "DP/F.jpg", so the reply values must carry their own slashes.
            imgurl = domain + path + fileName;
        }
        if (tag == ProtocolUtil.POST_URLREGISTRATIONS) {
            showToast(json.getString("resultMsg"));
            finish();
        }
    }

    /**
     * 调整图片大小
     */
    private Bitmap resizeBitmap(Bitmap bitmap, int w, int h) {
        Bitmap BitmapOrg = bitmap;
        // A null input returns null without scaling.
        if (bitmap == null) {
            return null;
        }
        int width = BitmapOrg.getWidth();
        int height = BitmapOrg.getHeight();
        // 计算缩放比例
        float scaleWidth = (float) w / width;
        // h / (width / height) / height reduces to h / width, so both factors depend only on the
        // width: a 1000 by 800 photo with w = h = 500 gets 0.5 for both and becomes 500 by 400,
        // keeping its aspect ratio.
        float scaleHeight = h / ((float) width / (float) height) / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // Filtering is on, so the scaled pixels are smoothed rather than sampled.
        return Bitmap.createBitmap(BitmapOrg, 0, 0, width, height, matrix, true);
    }

    // 得到uri
    private Uri getTempUri(String fileName) {
        return Uri.fromFile(new File(fileName));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed result does nothing, and addressImg keeps any name already chosen.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // Camera result: the full photo in temp.png is sent to the crop screen, with its
            // output written to the name chosen before capture.
            case 1003:
                if (imgType == 11) {
                    startPhotoCrop(getTempUri(Common.mDir + "temp.png"), getTempUri(Common.mDir + addressImg));
                }

                break;
            // Carries a picked image as a URI in data; a file name is generated if none exists
            // yet, then the same crop step follows.
            case 1004:
                if (imgType == 11) {
                    if (addressImg == null) {
                        addressImg = Common.GenImageName();
                    }
                    File file = new File(Common.mDir + addressImg);
                    startPhotoCrop(data.getData(), Uri.fromFile(file));
                }
                break;
            // Crop result: the cropped file is both source and destination of autoPhotoCrop, which
            // overwrites it with the 500-pixel version and uploads it.
            case 1005:
                if (imgType == 11) {
                    autoPhotoCrop(streetscape_image, Common.mDir + addressImg, Common.mDir + addressImg);
                    streetscape_image.setVisibility(View.VISIBLE);
                }
                break;

            default:
                break;
        }
    }

    /**
     * 跳转到系统的剪裁界面
     */
    private void startPhotoCrop(Uri data, Uri output) {
        // Asks the system crop activity for a square 800 by 800 JPEG written to output; with
        // return-data false the image comes back only through that file, which the 1005 branch
        // then reads by name.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(data, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 800);
        intent.putExtra("outputY", 800);
        intent.putExtra("return-data", false);
        intent.putExtra("output", output);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(intent, 1005);
    }

    /**
     * 停止定位
     */
    public void stopListener() {
        // Only a running client is stopped and dropped; a client that is not started stays
        // referenced, and onDestroy handles either state.
        if (null != mLocationClient) {
            if (mLocationClient.isStarted()) {
                mLocationClient.stop();
                mLocationClient = null;
            }
        }
    }

    /*
     * 定位
     */
    public class MyLocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null fix replaces the address label with the cannot-locate message and leaves the
            // last stored coordinates in place.
            if (location != null) {
                StringBuffer sb = new StringBuffer(128);
                sb.append(location.getAddrStr());
                // The trimmed address is kept in loc and shown in the label that save reads.
                loc = sb.toString().trim();
                location_address.setText(loc);

                // Overwritten on every fix; save sends whichever pair is stored when it is
                // pressed.
                latitude = location.getLatitude();
                longitude = location.getLongitude();
            } else {
                location_address.setText("无法定位");
            }
        }
    }




    // 从网络地址获取图片
    public static Bitmap getHttpBitmap(String url) {
        // Blocking download that returns null when decoding or I/O fails; as a network call it
        // must run off the main thread.
        URL myFileUrl = null;
        Bitmap bitmap = null;
        try {
            myFileUrl = new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        try {
            HttpURLConnection conn = (HttpURLConnection) myFileUrl
                    .openConnection();
            // A connect timeout of 0 means the connection attempt waits without limit.
            conn.setConnectTimeout(0);
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }
}
