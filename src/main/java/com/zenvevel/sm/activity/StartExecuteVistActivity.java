/*
 * Drives one store visit check-in screen. It stamps a start time when opened and takes a location
 * from the launching intent. It then gathers two photos and a feedback text and posts them all as
 * a visit update. Each photo goes through the camera or gallery, the system crop screen, a local
 * rescale to a 500-pixel-wide JPEG, and an upload whose reply supplies the path, domain and file
 * name later sent with the visit. The field imgType, set by the tapped photo view, steers every
 * later callback to the first or second slot, while request codes 1003, 1004 and 1005 chain the
 * camera, gallery and crop results.
 */
package com.zenvevel.sm.activity;

import android.Manifest;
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
import android.provider.MediaStore;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ToastUtils;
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
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/*
向上签到界面
 */
public class StartExecuteVistActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Log tag used when the rescaled photo has been saved.
     */
    private final static String Tag= StartExecuteVistActivity.class.getSimpleName();
    /**
     * Visit record passed in under "info"; it supplies the item id, order flag, visit flag and
     * visit id sent on submit, and is forwarded to the map and skip screens.
     */
    private ExecuteVistinfo vistinfo;
    private ImageView storephoto,storephoto2;
    /**
     * path, domain and fileName and their "2" twins stay null until the matching upload reply
     * arrives, and submit checks path and path2 for null to know both photos are uploaded;
     * begintime is fixed in onCreate, endtime at submit.
     */
    private String isorder,address,path,domain,fileName,path2,domain2,fileName2,begintime,endtime,clientPramas,isSkip,storeinfo;
    /**
     * addressImg and addressImg2 are local file names under Common.mDir for the two photos;
     * address, longitude and latitude come from the intent, and a null address blocks photos,
     * feedback and submit.
     */
    private String id,vistId,latitude,longitude,addressImg,addressImg2,weekday;
    private TextView mTvHelp;
    /**
     * Scratch bundle, rebuilt for each navigation.
     */
    private Bundle bundle;
    private EditText tv_infomessage;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.p_activity_startexecutevist);
        //获取签到的开始时间
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss ");
        // The pattern ends with a space, so begintime carries a trailing space into the visit
        // update.
        begintime = sDateFormat.format(new java.util.Date(System.currentTimeMillis()));
        // Extras are read as Serializable and cast; an absent address leaves it null, which is the
        // signal checked throughout onClick that no location has been entered.
        address=(String) getIntent().getSerializableExtra("address");
        longitude=(String) getIntent().getSerializableExtra("longitude");
        latitude=(String) getIntent().getSerializableExtra("latitude");
        // "info" must be present, because its getters are called right away, before any view is
        // set up.
        vistinfo=(ExecuteVistinfo) getIntent().getSerializableExtra("info");
        weekday=(String) getIntent().getSerializableExtra("weekday");
        id=vistinfo.getVistItemId();
        isorder=vistinfo.getIsOrder();
        isSkip=vistinfo.getIsVist();
        vistId=vistinfo.getId();
        // The activity is the single listener for every clickable view, and onClick switches on
        // the view id.
        inintView();

    }

    private void inintView(){
        ((Button)findViewById(R.id.skipvistbtn)).setOnClickListener(this);
        ((ImageView)findViewById(R.id.back)).setOnClickListener(StartExecuteVistActivity.this);
        // Store name comes from vistinfo and the address text from the intent extra, both shown in
        // black.
        TextView tvStore=(TextView)findViewById(R.id.tv_name);
        tvStore.setText(vistinfo.getMerchantName());
        tvStore.setTextColor(getResources().getColor(R.color.black));
        ((ImageView)findViewById(R.id.entering_address)).setOnClickListener(StartExecuteVistActivity.this);
        storephoto=(ImageView) findViewById(R.id.storephoto);
        storephoto.setOnClickListener(StartExecuteVistActivity.this);
        storephoto2=(ImageView)findViewById(R.id.storephoto2);
        storephoto2.setOnClickListener(StartExecuteVistActivity.this);
        TextView tvAddress=(TextView)findViewById(R.id.tv_address);
        tvAddress.setText(address);
        tvAddress.setTextColor(getResources().getColor(R.color.black));
        ((Button)findViewById(R.id.isbilling)).setOnClickListener(StartExecuteVistActivity.this);
        ((Button)findViewById(R.id.finshvist)).setOnClickListener(StartExecuteVistActivity.this);
        tv_infomessage=(EditText)findViewById(R.id.tv_infomessage);
        // Clicking the feedback field is how a missing location is caught; see the tv_infomessage
        // case.
        tv_infomessage.setOnClickListener(this);
        // mTvHelp is used only as the view passed to DialogUtil.showArrayDialog in openImage.
        mTvHelp = (TextView) findViewById(R.id.tv_help);
    }
    @Override
    public void onClick(View view) {
        // The back, entering_address and skipvistbtn cases each finish this screen after starting
        // the next one.
        switch (view.getId()) {
            case  R.id.back:
                Intent intent4=new Intent(this,VistRoadMapActivity.class);
                bundle=new Bundle();
                bundle.putString("weekday",weekday);
                intent4.putExtras(bundle);
                startActivity(intent4);
                finish();
                break;
            // Location entry goes to MapChioceActivity4 with type "0"; since this screen is
            // finished, photos and text entered so far are dropped.
            case  R.id.entering_address:
                Intent intent3=new Intent(this,MapChioceActivity4.class);
                bundle=new Bundle();
                bundle.putSerializable("info",vistinfo);
                bundle.putString("type","0");
                bundle.putString("weekday",weekday);
                intent3.putExtras(bundle);
                startActivity(intent3);
                finish();
                break;
            case  R.id.storephoto:
                // imgType must be set before openImage, because the permission callbacks and
                // onActivityResult read it to pick slot 9 (storephoto) or 10 (storephoto2).
                imgType=9;
                if (address==null){
                    showToast("请先录入坐标");
                }else{
                    openImage();
                }
                break;
            case  R.id.storephoto2:
                imgType=10;
                if (address==null){
                    showToast("请先录入坐标");
                }else{
                    openImage();
                }
                break;

            case  R.id.tv_infomessage:
                if (address==null){
                    showToast("请先录入坐标");
                     // Once set to TYPE_NULL the field is not switched back anywhere in this
                     // class.
                     tv_infomessage.setInputType(InputType.TYPE_NULL);
                }
                break;
            case  R.id.isbilling:
                // isbilling stamps endtime before validating, so a rejected tap still updates it,
                // while finshvist stamps only after all checks pass; both then post the same
                // fields through different ProtocolUtil builders.
                SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss ");
                endtime = sDateFormat.format(new java.util.Date(System.currentTimeMillis()));
                storeinfo=tv_infomessage.getText().toString().trim();
                // Checks run in the order location, first photo upload, second photo upload,
                // feedback text, and only the first failure is shown.
                if (address==null) {
                    showToast("签到不能为空，请录入坐标！");
                }else if (path==null){
                    showToast("门店照片未提交！");
                }else if (path2==null){
                    showToast("陈列照片未提交！");
                }else if (storeinfo.equals("")){
                    showToast("本店信息反馈不能为空！");
                }else {
                        // clientPramas is read from the application-wide map on every submit.
                        clientPramas=(String)application.getmData().get("clientPramas");
                    // Task id 46 routes the reply to the web-view branch of onHandleHttpResult.
                    post("https://api.example/agentvist/update.json", ProtocolUtil.getExecutestoreVisitpramas(clientPramas, id, isorder, address, path, domain, fileName, path2, domain2, fileName2, begintime, endtime, isSkip, vistId, longitude, latitude,storeinfo), 46);
                }

                break;
            case  R.id.finshvist:
                storeinfo=tv_infomessage.getText().toString().trim();
                if (address==null) {
                    showToast("签到不能为空，请录入坐标！");
                }else if (path==null){
                    showToast("门店照片未提交！");
                }else if (path2==null){
                    showToast("陈列照片未提交！");
                }else if (storeinfo.equals("")){
                    showToast("本店信息反馈不能为空！");
                }else {
                    endtime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss ").format(new java.util.Date(System.currentTimeMillis()));
                    clientPramas=(String)application.getmData().get("clientPramas");
                    // Task id 45 routes the reply to the branch that returns to the route map.
                    post("https://api.example/agentvist/update.json", ProtocolUtil.getExecutestoreVisitpramas2(clientPramas, id, isorder, address, path, domain, fileName, path2, domain2, fileName2, begintime, endtime, isSkip, vistId, longitude, latitude,storeinfo), 45);
                }
                break;
            case  R.id.skipvistbtn:
                Intent intent5=new Intent(this,SkipVistActivity.class);
                bundle=new Bundle();
                bundle.putSerializable("info",vistinfo);
                bundle.putString("weekday",weekday);
                intent5.putExtras(bundle);
                startActivity(intent5);
                finish();
                break;

        }
    }

    /**
     * 9 or 10 after a photo tap, 0 before any; every photo step tests it with if/else-if, so any
     * other value does nothing.
     */
    private int imgType;

    private void openImage() {
        // The tapped item's text is compared with the take_photo and take_album strings, so the
        // array's entries must match those strings exactly to trigger anything.
        DialogUtil.showArrayDialog(StartExecuteVistActivity.this, mTvHelp,
                R.array.modify_profile_portrait_array, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String camera_action = ((TextView) v).getText()
                                .toString();
                        if (camera_action.equals(mActivity
                                .getString(R.string.take_photo))) {
                            // The camera needs both the camera and storage groups; the callback
                            // treats fewer than three granted permissions as incomplete, names
                            // what is missing and stops.
                            PermissionUtils.permission("CAMERA", "STORAGE").callback(new PermissionUtils.FullCallback() {
                                @Override
                                public void onGranted(List<String> permissionsGranted) {
                                    if (permissionsGranted == null) {
                                        ToastUtils.showLong("上传图片需要相机和存储空间权限，请手动打开相机和存储空间权限");
                                        return;
                                    } else {
                                        if (permissionsGranted.size() < 3) {
                                            if (!permissionsGranted.contains(Manifest.permission.CAMERA)) {
                                                ToastUtils.showLong("上传图片需要相机权限，请手动打开相机权限");
                                            }
                                            if (!permissionsGranted.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                                ToastUtils.showLong("上传图片需要存储空间权限，请手动打开存储空间权限");
                                            }
                                            return;
                                        }
                                    }

                                    // A fresh file name is generated each time the camera is
                                    // chosen, while the camera always writes to the same temp.png
                                    // in the external storage root, so each capture overwrites the
                                    // last.
                                    if(imgType==9){
                                        addressImg= Common.GenImageName();
                                        Intent intent = new Intent(
                                                MediaStore.ACTION_IMAGE_CAPTURE);
                                        // Common.mDir is a shared static; it is set here and read
                                        // by onActivityResult for both the temp file and the final
                                        // file.
                                        Common.mDir= Environment.getExternalStorageDirectory().getPath()+"/";
                                        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                                                Uri.fromFile(new File(Common.mDir+"temp.png")));
                                        startActivityForResult(intent,
                                                1003);
                                    }else if(imgType==10){
                                        addressImg2= Common.GenImageName();
                                        Intent intent = new Intent(
                                                MediaStore.ACTION_IMAGE_CAPTURE);
                                        Common.mDir= Environment.getExternalStorageDirectory().getPath()+"/";
                                        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                                                Uri.fromFile(new File(Common.mDir+"temp.png")));
                                        startActivityForResult(intent,
                                                1003);
                                    }
                                }

                                @Override
                                public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                                    ToastUtils.showLong("拍照需要相机权限和存储空间权限，请手动打开相机和存储空间权限");
                                }
                            }).request();
                        } else if (camera_action.equals(mActivity
                                .getString(R.string.take_album))) {
                            // The gallery needs only storage; the pick returns as request 1004
                            // with the image URI in the result intent.
                            PermissionUtils.permission("STORAGE")
                                    .callback(new PermissionUtils.SimpleCallback() {
                                        @Override
                                        public void onGranted() {
                                            Intent intent = new Intent(Intent.ACTION_PICK, null);
                                            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                                   "image/*");
                                            startActivityForResult(intent, 1004);
                                        }

                                        @Override
                                        public void onDenied() {
                                            ToastUtil.showToast(mActivity,
                                                    "选择相册图片需要存储权限，请手动打开存储权限");
                                        }
                                    }).request();
                        };
                    }
                });
    }
    //重绘图片
    private void autoPhotoCrop(ImageView imageView,String src, String toFile) {
        // The output is always a 500 by 500 canvas with the image scaled to 500 pixels wide and
        // drawn at the top-left corner: an 800x800 crop becomes 500x500 and fills it, while a
        // 1000x600 image becomes 500x300 and leaves the lower part unpainted.
        Bitmap saveBmp = Bitmap.createBitmap(500, 500,
                Bitmap.Config.ARGB_8888);
        Canvas canv = new Canvas(saveBmp);
        // src and toFile are the same path when called from onActivityResult, so the crop result
        // is decoded into memory before the file is overwritten.
        Bitmap bitmap = BitmapFactory.decodeFile(src);
        bitmap = resizeBitmap(bitmap, 500, 500);
        // An undecodable file ends the method with no upload and no preview.
        if (bitmap == null) {
            return;
        }
        // draw bg into
        canv.drawBitmap(bitmap, new Matrix(), new Paint());
        canv.save();
        canv.restore();
        try {
            FileOutputStream fos = new FileOutputStream(toFile);
            // JPEG at quality 40; a failed compress or any exception returns before the upload, so
            // path or path2 stays null and submit keeps refusing.
            boolean saved = saveBmp.compress(Bitmap.CompressFormat.JPEG, 40, fos);
            fos.close();
            if (!saved) {
                return;
            }
            Log.d(Tag, "saveBmp is here");
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        File file = new File(toFile);
        if (imgType==9){
            // The form field name tells the server which slot this is. The reply is matched back
            // by task id POST_URLAGENTFILEUPLOAD, or POST_URLAGENTFILEUPLOAD2 for the second photo.
            FormFile uploadifyFile = new FormFile(file.getName(), file, "addressImg",
                    "text/plain");
            // "filePath" names the server folder the upload goes to.
            Map<String, String> dataParams = new HashMap<String, String>();
            dataParams.put("filePath", "/agent/signin/");
            post("https://api.example/common/upload.json", dataParams,
                    new FormFile[] { uploadifyFile }, ProtocolUtil.POST_URLAGENTFILEUPLOAD);
        }else if (imgType==10){
            FormFile uploadifyFile = new FormFile(file.getName(), file, "addressImg2",
                    "text/plain");
            Map<String, String> dataParams = new HashMap<String, String>();
            dataParams.put("filePath", "/agent/signin/");
            post("https://api.example/common/upload.json", dataParams,
                    new FormFile[] { uploadifyFile }, ProtocolUtil.POST_URLAGENTFILEUPLOAD2);
        }
        // The preview is loaded back from the saved file rather than from the in-memory bitmap.
        imageView.setImageDrawable((BitmapDrawable) BitmapDrawable
                .createFromPath(toFile));
    }

    //http请求结果处理
    @Override
    protected void onHandleHttpResult(String strResult, int taskId)
            throws JSONException {
        // Every reply is parsed as a JSON object first, so non-JSON text throws JSONException
        // before any task id is checked.
        JSONObject beanInfo = new JSONObject(strResult);

        // Task ids pair with the posts in this class. POST_URLAGENTFILEUPLOAD and
        // POST_URLAGENTFILEUPLOAD2 are the two photo uploads, 45 is finshvist and 46 is isbilling.
        // A missing key makes getString throw JSONException.
        if(taskId == ProtocolUtil.POST_URLAGENTFILEUPLOAD){
            // The upload reply fills path, domain and fileName. They are sent later with the visit
            // update, so a submit before this reply arrives is refused for this photo.
            path = beanInfo.getString("path");
            domain = beanInfo.getString("domain");
            fileName = beanInfo.getString("fileName");
            Log.d("ssdsdsds", path+"-"+domain+"-"+fileName);
        }else if(taskId == ProtocolUtil.POST_URLAGENTFILEUPLOAD2){
            path2 = beanInfo.getString("path");
            domain2 = beanInfo.getString("domain");
            fileName2 = beanInfo.getString("fileName");
            Log.d("ssdsdsds", path2+"-"+domain2+"-"+fileName2);
        }else if (taskId == 45){
            // Shows the server's resultMsg, returns to the route map with the same weekday and
            // finishes this screen.
            showToast(beanInfo.getString("resultMsg"));
            Intent map = new Intent(StartExecuteVistActivity.this, VistRoadMapActivity.class);
            Bundle bundle=new Bundle();
            bundle.putString("weekday",weekday);
            map.putExtras(bundle);
            startActivity(map);
            finish();
        }else if (taskId == 46){
            showToast("提交成功！");
            // Opens the returned url in CommonWebViewActivity; this screen is not finished, so it
            // stays beneath the web view.
            String url = beanInfo.getString("url");
            Bundle mybundle = new Bundle();
            mybundle.putString("url", url.toString());
            Intent jump = new Intent(mActivity, CommonWebViewActivity.class);
            jump.putExtras(mybundle);
            mActivity.startActivity(jump);
        }
    }

    /**
     * 按原图宽度计算缩放比例，等比例缩放图片
     */
    private Bitmap resizeBitmap(Bitmap bitmap, int w, int h) {
        // A null bitmap, as BitmapFactory returns for an unreadable file, passes straight through
        // as null.
        if (bitmap == null) {
            return null;
        }

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float scaleWidth = w / (float) width;
        // This reduces to h / width, so both factors depend only on the width and the aspect ratio
        // is kept when w equals h: 1000x600 with w=h=500 gives 0.5 for both, 500x300.
        float scaleHeight = h / ((float) width / (float) height) / (float) height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // Filtering is on, so the scaled pixels are smoothed.
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }
    private Uri getTempUri(String real) {
        // Wraps a local path as a file URI for the crop intent.
        return Uri.fromFile(new File(real));
    }

    //系统打开照片回调和拍照回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent imageReturnIntent) {
        // Cancelled or failed results are ignored, so the slot keeps whatever photo it had.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Camera result: crop temp.png into the slot's final file under Common.mDir.
                case 1003:
                    if (imgType==9){
                        startPhotoCrop(getTempUri(Common.mDir + "temp.png"),getTempUri(Common.mDir + addressImg));
                    }else if(imgType==10){
                        startPhotoCrop(getTempUri(Common.mDir + "temp.png"),getTempUri(Common.mDir + addressImg2));
                    }
                    break;

                case 1004:
                    if (imgType==9){
                        // The gallery path may run without a camera capture first, so the file
                        // name is made here if still null; the directory is Common.mDir as last
                        // set.
                        if(addressImg==null){
                            addressImg= Common.GenImageName();
                        }
                        File f = new File(Common.mDir + addressImg);
                        startPhotoCrop(imageReturnIntent.getData(),
                                Uri.fromFile(f));
                    }else if (imgType==10){
                        if(addressImg2==null){
                                addressImg2= Common.GenImageName();
                            }
                        File f = new File(Common.mDir + addressImg2);
                        startPhotoCrop(imageReturnIntent.getData(),
                                    Uri.fromFile(f));
                    }

                    break;
                // Crop done: rescale, upload and preview the slot's file in place, then make its
                // view visible.
                case 1005:
                    if (imgType==9){
                        autoPhotoCrop(storephoto,Common.mDir+addressImg,Common.mDir + addressImg);
                        storephoto.setVisibility(View.VISIBLE);
                    }else if (imgType==10){
                        autoPhotoCrop(storephoto2,Common.mDir+addressImg2,Common.mDir + addressImg2);
                        storephoto2.setVisibility(View.VISIBLE);
                    }

                    break;
            }
        }
    }

    //开启系统裁剪并保存图片
    private void startPhotoCrop(Uri uri, Uri outUri) {
        // Asks for a square 800x800 JPEG written straight to outUri with return-data false, so the
        // result is read from the file and not the intent; it arrives as request 1005.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 800);
        intent.putExtra("outputY", 800);
        intent.putExtra("return-data", false);
        // 直接把裁剪的图片保存一份
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                outUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(intent, 1005);
    }

}
