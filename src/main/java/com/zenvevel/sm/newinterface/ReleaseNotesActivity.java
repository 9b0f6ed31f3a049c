/*
 * Lets the user compose a note with a title, body text, an optional product link, an optional
 * address and at least one uploaded picture, then posts it to the server. Pictures come from the
 * camera or the album, are shrunk and saved under Common.mDir, uploaded right away with request
 * type 31, and each successful upload is added to list and shown as a thumbnail. Pressing release
 * turns list into JSON fragments and posts the note with request type 10. Both replies arrive in
 * onHandleHttpResult, which tells them apart by that type.
 */
package com.zenvevel.sm.newinterface;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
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

/**
 * 发布笔记
 */
public class ReleaseNotesActivity extends BaseActivity implements View.OnTouchListener {

    /**
     * Scratch buffer used only by img() while joining the picture descriptions.
     */
    String imgpath;
    ImageView img1;
    /**
     * File name under Common.mDir where each chosen picture is saved before upload. It is
     * generated once and then reused, so every later picture overwrites the same file, and it is
     * kept across activity recreation.
     */
    public String image;
    // 最大输入字符
    final int MAX_LENGTH = 30;
    // 剩余输入字符
    int Rest_Length = 30;
    /**
     * Title, body and product-link inputs whose current text is read when the note is posted.
     */
    public EditText notetitle, infoContent,etProductUrl;
    public TextView mTvHelp, btn_finish, addaddress;

    /**
     * release starts posting the note, and readdimg opens the camera or album choice.
     */
    public ImageView release, readdimg;
    /**
     * Shows how many title characters remain out of MAX_LENGTH.
     */
    public TextView listener;

    /**
     * Pictures already uploaded. The server's domain, path and file name for each one go into the
     * note, and release refuses to post while this is empty.
     */
    public List<InfoImgsEentity> list = new ArrayList<InfoImgsEentity>();
    public InfoImgsEentity imgsEentity;
    /**
     * These stay empty strings unless the address view is tapped, and they are sent with the note
     * either way.
     */
    public String address = "";
    public String latitude = "";
    public String longitude = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_release_notes);
        list = new ArrayList<InfoImgsEentity>();
        // Relaxes the main-thread policy, because the posting work below runs on the UI thread.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        mTvHelp = (TextView) findViewById(R.id.tv_help);
        init();

        // Fills the address and coordinates only when the user taps the address view.
        addaddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Address and coordinates are read from stored preferences; without them, the
                // device's last location (Common) is used and later sent with the note.
                address = PreferenceUtils.getPrefString(ReleaseNotesActivity.this, "address", Common.address == null ? "" : Common.address);
                addaddress.setText(address);
                latitude = PreferenceUtils.getPrefString(ReleaseNotesActivity.this, "latitude", String.valueOf(Common.latitude));
                longitude = PreferenceUtils.getPrefString(ReleaseNotesActivity.this, "longitude", String.valueOf(Common.longitude));
            }
        });

        btn_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Posting needs at least one uploaded picture, which also guarantees img() gets a
        // non-empty list.
        release.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (list != null && list.size() != 0) {
                    new ReloadTask().execute();
                } else {
                    ToastUtil.showToast(ReleaseNotesActivity.this, "请上传图片后重试", Toast.LENGTH_LONG);
                }
            }
        });

        readdimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen dialog item is matched by its visible text against the take-photo and
                // album strings, so these must stay equal to the array entries.
                DialogUtil.showArrayDialog(ReleaseNotesActivity.this, mTvHelp, R.array.modify_profile_portrait_array, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String itemName = ((TextView) v).getText().toString();
                        if (itemName.equals(getString(R.string.take_photo))) {
                            PermissionUtils.permission("CAMERA").
                                    callback(new PermissionUtils.SimpleCallback() {
                                        @Override
                                        public void onGranted() {
                                            // The camera writes its full picture to temp.png in
                                            // external storage, and request 1003 reads it back
                                            // from there.
                                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                            Common.mDir = Environment.getExternalStorageDirectory().getPath() + "/";
                                            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Common.mDir + "temp.png")));
                                            startActivityForResult(intent, 1003);
                                        }

                                        @Override
                                        public void onDenied() {
                                            ToastUtil.showToast(mActivity, "拍照需要相机权限，请手动打开相机权限");
                                        }
                                    }).request();
                        } else if (itemName.equals(getString(R.string.take_album))) {
                            PermissionUtils.permission("STORAGE").
                                    callback(new PermissionUtils.SimpleCallback() {
                                        @Override
                                        public void onGranted() {
                                            // The album reply (1004) saves the picture under Common.mDir too.
                                            Common.mDir = Environment.getExternalStorageDirectory().getPath() + "/";
                                            Intent intent = new Intent(Intent.ACTION_PICK, null);
                                            intent.setDataAndType(
                                                    android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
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
        });
        etProductUrl= (EditText) findViewById(R.id.product_url);
        ExitApplication.getInstance().addActivity(this);
    }

    @Override
    protected void onHandleHttpResult(String result, int type) throws JSONException {
        JSONObject data = new JSONObject(result);
        // Type 31 is the reply to a picture upload from autoPhotoCrop, and any other type is
        // treated as the reply to posting the note.
        if (type == 31) {

            try {
                int code = data.getInt("resultCode");
                // Only resultCode 100000 counts as a stored picture. The entry is added to list
                // before the thumbnail is drawn from the domain, path and file name joined in that
                // order.
                if (code == 100000) {
                    imgsEentity = new InfoImgsEentity();
                    imgsEentity.setPath(data.getString("path").toString());
                    imgsEentity.setFileName(data.getString("fileName").toString());
                    imgsEentity.setDomain(data.getString("domain").toString());
                    list.add(imgsEentity);
                    addimg(data.getString("domain").toString() + data.getString("path").toString() + data.getString("fileName").toString());


                } else {
                    ToastUtil.showToast(ReleaseNotesActivity.this, "操作失败", Toast.LENGTH_LONG);
                }

            } catch (Exception e) {
                e.printStackTrace();
                ToastUtil.showToast(ReleaseNotesActivity.this, "操作失败", Toast.LENGTH_LONG);
            }

        } else {
            // Success is recognised by comparing resultMsg with the exact success text. On success
            // the note list opens with flag "2" and this screen closes, and on anything else the
            // server's message is shown.
            if (data.getString("resultMsg").equals("操作成功")) {
                ToastUtil.showToast(ReleaseNotesActivity.this, data.getString("resultMsg").toString(), Toast.LENGTH_LONG);
                Intent intent = new Intent(ReleaseNotesActivity.this, MyNotesActivity.class);
                intent.putExtra("flag", "2");
                startActivity(intent);
                finish();
            } else {
                ToastUtil.showToast(ReleaseNotesActivity.this, data.getString("resultMsg").toString(), Toast.LENGTH_LONG);
            }
        }
    }

    private void init() {
        notetitle = (EditText) findViewById(R.id.notetitle);
        infoContent = (EditText) findViewById(R.id.infoContent);
        listener = (TextView) findViewById(R.id.listener);
        btn_finish = (TextView) findViewById(R.id.btn_finish);
        addaddress = (TextView) findViewById(R.id.addaddress);
        release = (ImageView) findViewById(R.id.release);
        readdimg = (ImageView) findViewById(R.id.readdimg);
        // The title watcher keeps the remaining-count label current, and the body gets the touch
        // handler that lets it scroll inside its parent.
        notetitle.addTextChangedListener(textWatcher);
        infoContent.setOnTouchListener(this);
    }


    /**
     * Computes the count as MAX_LENGTH minus the title length. Typing a 12-character title gives
     * 30 - 12 = 18. beforeTextChanged still shows the value from the previous edit.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            listener.setText(Rest_Length + "");

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            Rest_Length = MAX_LENGTH - notetitle.getText().length();
        }

        @Override
        public void afterTextChanged(Editable s) {
            listener.setText(Rest_Length + "");
        }
    };

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // While the body text can scroll, the parent is stopped from taking the gesture so the
        // text moves instead. Lifting the finger hands scrolling back to the parent. Returning
        // false lets the EditText handle the touch normally.
        if (v.getId() == R.id.infoContent) {
            if (canVerticalScroll(infoContent)) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                switch (event.getAction()) {

                    case MotionEvent.ACTION_UP:

                        v.getParent().requestDisallowInterceptTouchEvent(
                                false);
                        break;

                }
            }
        }

        return false;
    }

    /**
     * Text is scrollable when its laid-out height exceeds the visible height inside the paddings.
     * For example, a 500 px layout in a 300 px view with 20 px top and bottom padding gives 500 -
     * 260 = 240. At scrollY 0, the check 0 < 239 holds, so the method returns true.
     */
    private boolean canVerticalScroll(EditText editText) {
        //滚动的距离
        int scrollY = editText.getScrollY();
        //减去padding值是实际高度
        int scrollRange = editText.getLayout().getHeight() - (editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom());
        if (scrollRange == 0) return false;
        return (scrollY > 0) || (scrollY < scrollRange - 1);
    }

    //拼接已上传图片的信息
    public String img(List<InfoImgsEentity> list) {
        // Builds one JSON object per picture and joins them with commas, with no surrounding
        // brackets, for example {..},{..}. Removing the last character drops the trailing comma,
        // so this must not run on an empty list.
        imgpath = "";
        for (int i = 0; i < list.size(); i++) {
            imgpath += "{\"domain\":\"" + list.get(i).getDomain() + "\",\"path\":\"" + list.get(i).getPath() + "\",\"fileName\":\"" + list.get(i).getFileName() + "\"},";

        }
        imgpath = imgpath.substring(0, imgpath.length() - 1);
        return imgpath;
    }

    //提交数据
    public void reloadData() {
        String content = infoContent.getText().toString();
        String url = "https://service.example//custinfo/add.json";
        // The body is passed through Encoder before sending, and the picture list is sent as the
        // fragment string from img(). The reply comes back with type 10.
        String params = ProtocolUtil.getReleaseNotesPramas((String) application.getmData().get("clientPramas"),
                "2", notetitle.getText().toString(), Encoder(content), address, latitude, longitude, img(list),etProductUrl.getText().toString().trim());
        post(url, params, 10);


    }

    public void addimg(String Imgpath) {
        img1 = new ImageView(this);
        // Each thumbnail is 292 px wide, fills the row's height and has weight 0. Thumbnails are
        // appended to the releaseimg row in upload order.
        LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(292, LinearLayout.LayoutParams.MATCH_PARENT, 0);
        img1.setLayoutParams(para);
        LinearLayout ll = (LinearLayout) findViewById(R.id.releaseimg);
        ll.addView(img1);
        new GetUrlShowPhotoUtil().showPhotoByImgUrl(Imgpath, img1);
    }

    /**
     * Does nothing in the background and calls reloadData in onPostExecute, so the post is started
     * from the UI thread.
     */
    private class ReloadTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            reloadData();
        }
    }



    private Uri getTempUri(String path) {
        return Uri.fromFile(new File(path));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every branch ends in autoPhotoCrop, which starts the upload. Cancelled results are
        // ignored entirely, and super is then not called.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // The camera reply decodes temp.png, compresses it with compressImage and saves it
                // under the reused image name. A decode or save error shows a failure toast and
                // breaks out before any upload.
                case 1003:
                    if (image == null)
                        image = Common.GenImageName();
                    File file = new File(Common.mDir + image);
                    try {
                        // If decoding or saving fails, a message is shown and no upload runs.
                        Bitmap photo = MediaStore.Images.Media.getBitmap(getContentResolver(), getTempUri(Common.mDir + "temp.png"));
                        Bitmap smalls = BitmapHelper.compressImage(photo);
                        BitmapHelper.saveBitmap(file, smalls);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        ToastUtil.showToast(ReleaseNotesActivity.this, "操作失败", Toast.LENGTH_LONG);
                        break;
                    } catch (IOException e) {
                        e.printStackTrace();
                        ToastUtil.showToast(ReleaseNotesActivity.this, "操作失败", Toast.LENGTH_LONG);
                        break;
                    }
                    autoPhotoCrop(Common.mDir + image, Common.mDir + image);
                    break;
                // The album reply reads the picked Uri, shrinks it with compressScale rather than
                // compressImage, and saves it to the same file name as the camera path.
                case 1004:
                    if (image == null)
                        image = Common.GenImageName();
                    File file2 = new File(Common.mDir + image);
                    try {
                        Bitmap photo1 = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
                        Bitmap smalls1 = BitmapHelper.compressScale(photo1);
                        BitmapHelper.saveBitmap(file2, smalls1);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        ToastUtil.showToast(ReleaseNotesActivity.this, "操作失败", Toast.LENGTH_LONG);
                        break;
                    } catch (IOException e) {
                        e.printStackTrace();
                        ToastUtil.showToast(ReleaseNotesActivity.this, "操作失败", Toast.LENGTH_LONG);
                        break;
                    }
                    autoPhotoCrop(Common.mDir + image, Common.mDir + image);
                    break;
                // The reply to the crop request re-uploads the file already saved under image.
                case 1005:
                    autoPhotoCrop(Common.mDir + image, Common.mDir + image);
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    private void startPhotoCrop(Uri uri, Uri outUri) {
        Intent intent = BitmapHelper.getPhotoCrop2(uri, outUri);
        startActivityForResult(intent, 1005);
    }

    /**
     * Only outPath is used. That file is sent as multipart field uploadEmployeeImg with a filePath
     * parameter naming the server folder, and the type 31 reply is handled in onHandleHttpResult.
     */
    private void autoPhotoCrop(String inPath, String outPath) {
        File file = new File(outPath);
        FormFile formfile =  new FormFile(file.getName(), file, "uploadEmployeeImg", "text/plain");
        Map<String,String> mapPrama = new HashMap<>();
        mapPrama.put("filePath", "/resources/img/info/");
        post(ProtocolUtil.urlaliyunPhotoInfoFileUpload,mapPrama,new FormFile[]{formfile} ,31);
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("image", image);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The saved name is restored only when none is set yet, so a name created after recreation
        // is not replaced.
        if (TextUtils.isEmpty(image))
            image = savedInstanceState.getString("image");
    }
}
