/*
 * Runs one visit check-in: the user fills two photo slots, writes feedback and submits the visit,
 * after which VistRoadListActivity opens. A photo tap records the slot in imgType and opens a
 * camera-or-album chooser. Each result in onActivityResult goes to a square system crop, then
 * autoPhotoCrop shrinks the crop, saves it as JPEG and uploads it. onHandleHttpResult stores the
 * returned path, domain and file name per slot, and both submit buttons refuse to post until
 * coordinates, both paths and feedback text are present. imgType is read again when each
 * asynchronous result arrives, so every step serves the slot tapped last.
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
import android.provider.MediaStore;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.PermissionUtils;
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

/**
 * Screen for carrying out one store visit: two photos are captured, cropped, shrunk and uploaded,
 * then the visit is submitted. Request codes: 1003 camera, 1004 album, 1005 crop. HTTP action ids:
 * POST_URLAGENTFILEUPLOAD store photo upload, POST_URLAGENTFILEUPLOAD2 display photo upload, 45
 * visit submit.
 */
public class StartExecuteVistActivity2 extends BaseActivity implements View.OnClickListener{
    private static final String Tag = StartExecuteVistActivity2.class.getSimpleName();
    private Bundle bundle;
    private ImageView storephoto,storephoto2;
    private EditText tv_infomessage;
    private ExecuteVistinfo vistinfo;
    /**
     * Visit data shared between steps: begintime and endtime bound the visit, and longitude,
     * latitude and address come from the launching intent. path, domain and fileName (suffix 2 for
     * the display photo) are filled by upload replies, and all of them go into the submit request.
     */
    private String isSkip,begintime,endtime,longitude,latitude,address,path,path2,domain,domain2,fileName,fileName2,id,isorder,storeinfo,vistId,clientPramas,weekday;
    /**
     * Local file names, relative to Common.mDir, of the two cropped photos; a camera capture
     * always makes a new name, while an album pick keeps an existing one.
     */
    private String addressImg,addressImg2;
    /**
     * Selects which photo slot the capture, crop and upload steps fill: 9 is the store photo
     * (addressImg, action POST_URLAGENTFILEUPLOAD), 10 is the display photo (addressImg2,
     * action POST_URLAGENTFILEUPLOAD2).
     */
    private int imgType;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.p_activity_startexecutevist);
        //执行拜访开始时间
        begintime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss ")
                .format(new Date(System.currentTimeMillis()));
        // Extras are read with getSerializableExtra and cast; address, longitude and latitude may
        // be absent (null), which the click handlers treat as no coordinates yet.
        address = (String) getIntent().getSerializableExtra("address");
        longitude = (String) getIntent().getSerializableExtra("longitude");
        latitude = (String) getIntent().getSerializableExtra("latitude");
        vistinfo = (ExecuteVistinfo) getIntent().getSerializableExtra("info");
        weekday = (String) getIntent().getSerializableExtra("weekday");
        // vistinfo must not be null here; these four values are copied once and sent unchanged
        // with the submit request.
        id=vistinfo.getVistItemId();
        isorder=vistinfo.getIsOrder();
        isSkip=vistinfo.getIsVist();
        vistId=vistinfo.getId();
        inintView();
    }

    /**
     * Binds the views and routes every clickable one to onClick; mTvHelp is kept for the photo
     * chooser dialog.
     */
    private void inintView() {
        Button skip= (Button) findViewById(R.id.skipvistbtn);
        skip.setOnClickListener(this);
        ImageView back= (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);
        TextView name= (TextView) findViewById(R.id.tv_name);
        name.setText(vistinfo.getMerchantName());
        name.setTextColor(getResources().getColor(R.color.black));
        ImageView enteringInfo= (ImageView) findViewById(R.id.entering_address);
        enteringInfo.setOnClickListener(this);
        storephoto= (ImageView) findViewById(R.id.storephoto);
        storephoto.setOnClickListener(this);
        storephoto2= (ImageView) findViewById(R.id.storephoto2);
        storephoto2.setOnClickListener(this);
        TextView aTextView= (TextView) findViewById(R.id.tv_address);
        aTextView.setText(address);
        aTextView.setTextColor(getResources().getColor(R.color.black));
        Button skipBtn= (Button) findViewById(R.id.isbilling);
        skipBtn.setOnClickListener(this);
        Button finshBtn= (Button) findViewById(R.id.finshvist);
        finshBtn.setOnClickListener(this);
        tv_infomessage= (EditText) findViewById(R.id.tv_infomessage);
        tv_infomessage.setOnClickListener(this);
        mTvHelp = (TextView) findViewById(R.id.tv_help);
    }
    @Override
    public void onClick(View v) {
        // Dispatches by view id; the photo and feedback cases are gated on address, so nothing is
        // captured or typed before coordinates exist.
        switch (v.getId()) {
            case R.id.tv_infomessage:
                if (address == null) {
                    showToast("请先录入坐标");
                    // Blocks keyboard input on the feedback field so no text can be typed without
                    // coordinates.
                    tv_infomessage.setInputType(InputType.TYPE_NULL);
                    return;
                }
                break;
            case R.id.storephoto:
                // imgType is set before the address check, so it changes even when the tap is
                // refused.
                imgType = 9;
                if (address == null) {
                    showToast("请先录入坐标");
                    return;
                } else {
                    openImage();
                }
                break;
            case R.id.storephoto2:
                imgType = 10;
                if (address == null) {
                    showToast("请先录入坐标");
                    return;
                } else {
                    openImage();
                }
                break;
            case R.id.back:
                // The navigation cases start the next screen and finish this one, passing weekday
                // on; state gathered here, such as uploaded photo paths, is dropped.
                Intent intent = new Intent(this, VistRoadListActivity.class);
                bundle=new Bundle();
                bundle.putString("weekday",weekday);
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
                break;
            case R.id.skipvistbtn:
                Intent intent1 = new Intent(this, SkipVistActivity.class);
                bundle=new Bundle();
                bundle.putSerializable("info",vistinfo);
                bundle.putString("weekday",weekday);
                intent1.putExtras(bundle);
                startActivity(intent1);
                finish();
                break;
            case R.id.isbilling:
                // This case stamps endtime before validation, so a refused tap still moves
                // endtime; the finshvist case stamps it only after the checks pass.
                endtime= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss ")
                        .format(new Date(System.currentTimeMillis()));
                storeinfo=tv_infomessage.getText().toString().trim();
                // Checks run in order and stop at the first missing item: coordinates, store photo
                // path, display photo path, then trimmed feedback text.
                if(address==null){
                    showToast("签到不能为空，请录入坐标！");
                    return;
                }else if(path==null){
                    showToast("门店照片未提交！");
                    return;
                }else if(path2==null){
                    showToast("陈列照片未提交！");
                    return;
                }else if(storeinfo.equals("")){
                    showToast("本店信息反馈不能为空！");
                    return;
                }
                //已开票
                clientPramas = (String) application.getmData().get("clientPramas");
                post("https://api.example/agentvist/update.json",  ProtocolUtil.getExecutestoreVisitpramas(clientPramas,id,isorder, address,path,domain,
                        fileName,path2, domain2,fileName2, begintime,endtime,isSkip,vistId,longitude,latitude,storeinfo),45);
                break;
            case R.id.finshvist:
                storeinfo=tv_infomessage.getText().toString().trim();
                if(address==null){
                    showToast("签到不能为空，请录入坐标！");
                    return;
                }else if(path==null){
                    showToast("门店照片未提交！");
                    return;
                }else if(path2==null){
                    showToast("陈列照片未提交！");
                    return;
                }else if(storeinfo.equals("")){
                    showToast("本店信息反馈不能为空！");
                    return;
                }
                //未开票
                endtime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss ").format(new Date(System.currentTimeMillis()));
                clientPramas = (String) application.getmData().get("clientPramas");
                // Same request and action id as the isbilling case, but built by
                // getExecutestoreVisitpramas2 with identical arguments.
                post("https://api.example/agentvist/update.json",  ProtocolUtil.getExecutestoreVisitpramas2(clientPramas,id,isorder, address,path,domain,
                        fileName,path2, domain2,fileName2, begintime,endtime,isSkip,vistId,longitude,latitude,storeinfo),45);
                break;
            case R.id.entering_address:
                // Type "3" is passed with the visit info and weekday to the map chooser, and this
                // screen closes, so its start time and uploads are not kept.
                Intent intent2 = new Intent(this, MapChioceActivity4.class);
                bundle=new Bundle();
                bundle.putSerializable("info",vistinfo);
                bundle.putString("type","3");
                bundle.putString("weekday",weekday);
                intent2.putExtras(bundle);
                startActivity(intent2);
                finish();
                break;
            default:
                break;
        }
    }

    private TextView mTvHelp;

    /**
     * 弹出拍照或选择相册的dialog
     */
    private void openImage() {
        // Shows the string-array choices; the tapped row's text is compared with the take_photo
        // and take_album strings to pick the source.
        DialogUtil.showArrayDialog(this, mTvHelp, R.array.modify_profile_portrait_array, new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                String cmd = ((TextView) view).getText().toString();
                if (cmd.equals(mActivity.getString(R.string.take_photo))) {

                    // Capture starts only from the grant callback; on denial a toast is shown and
                    // no activity result follows.
                    PermissionUtils.permission("CAMERA")
                            .callback(new PermissionUtils.SimpleCallback() {
                                @Override
                                public void onGranted() {
                                    if (imgType == 9) {
                                        // A fresh name per capture makes the crop write to a new
                                        // file, while the raw shot always goes to temp.png in the
                                        // external storage root, shared by both slots and
                                        // overwritten each time.
                                        addressImg = Common.GenImageName();
                                        // 从照相机拍照
                                        Intent intent = new Intent(
                                                MediaStore.ACTION_IMAGE_CAPTURE);
                                        // Common.mDir is set here and later used by
                                        // onActivityResult to build the temp and crop paths.
                                        Common.mDir = Environment
                                                .getExternalStorageDirectory().getPath()
                                                + "/";
                                        intent.putExtra(
                                                MediaStore.EXTRA_OUTPUT,
                                                Uri.fromFile(new File(Common.mDir
                                                        + "temp.png")));
                                        startActivityForResult(intent,
                                                1003);
                                    } else if (imgType == 10) {
                                        addressImg2 = Common.GenImageName();
                                        Intent intent = new Intent(
                                                MediaStore.ACTION_IMAGE_CAPTURE);
                                        Common.mDir = Environment
                                                .getExternalStorageDirectory().getPath()
                                                + "/";
                                        intent.putExtra(
                                                MediaStore.EXTRA_OUTPUT,
                                                Uri.fromFile(new File(Common.mDir
                                                        + "temp.png")));
                                        startActivityForResult(intent,
                                                1003);
                                    }
                                }

                                @Override
                                public void onDenied() {
                                    ToastUtil.showToast(mActivity, "拍照需要相机权限，请手动打开相机权限");
                                }
                            }).request();
                } else if (cmd.equals(mActivity.getString(R.string.take_album))) {

                    PermissionUtils.permission("STORAGE")
                            .callback(new PermissionUtils.SimpleCallback() {
                                @Override
                                public void onGranted() {
                                    // Picks from the media store images; the chosen content URI
                                    // comes back in data for request 1004.
                                    Intent intent = new Intent(Intent.ACTION_PICK, null);
                                    intent.setDataAndType(
                                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                            "image/*");
                                    startActivityForResult(intent, 1004);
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

    /**
     * Turns the cropped file into the uploaded image: decode, scale to 500 wide, draw onto a 500
     * by 500 bitmap, save as JPEG at quality 40 to afterDir, upload it for the current imgType,
     * then show it in photoView. Both callers pass the same path, so the crop output is replaced
     * in place. A failed decode or save returns before any upload, leaving the slot's path
     * unchanged and the submit checks still blocking.
     */
    private void autoPhotoCrop(ImageView photoView, String beforDir, String afterDir) {
        Bitmap bm;
        final String saveName=afterDir;
        Bitmap resizedBm,croppedImage;
        bm=BitmapFactory.decodeFile(beforDir);
        if (bm == null) {
            return;
        }
        // For an 800 by 800 crop resizeBitmap gives 500 by 500; for a 1000 by 500 image it gives
        // 500 by 250.
        resizedBm = resizeBitmap(bm, 500, 500);
        int diameter = Math.min(500, 500);
        croppedImage = Bitmap.createBitmap(diameter, diameter,
                Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(croppedImage);
        // Drawn at the origin with an identity matrix: anything beyond 500 pixels is cut off, and
        // a shorter image leaves the lower rows unpainted.
        canvas.drawBitmap(resizedBm, new Matrix(), new Paint());
        canvas.save();
        canvas.restore();
        try {
            FileOutputStream stream = new FileOutputStream(saveName);
            boolean saved = croppedImage.compress(Bitmap.CompressFormat.JPEG, 40,
                    stream);
            stream.close();
            if (!saved) {
                return;
            }
            Log.d(Tag, "saveBmp is here");
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        File croppedImageFile = new File(afterDir);
        if (imgType == 9) {
            // The form field name and action id differ per slot; onHandleHttpResult uses the
            // action id to store the reply in the matching fields.
            FormFile file = new FormFile(croppedImageFile.getName(), croppedImageFile, "addressImg", "text/plain");
            Map<String, String> paramsMap = new HashMap<String, String>();
            paramsMap.put("filePath", "/agent/signin/");
            post("https://api.example/common/upload.json", paramsMap, new FormFile[]{file}, ProtocolUtil.POST_URLAGENTFILEUPLOAD);
        } else if (imgType == 10) {
            FormFile file = new FormFile(croppedImageFile.getName(), croppedImageFile, "addressImg2", "text/plain");
            Map<String, String> paramsMap = new HashMap<String, String>();
            paramsMap.put("filePath", "/agent/signin/");
            post("https://api.example/common/upload.json", paramsMap, new FormFile[]{file}, ProtocolUtil.POST_URLAGENTFILEUPLOAD2);
        }
        // The preview is reloaded from the saved JPEG, so it shows the same image that was
        // uploaded.
        BitmapDrawable drawImg = (BitmapDrawable) BitmapDrawable.createFromPath(afterDir);
        photoView.setImageDrawable(drawImg);
    }
    /**
     * Parses each reply as a JSON object; getString throws JSONException when a key is missing,
     * leaving the slot fields as they were. Upload replies only store values, while action 45
     * shows success and returns to VistRoadListActivity with the weekday.
     */
    @Override
    protected void onHandleHttpResult(String result, int actionId)
            throws JSONException {
        JSONObject response=new JSONObject(result);
        if(actionId== ProtocolUtil.POST_URLAGENTFILEUPLOAD){//门店图片
            path=response.getString("path");//照片服务器地址
            domain=response.getString("domain");
            fileName=response.getString("fileName");
            Log.d("ssdsdsds",path+"-"+domain+"-"+fileName);
        }else if(actionId== ProtocolUtil.POST_URLAGENTFILEUPLOAD2) {//陈列照片
            path2=response.getString("path");//照片服务器地址
            domain2=response.getString("domain");
            fileName2=response.getString("fileName");
            Log.d("ssdsdsds",path2+"-"+domain2+"-"+fileName2);
        }else if(actionId== 45){
            showToast("提交成功!");
            Intent intent = new Intent(this, VistRoadListActivity.class);
            Bundle bundle=new Bundle();
            bundle.putString("weekday",weekday);
            intent.putExtras(bundle);
            startActivity(intent);
            finish();
        }
    }
    /**
     * Scales so the width becomes w and the height becomes h times height over width; both scale
     * factors then equal w/width and h/width, so the aspect ratio holds only when w equals h, as
     * in the one call here. Example: 800 by 600 with 500, 500 gives newHeight 375, both scales
     * 0.625, result 500 by 375. Returns null for a null bitmap.
     */
    private Bitmap resizeBitmap(Bitmap bm, int w, int h) {
        if (bm != null) {
            int width = bm.getWidth();
            int height = bm.getHeight();
            int newWidth = w;
            float newHeight = h / ((float) width / height);
            float scaleWidth = ((float) newWidth) / width;
            float scaleHeight = newHeight / height;
            // CREATE A MATRIX FOR THE MANIPULATION
            Matrix matrix = new Matrix();
            // RESIZE THE BIT MAP
            matrix.postScale(scaleWidth, scaleHeight);
            // "RECREATE" THE NEW BITMAP
            return Bitmap.createBitmap(bm, 0, 0, width, height,
                    matrix, true);
        }
        return null;
    }

    /**
     * Wraps a path as a file URI for the crop intent.
     */
    private Uri getTempUri(String fileName) {
        return Uri.fromFile(new File(fileName));
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK, such as a cancelled camera or crop, are ignored, so the
        // slot keeps its previous state.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1003:
                    if (imgType == 9) {
                        // Camera result: the shot in temp.png is cropped into the slot's named
                        // file.
                        startPhotoCrop(getTempUri(Common.mDir+"temp.png"), getTempUri(Common.mDir+addressImg));
                    } else if (imgType == 10) {
                        startPhotoCrop(getTempUri(Common.mDir+"temp.png"), getTempUri(Common.mDir+addressImg2));
                    }
                    break;
                case 1004:
                    if (imgType == 9) {
                        // An album pick reuses the slot's existing name and creates one only if
                        // none exists; data.getData() is the picked image URI.
                        if (addressImg == null) {
                            addressImg = Common.GenImageName();
                        }
                        File outFile = new File(Common.mDir + addressImg);
                        startPhotoCrop(data.getData(), Uri.fromFile(outFile));
                    } else if (imgType == 10) {
                        if (addressImg2 == null) {
                            addressImg2 = Common.GenImageName();
                        }
                        File outFile = new File(Common.mDir + addressImg2);
                        startPhotoCrop(data.getData(), Uri.fromFile(outFile));
                    }
                    break;
                case 1005:
                    if (imgType == 9) {
                        // Crop result: source and destination are the same file, and the view is
                        // made visible afterwards even if processing returned early.
                        autoPhotoCrop(storephoto, (Common.mDir+addressImg), (Common.mDir+addressImg));
                        storephoto.setVisibility(View.VISIBLE);
                    } else if (imgType == 10) {
                        autoPhotoCrop(storephoto2, (Common.mDir+addressImg2), (Common.mDir+addressImg2));
                        storephoto2.setVisibility(View.VISIBLE);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Requests the system crop with a fixed 1:1 box and 800 by 800 output; return-data false makes
     * the cropper write to outUri instead of returning a bitmap, and completion arrives as request
     * 1005.
     */
    private void startPhotoCrop(Uri uri, Uri outUri) {

        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");

        // 填充数据
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 800);
        intent.putExtra("outputY", 800);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outUri);

        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(intent, 1005);
    }
}
