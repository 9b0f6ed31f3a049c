/*
 * Runs a feedback form where the user enters a phone number and a message, may pick a date from a
 * year-month-day picker, and may attach one picture from the camera or the gallery. A chosen
 * picture is first written to external storage under a generated name and then uploaded as
 * multipart form data with callback type 31. The upload reply's domain, path and fileName are
 * joined into img, which is shown in coverImg. The submit button validates the fields and posts
 * time, phone, message and img with POST_URLFEEDBACK. Requests go out through BaseActivity's post,
 * and every reply comes back through onHandleHttpResult, keyed by callback type.
 */
package com.zenvevel.sm.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.zenvevel.sm.BaseActivity;
import com.zenvevel.sm.Common;
import com.zenvevel.sm.FormFile;
import com.zenvevel.sm.R;
import com.zenvevel.sm.ui.TimePickerView;
import com.zenvevel.sm.util.BitmapHelper;
import com.zenvevel.sm.util.DialogUtil;
import com.zenvevel.sm.util.ExitApplication;
import com.zenvevel.sm.util.GetUrlShowPhotoUtil;
import com.zenvevel.sm.util.ProtocolUtil;
import com.zenvevel.sm.util.ToastUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener {
    /**
     * et_2 holds the phone number and et_3 holds the feedback text. Both are read only when the
     * submit button is pressed.
     */
    private EditText et_2, et_3;
    private Button bt_feed;
    private String et_userPhone, et_userName, et_feedmsg;
    private TextView bt_back;
    private TextView title;
    private TextView tvTime, tvTime1, mTvHelp;
    public LinearLayout rl_feedback1;
    public ImageView coverImg;

    /**
     * Name of the picture file under Common.mDir. It is generated on the first successful pick and
     * then reused, so a later pick overwrites the same file.
     */
    public String image;
    /**
     * Created in onCreate before initView, because initView sets the picker's start date and its
     * selection listener.
     */
    TimePickerView pvTime;
    /**
     * The chosen date as yyyy-MM-dd. It stays empty if the user never picks a date, and it is sent
     * as is.
     */
    String time = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        // Must exist before initView runs, since initView configures this picker.
        pvTime = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);
        setContentView(R.layout.p_activity_feedback);
        initView();
        ExitApplication.getInstance().addActivity(this);
    }

    private void initView() {
        rl_feedback1 = (LinearLayout) findViewById(R.id.rl_feedback1);
        rl_feedback1.setOnClickListener(this);
        tvTime1 = (TextView) findViewById(R.id.tvTime1);
        mTvHelp = (TextView) findViewById(R.id.tv_help);
        coverImg = (ImageView) findViewById(R.id.coverImg);
        coverImg.setOnClickListener(this);
        tvTime = (TextView) findViewById(R.id.tvTime);
        tvTime.setOnClickListener(this);
        //时间选择后回调
        pvTime.setTime(new Date());
        pvTime.setCyclic(false);
        pvTime.setCancelable(true);
        pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {

            @Override
            public void onTimeSelect(Date date) {
                // getTime gives a zero-padded yyyy-MM-dd string. The same string is shown in
                // tvTime1 and later sent with the feedback.
                time = getTime(date);
                tvTime1.setText(time);
            }
        });
        title = (TextView) findViewById(R.id.title);
        title.setText(R.string.my_suggestion_feedback);
        title.setTextSize(16);
        et_2 = (EditText) findViewById(R.id.et_userpho);
        et_3 = (EditText) findViewById(R.id.et_feedback_msg);
        et_2.setOnClickListener(this);
        et_3.setOnClickListener(this);
        bt_back = (TextView) findViewById(R.id.titleBackButton);
        bt_feed = (Button) findViewById(R.id.btn_feedback);
        bt_back.setOnClickListener(this);
        bt_feed.setOnClickListener(this);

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
    public void onClick(View v) {
        switch (v.getId()) {
            // Checks run in this order: phone empty, message empty, phone format. The first
            // failure shows a toast and returns, so nothing is posted.
            case R.id.btn_feedback:
                et_userPhone = et_2.getText().toString();
                et_feedmsg = et_3.getText().toString();
                if (Common.isEmpty(et_userPhone)) {
                    showToast("请输入电话号码!");
                    et_2.setFocusable(true);
                    return;
                }
                if (Common.isEmpty(et_feedmsg)) {
                    showToast("请输入反馈内容!");
                    et_3.setFocusable(true);
                    return;
                }
                if (!Common.isMobileNO(et_userPhone)) {
                    showToast(mActivity.getString(R.string.check_phone));
                    et_2.setFocusable(true);
                    return;
                }
                // clientPramas comes from the application's shared data map. img is the URL from
                // the last successful upload, or null if none has succeeded. The reply arrives in
                // onHandleHttpResult as POST_URLFEEDBACK.
                post("https://api.service.example/1/index/feedback.json",
                        ProtocolUtil.getFeedback((String) application.getmData().get("clientPramas"), time, et_userPhone, et_feedmsg, img), ProtocolUtil.POST_URLFEEDBACK);
                break;
            case R.id.titleBackButton:
                finish();
                break;
            case R.id.coverImg:
                // Shows the choices from modify_profile_portrait_array, anchored to mTvHelp. The
                // tapped entry is matched by its label text against the take_photo and take_album
                // strings, so the array entries must match those strings exactly.
                DialogUtil.showArrayDialog(this, mTvHelp, R.array.modify_profile_portrait_array, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String item = ((TextView) v).getText().toString();
                        if (item.equals(getString(R.string.take_photo))) {
                            // The camera path needs both the CAMERA and STORAGE permission groups.
                            PermissionUtils.permission("CAMERA", "STORAGE")
                                    .callback(new PermissionUtils.FullCallback() {
                                        @Override
                                        public void onGranted(List<String> permissionsGranted) {
                                            if (permissionsGranted == null) {
                                                ToastUtils.showLong("上传图片需要相机和存储空间权限，请手动打开相机和存储空间权限");
                                                return;
                                            }
                                            // 相机和存储(读、写)共三项权限
                                            if (permissionsGranted.size() < 3) {
                                                // With fewer than three grants, a separate toast is
                                                // shown for each missing key permission, and no
                                                // capture starts. For example, if only the two
                                                // storage permissions are granted, size is 2 and
                                                // only the camera toast appears.
                                                if (!permissionsGranted.contains("android.permission.CAMERA")) {
                                                    ToastUtils.showLong("上传图片需要相机权限，请手动打开相机权限");
                                                }
                                                if (!permissionsGranted.contains("android.permission.WRITE_EXTERNAL_STORAGE")) {
                                                    ToastUtils.showLong("上传图片需要存储空间权限，请手动打开存储空间权限");
                                                }
                                                return;
                                            }
                                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                            // Common.mDir is shared static state. It is set here
                                            // so that result 1003 reads temp.png from the same
                                            // directory the camera wrote to.
                                            Common.mDir = Environment.getExternalStorageDirectory().getPath() + "/";
                                            // EXTRA_OUTPUT makes the camera app write the full
                                            // image to mDir/temp.png instead of returning it in
                                            // the result intent.
                                            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new
                                                    File(Common.mDir + "temp.png")));
                                            // Request code 1003 selects the camera branch in
                                            // onActivityResult.
                                            startActivityForResult(intent, 1003);
                                        }

                                        @Override
                                        public void onDenied(List<String> permissionsDeniedForever,
                                                List<String> permissionsDenied) {
                                            ToastUtils.showLong("拍照需要相机权限和存储空间权限，请手动打开相机和存储空间权限");
                                        }
                                    })
                                    .request();
                        } else if (item.equals(getString(R.string.take_album))) {
                            PermissionUtils.permission("STORAGE")
                                    .callback(new PermissionUtils.SimpleCallback() {
                                        @Override
                                        public void onGranted() {
                                            // The gallery branch saves the picked image under mDir
                                            // as well, so mDir is set here too.
                                            Common.mDir = Environment.getExternalStorageDirectory().getPath() + "/";
                                            Intent intent = new Intent(Intent.ACTION_PICK, null);
                                            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                                            // Request code 1004 selects the gallery branch in
                                            // onActivityResult.
                                            startActivityForResult(intent, 1004);
                                        }

                                        @Override
                                        public void onDenied() {
                                            ToastUtil.showToast(mActivity, "选择相册图片需要存储权限，请手动打开存储权限");
                                        }
                                    })
                                    .request();
                        }
                    }
                });
                break;
            case R.id.rl_feedback1:
                // Tapping the date row opens the picker. Its listener fills time and tvTime1.
                pvTime.show();
                break;
        }
    }

    private Uri getTempUri(String name) {

        // Wraps a filesystem path as a file URI so that MediaStore can decode the camera's
        // temp.png.
        return Uri.fromFile(new File(name));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK returns are handled. The super.onActivityResult call is reached only in
        // that case as well.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1004:
                    if (this.image == null)
                        this.image = Common.GenImageName();
                    // For the gallery, data.getData() is the content URI of the picked image. It
                    // is decoded into a bitmap and written to mDir plus image.
                    File file = new File(Common.mDir + image);
                    try {
                        // If reading or saving fails, a toast is shown and the upload below is
                        // skipped.
                        BitmapHelper.saveBitmap(file, MediaStore.Images.Media.getBitmap(this.getContentResolver(), data.getData()));
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        ToastUtil.showToast(this, "操作失败", Toast.LENGTH_LONG);
                        break;
                    } catch (IOException e) {
                        e.printStackTrace();
                        ToastUtil.showToast(this, "操作失败", Toast.LENGTH_LONG);
                        break;
                    }
                    autoPhotoCrop(Common.mDir + image, Common.mDir + image);
                    break;

                // For the camera, the bitmap is read back from the temp.png the camera app wrote,
                // then saved under the generated name.
                case 1003:
                    if (this.image == null)
                        this.image = Common.GenImageName();
                    file = new File(Common.mDir + image);
                    try {
                        BitmapHelper.saveBitmap(file, MediaStore.Images.Media.getBitmap(
                                this.getContentResolver(), getTempUri(Common.mDir + "temp.png")));
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        ToastUtil.showToast(this, "操作失败", Toast.LENGTH_LONG);
                        break;
                    } catch (IOException e) {
                        e.printStackTrace();
                        ToastUtil.showToast(this, "操作失败", Toast.LENGTH_LONG);
                        break;
                    }
                    autoPhotoCrop(Common.mDir + image, Common.mDir + image);
                    break;

                case 1005:
                    // Uploads whatever file already sits at mDir plus image, without saving it
                    // again.
                    autoPhotoCrop(Common.mDir + image, Common.mDir + image);
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 上传图片
     */
    private void autoPhotoCrop(String outFile, String outFile_60) {
        // Sends the file at outFile_60 as form field uploadEmployeeImg, with content type
        // text/plain and the file's own name as its filename.
        File file = new File(outFile_60);
        FormFile formfile = new FormFile(file.getName(), file, "uploadEmployeeImg", "text/plain");
        Map<String, String> data = new HashMap<String, String>();
        // Tells the server which folder to store the upload in.
        data.put("filePath", "/resources/img/info/");

        // Callback type 31 routes the reply to the upload branch of onHandleHttpResult.
        post(ProtocolUtil.urlaliyunPhotoInfoFileUpload, data, new FormFile[]{formfile}, 31);
    }

    /**
     * 时间转成String
     */
    public static String getTime(Date date) {
        // Formats with the default locale and time zone. A new formatter is built on each call.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    /**
     * The uploaded image's URL. It is set only by a successful upload reply and is sent with the
     * feedback.
     */
    String img;

    @Override
    protected void onHandleHttpResult(String json, int callBackType) throws JSONException {
        // Malformed JSON throws JSONException to the caller before either branch runs.
        JSONObject jsonObject = new JSONObject(json);
        // Its reply closes the screen.
        if (callBackType == ProtocolUtil.POST_URLFEEDBACK) {
            showToast("感谢您的反馈!");
            finish();
        } else if (callBackType == 31) { // 31图片上传
            // 100000 means success. Any other code shows a failure toast and leaves img unchanged.
            int resultCode = jsonObject.getInt("resultCode");
            if (resultCode == 100000) {
                // The URL is the plain concatenation of the three fields. For example, domain x/,
                // path y/ and fileName z.png give x/y/z.png.
                addimg(jsonObject.getString("domain") + jsonObject.getString("path") + jsonObject.getString("fileName"));
                img = jsonObject.getString("domain") + jsonObject.getString("path") + jsonObject.getString("fileName");
            } else {
                ToastUtil.showToast(this, "操作失败", Toast.LENGTH_LONG);
            }
        }
    }

    public void addimg(String path) {
        new GetUrlShowPhotoUtil().showPhotoByImgUrl(path, coverImg);
        // Once an image is shown, the cover stops responding to clicks, which blocks picking a
        // second image.
        coverImg.setClickable(false);
    }

}
