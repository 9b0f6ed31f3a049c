/*
 * Records an attendance check-in: it shows the current address from the Baidu location client,
 * takes a street photo, uploads it, and posts the address, remark, coordinates and upload result.
 * The location listener refreshes the coordinates and the address label while the client runs. The
 * photo goes from the camera (1003) to a system crop (1005) to autoPhotoCrop, which shrinks, saves
 * and uploads it as request 34. That reply fills path, domain and fileName, which save requires.
 * Tapping the address icon forwards the photo state and remark to the map picker and closes this
 * screen; the save reply also closes it.
 */
package com.zenvevel.sm.activity;

import android.app.Activity;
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

public class ManufacturerAfterNoonRegistrationInforActivity extends
        BaseActivity implements View.OnClickListener {
    private static final String Tag = RegistrationInforActivity.class
            .getSimpleName();

    private ImageView entering_address;
    private EditText etremark2;
    /**
     * Both start at 0.0 and change only when the listener gets a non-null location, so a save
     * before the first fix sends 0.0 for each.
     */
    public double latitude;
    public double longitude;
    private String loc = null;// 是位置信息
    public LocationClient mLocationClient = null;
    public BDAbstractLocationListener myListener = new MyLocationListener();
    private BaseActivity activity;
    private ImageView enteraddress;
    private TextView mTvHelp, location_address2;
    private RelativeLayout rl2;
    private ImageView streetscape_image;
    /**
     * Set from the intent extra, then rebuilt from each upload reply. It is forwarded to the map
     * picker.
     */
    private String imgurl = null;//街景图片地址
    /**
     * 12 marks the street photo flow. It is set only when rl2 is tapped, and the camera, crop and
     * upload steps each check for it.
     */
    private int imgType;
    /**
     * The photo's file name under Common.mDir. It is generated when camera permission is granted,
     * and it is also read from and forwarded through intent extras.
     */
    private String addressImg;
    private Bitmap bitmap;
    private Handler myHandler;
    private String domain;
    private String path;
    private String fileName;
    private String entityaddress;
    private String getremark;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.p_activity_afternoonregistration);
        mActivity = this;
        // inintView must run before the remark is set, because it assigns etremark2.
        inintView();
        initDir();
        // 初始化存储路径
        SystemUtils.initDir(mActivity);
        //接受上个页面传递过来的备注
        getremark = (String) this.getIntent().getSerializableExtra("getremark");
        etremark2.setText(getremark);

        ExitApplication.getInstance().addActivity(this);
        try {
            mLocationClient = new LocationClient(getApplicationContext());
        } catch (Exception e) {
            // Any failure creating the client is rethrown unchecked, so onCreate stops and the
            // activity does not start.
            throw new RuntimeException(e);
        }
        mLocationClient.registerLocationListener(myListener); // 注册监听函数
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true); // 打开gps
        option.setIsNeedAddress(true);// 设置地址信息
        option.setCoorType("bd09ll"); // 设置坐标类型
        // A scan span of 60 * 1000 ms makes the started client report a location every 60 seconds,
        // not just once.
        option.setScanSpan(60 * 1000);
        mLocationClient.setLocOption(option);
        mLocationClient.start();

        // 权限管理
        PermissionUtils.permission("LOCATION")
                .callback(new PermissionUtils.SimpleCallback() {
                    @Override
                    public void onGranted() {
                        // stopListener may already have stopped the client and set it to null, for
                        // example when the screen was destroyed before the permission result
                        // arrived.
                        if (mLocationClient == null) {
                            return;
                        }
                        // The client was started above, before the permission request, so a grant
                        // only asks it for an immediate fix.
                        if (mLocationClient.isStarted()) {
                            mLocationClient.requestLocation();
                        }
                    }

                    @Override
                    public void onDenied() {
                        ToastUtil.showToast(
                                ManufacturerAfterNoonRegistrationInforActivity.this,
                                "为了更好的为您服务，需要定位权限");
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

        // These extras carry state across the round trip to the map picker; they use the same keys
        // this screen puts in its bundle for the picker.
        addressImg = (String) this.getIntent().getSerializableExtra("addressImg");

        imgurl = (String) this.getIntent().getSerializableExtra("imgurl");
        path = getIntent().getStringExtra("path");
        domain = getIntent().getStringExtra("domain");
        fileName = getIntent().getStringExtra("fileName");
        // The handler is created and the download started only when an image URL was passed;
        // otherwise the street image stays empty.
        if (imgurl != null) {
            // This is created on the main thread, so the handler delivers 4386 there, and
            // setImageBitmap runs on the thread that owns the views.
            myHandler = new Handler() {
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case 4386:
                            streetscape_image.setImageBitmap(bitmap);
                            break;
                    }
                }

            };
            new Thread() {

                public void run() {
                    try {
                        URL url = new URL(imgurl);
                        InputStream is = url.openStream();
                        bitmap = BitmapFactory.decodeStream(is);
                        is.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // This is sent even when the download fails. In that case bitmap is null and
                    // the image view is cleared.
                    myHandler.sendEmptyMessage(4386);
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
     * 初始化存储路径
     */
    private void initDir() {
        // 获取外部存储状态
        String state = Environment.getExternalStorageState();
        // Prefers the app's external files folder when storage is mounted. If that call returns
        // null, the method returns without setting Common.mDir or creating a folder.
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            File extFile = getExternalFilesDir(null);
            if (extFile == null) {
                return;
            }
            Common.mDir = extFile.getAbsolutePath() + "/wine/";
        } else {
            File intFile = getFilesDir();
            Common.mDir = intFile.getAbsolutePath() + "/wine/";
        }
        File file = new File(Common.mDir);
        if (!file.exists()) {
            // Creates the folder and any missing parent folders when it does not exist yet.
            file.mkdirs();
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
        // Stops the location client before teardown so that no further fixes arrive.
        stopListener();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.entering_address:
                // The remark is captured because this screen finishes, and the map picker receives
                // it through the getremark extra.
                getremark = etremark2.getText().toString().trim();

                // 跳转到地理位置选择页面
                Intent intent = new Intent(mActivity, MapChioceActivity3.class);
                Bundle bundle = new Bundle();
                bundle.putString("type", "1");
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
                // The flag must be set before openImage, because the camera, crop and upload steps
                // all check it.
                imgType = 12;
                openImage();
                break;
            case R.id.save:
                entityaddress = location_address2.getText().toString().trim();
                getremark = etremark2.getText().toString().trim();// 备注

                // addressImg is assigned as soon as the camera opens, so path is checked too.
                // path, domain and fileName stay null until the response to request 34 arrives.
                if (addressImg == null || path == null) {
                    this.showToast("街景照片未提交!");
                    return;
                }
                if ("".equals(getremark)) {
                    this.showToast("备注信息不能为空!");
                    etremark2.setFocusable(true);
                    return;
                }

                String url = "https://factoryadv.app-host.example/factoryattend/add.json";

                String parmas = ProtocolUtil
                        .getafternoonregisrationparmas((String) application.getmData()
                                        .get("clientPramas"), entityaddress,
                                getremark, latitude, longitude, path, domain, fileName
                        );
                // The reply to this request code is shown as a toast in onHandleHttpResult, which
                // then closes the screen.
                post(url, parmas, ProtocolUtil.POST_URLREGISTRATIONS);

                break;
            default:
                break;
        }
    }

    private void openImage() {

        // Shows the options from the array resource in a dialog. Only the option whose text equals
        // take_photo acts, and only when imgType is 12.
        DialogUtil.showArrayDialog(this, mTvHelp,
                R.array.modify_profile_portrait_array2,
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (((TextView) v).getText().toString()
                                .equals(mActivity.getString(R.string.take_photo))) {
                            if (imgType == 12) {
                                PermissionUtils.permission("CAMERA")
                                        .callback(new PermissionUtils.SimpleCallback() {
                                            @Override
                                            public void onGranted() {
                                                // A new name is generated on every grant, so each
                                                // new photo goes to a new file.
                                                addressImg = Common.GenImageName();
                                                Intent intent = new Intent(
                                                        MediaStore.ACTION_IMAGE_CAPTURE);// "android.media.action.IMAGE_CAPTURE"
                                                // 根据文件地址创建文件
                                                Common.mDir = Environment
                                                        .getExternalStorageDirectory()
                                                        .getPath() + "/";
                                                File file = new File(Common.mDir
                                                        + "temp.png");
                                                // 把文件地址转换成Uri格式
                                                Uri uri = Uri.fromFile(file);
                                                // 设置系统相机拍摄照片完成后图片文件的存放地址
                                                intent.putExtra(
                                                        MediaStore.EXTRA_OUTPUT,
                                                        uri);
                                                // The capture result returns to onActivityResult as
                                                // 1003, which starts the crop.
                                                startActivityForResult(intent, 1003);
                                            }

                                            @Override
                                            public void onDenied() {
                                                ToastUtil
                                                        .showToast(mActivity,
                                                                "拍照需要相机权限，请手动打开相机权限");
                                            }
                                        }).request();
                            }
                        }
                    }
                });
    }

    /**
     * 把裁剪后的照片缩放到500*500保存，上传并显示
     */
    private void autoPhotoCrop(ImageView streetscape_image, String src,
                               String dst) {
        // 500*500
        Bitmap bp = Bitmap.createBitmap(500, 500, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bp);

        // resizeBitmap returns null when decodeFile cannot read src; then nothing is saved,
        // uploaded or shown.
        Bitmap bm = resizeBitmap(BitmapFactory.decodeFile(src), 500, 500);
        if (bm == null) {
            return;
        }
        Matrix matrix = new Matrix();
        Paint p = new Paint();
        // An identity matrix draws the resized photo at the top-left corner.
        canvas.drawBitmap(bm, matrix, p);

        canvas.save();
        canvas.restore();

        FileOutputStream fos;
        try {
            // onActivityResult passes the same path as src and dst, so the crop output is
            // overwritten with the JPEG at quality 40.
            fos = new FileOutputStream(dst);

            bp.compress(Bitmap.CompressFormat.JPEG, 40, fos);

            fos.close();
            Log.d(Tag, "saveBmp is here");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The catch above only logs, so the upload below still runs even if writing the file
        // failed.
        File file = new File(dst);

        // 拍照并裁剪
        if (imgType == 12) {
            FormFile formFile = new FormFile(file.getName(), file, "addressImg",
                    "text/plain");
            Map<String, String> headers = new HashMap<String, String>();
            headers.put("filePath", "/factory/");

            // 34 tags the upload. Its reply sets path, domain and fileName, and save refuses to
            // run while path is null.
            post("https://factoryadv.app-host.example/common/upload.json", headers, new FormFile[]{formFile},
                    34);
        }

        streetscape_image.setImageDrawable((BitmapDrawable) BitmapDrawable
                .createFromPath(dst));

    }

    @Override
    protected void onHandleHttpResult(String content, int arg)
            throws JSONException {
        // getString throws on a missing key, and any field assigned before that key keeps its new
        // value.
        JSONObject object = new JSONObject(content);
        //上传街景照片
        if (arg == 34) {
            path = object.getString("path");
            domain = object.getString("domain");
            fileName = object.getString("fileName");
            // The three parts are joined with no separator added: domain D, path P and fileName F
            // give D+P+F. The parts must therefore carry their own slashes.
            imgurl = domain + path + fileName;
        }
        //提交按钮返回
        if (arg == ProtocolUtil.POST_URLREGISTRATIONS) {
            String msg = object.getString("resultMsg");
            showToast(msg);
            // The screen closes after showing resultMsg, whatever that message says.
            finish();
        }
    }

    /**
     * 调整图片大小
     *
     * @param bitmap 源
     * @param dst_w  输出宽度
     * @param dst_h  输出高度
     * @return 缩放后的图片，源为空时返回null
     */
    private Bitmap resizeBitmap(Bitmap bitmap, int dst_w, int dst_h) {
        if (bitmap != null) {
            int src_w = bitmap.getWidth();
            int src_h = bitmap.getHeight();
            float scale_w = ((float) dst_w) / src_w;
            // This reduces to dst_h / src_w, so with equal targets both axes get the width-based
            // factor and the aspect ratio is kept. For example, a 1000 by 800 photo with targets
            // of 500 and 500 gets 0.5 on both axes and becomes 500 by 400.
            float scale_h = ((float) dst_h) / ((float) src_w / src_h) / src_h;
            Matrix matrix = new Matrix();
            matrix.postScale(scale_w, scale_h);
            return Bitmap.createBitmap(bitmap, 0, 0, src_w, src_h,
                    matrix, true);
        } else {
            return null;
        }
    }

    @Override
    protected void onActivityResult(int reqCode, int resultCode, Intent data) {
        Uri temp;

        if (resultCode == Activity.RESULT_OK) {
            switch (reqCode) {
                // 获得系统相机拍摄照片后保存大图的地址
                case 1003:
                    if (imgType == 12) {
                        // 裁剪照片
                        startPhotoCrop(getTempUri(Common.mDir + "temp.png"),
                                getTempUri(Common.mDir + addressImg));
                    }
                    break;
                // 获得系统相册选取图片后保存大图的地址
                case 1004:
                    if (imgType == 12) {
                        // A name is generated only if none was set earlier, so an existing name is
                        // reused and its file overwritten.
                        if (addressImg == null) {
                            addressImg = Common.GenImageName();
                        }
                        temp = Uri.fromFile(new File(Common.mDir + addressImg));
                        // 裁剪照片
                        startPhotoCrop(data.getData(), temp);
                    }
                    break;
                // 裁剪完照片后显示图片
                case 1005:
                    if (imgType == 12) {
                        // The same path is used as source and target, so autoPhotoCrop rewrites
                        // the crop output in place before uploading it.
                        autoPhotoCrop(streetscape_image, Common.mDir + addressImg,
                                Common.mDir + addressImg);
                        streetscape_image.setVisibility(View.VISIBLE);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 获取Uri
     */
    private Uri getTempUri(String aFilePath) {
        return Uri.fromFile(new File(aFilePath));
    }

    /**
     * 剪切图片
     */
    private void startPhotoCrop(Uri uri, Uri uri2) {
        // Asks a system crop activity for a square crop of 800 by 800, written to uri2 as JPEG
        // instead of returned in the intent. Its result comes back as 1005.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高，一般如果都不设置会直接返回给data处理，这儿返回给Uri
        intent.putExtra("outputX", 800);
        intent.putExtra("outputY", 800);
        intent.putExtra("return-data", false);
        intent.putExtra("output", uri2);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(intent, 1005);
    }


    /**
     * 停止定位客户端
     */
    public void stopListener() {

        // The client is set to null only when it was running, so a client that was never started
        // stays assigned.
        if (mLocationClient != null && mLocationClient.isStarted()) {
            mLocationClient.stop();
            mLocationClient = null;
        }
    }

    /**
     * 定位SDK监听函数
     */
    public class MyLocationListener extends BDAbstractLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location != null) {
                // StringBuffer.append writes "null" for a null address, so a fix without an
                // address shows that text.
                StringBuffer sb = new StringBuffer(128);
                sb.append(location.getAddrStr());// 获取具体位置信息
                loc = sb.toString().trim();
                location_address2.setText(loc);
                latitude = location.getLatitude();// 获取纬度信息
                longitude = location.getLongitude();// 获取经度信息
            } else {
                // On a null location only the label changes, so the last coordinates, or 0.0
                // before any fix, are what save sends.
                location_address2.setText("无法定位");
            }
        }
    }
}
