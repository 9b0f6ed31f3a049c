/*
 * Collects a shop-visit check-out record and posts it in one request: two photos, a typed feedback
 * text, an optional skip reason and the device location. Each photo goes from camera to a
 * temporary file, then to a crop activity, then to a 300-pixel JPEG, and is then uploaded; the
 * upload reply (request tags 34 and 50) fills domain, path and fileName for that photo. The
 * location listener writes each fix into static fields on Common, and the submit handler reads
 * them, so an address must be known before the check-out (tag 45) is sent. Field imgType is set
 * before openImage and selects the branch through capture, crop, upload and reply, so a later
 * photo request replaces it. After a successful check-out, and on back, the activity returns to
 * the list or map screen chosen by the "type" extra.
 */
package com.zenvevel.sm.activity;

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
import com.zenvevel.sm.BaseActivity;
import com.zenvevel.sm.Common;
import com.zenvevel.sm.FormFile;
import com.zenvevel.sm.R;
import com.zenvevel.sm.entity.AgentListInfo;
import com.zenvevel.sm.util.DialogUtil;
import com.zenvevel.sm.util.ProtocolUtil;
import com.zenvevel.sm.util.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private Intent intent;
    private static final String Tag = RegistrationActivity.class.getSimpleName();
    private CheckBox cb_ischeck;
    private Button btn_maketrue;
    /**
     * Reason picked in the dialog. It stays null until a choice is made, and submit then sends an
     * empty skipType.
     */
    private String vistType = null;
    private ImageView btn_select;
    private TextView txv_select;
    private RelativeLayout rl_01;
    private EditText tv_infomessage;
    private ImageView iv_storephoto;
    private ImageView iv_displayphoto;
    /**
     * File names generated just before the camera opens. Non-null only means a capture was
     * started, so submit also checks domain and domain2, which are set only when the upload reply
     * arrives.
     */
    private String storePhoto;
    private String displayphoto;
    /**
     * Holds 9 for the store photo and 10 for the display photo. It is read again in the permission
     * callback, onActivityResult and autoPhotoCrop, and it is separate from the literal imgType
     * values 10 and 20 written into the submit JSON.
     */
    private int imgType;
    /**
     * Filled from the tag-34 upload reply for the store photo and copied into storePhotoJson. The
     * fields ending in 2 do the same for the display photo with tag 50.
     */
    public String domain;
    public String path;
    public String fileName;
    public String domain2;
    public String path2;
    public String fileName2;
    public String skipType;
    private AgentListInfo info;
    private TextView tv_address;
    private TextView mTvHelp;
    private String type;
    private BaiduLocationListener myListener;
    private LocationClient mLocationClient;
    /**
     * Follows the checkbox: "10" while unchecked and "20" once checked. It is sent as it is in the
     * check-out JSON.
     */
    private String isSkip = "10";
    /**
     * Delay in milliseconds between building the views and starting location.
     */
    private final int SPLASH_DISPLAY_LENGHT = 1000;
    private String longitude;
    private String latitude;
   
    /**
     * Paths of the compressed files being uploaded, kept so the reply handler can load the same
     * file as the preview.
     */
    private String domainOutputFile;
    private String domain2OutputFile;
    /**
     * Created on the activity's thread. It carries only the delayed location start, which
     * onDestroy cancels.
     */
    private final Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.p_activity_store_planvist);
        // Both extras are read once. info must be present because inintView and submit read from
        // it. type is compared with equals on back and after submit.
        type = (String) getIntent().getSerializableExtra("type");
        info = (AgentListInfo) getIntent().getSerializableExtra("info");
        inintView();
    }

    /**
     * Starts a client in high-accuracy mode with GPS on, address included, bd09ll coordinates and
     * a 2000 ms scan span, so fixes keep reaching myListener until stop. It runs once after the
     * startup delay and again from submit while no address is known; there the caller stops the
     * old client first.
     */
    private void inintEndaddress() {
        try {
            mLocationClient = new LocationClient(this);
        } catch (Exception e) {
            // The constructor can throw a checked exception. Rethrowing it unchecked ends here
            // instead of going on with a null mLocationClient.
            throw new RuntimeException(e);
        }
        // myListener must already exist; inintView creates it before scheduling this method.
        mLocationClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setOpenGps(true);
        option.setIsNeedAddress(true);//返回的定位结果包含地址信息
        option.setCoorType("bd09ll");
        option.setScanSpan(2000);
        option.setIsNeedAddress(true);
        mLocationClient.setLocOption(option);
        mLocationClient.start();

        // The permission request runs after start(). On grant it asks for an immediate fix,
        // guarded by isStarted so that a client stopped in the meantime is not used.
        PermissionUtils.permission("LOCATION")
                .callback(new PermissionUtils.SimpleCallback() {
                    @Override
                    public void onGranted() {
                        if (mLocationClient != null && mLocationClient.isStarted()) {
                            mLocationClient.requestLocation();
                        }
                    }

                    @Override
                    public void onDenied() {
                        ToastUtil.showToast(RegistrationActivity.this,"为了更好的为您服务，需要定位权限");
                    }
                }).request();
    }

    @Override
    protected void onDestroy() {
        // Cancels the pending delayed start, so inintEndaddress cannot build a client after the
        // activity is gone. The listener is then detached before the client stops.
        mHandler.removeCallbacksAndMessages(null);
        if (mLocationClient != null) {
            mLocationClient.unRegisterLocationListener(myListener);
            mLocationClient.stop();
        }
        super.onDestroy();
    }

    /**
     * 初始化控件
     */
    private void inintView() {
        //点击提交
        btn_maketrue = findViewById(R.id.btn_maketrue);
        btn_maketrue.setOnClickListener(this);

        //点击选择未合作原因（文本）
        txv_select = findViewById(R.id.txv_select);
        txv_select.setOnClickListener(this);
        //点击选择未合作原因（下拉按钮）
        btn_select = findViewById(R.id.btn_select);
        btn_select.setOnClickListener(this);
        //合作过程控件
        rl_01 = findViewById(R.id.rl_01);
        //选择是已合作还是未合作
        cb_ischeck = findViewById(R.id.cb_ischeck);
        cb_ischeck.setOnCheckedChangeListener(this);
        //本店信息反馈
        tv_infomessage = findViewById(R.id.tv_infomessage);
        //拍照帮助文本
        mTvHelp = findViewById(R.id.tv_help);

        //商店拍照
        iv_storephoto = findViewById(R.id.storephoto);
        iv_storephoto.setOnClickListener(this);
        //拍陈列照
        iv_displayphoto = findViewById(R.id.displayphoto);
        iv_displayphoto.setOnClickListener(this);
        final ImageView im_back = findViewById(R.id.back);
        im_back.setOnClickListener(this);
        TextView tv_name = findViewById(R.id.tv_name);
        // info must be non-null here, or the screen fails while it is being built.
        tv_name.setText(info.getMerchantName());
        //地址入口隐藏
        ImageView entering_address = findViewById(R.id.entering_address);
        // The icon is hidden but still gets the listener. onClick has no case for its id, so a
        // click would fall through to default.
        entering_address.setVisibility(View.GONE);
        entering_address.setOnClickListener(this);
        tv_address = findViewById(R.id.tv_address);
        tv_address.setText("定位中......");
        // Must be created before the delayed runnable fires, because inintEndaddress registers it.
        myListener = new BaiduLocationListener();
        //1s后开始定位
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
                //检查是从哪个activity跳转过来的，然后根据不同的activity跳转对应的列表
                if (type.equals("6")) {
                    intent = new Intent(RegistrationActivity.this, MarketWorkListActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    intent = new Intent(RegistrationActivity.this, MarketWorkMapActivity.class);
                    startActivity(intent);
                    finish();
                }
                break;
            case R.id.btn_maketrue://点击提交
                //输入的文本信息
                String vistinfo = tv_infomessage.getText().toString().trim();
                // Checks run in order and stop at the first failure: both photo names, then the
                // trimmed feedback, then both upload replies. A photo whose capture or crop was
                // cancelled, or whose upload has not answered, has a name but a null domain, so
                // the fourth or fifth check catches it.
                if (storePhoto == null) {
                    showToast("门店照片未提交！");
                } else if (displayphoto == null) {
                    showToast("陈列照片未提交！");
                } else if (vistinfo.equals("")) {
                    showToast("本店信息反馈不能为空！");
                } else if (domain == null) {
                    showToast("门店照片提交失败,请重新上传!");
                } else if (domain2 == null) {
                    showToast("陈列照片提交失败,请重新上传!");
                } else {
                    final String vistId = info.getVistId();
                    final String factoryUserMerchantId = info.getFactoryUserMerchantId();
                    String itemID = info.getVistItemId();
                    // The item id can arrive as the literal text "null"; in that case an empty
                    // string is sent.
                    if (itemID.equals("null")) {
                        itemID = "";
                    }

                    // Maps the dialog choice to skipType by its position in items: the first
                    // reason gives "1" and the fourth gives "4". The value is sent whether or not
                    // the checkbox is checked.
                    if (vistType == null) {
                        skipType = "";
                    } else if (vistType.equals("老板不在")) {
                        skipType = "1";
                    } else if (vistType.equals("门店关张")) {
                        skipType = "2";
                    } else if (vistType.equals("门店搬迁")) {
                        skipType = "3";
                    } else if (vistType.equals("其他原因")) {
                        skipType = "4";
                    }
                    // Common.address is written only by the location listener. While it is empty,
                    // the client is stopped, rebuilt and started again, and this tap ends with a
                    // toast, so the user must tap submit again later.
                    if (TextUtils.isEmpty(Common.address)) {
                        if (mLocationClient != null) {
                            mLocationClient.unRegisterLocationListener(myListener);
                            mLocationClient.stop();
                        }
                        inintEndaddress();
                        showToast("正在获取定位，请稍后重试！");
                        break;
                    }
                    // Each photo record uses a fixed imgType literal, 10 for the store photo and
                    // 20 for the display photo, plus the domain, path and fileName taken from its
                    // upload reply.
                    String storePhotoJson = "{\"imgType\": \"" + 10 + "\"," +
                            "\"domain\": \"" + domain + "\"," +
                            "\"path\": \"" + path + "\"," +
                            "\"fileName\": \"" + fileName + "\"}";
                    String displayPhotoJson = "{\"imgType\": \"" + 20 + "\"," +
                            "\"domain\": \"" + domain2 + "\"," +
                            "\"path\": \"" + path2 + "\"," +
                            "\"fileName\": \"" + fileName2 + "\"}";
                    // Only vistinfo goes through JSONObject.quote, which adds the surrounding
                    // quotes and escapes the typed text. Every other value is placed between
                    // literal quotes as it is.
                    String submitJson = "{\"factoryUserMerchantId\": \"" + factoryUserMerchantId + "\"," +
                            "\"vistId\": \"" + vistId + "\"," +
                            "\"id\": \"" + itemID + "\"," +
                            "\"latitude\": \"" + Common.latitude + "\"," +
                            "\"longitude\": \"" + Common.longitude + "\"," +
                            "\"address\": \"" + Common.address + "\"," +
                            "\"vistInfo\": " + JSONObject.quote(vistinfo) + "," +
                            "\"isSkip\": \"" + isSkip + "\"," +
                            "\"skipType\": \"" + skipType + "\"}";

                    String url = "https://api.shop-visit.example/factoryvist/update4xszy8checkOut.json";


                    // clientPramas comes from the shared data map on application. ProtocolUtil
                    // combines it with the visit id and the three JSON strings into the request
                    // parameters.
                    String clientPramas = (String) application.getmData().get("clientPramas");
                    String params = ProtocolUtil.getfactorystoreVisitpramas(clientPramas, vistId, submitJson, storePhotoJson, displayPhotoJson);

                    // Tag 45 routes the reply to the check-out branch of onHandleHttpResult.
                    post(url, params, 45);
                }
                break;
            case R.id.btn_select:
            case R.id.txv_select:
                // Tapping an item stores its text in vistType and shows it in txv_select. OK only
                // dismisses, and Cancel leaves any earlier choice in place.
                final String[] items = {"老板不在", "门店关张", "门店搬迁", "其他原因"};
                // dialog，只能单选一项，且以对话框的形式出现
                new AlertDialog.Builder(RegistrationActivity.this)
                        .setTitle("请选择").setIcon(android.R.drawable.ic_dialog_info)
                        .setItems(items, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                Toast.makeText(RegistrationActivity.this, "选择的为：" + items[which], Toast.LENGTH_SHORT).show();
                                vistType = items[which];
                                txv_select.setText(vistType);
                            }
                        }).
                        setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        dialog.dismiss();
                                    }
                                }).setNegativeButton("取消", null).show();
                break;
            case R.id.displayphoto:
                // Must be set before openImage, whose permission callback reads it later to pick
                // the photo.
                imgType = 10;
                openImage();
                break;
            case R.id.storephoto:
                imgType = 9;
                openImage();
                break;
            default:
                break;
        }
    }

    /**
     * true：展示 false：隐藏
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // isSkip is set here together with the panel, so the value sent always matches what the
        // box shows. The unchecked value equals the field's initial value.
        if (isChecked) {
            rl_01.setVisibility(View.VISIBLE);
            isSkip = "20";
        } else {
            rl_01.setVisibility(View.GONE);
            isSkip = "10";
        }
    }

    /**
     * The camera writes its full image to this file under Common.mDir. The crop step then reads it
     * and writes the named photo file, so one temporary file serves both photos.
     */
    private static final String cachePicName = "temp.png";

    /**
     * 打开相机
     */
    private void openImage() {
        // Only the option whose text equals R.string.take_photo does anything. This listener
        // ignores any other entry in the array.
        DialogUtil.showArrayDialog(this, mTvHelp,
                R.array.modify_profile_portrait_array2, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TextView tv = (TextView) v;

                        if (tv.getText().toString().equals(mActivity.getString(R.string.take_photo))) {
                            PermissionUtils.permission("CAMERA", "STORAGE")
                                    .callback(new PermissionUtils.FullCallback() {
                                        @Override
                                        public void onGranted(List<String> permissionsGranted) {
                                            // A null grant list is treated like a refusal: a toast
                                            // is shown and the camera is not opened.
                                            if(permissionsGranted == null){
                                                ToastUtil.showToast(mActivity,"上传图片需要相机和存储空间权限，请手动打开相机和存储空间权限");
                                               return;
                                            }
                                            // Fewer than three granted entries counts as
                                            // incomplete. A toast is shown for each of CAMERA and
                                            // WRITE_EXTERNAL_STORAGE missing from the list, and
                                            // the camera is not opened. If both are listed, the
                                            // method still returns, without a toast.
                                            if(permissionsGranted.size()<3){
                                                if(!permissionsGranted.contains("android.permission.CAMERA")){
                                                    ToastUtil.showToast(mActivity,"上传图片需要相机权限，请手动打开相机权限");
                                                }
                                                if(!permissionsGranted.contains("android.permission.WRITE_EXTERNAL_STORAGE")) {
                                                    ToastUtil.showToast(mActivity,"上传图片需要存储空间权限，请手动打开存储空间权限");
                                                }
                                                return;
                                            }
                                            // The photo name is generated before the camera
                                            // starts, so onActivityResult can build the crop
                                            // output path from it.
                                            if (imgType == 9) {
                                                storePhoto = Common.GenImageName();
                                                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                                // Common.mDir is set to the external storage root
                                                // plus "/". onActivityResult reads it back to find
                                                // the temporary and named files.
                                                Common.mDir = Environment.getExternalStorageDirectory()
                                                        .getPath() + "/";
                                                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Common.mDir + cachePicName)));
                                                startActivityForResult(intent, CAMERA_CAPTURE);
                                            } else if (imgType == 10) {
                                                displayphoto = Common.GenImageName();

                                                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                                Common.mDir = Environment.getExternalStorageDirectory()
                                                        .getPath() + "/";
                                                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Common.mDir + cachePicName)));
                                                startActivityForResult(intent, CAMERA_CAPTURE);
                                            }
                                        }

                                        @Override
                                        public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                                            ToastUtil.showToast(mActivity,"拍照需要相机权限和存储空间权限，请手动打开相机和存储空间权限");
                                        }
                                    }).request();

                        }
                    }
                });
    }


    /**
     * 压缩并上传图片
     */
    private void autoPhotoCrop(ImageView iv, String file,
                               String fileCorpOut) {
        //本地新建的图片
        Bitmap php = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        // The decoded photo is scaled by resizeBitmap and drawn at the top-left of a fixed 300 by
        // 300 canvas, so anything beyond 300 pixels in either direction is cut off. For example, a
        // 500 by 500 crop scales by 0.6 to exactly 300 by 300, while a 600 by 800 image scales by
        // 0.5 to 300 by 400 and loses its bottom 100 rows.
        Canvas canvas = new Canvas(php);
        Bitmap phpOriginal = BitmapFactory.decodeFile(file);
        phpOriginal = resizeBitmap(phpOriginal, 300, 300);
        Matrix mMatrix = new Matrix();
        canvas.drawBitmap(phpOriginal, mMatrix, new Paint());
        canvas.save();
        canvas.restore();
        try {
            FileOutputStream fos = new FileOutputStream(
                    fileCorpOut);
            // Writes a JPEG at quality 30 to fileCorpOut. Callers pass the same path for input and
            // output, so the cropped file is replaced by the compressed one. A false return from
            // compress becomes an exception, so it takes the same toast-and-return path and
            // nothing is uploaded.
            boolean saved = php.compress(Bitmap.CompressFormat.JPEG, 30, fos);
            fos.close();
            if (!saved) {
                throw new IOException("compress failed");
            }
            Log.d(Tag, "saveBmp is here");
        } catch (Exception e) {
            e.printStackTrace();
            showToast("照片保存失败，请重新拍摄！");
            return;
        }
        // The store photo (9) uploads under the field storePhoto with tag 34, and the display
        // photo (10) under displayPhoto with tag 50. Both go to the "/factory/" folder, and the
        // output path is kept for the preview.
        File postfile = new File(fileCorpOut);
        FormFile[] formfiles = new FormFile[1];
        if (imgType == 9) {
            formfiles[0] = new FormFile(postfile.getName(), postfile, "storePhoto",
                    "text/plain");
            domainOutputFile = fileCorpOut;
            Map<String, String> params = new HashMap<String, String>();
            params.put("filePath", "/factory/");
            String url_uploadpic = "https://api.shop-visit.example/common/upload.json";
            post(url_uploadpic, params, formfiles, 34);
        } else if (imgType == 10) {
            formfiles[0] = new FormFile(postfile.getName(), postfile, "displayPhoto",
                    "text/plain");
            domain2OutputFile = fileCorpOut;
            Map<String, String> params = new HashMap<String, String>();
            params.put("filePath", "/factory/");
            String url_uploadpic = "https://api.shop-visit.example/common/upload.json";
            post(url_uploadpic, params, formfiles, 50);
        }

    }


    @Override
    protected void onHandleHttpResult(String result, int type) throws JSONException {
        // Each upload reply must carry domain, fileName and path. getString throws JSONException
        // for an absent key, and the exception leaves this method.
        if (type == 34) {
            JSONObject json = new JSONObject(result);
            domain = json.getString("domain");
            fileName = json.getString("fileName");
            path = json.getString("path");
            showToast("上传门店照成功!");
            // The preview is loaded from the compressed local file, not downloaded from the reply.
            BitmapDrawable bd = (BitmapDrawable) BitmapDrawable
                    .createFromPath(domainOutputFile);
            iv_storephoto.setImageDrawable(bd);
        } else if (type == 50) {
            JSONObject json = new JSONObject(result);
            domain2 = json.getString("domain");
            fileName2 = json.getString("fileName");
            path2 = json.getString("path");
            showToast("上传陈列照成功!");
            BitmapDrawable bd2 = (BitmapDrawable) BitmapDrawable
                    .createFromPath(domain2OutputFile);
            iv_displayphoto.setImageDrawable(bd2);
        } else if (type == 45) { //提交结果
            // The check-out reply's resultMsg is shown whatever it says, and the screen then
            // leaves in either branch.
            JSONObject j = new JSONObject(result);
            String resultMsg = j.getString("resultMsg");
            showToast(resultMsg);
            //根据跳转的activity，跳到不同的列表
            if (this.type.equals("6")) {
                startActivity(new Intent(RegistrationActivity.this, MarketWorkListActivity.class));
                finish();
            } else {
                startActivity(new Intent(RegistrationActivity.this, MarketWorkMapActivity.class));
                finish();
            }
        }
    }

    /**
     * 重新绘制图片大小
     *
     * @param bmp
     * @param newWidth
     * @param newHeight
     * @return
     */
    private Bitmap resizeBitmap(Bitmap bmp, int newWidth, int newHeight) {
        // A null bitmap, which decodeFile returns for an unreadable file, gives null. Otherwise
        // both factors come from the width: a 1000 by 500 input with target 300 gives 0.3 for
        // both, so the result is 300 by 150 and keeps the aspect ratio.
        Bitmap resizedBitmap = null;
        if (bmp != null) {
            int width = bmp.getWidth();
            int height = bmp.getHeight();
            float scaleWidth = ((float) newWidth) / width;
            // 纵向缩放同样以宽度为基准
            float scaleHeight = ((float) newHeight) / width;
            // CREATE A MATRIX FOR THE MANIPULATION
            Matrix matrix = new Matrix();
            // RESIZE THE BIT MAP
            matrix.postScale(scaleWidth, scaleHeight);// 按照给定的矩阵参数对位图进行变换
            // "RECREATE" THE NEW BITMAP
            resizedBitmap = Bitmap

                    .createBitmap(bmp, 0, 0, width, height, matrix, true);
        }
        return resizedBitmap;
    }

    /**
     * Wraps the path as a file URI without checking that the file exists.
     */
    private Uri getTempUri(String filePath) {
        File f = new File(filePath);
        return Uri.fromFile(f);
    }

    /**
     * Request codes that tell camera results from crop results in onActivityResult.
     */
    private static final int CAMERA_CAPTURE = 1003;
    private static final int CROP_PHOTO = 1005;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled camera or crop does nothing here, leaving the photo name
        // set but no upload, which the domain checks on submit catch.
        if (resultCode == RESULT_OK) {
            // Camera result: the crop reads the temporary file and writes to the photo's own name
            // in the same directory.
            if (requestCode == CAMERA_CAPTURE) {

                if (imgType == 9) {
                    startPhotoCrop(getTempUri(Common.mDir + cachePicName),
                            getTempUri(Common.mDir + storePhoto));
                } else if (imgType == 10) {
                    startPhotoCrop(getTempUri(Common.mDir + cachePicName),
                            getTempUri(Common.mDir + displayphoto));
                }
            } else if (requestCode == CROP_PHOTO) {
                data.getExtras();

                // Crop result: the cropped file is both input and output of autoPhotoCrop, which
                // overwrites it compressed and starts the upload. The view is shown now, but its
                // picture is set only when the upload reply arrives.
                if (imgType == 9) {
                    /**
                     * 上传门店照片
                     */
                    autoPhotoCrop(iv_storephoto, Common.mDir + storePhoto, Common.mDir + storePhoto);
                    iv_storephoto.setVisibility(View.VISIBLE);
                } else if (imgType == 10) {
                    /**
                     * 上传陈列照片
                     */
                    autoPhotoCrop(iv_displayphoto, Common.mDir + displayphoto,
                            Common.mDir + displayphoto);
                    iv_displayphoto.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void startPhotoCrop(Uri uri, Uri outUri) {
        // Asks an activity handling the crop action for a 1:1 crop scaled to 500 by 500. The
        // result is written to outUri rather than returned in the intent, because return-data is
        // false.
        Intent photocrop = new Intent("com.android.camera.action.CROP");
        photocrop.setDataAndType(uri, "image/*");
        photocrop.putExtra("crop", "true");
        photocrop.putExtra("aspectX", 1);
        photocrop.putExtra("aspectY", 1); //输出是Y方向的比例
        photocrop.putExtra("outputX", 500);
        photocrop.putExtra("outputY", 500); //输出Y方向的像素
        photocrop.putExtra("return-data", false);
        photocrop.putExtra(MediaStore.EXTRA_OUTPUT, outUri);
        photocrop.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

        startActivityForResult(photocrop, CROP_PHOTO);
    }

    /**
     * 百度地图监听器
     */
    private class BaiduLocationListener extends BDAbstractLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null fix is ignored, so earlier values on Common stay.
            if (location == null) {
                return;
            }
            // Every fix overwrites the static fields on Common. Submit reads address, latitude and
            // longitude from there, so the last fix before the tap is the one sent.
            Common.radius = location.getRadius();

            Common.longitude = location.getLongitude();
            Common.latitude = location.getLatitude();
            Common.address = location.getAddrStr();
            Common.city = location.getCity();
            Common.district = location.getDistrict();

            // Time.month counts from 0, hence the +1. The four branches pad month and day to two
            // digits: month index 4 with day 3 gives year-05-03, then three spaces and the
            // address.
            Time time = new Time("GMT+8");
            time.setToNow();
            int year = time.year;
            int month = time.month + 1;
            int date = time.monthDay;

            if (month < 10 && date < 10) {
                tv_address.setText(year + "-" + "0" + month + "-" + "0"
                        + date + "   " + Common.address);
            } else if (month < 10 && date >= 10) {
                // 5-25日输出 05-25
                tv_address.setText(year + "-" + "0" + month + "-" + date + "   "
                        + Common.address);
            } else if (month >= 10 && date < 10) {
                // 10-5 输出 10-05
                tv_address.setText(year + "-" + month + "-" + "0" + date + "   "
                        + Common.address);
            } else if (month >= 10 && date >= 10) {
                // 10-25日输出 10-25
                tv_address.setText(year + "-" + month + "-" + date + "   "
                        + Common.address);
            }
        }
    }

}
