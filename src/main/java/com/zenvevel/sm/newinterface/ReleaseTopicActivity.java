/*
 * Screen for composing and publishing a topic: a title with a remaining-character counter, a body,
 * an optional stored location and any number of pictures. A picture from the camera or album is
 * compressed, saved under Common.mDir with a generated name and uploaded with request code 31.
 * onHandleHttpResult then records each uploaded picture in list and shows it as a thumbnail. The
 * release button runs ReloadTask, and reloadData posts the title, encoded body, location and
 * serialized picture list with request code 10. A success message opens PostTopicsActivity and
 * closes this screen.
 */
package com.zenvevel.sm.newinterface;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.PermissionUtils;
import com.zenvevel.sm.BaseActivity;
import com.zenvevel.sm.Common;
import com.zenvevel.sm.FormFile;
import com.zenvevel.sm.R;
import com.zenvevel.sm.entity.InfoImgsEentity;
import com.zenvevel.sm.util.BitmapHelper;
import com.zenvevel.sm.util.DialogUtil;
import com.zenvevel.sm.util.ExitApplication;
import com.zenvevel.sm.util.GetUrlShowPhotoUtil;
import com.zenvevel.sm.util.PreferenceUtils;
import com.zenvevel.sm.util.ProtocolUtil;
import com.zenvevel.sm.util.ToastUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ReleaseTopicActivity extends BaseActivity implements View.OnTouchListener {

    public EditText notetitle;
    public EditText infoContent;
    public ImageView release;
    public TextView listener;
    public TextView addaddress;
    public Button titleBackButton;
    public ImageButton readdimg;
    /**
     * Descriptor of the most recently uploaded picture; every one is also appended to list.
     */
    public InfoImgsEentity imgsEentity;
    public TextView mTvHelp;
    public EditText etProductUrl;
    /**
     * File name for saved pictures, generated on first use and then reused, so each new picture is
     * written to the same file; it is kept across recreation through the saved instance state.
     */
    public String image;
    String imgpath;
    ImageView img1;
    /**
     * Title length the counter counts down from; Rest_Length holds the remaining value shown in
     * listener.
     */
    final int MAX_LENGTH = 30;
    int Rest_Length = MAX_LENGTH;
    /**
     * Pictures in the order their uploads succeeded; img() serializes them when the topic is
     * released.
     */
    public List<InfoImgsEentity> list = new ArrayList<>();

    /**
     * Empty until the address view is tapped; reloadData sends whatever these hold at that moment.
     */
    public String address = "";
    public String latitude = "";
    public String longitude = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_release_topic);
        mTvHelp = (TextView) findViewById(R.id.tv_help);
        // init() binds the views the listeners below are attached to, so it must run first or
        // these calls would throw NullPointerException.
        init();
        addaddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Uses the location last stored in preferences; without one, the device's last
                // location (Common).
                address = PreferenceUtils.getPrefString(ReleaseTopicActivity.this, "address", Common.address == null ? "" : Common.address);
                addaddress.setText(address);

                latitude = PreferenceUtils.getPrefString(ReleaseTopicActivity.this, "latitude", String.valueOf(Common.latitude));
                longitude = PreferenceUtils.getPrefString(ReleaseTopicActivity.this, "longitude", String.valueOf(Common.longitude));
            }
        });
        titleBackButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        release.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The task's background step does nothing, so reloadData runs on the main thread
                // in onPostExecute.
                new ReloadTask().execute();

            }
        });
        readdimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The tapped option is matched by its visible text against string resources, so
                // the array labels must equal take_photo and take_album exactly.
                DialogUtil.showArrayDialog(ReleaseTopicActivity.this, mTvHelp,
                        R.array.modify_profile_portrait_array, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String operation = ((TextView) v).getText().toString();
                                if (operation.equals(getString(R.string.take_photo))) {

                                    PermissionUtils.permission("CAMERA").callback(new PermissionUtils.SimpleCallback() {
                                        @Override
                                        public void onGranted() {
                                            //这里简单实现访问相机时候的跳转
                                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                            // The camera writes the full-size photo to temp.png in
                                            // the external storage root; the 1003 branch of
                                            // onActivityResult reads it back from there.
                                            Common.mDir = Environment.getExternalStorageDirectory().getPath() + "/";
                                            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                                                    Uri.fromFile(new File(Common.mDir + "temp.png")));
                                            startActivityForResult(intent, 1003);
                                        }

                                        @Override
                                        public void onDenied() {
                                            ToastUtil.showToast(mActivity, "拍照需要相机权限，请手动打开相机权限");
                                        }
                                    }).request();
                                } else if (operation.equals(getString(R.string.take_album))) {
                                    PermissionUtils.permission("STORAGE").callback(new PermissionUtils.SimpleCallback() {
                                        @Override
                                        public void onGranted() {
                                            // The album reply (1004) saves the picture under Common.mDir too.
                                            Common.mDir = Environment.getExternalStorageDirectory().getPath() + "/";
                                            Intent intent = new Intent(Intent.ACTION_PICK, null);
                                            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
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
        });
        ExitApplication.getInstance().addActivity(this);
    }

    @Override
    protected void onHandleHttpResult(String result, int requestCode) throws JSONException {
        JSONObject jsonObject = new JSONObject(result);
        if (requestCode == 31) {
            // 100000 marks a successful upload; the picture's address is domain, path and fileName
            // joined in that order, as passed to addimg below.
            if (jsonObject.getInt("resultCode") == 100000) {
                imgsEentity = new InfoImgsEentity();
                imgsEentity.setPath(jsonObject.getString("path"));
                imgsEentity.setFileName(jsonObject.getString("fileName"));
                imgsEentity.setDomain(jsonObject.getString("domain"));
                list.add(imgsEentity);
                addimg(jsonObject.getString("domain") + jsonObject.getString("path")
                        + jsonObject.getString("fileName"));
            } else {// 上传图片失败
                ToastUtil.showToast(this, "操作失败", Toast.LENGTH_LONG);

            }
        } else {
            // Success of a release is decided by comparing the message text, not a result code.
            if (jsonObject.getString("resultMsg").equals("操作成功")) {
                ToastUtil.showToast(this, jsonObject.getString("resultMsg"), Toast.LENGTH_LONG);
                Intent intent = new Intent(this, PostTopicsActivity.class);
                startActivity(intent);
                finish();
            } else {
                ToastUtil.showToast(this, jsonObject.getString("resultMsg"), Toast.LENGTH_LONG);
            }

        }

    }

    private void init() {
        notetitle = (EditText) findViewById(R.id.notetitle);
        infoContent = (EditText) findViewById(R.id.infoContent);
        listener = (TextView) findViewById(R.id.listener);
        addaddress = (TextView) findViewById(R.id.addaddress);
        release = (ImageView) findViewById(R.id.release);
        readdimg = (ImageButton) findViewById(R.id.readdimg);
        titleBackButton = (Button) findViewById(R.id.titleBackButton);
        notetitle.addTextChangedListener(textWatcher);
        infoContent.setOnTouchListener(this);
    }

    /**
     * beforeTextChanged shows the old count, onTextChanged recomputes it, then afterTextChanged
     * shows the new value, so the three callbacks depend on this order.
     */
    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            listener.setText(Rest_Length + "");

        }

        @Override
        public void afterTextChanged(Editable s) {
            listener.setText(Rest_Length + "");
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Recomputed on every change. E.g. a 12-character title gives 30 - 12 = 18.
            Rest_Length = MAX_LENGTH - notetitle.getText().length();
        }
    };

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.infoContent) {
            if (canVerticalScroll(infoContent)) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
            }
        }
        return false;
    }

    /**
     * Compares the text layout height with the visible height. E.g. layout 600 and visible 400
     * give a difference of 200, and scrollY 0 passes 0 < 199, so it returns true. Text shorter
     * than the box, say 100 against 400, gives -300, and 0 fails both tests, so it returns false.
     */
    private boolean canVerticalScroll(EditText editText) {
        int scrollY = editText.getScrollY();
        int scrollRange = editText.getLayout().getHeight();
        int scrollExtent = editText.getHeight() - editText.getCompoundPaddingTop()
                - editText.getCompoundPaddingBottom();
        int scrollDiff = scrollRange - scrollExtent;
        if (scrollDiff == 0) {
            return false;
        }
        return (scrollY > 0) || (scrollY < scrollDiff - 1);
    }

    /**
     * Builds the picture objects as comma-joined JSON text with no enclosing brackets. Two
     * pictures give {"domain":"…","path":"…","fileName":"…"},{…}, and an empty list gives "".
     * Values are inserted unescaped, and imgpath is reset on every call.
     */
    public String img(List<InfoImgsEentity> imgs) {
        imgpath = "";
        if (imgs.size() == 0) {
            return imgpath;
        } else {
            for (int i = 0; i < imgs.size(); i++) {
                imgpath += "{\"domain\":" + "\"" + imgs.get(i).getDomain() + "\"" + "," + "\"path\":" + "\""
                        + imgs.get(i).getPath() + "\"" + "," + "\"fileName\":" + "\"" + imgs.get(i).getFileName()
                        + "\"}" + ",";

            }
            // drop the trailing comma
            imgpath = imgpath.substring(0, imgpath.length() - 1);
            return imgpath;
        }

    }

    /**
     * The body goes through Encoder before posting, "3" is passed as a fixed argument, and the
     * response comes back to onHandleHttpResult with request code 10.
     */
    public void reloadData() {
        String content = infoContent.getText().toString();
        String clientPramas = (String) application.getmData().get("clientPramas");
        post("https://custadv.shop.example//custinfo/add.json",
                ProtocolUtil.getReleaseNotesPramas(clientPramas, "3", notetitle.getText().toString(), Encoder(content), address, latitude, longitude, img(list), ""), 10);

    }

    /**
     * Each successful upload appends one more 234-pixel-wide, full-height thumbnail with weight 0
     * to the releaseimg row; img1 ends up pointing at the latest one.
     */
    public void addimg(String setpath) {
        img1 = new ImageView(ReleaseTopicActivity.this);
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(234,
                ViewGroup.LayoutParams.MATCH_PARENT, 0);
        img1.setLayoutParams(params1);
        LinearLayout addimage = (LinearLayout) findViewById(R.id.releaseimg);
        addimage.addView(img1);
        GetUrlShowPhotoUtil getUrlShowPhotoUtil = new GetUrlShowPhotoUtil();
        getUrlShowPhotoUtil.showPhotoByImgUrl(setpath, img1);

    }

    private Uri getTempUri(String path) {

        return Uri.fromFile(new File(path));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1003:// 拍照
                    if (image == null) {
                        image = Common.GenImageName();
                    }
                    File picture = new File(Common.mDir + image);
                    try {
                        Bitmap bitmap = BitmapHelper.compressImage(MediaStore.Images.Media.getBitmap(
                                getContentResolver(), getTempUri(Common.mDir + "temp.png")));
                        BitmapHelper.saveBitmap(picture, bitmap);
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
                case 1004:// 从相册
                    if (image == null) {
                        image = Common.GenImageName();
                    }
                    File picture2 = new File(Common.mDir + image);
                    try {
                        Bitmap bitmap = BitmapHelper.compressScale(MediaStore.Images.Media.getBitmap(
                                getContentResolver(), data.getData()));
                        BitmapHelper.saveBitmap(picture2, bitmap);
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
                    autoPhotoCrop(Common.mDir + image, Common.mDir + image);
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The crop intent reports back with request code 1005, whose handler uploads the file at
     * Common.mDir + image.
     */
    private void startPhotoCrop(Uri uri, Uri outUri) {
        Intent intent = BitmapHelper.getPhotoCrop2(uri, outUri);
        startActivityForResult(intent, 1005);
    }

    /**
     * Sends the file at outFilePath as the multipart field uploadEmployeeImg with a target
     * filePath parameter. Request code 31 routes the response to the branch of onHandleHttpResult
     * that records and displays the picture.
     */
    private void autoPhotoCrop(String sourceFilePath, String outFilePath) {
        File file = new File(outFilePath);
        FormFile formFile = new FormFile(file.getName(), file, "uploadEmployeeImg", "text/plain");
        Map<String, String> params = new HashMap<>();
        params.put("filePath", "/resources/img/info/");
        post(ProtocolUtil.urlaliyunPhotoInfoFileUpload, params, new FormFile[]{formFile}, 31);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the generated name so a camera or album return after the activity was recreated
        // writes to the same file.
        outState.putString("image", image);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // A name already set since creation is kept; the saved one is used only when none exists
        // yet.
        if (TextUtils.isEmpty(image))
            image = savedInstanceState.getString("image");
    }

    /**
     * Only onPostExecute does work, calling reloadData after the empty background step.
     */
    private class ReloadTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... arg0) {
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            reloadData();

        }
    }


}
