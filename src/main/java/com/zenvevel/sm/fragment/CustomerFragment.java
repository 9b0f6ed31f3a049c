/*
 * Profile screen for a visitor who is not logged in. It inflates the logged-out layout, gives
 * every menu row and the login and register buttons the same click listener, and routes all clicks
 * through one switch in onClick. Rows without a case of their own fall to the default branch and
 * open the login screen. The log row zips the crash log and uploads it with reqType 23, and
 * onHandleHttpResult confirms that upload with a toast.
 */
package com.zenvevel.sm.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvevel.sm.Common;
import com.zenvevel.sm.FormFile;
import com.zenvevel.sm.R;
import com.zenvevel.sm.activity.ConsumerendActivity;
import com.zenvevel.sm.activity.InstructionActivity;
import com.zenvevel.sm.activity.LoginActivity;
import com.zenvevel.sm.activity.RegistActivity;
import com.zenvevel.sm.util.ProtocolUtil;
import com.zenvevel.sm.util.SystemUtils;
import com.zenvevel.sm.util.ZipUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomerFragment extends BaseFragment implements View.OnClickListener{

    /**
     * Log tag used when zipping the crash log fails.
     */
    public static final String Tag = "CustomerFragment";
    private RelativeLayout my_save_address1;
    private RelativeLayout address;
    private RelativeLayout order;
    private RelativeLayout publish;
    private RelativeLayout massage;
    private RelativeLayout member;
    private RelativeLayout agreement;
    private RelativeLayout feedback;
    private RelativeLayout instructions;
    private RelativeLayout update;
    private RelativeLayout share;
    private RelativeLayout androidLog;
    
    private Button login_btn;
    private Button regist_btn;
    private TextView title;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        mActivity = getLifecycleActivity();
        // Set before initView because the click handlers start activities and dialogs through
        // mActivity.
        rootView = (RelativeLayout) inflater.inflate(R.layout.p_fragment_unlogin, null);
        initView();
        return rootView ;
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void initView() {
        title = (TextView) rootView.findViewById(R.id.title) ;
        title.setText(R.string.my_zenvevel);
        my_save_address1 = (RelativeLayout)rootView.findViewById(R.id.my_save_address1);
        my_save_address1.setOnClickListener(this);
        address = (RelativeLayout)rootView.findViewById(R.id.my_save_address);
        address.setOnClickListener(this);
        order = (RelativeLayout)rootView.findViewById(R.id.my_order);
        order.setOnClickListener(this);
        publish = (RelativeLayout)rootView.findViewById(R.id.my_publish);
        publish.setOnClickListener(this);
        massage = (RelativeLayout)rootView.findViewById(R.id.my_system_massage);
        massage.setOnClickListener(this);
        member = (RelativeLayout)rootView.findViewById(R.id.my_update_member);
        member.setOnClickListener(this);
        agreement = (RelativeLayout)rootView.findViewById(R.id.my_user_agreement);
        agreement.setOnClickListener(this);
        // This row gets the listener directly without a field, and since onClick has no case for
        // it, a tap opens the login screen.
        rootView.findViewById(R.id.my_give_me_money).setOnClickListener(this);
        feedback = (RelativeLayout)rootView.findViewById(R.id.my_suggestion_feedback);
        feedback.setOnClickListener(this);
        instructions = (RelativeLayout)rootView.findViewById(R.id.my_operating_instructions);
        instructions.setOnClickListener(this);
        update = (RelativeLayout)rootView.findViewById(R.id.my_check_for);
        update.setOnClickListener(this);
        share = (RelativeLayout) rootView.findViewById(R.id.my_client_share);
        // The cast requires the row's parent to be a RelativeLayout.
        RelativeLayout.LayoutParams lp=(RelativeLayout.LayoutParams)share.getLayoutParams();
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        share.setLayoutParams(lp);
        share.setOnClickListener(this);
        
        login_btn = (Button)rootView.findViewById(R.id.my_login);
        login_btn.setOnClickListener(this);
        regist_btn = (Button)rootView.findViewById(R.id.my_regist);
        regist_btn.setOnClickListener(this);
        androidLog = (RelativeLayout)rootView.findViewById(R.id.my_client_share_log);
        androidLog.setOnClickListener(this);
    }

    @Override
    public void onClick(View arg0) {

        switch (arg0.getId()) {
             case R.id.my_save_address1:
            	 // Opens ConsumerendActivity with the int extra con set to 1.
            	 Intent intent=new Intent(mActivity,ConsumerendActivity.class);
            	 Bundle bundle=new Bundle();
            	 bundle.putInt("con", 1);
            	 intent.putExtras(bundle);
 				 mActivity.startActivity(intent);
 				 break;
            case R.id.my_operating_instructions:

                startActivity(new Intent(mActivity,InstructionActivity.class));
                break;
            case R.id.my_check_for:
                // Both buttons simply close the dialog; the negative one also writes an info line
                // under the "alertdialog" tag.
                new AlertDialog.Builder(mActivity)
                        .setTitle("当前版本：1.27-beta版本")
                        .setMessage("最新发布：2016年5月25号 10:00" )
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }
                        }).setNegativeButton("返回", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Log.i("alertdialog", " 请保存数据！");
                        }
                    }).show();
            	
                break;
            case R.id.my_client_share:
                Common.shareText(mActivity, "掌上供") ;
                break;
            case R.id.my_client_share_log:
            	//上传错误日志
            	postLog();
            	break;
            	
            case R.id.my_regist:
            	startActivity(new Intent(mActivity,RegistActivity.class));
                break;
            // Covers the login button and every row without its own case, such as address, orders,
            // messages, agreement and feedback.
            default:
            	login();
                break;
        }
    }
    
    private void login(){
        // Marks the login as coming from this screen with type "mycustom" and starts it through
        // the fragment without expecting a result.
        Intent intent=new Intent(mActivity,LoginActivity.class);
        Bundle bundle=new Bundle();
        bundle.putString("type", "mycustom");
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * 处理服务器返回结果
     */
    @Override
    protected void onHandleHttpResult(String strResult,int reqType) throws JSONException {
		 // Only reqType 23 is handled. The reply is parsed just to confirm it is a JSON object; a
		 // parse failure throws JSONException before the success toast.
		 if(reqType==23){
	        	new JSONObject(strResult);
	        	showToast("上传异常日志成功!");


		}
    }
    // 上传错误日志
    private void postLog(){
    	
    	File file = getLogFile(mActivity);
    	// When no log file exists, nothing is uploaded and no message is shown.
    	if(file!=null&&file.exists()){
        	String newName = file.toString();
        	// Appends a random number from 0 to 99 and ".zip" to the log path, for example
        	// crashlog.txt42.zip beside the log.
        	String zipName = newName+new Random().nextInt(100)+".zip";
        	try {
        		// An IOException while zipping drops the upload and shows a failure message.
        		ZipUtils.zip(newName, zipName);
				FormFile[] formFile = new FormFile[1];
				// The archive is sent as the form field "addressImg" with a zip MIME type.
				formFile[0] = new FormFile(zipName, new File(zipName),  "addressImg", "application/x-zip-compressed");
	    		Map<String, String> map = new HashMap<String, String>();
	            map.put("filePath","/androidlog/");
	            // The server-side target folder goes in the filePath field.
	            post(ProtocolUtil.urlaliyunPhotoInfoFileUpload, map, formFile, 23);
			} catch (IOException e) {
				Log.e(Tag, "zip crash log failed", e);
				showToast("上传异常日志失败!");
			}
        	
    	}
    	
    }
    // 从SDCard上获取日志文件  
    protected File getLogFile(Context context) {  
        // 判断SDCard是否挂载  
        if (Environment.getExternalStorageState().equals(  
                Environment.MEDIA_MOUNTED)) {  
        	if(Common.mDir==null){
        		SystemUtils.initDir(context);
        	}
        	
            return new File(Common.mDir,"crashlog.txt");
        } else {  
            // SDCard不可用时使用应用程序自身的目录  
            return new File(context.getFilesDir(), "crashlog.txt");  
        }  
    }
}
