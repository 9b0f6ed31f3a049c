/*
 * Hosts a WebView page for the app and connects it to native photo capture, file upload, payments
 * and pickers. onCreate builds the UI and a WebViewClient that routes payment schemes and
 * off-domain links out of the WebView. It loads the start URL with query parameters added, or
 * loads a bundled agreement page when there are no extras. The public image fields and imgType
 * carry one photo job through several steps: onActivityResult (camera, gallery, crop), then
 * autoPhotoCrop (resize, save, upload), then onHandleHttpResult. That last step matches the
 * request tag and imgType and passes the result back to the page through "javascript:" URLs. The
 * payment methods store orderId and payTerminal so a later result query can reuse them.
 */
package com.zenvevel.sm.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.WritableMap;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.zenvevel.sm.BaseActivity;
import com.zenvevel.sm.Common;
import com.zenvevel.sm.FormFile;
import com.zenvevel.sm.INotice;
import com.zenvevel.sm.InitiationApplicationMid;
import com.zenvevel.sm.JsCourier;
import com.zenvevel.sm.NoticeNewAddressReceiver;
import com.zenvevel.sm.R;
import com.zenvevel.sm.RewritePopwindow;
import com.zenvevel.sm.ui.CircleView;
import com.zenvevel.sm.ui.UIWebChromeClient;
import com.zenvevel.sm.util.BitmapHelper;
import com.zenvevel.sm.util.DialogUtil;
import com.zenvevel.sm.util.ExitApplication;
import com.zenvevel.sm.util.ProtocolUtil;
import com.zenvevel.sm.util.ToastUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for its own toolbar views, and as an INotice listener so that a
 * broadcast with status true reloads the page.
 */
public class CommonWebViewActivity extends BaseActivity implements OnClickListener, INotice{
	/**
	 * onActivityResult treats this result code as a payment result, separately from RESULT_OK,
	 * whatever the request code was.
	 */
	private static final int RESULTCODE = 4128;
	public Button title,share;
	private ImageButton massage_btn;
	public TextView mTvHelp;
	private WebView webView;
	private ProgressDialog dialog;
	private ImageView ivBack,ivForward,ivRefresh,ivCancel;
	private WebViewClient webViewClient;
	/**
	 * identification holds the "title" extra. It chooses the badge source, the back-button
	 * destination once WebView history runs out, and it is handed to the chrome client.
	 */
	private String identification,userLevel;
	private Intent intent;
	private String text,mc,shareCode;
	/**
	 * Written by both send methods and read again by checkWechatPayResult, so a result query
	 * always uses the last order that was sent.
	 */
	private String payTerminal,orderId;
	private CircleView circleTextview;
	private String agenttotalPages;
	private RewritePopwindow mPopwindow;
	/**
	 * File names relative to Common.mDir. They are kept through recreation by onSaveInstanceState,
	 * because a camera or crop activity can outlive this one.
	 */
	public String frontImg,reverseImg,addressImg,image;
	/**
	 * Picks the target file, whether a crop step runs, the upload endpoint and tag, and the
	 * JavaScript callback. It must stay unchanged from capture until the upload result comes back.
	 */
	public int imgType;
	/**
	 * Parent domain of the first loaded host. It stays null until the start URL is built, and
	 * while it is null every link loads inside the WebView.
	 */
	private String trustedHost;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Static switch: it makes every WebView in the process inspectable by remote debugging
		// tools, not only this one.
		WebView.setWebContentsDebuggingEnabled(true);
		mActivity = this;
		rootView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.p_activity_webview_common, null);
		setContentView(rootView);
		//接收传递过来的URL
		Bundle extras = getIntent().getExtras();
		// url1 is null when the activity starts without extras or without a "url" key; both share
		// handlers and the null check below allow for that.
		final String url1 = extras != null ? extras.getString("url") : null;
		
		 share=(Button) findViewById(R.id.share);
		// Only the presence of the "title1" key matters; its value is never read.
		if(extras != null && extras.containsKey("title1")){
			share.setVisibility(View.VISIBLE);
		}
		
		if(extras != null && extras.containsKey("ShareCode")){
			shareCode = extras.getString("ShareCode");
		}
		
		InitiationApplicationMid.setCommonWebViewActivity(this);
		
		// Modifies the inflated layout params in place and sets them back, so the share button
		// sits at the parent's right edge.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) share.getLayoutParams();
    	lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    	share.setLayoutParams(lp);
		 
		// The distribution product list page shares fixed text and a fixed link. Every other page
		// shares its own start URL as both summary and link.
		if( url1 != null && url1.contains("page/fenXiao/fenXiao_Prolist.html")) {
			share.setOnClickListener(new OnClickListener() {
                
                @Override
                public void onClick(View arg0) {
                    shareweb("做任务 得现金-好货铺","超级福利来了：赚外快！不是梦，坐享其成！", "https://wx.shop.example/sales_product.aspx", R.drawable.yxypt);
					mPopwindow = new RewritePopwindow(CommonWebViewActivity.this,itemsOnClick);
					mPopwindow.showAtLocation(arg0, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
            });
		} else {
			
			share.setOnClickListener(new OnClickListener() {
                
                @Override
                public void onClick(View arg0) {
                    shareweb("好货铺-商品详情",url1, url1, R.drawable.title);
					mPopwindow = new RewritePopwindow(CommonWebViewActivity.this,itemsOnClick);
					mPopwindow.showAtLocation(arg0, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
            });
		}
		
		massage_btn=(ImageButton) findViewById(R.id.massage_btn);
		massage_btn.setOnClickListener(this);
		circleTextview=(CircleView)findViewById(R.id.circleTextview);
		// getSerializableExtra returns null when "key" is absent, and casting null to String
		// succeeds, so mc may be null.
		mc=(String) getIntent().getSerializableExtra("key");
		identification = extras != null ? extras.getString("title") : null;
		// initView must run before anything below that touches title, webView or the arrow icons.
		// initDir sets Common.mDir, which every photo path in this class is built from.
		initView();
		initDir();
		userLevel=(String) getIntent().getSerializableExtra("userLevel");
		//判断消息条数是否为0
		if("资讯".equals(identification)){
			SharedPreferences mSharedPreferences=mActivity.getSharedPreferences("test", Activity.MODE_PRIVATE);  
			String totalMsgCount=mSharedPreferences.getString("totalMsgCount", "0");
			 circleTextview.setText(totalMsgCount);
		}else if("mc".equals(mc)){
			//判断消息条数是否为0
			SharedPreferences mSharedPreferences=mActivity.getSharedPreferences("test", Activity.MODE_PRIVATE);  
			String totalPages=mSharedPreferences.getString("totalPages", "0");
			circleTextview.setText(totalPages);
		}
		// With any extras present the page runs in web mode; with no extras at all the bundled
		// agreement page is shown instead.
		if (extras != null) {
			identification = extras.getString("title");
			webViewClient  =	new WebViewClient(){
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					//支付类协议交给外部客户端处理
					if(url.startsWith("weixin:") || url.startsWith("alipayqr:") || url.startsWith("alipays:")) {
						try {
							startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		                } catch (ActivityNotFoundException e) {
		                	Toast.makeText(CommonWebViewActivity.this, "请检查是否安装客户端", Toast.LENGTH_SHORT).show();
		                }
		                return true;
		            }
					// These two payment hosts are reloaded inside the WebView with a Referer
					// header. This test runs before the trustedHost check, so they never leave the
					// WebView even though they are outside the app's domain.
					if(url.contains("hykjh5.heemoney.com") || url.contains("wx.tenpay.com")) {
						//正常微信是 微信wap支付     hykjh5.heemoney.com
						Map<String, String> extraHeaders = new HashMap<String, String>();  
						extraHeaders.put("Referer", "http://hykjh5.heemoney.com");   
						Log.e("urlpa2", url);
						view.loadUrl(url,extraHeaders);
						return true;
					}
					// Prefixing a dot on both sides matches whole labels only. With trustedHost
					// "shop.example", "wx.shop.example" gives ".wx.shop.example", which ends with
					// ".shop.example" and stays inside. "notshop.example" gives
					// ".notshop.example", which does not match and opens externally. A URL with no
					// host becomes ".null" through string concatenation.
					if (trustedHost != null && !("." + Uri.parse(url).getHost()).endsWith("." + trustedHost)) {
						try {
							startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
						} catch (ActivityNotFoundException e) {
							e.printStackTrace();
						}
						return true;
					}
					Log.e("urlpa2", url);
					// 当加载的网页需要重定向的时候就会回调这个函数告知我们应用程序是否需要接管控制网页加载，如果应用程序接管，
					//则返回true,不接管则返回false
					view.loadUrl(url);
					return true;
				}
				
				@Override
				//证书错误时停止加载
				public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
					// Cancelling makes any page with a certificate error stop loading, without
					// asking the user.
					handler.cancel();
				}
			};
			webView.setWebViewClient(webViewClient);
			
			//设置Webview属性
			webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);//设置不使用缓存
			// JavaScript is required because the page calls jsCourier, and all native results come
			// back as "javascript:" URLs.
			webView.getSettings().setJavaScriptEnabled(true);// 设置WebView属性，能够执行Javascript脚本   
			webView.getSettings().setBuiltInZoomControls(false);// 关闭内置缩放控件   
			webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);// 支持小窗口   
			webView.getSettings().setDomStorageEnabled(true); 
			//自定义webChromeClient对象，使运行在webview中的javascript代码可以弹出alert，confirm和prompt对话框
			webView.setWebChromeClient(new UIWebChromeClient(identification,title,massage_btn,circleTextview,mActivity));
			//获取Intent传过来的URL,加载URL
			if (extras.containsKey("url")) {
				String goto_url = extras.getString("url");
				String str="";
				// Cookies are synced for the start URL before anything loads, so the first request
				// already carries them.
				Common.synCookies((BaseActivity)mActivity, goto_url);
				// When "userid" is present it wins and "id" is ignored. For example, userid "42"
				// gives checkUrlStart(url) + "&type=1&userid=42"; without it, id "7" gives
				// "...&type=1&id=7".
				if(extras.containsKey("userid")){
					String userid=extras.getString("userid");
					str=Common.checkUrlStart(goto_url) + "&type=1"+ "&userid="+userid;
				}else{
					str=Common.checkUrlStart(goto_url) + "&type=1";
					if(extras.containsKey("id")){
						str=str+"&id="+extras.getString("id");
					}
					
				}
				// The app's pages sit on sibling hosts of one domain, so the start host's parent domain is trusted
				trustedHost = Uri.parse(str).getHost();
				// The text after the first dot is kept. "m.shop.example" becomes "shop.example". A
				// host with no dot gets indexOf -1, so substring(0) keeps the whole host.
				trustedHost = trustedHost == null ? null : trustedHost.substring(trustedHost.indexOf('.') + 1);
				// The jsCourier bridge is attached only in URL mode, never for the bundled
				// agreement page.
				webView.addJavascriptInterface(new JsCourier(mActivity),"jsCourier");
				Log.e("url:", str);
				webView.loadUrl(str);
			}
		}else{//跳转到用户协议
			// Agreement mode hides cancel, forward and refresh, leaving only back and the title.
			title.setText(mActivity.getString(R.string.my_user_agreement));
			ivCancel.setVisibility(View.GONE);
			ivForward.setVisibility(View.GONE);
			ivRefresh.setVisibility(View.GONE);
			webView.loadUrl("file:///android_asset/users_terms_of_service.html");
		}
		// Registers for notices and with the app-wide activity list; handlerNotice(true) later
		// reloads the page.
		NoticeNewAddressReceiver.getInstance().addInterface(this);
		ExitApplication.getInstance().addActivity(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the reference passed in onCreate, so nothing keeps pointing at a destroyed
		// activity.
		InitiationApplicationMid.setCommonWebViewActivity(null);
	}

	/**
	 * Shows the same share popup as the share button, anchored at the bottom centre of the root
	 * view.
	 */
	public void share(String sproductID,String sproductName,String sproductImageUrl){
		mPopwindow = new RewritePopwindow(this,itemsOnClick);
		mPopwindow.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	
	//文件路径转Uri
	private Uri getTempUri(String path) {
		return Uri.fromFile(new File(path));
	}
	
	//点击键盘上的按钮
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key walks WebView history first. Only when no history is left does the default
		// handling run, which normally finishes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();// 返回前一个页面   
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private void initView() {
		webView = (WebView) rootView.findViewById(R.id.wv_agree);
		// Common.setWebViewSettings runs first; onCreate then overrides cache mode, zoom controls
		// and the other settings it sets again.
		Common.setWebViewSettings(mActivity, webView);
		mTvHelp = (TextView) rootView.findViewById(R.id.tv_help);
		title = (Button) findViewById(R.id.title);
		title.setOnClickListener(this);
		ivForward = (ImageView)findViewById(R.id.iv_forward);
		ivForward.setOnClickListener(this);
		// Forward and cancel start hidden; only the agreement branch in onCreate changes toolbar
		// visibility after this point.
		ivForward.setVisibility(View.GONE);
		ivBack = (ImageView) findViewById(R.id.iv_back);
		ivBack.setOnClickListener(this);
		ivCancel = (ImageView) findViewById(R.id.iv_cancel);
		ivCancel.setOnClickListener(this);
		ivCancel.setVisibility(View.GONE);
		ivRefresh = (ImageView) findViewById(R.id.iv_refresh);
		ivRefresh.setOnClickListener(this);
	}
	
	/** 创建拍照图片的存放的目录 */
	private void initDir() {
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED))  { // 判断是否插入了SD卡
			// getExternalFilesDir can return null even when storage is mounted. In that case the
			// method returns, leaving Common.mDir as it was and creating no folder.
			File file = getExternalFilesDir(null);
			if (file==null) {
				
				return;
			}
			// The trailing slash matters because callers append file names straight onto
			// Common.mDir, for example mDir + "temp.png".
			Common.mDir = file.getAbsolutePath()+"/wine/";
		}else{
			Common.mDir = getFilesDir().getAbsolutePath()+ "/wine/";
		}
		File file = new File(Common.mDir );
		if(!file.exists()){
			// mkdirs also creates missing parents, so the app-specific base folder need not exist
			// beforehand.
			file.mkdirs();// 创建文件夹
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
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.iv_back://返回
			// The toolbar back arrow also walks WebView history first. After that it either closes
			// the activity or returns to the screen the title belongs to.
			if(webView.canGoBack()){
				webView.goBack();
			}else{
				// Without a title there is no screen to return to, so the activity simply
				// finishes.
				if(identification == null){
					finish();
				}else{
					//计划外开单相关页面
					if(identification.equals("请假")){
						Intent intent=new Intent(mActivity,SaleManPunchCardActivity.class);
						mActivity.startActivity(intent);
						mActivity.finish();
						
					}else if(identification.equals("新店注册")){
						Intent intent=new Intent(mActivity,MarketWorkMapActivity.class);
						mActivity.startActivity(intent);
						mActivity.finish();
						
					}else if(identification.equals("新店注册列表")){
						Intent intent=new Intent(mActivity,MarketWorkListActivity.class);
						mActivity.startActivity(intent);
						mActivity.finish();
						
					}else if(identification.equals("代理商请假")){
						Intent intent=new Intent(mActivity,AgentSaleManPunchCardActivity.class);
						mActivity.startActivity(intent);
						mActivity.finish();	
				    }else if(identification.equals("代理商门店选择")){
						// Passes userLevel on so the store map opens with the same user level that
						// reached this page.
						Intent intent=new Intent(mActivity,AgentStoreVisitMapActivity.class);
						Bundle bundle=new Bundle();
						bundle.putString("userLevel", userLevel);
						intent.putExtras(bundle);
						mActivity.startActivity(intent);
						mActivity.finish();
					}else if(identification.equals("销售作业开单")){
						Intent intent=new Intent(mActivity,MarketWorkMapActivity.class);
						mActivity.startActivity(intent);
						mActivity.finish();
						
					}else if(identification.equals("规划外开单")){
						Intent intent=new Intent(mActivity,WorkPlanOutMapActivity.class);
						mActivity.startActivity(intent);
						mActivity.finish();
						
					}else{
						finish();
					}
				}
			}
			break;
		case R.id.iv_forward://前进
			if(webView.canGoForward()){
				webView.goForward();
			}
			break;
		case R.id.iv_refresh://刷新页面
			webView.reload();
			break;
		case R.id.iv_cancel://取消
			finish();
			break;
			//点击消息跳转到资讯消息列表
		case R.id.massage_btn:
			if("资讯".equals(identification)){
				intent=new Intent(mActivity,SystemMsgActivity.class);
				mActivity.startActivity(intent);
			}
			// The message list is told it came from the "mc" entry through the "type" extra.
			if("mc".equals(mc)){
				Bundle bundle=new Bundle();
				bundle.putString("type", mc);
				intent=new Intent(mActivity,SystemMsgActivity.class);
				intent.putExtras(bundle);
				mActivity.startActivity(intent);
			}
			break;
		case R.id.title:
			// The title button acts as a search box only while its text is exactly the search
			// prompt; otherwise the tap does nothing.
			text=title.getText().toString().trim();
			if("搜索商品/厂商".equals(text)){
				Intent intent=new Intent(mActivity,SearchCompanyActivity.class);
				mActivity.startActivity(intent);
			}
			break;
		}
	}
	
	@Override
	public void handlerNotice(boolean status) {
		// Reloads only on a true status. The Handler uses the calling thread's Looper, so the
		// reload runs after the current callback returns.
		if (status && webView!=null) {
			new Handler().post(new Runnable() {
				@Override
				public void run() {
					webView.reload();
				}
			});
		}
	}
	
	@Override
	public void handlerNotice(String state) {

	}

	/***********图片裁剪******************/
	private void startPhotoCrop(Uri uri, Uri outputUri) {
		// Both crop variants use request code 1005, so onActivityResult cannot tell them apart and
		// handles their results the same way.
		startActivityForResult(BitmapHelper.getPhotoCrop(uri,outputUri),1005);
	}
	
	private void startPhotoCrop2(Uri uri, Uri outputUri) {
		startActivityForResult(BitmapHelper.getPhotoCrop2(uri,outputUri),1005);
	}

	private void autoPhotoCrop(String uriPath, String outputUriPath){
		// Every caller passes the same path as input and output, so the file is decoded,
		// re-encoded and overwritten in place before upload.
		Bitmap bm = BitmapFactory.decodeFile(uriPath);
		try {
			// Type 20 keeps its original size; every other type goes through
			// BitmapHelper.resizeBitmap with 500 by 500.
			if (imgType != 20) {
				bm = BitmapHelper.resizeBitmap(bm, 500, 500);
			}
		} catch (Exception e) {
			// A resize failure only shows a toast; the unresized bitmap still gets saved and
			// uploaded.
			ToastUtil.showToast(mActivity, e.getMessage().toString(), Toast.LENGTH_LONG);
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(outputUriPath);
			// If decodeFile returned null, compress throws. The catch closes the stream and
			// returns, so nothing is uploaded.
			bm.compress(Bitmap.CompressFormat.JPEG, 100, out); 
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
			if (out != null) {
				try {
					out.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			return;
		}
		
		File file = new File(outputUriPath);
		FormFile formFile=null;
		// The upload tag decides how onHandleHttpResult reads the answer. Types 1 and 2 use 23,
		// types 3 to 5 use 31, the factory types 11 to 13 use their own tag, and the rest use 34.
		if (imgType == 1 || imgType == 2) {
			Map<String, String> fileName = new HashMap<String, String>();
			fileName.put("filePath", "/resources/img/merchant/");
			FormFile[] files = null;
			if (imgType == 1) {//营业执照
				formFile = new FormFile(file.getName(),file,"uploadBussImg","text/plain");
			}else if(imgType == 2){//商户照片
				formFile = new FormFile(file.getName(),file,"uploadMercImg","text/plain");
			}
			files=new FormFile[]{formFile};
			// The form field name, such as "uploadBussImg", is the only difference between types 1
			// and 2 in the request.
			post(ProtocolUtil.urlaliyunPhotoInfoFileUpload, fileName, files, 23);
		}else if(imgType == 3){
			FormFile[] files = null;
			formFile = new FormFile(file.getName(),file,"uploadCoverImg","text/plain");
			files=new FormFile[]{formFile};
			Map<String, String> parameters = new HashMap<String, String>();
			parameters.put("filePath","/resources/img/merchant/");
			parameters.put("miniPattern","201x201");
			// Cover images also send a miniPattern of 201x201; the other tag-31 uploads send only
			// filePath.
			post(ProtocolUtil.urlaliyunPhotoInfoFileUpload, parameters, files, 31);
		}else if(imgType == 4){
			FormFile[] files = null;
			formFile = new FormFile(file.getName(),file,"uploadEmployeeImg","text/plain");
			files=new FormFile[]{formFile};
			Map<String, String> parameters = new HashMap<String, String>();
			parameters.put("filePath","/resources/img/merchant/");
			post(ProtocolUtil.urlaliyunPhotoInfoFileUpload, parameters, files, 31);
		}else if(imgType == 5){
			FormFile[] files = null;
			formFile = new FormFile(file.getName(),file,"uploadProductImg","text/plain");
			files=new FormFile[]{formFile};
			Map<String, String> parameters = new HashMap<String, String>();
			parameters.put("filePath","/resources/img/merchant/");
			post(ProtocolUtil.urlaliyunPhotoInfoFileUpload, parameters, files, 31);
		}else if (imgType == 6 || imgType == 7 || imgType == 10) {
			FormFile[] files = null;
			if (imgType == 6) {//营业执照

				formFile = new FormFile(file.getName(),file,"uploadBussImg","text/plain");
			}else if(imgType == 7){//门店照片
				formFile = new FormFile(file.getName(),file,"uploadAgentImg","text/plain");
			}else if(imgType == 10){//员工照片
				formFile = new FormFile(file.getName(),file,"uploadEmployeeImg","text/plain");
			}
			files=new FormFile[]{formFile};
			Map<String, String> parameters = new HashMap<String, String>();
			parameters.put("filePath","/agent/");
			// Agent uploads use the "/agent/" path but share tag 34 with the merchant uploads
			// below.
			post(ProtocolUtil.urlaliyunPhotoInfoFileUpload, parameters, files, 34);
		}else if (imgType == 8 || imgType == 9) {
			FormFile[] files = null;
			if (imgType == 8) {//营业执照
				formFile = new FormFile(file.getName(),file,"uploadBussImg","text/plain");
			}else if(imgType == 9){//门店照片
				formFile = new FormFile(file.getName(),file,"uploadStoreImg","text/plain");
			}
			files=new FormFile[]{formFile};
			Map<String, String> parameters = new HashMap<String, String>();
			parameters.put("filePath","/resources/img/merchant/");
			parameters.put("type", "1");
			// Types 8 and 9 post to a fixed upload URL and add type "1", unlike types 14 and 15,
			// which post to the same URL without it.
			post("https://agentadv.shop.example/common/upload.json", parameters, files, 34);
		}else if (imgType == 11 || imgType == 12 || imgType == 13) {
			FormFile[] files = null;
			formFile = new FormFile(file.getName(),file,"uploadImg","text/plain");
			files=new FormFile[]{formFile};
			Map<String, String> parameters = new HashMap<String, String>();
			parameters.put("filePath","/factory/");
			// Factory images share one field name; imgType alone tells onHandleHttpResult which
			// page callback to call.
			post(ProtocolUtil.urlaliyunPhotoInfoFileUpload, parameters, files, ProtocolUtil.POST_URLFACTORYFILEUPLOAD);
		}else if (imgType == 14 || imgType == 15) {
			FormFile[] files = null;
			if (imgType == 14) {//营业执照
				formFile = new FormFile(file.getName(),file,"uploadBussImg","text/plain");
			}else if(imgType == 15){//门店照片
				formFile = new FormFile(file.getName(),file,"uploadStoreImg","text/plain");
			}
			files=new FormFile[]{formFile};
			Map<String, String> parameters = new HashMap<String, String>();
			parameters.put("filePath","/resources/img/merchant/");
			post("https://agentadv.shop.example/common/upload.json", parameters, files, 34);
		} else if (imgType == 20) {
			FormFile[] files = null;
			formFile = new FormFile(file.getName(),file,"uploadEmployeeImg","text/plain");
			files=new FormFile[]{formFile};
			Map<String, String> parameters = new HashMap<String, String>();
			parameters.put("filePath","/resources/img/merchant/");
			post(ProtocolUtil.urlaliyunPhotoInfoFileUpload, parameters, files, 34);
		}
	}
	
	//微信小程序支付调用
	
	public void sendWechatPayReq(String orderId, String payTerminal) {
		// The order is stored so checkWechatPayResult can query it later without the page sending
		// it again.
		this.payTerminal = payTerminal;
		this.orderId = orderId;
		// Uri.encode protects the query string. For example, orderId "A B&1" is sent as
		// "A%20B%261", so the "&" cannot start a new parameter.
		post("https://www.shop.example/common/heepay/wechatminipay?orderId=" + Uri.encode(orderId) + "&payTerminal="+Uri.encode(payTerminal), ProtocolUtil.POST_WECHAT_PAY_REQ);
		
	}
	/**
	 * app类微信支付
	 * @param orderId
	 * @param payTerminal
	 */
	public void sendWechatPayReq2(String orderId, String payTerminal) {
		this.payTerminal = payTerminal;
		this.orderId = orderId;
		// Same stored state as the mini-program flow, but a different tag makes the answer build
		// an app PayReq instead.
		post("https://www.shop.example/common/wxpay/wechatapppay?orderId=" + Uri.encode(orderId) + "&payTerminal="+Uri.encode(payTerminal), ProtocolUtil.POST_WECHAT_PAY_REQ2);
	}
	
	public void checkWechatPayResult() {
		// Reuses the orderId and payTerminal stored by the last send call, so it is only
		// meaningful after one of them.
		post("https://www.shop.example/common/wxpay/wechatapppayquery?orderId=" + Uri.encode(orderId) + "&payTerminal="+Uri.encode(payTerminal), ProtocolUtil.POST_WECHAT_PAY_RESULT_QUERY2);
	}
	
	@Override
	protected void onHandleHttpResult(String result, int tag)
			throws JSONException {
		// Every tag expects a JSON body; a non-JSON answer throws JSONException to the caller
		// before any branch runs.
		JSONObject object = new JSONObject(result);
		if (tag == 23) {
			// The public image address is built by joining domain, path and fileName with nothing
			// between them.
			String url = object.getString("domain")+object.getString("path")+object.getString("fileName") ;
			if (imgType == 1) {
				webView.loadUrl("javascript:setBussinessImageUrl('"+url+"')");
			}else if(imgType == 2){
				webView.loadUrl("javascript:setMerchantImageUrl('"+url+"')");
			}
		}else if(tag == 31){
			String url = object.getString("domain")+object.getString("path")+object.getString("fileName") ;
			if(imgType == 3){//封面
				// A cover callback also passes the local file name, so the page can tell which
				// picture slot the URL belongs to.
				webView.loadUrl("javascript:setImageUrl('"+image+"','"+url+"')");
			}else if(imgType == 4){//员工照片
				webView.loadUrl("javascript:setImageUrl('"+url+"')");
			}else if(imgType == 5){//商品照片
				webView.loadUrl("javascript:setImageUrl('"+url+"')");
			}
		}else if(tag == 34){
			// The status keys are removed, so the page receives only the remaining payload fields
			// as one JSON string inside single quotes.
			object.remove("resultCode");
			object.remove("resultMsg");
			if(imgType == 6){//营业执照
				webView.loadUrl("javascript:setCoverImgUrl('bussiness','"+object.toString()+"')");
			}else if(imgType == 7){//门店照片
				webView.loadUrl("javascript:setCoverImgUrl('store','"+object.toString()+"')");
			}else if (imgType == 8) {
				webView.loadUrl("javascript:setCoverImgUrl('bussiness','"+object.toString()+"')");
			}else if (imgType == 9) {
				webView.loadUrl("javascript:setCoverImgUrl('store','"+object.toString()+"')");
			}else if(imgType == 10){//员工照片
				webView.loadUrl("javascript:setImageUrl('"+object.toString()+"')");
			}else if(imgType == 14){
				webView.loadUrl("javascript:setCoverImgUrl('bussiness','"+object.toString()+"')");
			}else if(imgType == 15){
				webView.loadUrl("javascript:setCoverImgUrl('store','"+object.toString()+"')");
			} else if (imgType == 20) {
				webView.loadUrl("javascript:setImageUrl('"+object.toString()+"')");
			}
		}else if(tag == ProtocolUtil.POST_URLFACTORYFILEUPLOAD){//上传厂家照片
			// Factory results are stripped the same way before the JSON is handed to the page.
			object.remove("resultCode");
			object.remove("resultMsg");
			if(imgType == 11){//营业执照
				webView.loadUrl("javascript:setCoverImgUrl('bussiness','"+object.toString()+"')");
			}else if(imgType == 12){//厂家照片
				webView.loadUrl("javascript:setCoverImgUrl('factory','"+object.toString()+"')");
			}else if(imgType == 13){
				webView.loadUrl("javascript:setImageUrl('"+object.toString()+"')");
			}
		}
		else if(tag==26){
			//未读消息数
			agenttotalPages= object.getString("totalPages");
			circleTextview.setText(agenttotalPages);
			SharedPreferences mSharedPreferences=getSharedPreferences("test", Activity.MODE_PRIVATE);  
			SharedPreferences.Editor editor=mSharedPreferences.edit();
			editor.putString("agenttotalPages", agenttotalPages);
			editor.putString("agent", "agent");
			editor.commit();
		}else if (tag == ProtocolUtil.POST_WECHAT_PAY_REQ) {
			// Integer.valueOf is unboxed again for the comparison, so this is a plain int test
			// against 200.
			if (Integer.valueOf(object.getInt("code")) == 200) {
				String goto_url = object.getString("data");
				IWXAPI msgApi = InitiationApplicationMid.msgApi;
				WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
				req.userName = "YOUR_MINI_PROGRAM_ID";  // 填小程序原始id
				// The server's "data" value is sent as the token_id query of the mini-program
				// start path.
				req.path = "/pages/init/init?token_id="+goto_url;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
				req.miniprogramType = 0;// 可选打开 开发版，体验版和正式版
				msgApi.sendReq(req);
			}else {
				Toast.makeText(this, object.getString("msg"), Toast.LENGTH_LONG).show();
			}
		}else if (tag == ProtocolUtil.POST_WECHAT_PAY_REQ2) {
			if (Integer.valueOf(object.getInt("code")) == 200) {
				JSONObject wechatresp = object.getJSONObject("wechatresp");
				IWXAPI msgApi = InitiationApplicationMid.msgApi;
				// An app payment request is built from the "wechatresp" fields; only packageValue
				// is a fixed string and not taken from the server.
				PayReq req = new PayReq();
				req.appId = wechatresp.getString("appid");
				req.partnerId = wechatresp.getString("partnerid");
				req.prepayId = wechatresp.getString("prepayid");
				req.packageValue = "Sign=WXPay";
				req.nonceStr = wechatresp.getString("noncestr");
				req.timeStamp = wechatresp.getString("timestamp");
				req.sign = wechatresp.getString("paySign");
				msgApi.sendReq(req);
			}else {
				Toast.makeText(this, object.getString("msg"), Toast.LENGTH_LONG).show();
			}
		}else if (tag == 73) {
			if (Integer.valueOf(object.getInt("code")) == 200) {
				DialogUtil.showDialog(this,"支付结果","支付成功");
				// After a success dialog the WebView steps back one page, leaving the payment
				// page.
				webView.goBack();
			}else {
				DialogUtil.showDialog(this,object.getString("msg"));
			}
		}else if (tag == ProtocolUtil.POST_WECHAT_PAY_RESULT_QUERY2) {
			if (Integer.valueOf(object.getInt("code")) == 200) {
				DialogUtil.showDialog(this,"支付结果",object.getString("msg"));
				webView.goBack();
			}else {
				DialogUtil.showDialog(this,object.getString("msg"));
			}
		}
	}
	
	@Override
	protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
		// A cancelled or failed result with any other code is ignored, so no upload or callback
		// happens.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			//照相机程序返回的
			case 1003:
				if (imgType == 1 || imgType == 6 || imgType == 8 || imgType == 11) {
					// Types 1, 6 and 11 are scaled, saved under frontImg and uploaded at once.
					// Type 8 instead goes to the crop screen, and its upload happens when request
					// 1005 returns.
					if (imgType == 1 || imgType == 6 || imgType == 11) {
						if (frontImg == null) {
							frontImg = Common.GenImageName();
						}
						
						File outputTemp = new File(Common.mDir + frontImg);
						try {
							// A read or write failure is only logged, and autoPhotoCrop still runs
							// on whatever file is present.
							BitmapHelper.saveBitmap(outputTemp, BitmapHelper.compressScale(MediaStore.Images.Media.getBitmap(getContentResolver(), getTempUri(Common.mDir+"temp.png"))));
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
						autoPhotoCrop(Common.mDir+frontImg, Common.mDir+frontImg);
					}else{
						startPhotoCrop(BitmapHelper.getTempUri(Common.mDir+"temp.png"), BitmapHelper.getTempUri(Common.mDir+frontImg));
					}
				}else if(imgType == 2 || imgType == 7 || imgType == 9 || imgType == 12 || imgType == 15){
					// Mirrors the front-image branch: types 2, 7 and 12 upload directly, while 9
					// and 15 are cropped into reverseImg first.
					if (imgType == 2 || imgType == 7 || imgType == 12) {
						if (reverseImg == null) {
							reverseImg = Common.GenImageName();
						}
						File outputTemp = new File(Common.mDir + reverseImg);
						try {
							BitmapHelper.saveBitmap(outputTemp, BitmapHelper.compressScale(MediaStore.Images.Media.getBitmap(getContentResolver(), getTempUri(Common.mDir+"temp.png"))));
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
						
						autoPhotoCrop(Common.mDir+reverseImg, Common.mDir+reverseImg);
					}else{
						startPhotoCrop(BitmapHelper.getTempUri(Common.mDir+"temp.png"), BitmapHelper.getTempUri(Common.mDir+reverseImg));
					}
				}else if(imgType == 3 || imgType == 4 || imgType == 5 || imgType == 10 || imgType == 13){
					// These types are always cropped into the existing image name; the upload
					// happens on request 1005.
					startPhotoCrop(BitmapHelper.getTempUri(Common.mDir+"temp.png"), BitmapHelper.getTempUri(Common.mDir+image));
				} else if (imgType == 14) {
					startPhotoCrop(BitmapHelper.getTempUri(Common.mDir+"temp.png"), BitmapHelper.getTempUri(Common.mDir+addressImg));
				} else if (imgType == 20) {
					// Type 20 is saved without compressScale and is also not resized in
					// autoPhotoCrop, so it uploads close to full size.
					if (image == null) {
						image = Common.GenImageName();
					}
					File outputTemp = new File(Common.mDir + image);
					try {
						BitmapHelper.saveBitmap(outputTemp, MediaStore.Images.Media.getBitmap(getContentResolver(), getTempUri(Common.mDir+"temp.png")));
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					autoPhotoCrop(Common.mDir+image, Common.mDir+image);
				}
				break;
			//相册程序返回的
			case 1004:
				// Gallery results read the picked picture from data.getData(); the file name is
				// created first if needed so the crop or save has a target.
				if (imgType == 1 || imgType == 6 || imgType == 8 || imgType == 11) {
					if (frontImg == null) {
						frontImg = Common.GenImageName();
					}
					
					File outputTemp = new File(Common.mDir + frontImg);
					
					if (imgType == 1 || imgType == 6 || imgType == 11) {
						try {
							BitmapHelper.saveBitmap(outputTemp, BitmapHelper.compressScale(MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData())));
							autoPhotoCrop(Common.mDir+frontImg, Common.mDir+frontImg);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}else {
					
						// Type 8 is cropped straight from the gallery Uri into frontImg; request
						// 1005 then uploads it.
						startPhotoCrop(data.getData(), Uri.fromFile(outputTemp));
					}
				}else if(imgType == 2 || imgType == 7 || imgType == 9 || imgType == 12 || imgType == 15){
					if (reverseImg == null) {
						reverseImg = Common.GenImageName();
					}
					
					File outputTemp = new File(Common.mDir + reverseImg);
					
					if (imgType == 2 || imgType == 7 || imgType == 12) {
						try {
							BitmapHelper.saveBitmap(outputTemp, BitmapHelper.compressScale(MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData())));
							autoPhotoCrop(Common.mDir+reverseImg, Common.mDir+reverseImg);//不裁剪,直接上传
						} catch (Exception e) {
							e.printStackTrace();
						}
					}else {
					
						startPhotoCrop(data.getData(), Uri.fromFile(outputTemp));
					}
					
				}else if(imgType == 3 || imgType == 4 || imgType == 5 || imgType == 10 || imgType == 13){
					if (image == null) {
						image = Common.GenImageName();
					}
					
					File outputTemp = new File(Common.mDir + image);
					startPhotoCrop(data.getData(), Uri.fromFile(outputTemp));
				} else if (imgType == 14) {
					// Type 14 only proceeds when addressImg already holds a name; otherwise the
					// pick is dropped silently.
					if (addressImg != null) {
						File outputTemp = new File(Common.mDir + addressImg);
						startPhotoCrop(data.getData(), Uri.fromFile(outputTemp));
					}
				} else if (imgType == 20) {
					if (image == null) {
						image = Common.GenImageName();
					}
					
					File outputTemp = new File(Common.mDir + image);
					try {
						BitmapHelper.saveBitmap(outputTemp, MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData()));
						autoPhotoCrop(Common.mDir+image, Common.mDir+image);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			//裁剪返回的
			case 1005:
				if (imgType == 1 || imgType == 6 || imgType == 8 || imgType == 11) {
					autoPhotoCrop(Common.mDir+frontImg, Common.mDir+frontImg);
				}else if(imgType == 2 || imgType == 7 || imgType == 9 || imgType == 12 || imgType == 15){
					autoPhotoCrop(Common.mDir+reverseImg, Common.mDir+reverseImg);
				}else if(imgType == 3 || imgType == 4 || imgType == 5 || imgType == 10 || imgType == 13){
					autoPhotoCrop(Common.mDir+image, Common.mDir+image);
				} else if (imgType == 14) {
					autoPhotoCrop(Common.mDir+addressImg, Common.mDir+addressImg);
				} else if (imgType == 20) {
					autoPhotoCrop(Common.mDir+image, Common.mDir+image);
				}
				
				break;
			// Handles a coordinate pick: longitude and latitude go in as bare numbers and the
			// address in single quotes to setCoord.
			case 1006:
				//页面选择后要反馈以下
				Bundle bundle = data.getExtras();
				double longitude = bundle.getDouble("longitude");
				double latitude = bundle.getDouble("latitude");
				String address = bundle.getString("address");
				webView.loadUrl("javascript:setCoord(" + longitude + "," + latitude + ", '" + address + "')");
				showToast("坐标已选择");
				break;
			case 1007:
				Bundle bundleProduct  = data.getExtras();
				String productId = bundleProduct.getString("productId");
				String code = bundleProduct.getString("code");
				// Hands a scanned product's id and code to the page's addScanProduct function.
				webView.loadUrl("javascript:addScanProduct('" + productId + "','" + code + "')");
				break;
			case 1008:
				Bundle merchantIdList  = data.getExtras();
				String merchantId = merchantIdList.getString("merchantId");
				String merchantName = merchantIdList.getString("merchantName");
				// Passes the chosen merchant's id and name back to the page.
				webView.loadUrl("javascript:setMerchanCoor('" + merchantId + "','" + merchantName + "')");
				break;
			case 1009:
				String choosePlace = data.getExtras().getString("choosePlace");
				// Only the chosen place is sent; the second argument is always an empty string.
				webView.loadUrl("javascript:changeAddreForAndroid('" + choosePlace + "','')");
				break;
			}
		}else if(resultCode == RESULTCODE){ // 支付结果返回
			Bundle data1 = data.getExtras();
			String respCode = data1.getString("respCode");
			String respMessage = data1.getString("respMessage");
			if (!TextUtils.isEmpty(respCode)) {
				final WritableMap payResultMap = new JavaOnlyMap();
				payResultMap.putString("respCode", respCode);
				payResultMap.putString("respMessage", respMessage);
				// respCode is placed as a bare JSON value and respMessage in double quotes. For
				// example, code "0" and msg "ok" give checkHeepayResult({"code":0, "msg":"ok"}).
				webView.loadUrl("javascript:checkHeepayResult({\"code\":"+respCode+", \"msg\":\""+respMessage+"\"})");
			}
		}
	}

	 /**  保存图片文件名，Activity被系统回收后可在onRestoreInstanceState中恢复。
	   */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only the four file names are saved; imgType and the page state are not kept here.
		outState.putString("frontImg", frontImg);
		outState.putString("reverseImg", reverseImg);
		outState.putString("addressImg", addressImg);
		outState.putString("image", image);
	}

	/**
	 *  恢复onSaveInstanceState中保存的图片文件名。
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Only empty fields are restored, so a name already set after recreation is not replaced
		// by the saved one.
		if (TextUtils.isEmpty(frontImg)) {
			frontImg = savedInstanceState.getString("frontImg");
		}
		
		if (TextUtils.isEmpty(reverseImg)) {
			reverseImg = savedInstanceState.getString("reverseImg");
		}
		
		if (TextUtils.isEmpty(addressImg)) {
			addressImg = savedInstanceState.getString("addressImg");
		}
		
		if (TextUtils.isEmpty(image)) {
			image = savedInstanceState.getString("image");
		}
	}

	private android.view.View.OnClickListener itemsOnClick = new android.view.View.OnClickListener() { 
        @Override
        public void onClick(View v) { 
            // Closes the share popup and sets the window alpha back to fully opaque.
            mPopwindow.dismiss(); 
            mPopwindow.backgroundAlpha(CommonWebViewActivity.this,1.0f);
            v.getId();
        } 

    }; 

	public void shareweb(String title,String summary,String shareurl,int imgurl){}
	
}
