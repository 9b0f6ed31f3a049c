/*
 * Lets script in a WebView call native Android code. Each method marked @JavascriptInterface
 * either builds a JSON request string, reads or replaces the stored login for one user type, or
 * starts another Activity. The query builders all begin from the "clientPramas" fragment in the
 * application's data map and the coordinates held on Common. The three *Save methods rewrite the
 * userId inside that fragment, so later query strings carry the new id. Photo methods leave an
 * imgType and a file name on the host CommonWebViewActivity before opening a camera-or-album
 * chooser, and UI work is handed to mHandler or runOnUiThread because bridge calls arrive on a
 * WebView thread rather than the main thread.
 */
package com.zenvevel.sm.oldwebview;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.TextView;

import com.blankj.utilcode.util.PermissionUtils;
import com.heepay.plugin.api.HPlugin;
import com.zenvevel.sm.Common;
import com.zenvevel.sm.InitiationApplicationMid;
import com.zenvevel.sm.R;
import com.zenvevel.sm.activity.AgentOrderNavoigationActivity;
import com.zenvevel.sm.activity.AgentSaleManPunchCardActivity;
import com.zenvevel.sm.activity.AgentStoreVisitMapActivity;
import com.zenvevel.sm.activity.AlipayChooseTypeActivity;
import com.zenvevel.sm.activity.Attendance_PunchCardActivity;
import com.zenvevel.sm.activity.BusinessPostMapActivity;
import com.zenvevel.sm.activity.CaptureActivity;
import com.zenvevel.sm.activity.ClientAllocationActivity;
import com.zenvevel.sm.activity.ClientAllocationOfficeActivity;
import com.zenvevel.sm.activity.ClientManagementMapActivity;
import com.zenvevel.sm.activity.ClientVisitQueryMapActivity;
import com.zenvevel.sm.activity.ClientVistQueryActivity;
import com.zenvevel.sm.activity.CommonWebViewActivity;
import com.zenvevel.sm.activity.ConsumerFragment;
import com.zenvevel.sm.activity.EmployeeMapActivity;
import com.zenvevel.sm.activity.EmployeeVistLoadMapActivity;
import com.zenvevel.sm.activity.GoodsSearchActivity;
import com.zenvevel.sm.activity.InPutSalesTicketActivity;
import com.zenvevel.sm.activity.LinePlanReviewMapActivity;
import com.zenvevel.sm.activity.LoginActivity;
import com.zenvevel.sm.activity.ManufacturerAfterNoonRegistrationInforActivity;
import com.zenvevel.sm.activity.ManufacturerBusinessPostMapActivity;
import com.zenvevel.sm.activity.ManufacturerEmployeeVistLoadMapActivity;
import com.zenvevel.sm.activity.ManufacturerPunchCardDetailMapActivity;
import com.zenvevel.sm.activity.ManufacturerRegistrationInforActivity;
import com.zenvevel.sm.activity.ManufacturerStoreVistAVCtivity;
import com.zenvevel.sm.activity.MapChioceActivity;
import com.zenvevel.sm.activity.MarketWorkMapActivity;
import com.zenvevel.sm.activity.MerchantSaveAdressActivity;
import com.zenvevel.sm.activity.MyPublishActivity;
import com.zenvevel.sm.activity.MyShopsDistributeMapActivity;
import com.zenvevel.sm.activity.PingAnKHPayActivity;
import com.zenvevel.sm.activity.PunchCardDetailMapActivity;
import com.zenvevel.sm.activity.PurchaseActivity;
import com.zenvevel.sm.activity.SaleManPunchCardActivity;
import com.zenvevel.sm.activity.SaveAdressActivity;
import com.zenvevel.sm.activity.SearchGoodsActivity;
import com.zenvevel.sm.activity.ShopHomeActivity;
import com.zenvevel.sm.activity.TerminalStoreMapActivity;
import com.zenvevel.sm.activity.WorkPlanMapActivity;
import com.zenvevel.sm.dao.AgentDao;
import com.zenvevel.sm.dao.FactoryDao;
import com.zenvevel.sm.dao.LocationDao;
import com.zenvevel.sm.dao.MerchantDao;
import com.zenvevel.sm.dao.UserInfoDao;
import com.zenvevel.sm.entity.AgentInfo;
import com.zenvevel.sm.entity.FactoryInfo;
import com.zenvevel.sm.entity.MerchantInfo;
import com.zenvevel.sm.entity.PositionInfo;
import com.zenvevel.sm.entity.UserInfo;
import com.zenvevel.sm.newinterface.PaymentActivity;
import com.zenvevel.sm.newinterface.PmsActivityActivity;
import com.zenvevel.sm.newinterface.SaveMPurchaseActivity;
import com.zenvevel.sm.util.DialogUtil;
import com.zenvevel.sm.util.PreferenceUtils;
import com.zenvevel.sm.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsCourierRn {

	/**
	 * Log tag used by some methods; others log under literal tags instead.
	 */
	public static final String Tag = JsCourierRn.class.getSimpleName();
	
	/**
	 * Host Activity; many methods test its concrete type with instanceof and do nothing when it
	 * doesn't match.
	 */
	private Activity activity;
	private InitiationApplicationMid initApp;
	private LocationDao locationDao;
	private MerchantDao merchantDao;
	private AgentDao agentDao;
	private FactoryDao factoryDao;
	private UserInfoDao userInfoDao;
	
	/**
	 * Each DAO gets the Activity as its context. The cast on the application requires it to be an
	 * InitiationApplicationMid, otherwise construction throws ClassCastException.
	 */
	public JsCourierRn(Activity activity){
		this.activity = activity;
		locationDao = new LocationDao(activity);
		merchantDao = new MerchantDao(activity);
		agentDao = new AgentDao(activity);
		factoryDao = new FactoryDao(activity);
		userInfoDao = new UserInfoDao(activity);
		this.initApp = (InitiationApplicationMid) activity.getApplication();
	}
	
	@JavascriptInterface
	public String getProductList(String typeid,String num){
		// Opens the request with {"clientInfo":{ followed by the stored fragment and the
		// coordinates. The fragment is inserted as raw text, so it must be comma-separated
		// "key":value pairs without braces. Example: fragment "userId":"7", longitude 1.5 and
		// latitude 2.5 give {"clientInfo":{"userId":"7","longitude":1.5,"latitude":2.5}.
		String pramas = "{\"clientInfo\":{" + initApp.getmData().get("clientPramas") + ",\"longitude\":" + Common.longitude + ",\"latitude\":" + Common.latitude + "}";
		// typeid and num go in unquoted, so the page must pass JSON number literals. Example: "3"
		// and "1" add ,"categoryId":3,"page":1} and close the outer object.
		pramas = pramas + ",\"categoryId\":"+typeid+",\"page\":"+num+"}";
		Log.d(Tag, pramas);
		return pramas;
	}
	
	@JavascriptInterface
	public String getMerchantList(String productId,String num){
		String pramas = "{\"clientInfo\":{" + initApp.getmData().get("clientPramas") + ",\"longitude\":" + Common.longitude + ",\"latitude\":" + Common.latitude + "}";
		// productId is wrapped in quotes here, unlike categoryId in the other builders; page stays
		// unquoted.
		pramas = pramas + ",\"productId\":\""+productId+"\",\"page\":"+num+"}";
		Log.e("JsCourier", pramas);
		return pramas;
	}
	
	@JavascriptInterface
	public String getCategorys(String typeId){
		String pramas = "{\"clientInfo\":{" + initApp.getmData().get("clientPramas") + ",\"longitude\":" + Common.longitude + ",\"latitude\":" + Common.latitude + "}";
		// Same envelope as getProductList, without paging.
		pramas = pramas + ",\"categoryId\":"+typeId+"}";
		return pramas;
	}
	
	@JavascriptInterface
	public String generateQueryPramas(String content){
		Log.e("pramas1:", content);
		String pramas = "{\"clientInfo\":{" + initApp.getmData().get("clientPramas") + ",\"longitude\":" + Common.longitude + ",\"latitude\":" + Common.latitude + "}";
		// content is spliced in verbatim, so it must be one or more "key":value pairs without
		// outer braces. Example: "page":2 produces ...},"page":2}.
		pramas = pramas + "," + content +"}";
		Log.e("pramas2:", pramas);
		return pramas;
	}
	
	@JavascriptInterface
	public String generateQueryCommon(){
		String pramas = "{\"clientInfo\":{" + initApp.getmData().get("clientPramas") + ",\"longitude\":" + Common.longitude + ",\"latitude\":" + Common.latitude + "}";
		// Returns the envelope holding clientInfo only.
		pramas = pramas + "}";
		Log.d(Tag, pramas);
		return pramas;
	}
	
	@JavascriptInterface
	public void dial(final String phoneNum) {
		// Dials only when Common.isEmpty says the number has content; the log line runs in both
		// cases.
		if (!Common.isEmpty(phoneNum)) {
			Common.callDial(phoneNum, activity);
		}
		Log.d(Tag, "callphone");
	}
	
	@JavascriptInterface
	public void share(String sproductID,String sproductName,String sproductImageUrl) {
		
		// Sharing happens only inside CommonWebViewActivity. The arguments travel in a what=2
		// Message, so CommonWebViewActivity.share runs on mHandler's thread instead of the bridge
		// thread.
		if(activity instanceof CommonWebViewActivity){
			Message message = Message.obtain();
			message.what = 2;
			Bundle data = new Bundle();
			data.putString("sproductID", sproductID);
			data.putString("sproductName", sproductName);
			data.putString("sproductImageUrl", sproductImageUrl);
			message.setData(data);
			mHandler.sendMessage(message);
		}
	}
	
	@JavascriptInterface
	public String getUserid() {
		// Reads from the UserInfo singleton, not from preferences like the three id getters below.
		return UserInfo.getUserInfo().getUserid();
	}
	
	@JavascriptInterface
	public String getMerchantId() {
		// Returns "" until merchantSave has stored an id.
		return PreferenceUtils.getPrefString(initApp,"merchant_pref_user_id", "");
	}
	
	@JavascriptInterface
	public String getAgentId() {
		// Returns "" until agentSave has stored an id.
		return PreferenceUtils.getPrefString(initApp, "agent_pref_user_id", ""); 
	}
	
	@JavascriptInterface
	public String getFactoryId() {
		// Returns "" until factorySave has stored an id.
		String phone=PreferenceUtils.getPrefString(initApp,"factory_pref_user_id", "");
		Log.e("getAgentId", "getAgentId"+phone);
		return phone; 
	}
	
	@JavascriptInterface
	public void goPurchase(){
		Intent intent = new Intent(activity, PurchaseActivity.class);
		activity.startActivity(intent);
	}
	
	@JavascriptInterface
	public void goPmsActivity(){
		Intent intent = new Intent(activity, PmsActivityActivity.class);
		activity.startActivity(intent);
	}
	
	@JavascriptInterface
	public void goHome(){
		//返回主界面
		if(activity instanceof ShopHomeActivity 
				|| activity instanceof GoodsSearchActivity
				|| activity instanceof CommonWebViewActivity){
			// In these three screen types, finishing the current Activity returns to the one
			// underneath. Anywhere else, message 0 switches the main tab instead.
			activity.finish();
		}else{
			mHandler.sendEmptyMessage(0);
		}
	}
	
	@JavascriptInterface
	public void goSaveHome(){
		// Message 1 makes the handler start ConsumerFragment as an Activity.
		mHandler.sendEmptyMessage(1);
	}
	
	@JavascriptInterface
	public String findMerchant() {
		// Fallback when no merchant is stored. Only the first stored record is read, and
		// merchantSave clears the table so there is at most one. Example result:
		// {"userName":"138","userPassword":"pw"}.
		String result = "{\"userName\":\"\",\"userPassword\":\"\"}";
		ArrayList<MerchantInfo> list = merchantDao.getAll();
		if(list != null && list.size() > 0) {
				MerchantInfo userInfo = list.get(0);
				result = "{\"userName\":\"" + userInfo.getPhoneNum() + "\",\"userPassword\":\"" + userInfo.getPassword() + "\"}";
		}
		return result;
	}
	
	@JavascriptInterface
	public void merchantSave(String result,String password) throws JSONException{
		// Expects
		// {"user":{"id":..,"username":..,"role":{"id":..,"roleName":..},"userLevel":{"id":..,"name":..}}}.
		// Malformed text throws here, before anything is cleared. A missing role or userLevel
		// throws after the clear, leaving the merchant table empty.
		JSONObject userJson = new JSONObject(result).getJSONObject("user");
		// Clearing before saving keeps one merchant row, which is what findMerchant's list.get(0)
		// relies on.
		merchantDao.clear();
		// Unlike agentSave and factorySave, which build a new entity, this fills the object
		// returned by MerchantInfo.getMerchantInfo().
		MerchantInfo merchantInfo = MerchantInfo.getMerchantInfo();
		merchantInfo.setUserid(userJson.getString("id"));// id
		merchantInfo.setPhoneNum(userJson.getString("username"));
		merchantInfo.setPassword(password);
		JSONObject roleJson = userJson.getJSONObject("role");
		merchantInfo.setRole(roleJson.getString("id"));// 角色
		merchantInfo.setRoleDesc(roleJson.getString("roleName"));
		JSONObject levelJson = userJson.getJSONObject("userLevel");
		merchantInfo.setLevel(levelJson.getString("id"));
		merchantInfo.setLevelDesc(levelJson.getString("name"));
		// 1 is the auto-login value that checkLogin requires, though checkLogin reads UserInfo
		// rather than this record.
		merchantInfo.setAutoLogin(1);
		merchantDao.save(merchantInfo);
		String userId = userJson.getString("id");
		PreferenceUtils.setPrefString(initApp, "merchant_pref_user_id", userId);
		// user_type is overwritten by each save method, so it names whichever role saved last.
		PreferenceUtils.setPrefString(initApp, "user_type", "merchant");
		
		// getString never returns null here, so this fires only for an empty id from the server.
		// Execution continues afterwards: the empty id is still written to preferences and
		// clientPramas.
		if(isEmpty(userId)){
			Bundle bundle = new Bundle();
			bundle.putString("title", "商户入口");
			bundle.putString("url", "https://merchant.portal.example/page/MerchantsLogin/MCLogin.html");
			Intent intent = new Intent(activity, CommonWebViewActivity.class);
			intent.putExtras(bundle);
			activity.startActivity(intent);
			showMsg("请重新登录!");
		}
		// clientPramas must already be a String in the data map; if it is absent, replaceAll is
		// called on null and throws NullPointerException.
		String pramas = (String) initApp.getmData().get("clientPramas");
		// The pattern matches "userId":"<word characters or nothing>". Example:
		// "userId":"abc","x":1 with id 42 becomes "userId":"42","x":1. A fragment without a userId
		// key is left unchanged.
		String newPramas = pramas.replaceAll("\"userId\":\"(\\w+){0,}\"", "\"userId\":\"" + userId + "\"");
		initApp.getmData().put("clientPramas", newPramas);
		
		// Both the in-memory UserInfo and its stored table are cleared after switching to the
		// merchant account.
		UserInfo.resetUserInfo();
		UserInfo.clear();
		userInfoDao.clear();
	}
	
	@JavascriptInterface
	public String findAgent() {
		// Same single-record lookup as findMerchant, over the agent table.
		String result = "{\"userName\":\"\",\"userPassword\":\"\"}";
		ArrayList<AgentInfo> list = agentDao.getAll();
		if(list != null && list.size() > 0) {
				AgentInfo userInfo = list.get(0);
				result = "{\"userName\":\"" + userInfo.getPhoneNum() + "\",\"userPassword\":\"" + userInfo.getPassword() + "\"}";
		}
		return result;
	}
	
	@JavascriptInterface
	public void agentSave(String result,String password) throws JSONException{
		// Same parse and order as merchantSave: a bad shape can throw after agentDao.clear has
		// run.
		JSONObject userJson = new JSONObject(result).getJSONObject("user");
		agentDao.clear();
		AgentInfo agentInfo = new AgentInfo();
		agentInfo.setUserid(userJson.getString("id"));// id
		agentInfo.setPhoneNum(userJson.getString("username"));
		agentInfo.setPassword(password);
		JSONObject roleJson = userJson.getJSONObject("role");
		agentInfo.setRole(roleJson.getString("id"));// 角色
		agentInfo.setRoleDesc(roleJson.getString("roleName"));
		JSONObject levelJson = userJson.getJSONObject("userLevel");
		agentInfo.setLevel(levelJson.getString("id"));
		agentInfo.setLevelDesc(levelJson.getString("name"));
		agentInfo.setAutoLogin(1);
		agentDao.save(agentInfo);
		String userId = userJson.getString("id");
		PreferenceUtils.setPrefString(initApp, "agent_pref_user_id", userId);
		// Marks the agent as the last saved role.
		PreferenceUtils.setPrefString(initApp, "user_type", "agent");
		
		
		if(isEmpty(userId)){
			Bundle bundle = new Bundle();
			bundle.putString("title", "代理入口");
			// Takes the re-login page from Common.AGENT_ENTRY_URL rather than a literal.
			bundle.putString("url", Common.AGENT_ENTRY_URL);
			Intent intent = new Intent(activity, CommonWebViewActivity.class);
			intent.putExtras(bundle);
			activity.startActivity(intent);
			showMsg("请重新登录!");
		}
		// Same userId rewrite as merchantSave; clientPramas must be present.
		String pramas = (String) initApp.getmData().get("clientPramas");
		String newPramas = pramas.replaceAll("\"userId\":\"(\\w+){0,}\"", "\"userId\":\"" + userId + "\"");
		initApp.getmData().put("clientPramas", newPramas);
		
		UserInfo.resetUserInfo();
		UserInfo.clear();
		userInfoDao.clear();
	}
	
	/**
	 * True only for null or length zero, so a string of spaces counts as non-empty.
	 */
	public static boolean isEmpty(String content){
		return (content==null || content.length()==0);
	}
	
	@JavascriptInterface
	public String findFactory() {
		// Same single-record lookup as findMerchant, over the factory table.
		String result = "{\"userName\":\"\",\"userPassword\":\"\"}";
		ArrayList<FactoryInfo> list = factoryDao.getAll();
		if(list != null && list.size() > 0) {
				FactoryInfo userInfo = list.get(0);
				result = "{\"userName\":\"" + userInfo.getPhoneNum() + "\",\"userPassword\":\"" + userInfo.getPassword() + "\"}";
		}
		return result;
	}
	
	@JavascriptInterface
	public void factorySave(String result,String password) throws JSONException{
		// Same parse and order as merchantSave; the entity stores the id through setId instead of
		// setUserid.
		JSONObject userJson = new JSONObject(result).getJSONObject("user");
		factoryDao.clear();
		FactoryInfo factoryInfo = new FactoryInfo();
		factoryInfo.setId(userJson.getString("id"));// id
		factoryInfo.setPhoneNum(userJson.getString("username"));
		factoryInfo.setPassword(password);
		JSONObject roleJson = userJson.getJSONObject("role");
		factoryInfo.setRole(roleJson.getString("id"));// 角色
		factoryInfo.setRoleDesc(roleJson.getString("roleName"));
		JSONObject levelJson = userJson.getJSONObject("userLevel");
		factoryInfo.setLevel(levelJson.getString("id"));
		factoryInfo.setLevelDesc(levelJson.getString("name"));
		factoryInfo.setAutoLogin(1);
		factoryDao.save(factoryInfo);
		String userId = userJson.getString("id");
		PreferenceUtils.setPrefString(initApp, "factory_pref_user_id", userId);
		// Marks the factory as the last saved role.
		PreferenceUtils.setPrefString(initApp, "user_type", "factory");
		
		
		if(isEmpty(userId)){
			Bundle bundle = new Bundle();
			bundle.putString("title", "厂家入口");
			// Takes the re-login page from Common.SUPPLIER_ENTRY_URL.
			bundle.putString("url", Common.SUPPLIER_ENTRY_URL);
			Intent intent = new Intent(activity, CommonWebViewActivity.class);
			intent.putExtras(bundle);
			activity.startActivity(intent);
			showMsg("请重新登录!");
		}
		// Same userId rewrite as merchantSave; clientPramas must be present.
		String pramas = (String) initApp.getmData().get("clientPramas");
		String newPramas = pramas.replaceAll("\"userId\":\"(\\w+){0,}\"", "\"userId\":\"" + userId + "\"");
		initApp.getmData().put("clientPramas", newPramas);
		
		UserInfo.resetUserInfo();
		UserInfo.clear();
		userInfoDao.clear();
	}
	
	/**
	 * Shows the portrait array anchored at mTvHelp and matches the tapped text against string
	 * resources. Only entries equal to take_photo or take_album do anything; any other entry just
	 * closes the dialog's job. mActivity and activity are the same object here.
	 */
	private void showPhotoDialog(final CommonWebViewActivity mActivity) {
		DialogUtil.showArrayDialog(mActivity,mActivity.mTvHelp, R.array.modify_profile_portrait_array, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = ((TextView) v).getText().toString();
				if (content.equals(activity.getString(R.string.take_photo))) {
					// The camera opens only from onGranted; a denial ends in a toast.
					PermissionUtils.permission("CAMERA")
					.callback(new PermissionUtils.SimpleCallback() {//请求CAMERA权限
                    @Override
                    public void onGranted() {// 允许到打开相机的操作
                    	//拍照，设置相机界面的相关参数和操作
    					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						// Common.mDir is reset to the external storage root plus "/" on each
						// capture. The photo is written to temp.png there, and the result reaches
						// the host with request code 1003.
						Common.mDir = Environment.getExternalStorageDirectory().getPath() + "/";
						intent.putExtra(MediaStore.EXTRA_OUTPUT,
								Uri.fromFile(new File(Common.mDir + "temp.png")));
						activity.startActivityForResult(intent, 1003);
                    }
                    
                    @Override
                    public void onDenied() {//拒绝相机权限
                    	ToastUtil.showToast(mActivity, "拍照需要相机权限，请手动打开相机权限");
                    }
                }).request();
				} else if (content.equals(activity.getString(R.string.take_album))) {
					PermissionUtils.permission("STORAGE")
					.callback(new PermissionUtils.SimpleCallback() {// 请求存储权限
                    @Override
                    public void onGranted() {//允许到相册选择的操作
                    	Intent intent = new Intent(Intent.ACTION_PICK, null);
    					intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
    					activity.startActivityForResult(intent, 1004);
                    }
                    
                    @Override
                    public void onDenied() {//拒绝存储权限
                    	ToastUtil.showToast(mActivity, "选择相册图片需要存储权限，请手动打开存储权限");
                    }
                }).request();
				}
			}
		});
	}
	
	/**
	 * Same dialog, permissions and request codes as showPhotoDialog.
	 */
	private void showPhotoDialog2(final CommonWebViewActivity mActivity) {
		DialogUtil.showArrayDialog(mActivity,mActivity.mTvHelp, R.array.modify_profile_portrait_array, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = ((TextView) v).getText().toString();
				
				if (content.equals(activity.getString(R.string.take_photo))) {
					PermissionUtils.permission("CAMERA")
					.callback(new PermissionUtils.SimpleCallback() {
                    @Override
                    public void onGranted() {
                    	//拍照，设置相机界面的相关参数和操作
    					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						Common.mDir = Environment.getExternalStorageDirectory().getPath() + "/";
						intent.putExtra(MediaStore.EXTRA_OUTPUT,
								Uri.fromFile(new File(Common.mDir + "temp.png")));
						activity.startActivityForResult(intent, 1003);
                    }
                    
                    @Override
                    public void onDenied() {//拒绝相机权限
                    	ToastUtil.showToast(mActivity, "拍照需要相机权限，请手动打开相机权限");
                    }
                }).request();
				} else if (content.equals(activity.getString(R.string.take_album))) {
					PermissionUtils.permission("STORAGE")
					.callback(new PermissionUtils.SimpleCallback() {
                    @Override
                    public void onGranted() {
                    	Intent intent = new Intent(Intent.ACTION_PICK, null);
    					intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
    					activity.startActivityForResult(intent, 1004);
                    }
                    
                    @Override
                    public void onDenied() {//拒绝存储权限
                    	ToastUtil.showToast(mActivity, "选择相册图片需要存储权限，请手动打开存储权限");
                    }
                }).request();
				}
			}
		});
	}
	
	@JavascriptInterface
	public void openInfoImg() {
		// Only MyPublishActivity is handled, and it shows its own dialog; no imgType is set.
		if(activity instanceof MyPublishActivity){
			((MyPublishActivity) activity).showPhotoDialog();
		}
	}
	
	@JavascriptInterface
	public void openProductImg() {
		// 上传商品数据商品图片
		if (activity instanceof CommonWebViewActivity) {
			CommonWebViewActivity mActivity = (CommonWebViewActivity) activity;
			// imgType and the name field are set before the dialog opens, so they are already on
			// the host when a 1003 or 1004 result comes back.
			mActivity.imgType = 5;
			mActivity.image = Common.GenImageName();
			showPhotoDialog(mActivity);
		}
	}
	
	@JavascriptInterface
	public void openEmployeeImg() {
		// 上传业务数据的
		if (activity instanceof CommonWebViewActivity) {
			CommonWebViewActivity mActivity = (CommonWebViewActivity) activity;
			mActivity.imgType = 4;
			mActivity.image = Common.GenImageName();
			showPhotoDialog(mActivity);
		}
	}
	
	@JavascriptInterface
	public void openZCPromotionImg() {
		// 上传证促数据的
		if (activity instanceof CommonWebViewActivity) {
			CommonWebViewActivity mActivity = (CommonWebViewActivity) activity;
			mActivity.imgType = 20;
			mActivity.image = Common.GenImageName();
			showPhotoDialog(mActivity);
		}
	}
	
	@JavascriptInterface
	public void openAgentEmployeeImg() {
		// 上传业务数据的
		if (activity instanceof CommonWebViewActivity) {
			CommonWebViewActivity mActivity = (CommonWebViewActivity) activity;
			mActivity.imgType = 10;
			mActivity.image = Common.GenImageName();
			showPhotoDialog(mActivity);
		}
	}
	
	@JavascriptInterface
	public void openMerchantImg(String phoneNum) {
		// 上传商户的
		if (activity instanceof CommonWebViewActivity) {
			CommonWebViewActivity mActivity = (CommonWebViewActivity) activity;
			mActivity.imgType = 3;
			// Uses the phone number as the file name, so repeated uploads for one number share a
			// name; a null argument yields "null.jpg".
			mActivity.image = phoneNum+".jpg";
			showPhotoDialog(mActivity);
		}
	}
	
	@JavascriptInterface
	public void openBussinessFile() {// 上传营业执照
		if (activity instanceof CommonWebViewActivity) {
			CommonWebViewActivity mActivity = (CommonWebViewActivity) activity;
			mActivity.imgType = 1;
			// This picture uses frontImg, where openMerchantFile uses reverseImg; which field is
			// filled depends on the method called.
			mActivity.frontImg = Common.GenImageName();
			showPhotoDialog(mActivity);
		}
	}
	
	@JavascriptInterface
	public void openMerchantFile() {
		if (activity instanceof CommonWebViewActivity) {
			CommonWebViewActivity mActivity = (CommonWebViewActivity) activity;
			mActivity.imgType = 2;
			mActivity.reverseImg = Common.GenImageName();
			showPhotoDialog(mActivity);
		}
	}
	
	@JavascriptInterface
	public void openMerchantBussinessImg() {// 上传营业执照
		if (activity instanceof CommonWebViewActivity) {
			CommonWebViewActivity mActivity = (CommonWebViewActivity) activity;
			mActivity.imgType = 14;
			mActivity.frontImg = Common.GenImageName();
			showPhotoDialog(mActivity);
		}
	}
	
	@JavascriptInterface
	public void openMerchantStoreImg() {
		if (activity instanceof CommonWebViewActivity) {
			CommonWebViewActivity mActivity = (CommonWebViewActivity) activity;
			mActivity.imgType = 15;
			mActivity.reverseImg = Common.GenImageName();
			showPhotoDialog(mActivity);
		}
	}

	@JavascriptInterface
	public void openCoordChoice() {//商户选择地址
		// 获取地址
		if (activity instanceof CommonWebViewActivity) {
			Intent intent = new Intent(activity, MapChioceActivity.class);
			// The chosen location returns to the host with request code 1006.
			activity.startActivityForResult(intent, 1006);
		}
	}

	@JavascriptInterface
	public void openCoordChoice4() {
		if (activity instanceof CommonWebViewActivity) {
			// Started without a result code, so nothing comes back to this page.
			Intent intent = new Intent(activity, Attendance_PunchCardActivity.class);
			activity.startActivity(intent);
		}
	}
	
	@JavascriptInterface
	public void ywy_vist(String pramas){
		Log.e("url:ywy_vist",pramas);
		// Outside CommonWebViewActivity nothing happens. If pramas isn't JSON or lacks userLevel,
		// the stack trace is printed and the map still opens, just without the extra.
		if (activity instanceof CommonWebViewActivity) {
			Intent intent = new Intent(activity, AgentStoreVisitMapActivity.class);
			try {
				JSONObject json = new JSONObject(pramas);
				String userLevel = json.getString("userLevel");
				Bundle bundle = new Bundle();
				bundle.putString("userLevel", userLevel);
				intent.putExtras(bundle);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			activity.startActivity(intent);
		}
	}
	
	@JavascriptInterface
	public void searchProduct(String pramas){
		Log.e("url:searchProduct", pramas);
		// There is no host-type check here. On a parse failure the search opens with no title.
		Intent intent = new Intent(activity, SearchGoodsActivity.class);
		String productName = "";
		try {
			JSONObject json = new JSONObject(pramas);
			productName = json.getString("productName");
			Bundle bundle = new Bundle();
			bundle.putString("title", productName);
			intent.putExtras(bundle);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		activity.startActivity(intent);
	}
	
	@JavascriptInterface
	public void goLogin(){
		Intent intent = new Intent(activity, LoginActivity.class);
		// goFinish=true is the only difference from gotoCustLogin, which passes type="custom"
		// instead.
		intent.putExtra("goFinish", true);
		activity.startActivity(intent);
	}
	
	@JavascriptInterface
	public void goAddAddress(){
		Intent intent = new Intent(activity, SaveAdressActivity.class);
		activity.startActivity(intent);
	}
	
	@JavascriptInterface
	public void goMerchantAddress(){
		Intent intent = new Intent(activity, MerchantSaveAdressActivity.class);
		activity.startActivity(intent);
	}
	
	@JavascriptInterface
	public String getLocation(){
		String param = "";
		PositionInfo position = locationDao.findByName(Common.city, Common.district);
		if(position == null){
			return param;
		}
		// For a city row the district is -1. Example: city id 10 under province 1 gives
		// "district":-1,"city":10,"province":1.
		if(position.getPositionType() == 2){//2是市
			PositionInfo province = locationDao.findById(position.getParentId());
			param = param.concat("\"district\":").concat(String.valueOf(-1));
			param = param.concat(",\"city\":").concat(String.valueOf(position.getId()));
			param = param.concat(",\"province\":").concat(String.valueOf(province.getId()));
		}else{
			// Otherwise the row is treated as a district two levels below its province. Example:
			// 105 under 10 under 1 gives "district":105,"city":10,"province":1. A missing parent
			// row makes a later getId throw NullPointerException.
			PositionInfo city = locationDao.findById(position.getParentId());
			PositionInfo province = locationDao.findById(city.getParentId());
			param = param.concat("\"district\":").concat(String.valueOf(position.getId()));
			param = param.concat(",\"city\":").concat(String.valueOf((city.getId())));
			param = param.concat(",\"province\":").concat(String.valueOf(province.getId()));
		}
		return param;
	}
	
	@JavascriptInterface
	public String getLocation(String parentId,String positionType) throws JSONException{
		// Integer.valueOf throws NumberFormatException for a non-numeric parentId, and the list
		// returned must be non-null.
		ArrayList<PositionInfo> list = locationDao.findByChildrens(Integer.valueOf(parentId));
		JSONObject json = new JSONObject();
		InitiationApplicationMid.getMyListener();
		JSONArray jsonArray = new JSONArray();
		// Each child becomes {"id":..,"name":..}. Example:
		// {"list":[{"id":5,"name":"A"}],"location":"10"}.
		if(list.size() > 0){
			for (int i = 0; i < list.size(); i++) {
				PositionInfo position = list.get(i);
				JSONObject telJson = new JSONObject();
				telJson.put("id", position.getId());
				telJson.put("name", position.getPositionName());
				jsonArray.put(telJson);
			}
			json.put("list", jsonArray);
		}else if("3".equals(positionType)){
			JSONObject telJson = new JSONObject();
			telJson.put("id", "-1");
			telJson.put("name", "全境");
			jsonArray.put(telJson);
			json.put("list", jsonArray);
		}else {
			json.put("list", jsonArray);
		}
		
		//设置默认位置
		if("1".equals(positionType)){
			//省
			PositionInfo position = locationDao.findById(Common.cityId);
			// For the province level the default is the parent of Common.cityId; if that row is
			// missing it falls back to cityId itself.
			json.put("location", position != null ? String.valueOf(position.getParentId()) : String.valueOf(Common.cityId));
		}else if("2".equals(positionType)){
			//市
			json.put("location", String.valueOf(Common.cityId));
		}else if("3".equals(positionType)){
			//区
			PositionInfo position = locationDao.findByName(null, String.valueOf(PreferenceUtils.getPrefString(initApp, "districtName", "")));
			// The district default comes from the saved districtName preference, or "-1" when no
			// row matches. Position types other than 1, 2 or 3 get no location key.
			json.put("location", position != null ? String.valueOf(position.getId()) : "-1");
		}
		return json.toString();
	}
	
	/**
	 * 根据区ID获取传入区及其所有父级名称
	 */
	@JavascriptInterface
	public String getProvinceCityByDistrictId(String region,String mark) {
		// Names are joined with no separator. Each parent is prepended, so mark "3" gives
		// province+city+district and mark "2" gives province+city. A missing row stops the chain
		// with a partial name, and any other mark returns "".
		String provinceCityDisterct = "";
		if ("3".equals(mark)){
			// 区
			PositionInfo position = locationDao.findById(Integer.valueOf(region));
			if (position != null){
				provinceCityDisterct = provinceCityDisterct.concat(position.getPositionName());
				PositionInfo citys = locationDao.findById(position.getParentId());
				if (citys != null){
					provinceCityDisterct = citys.getPositionName().concat(provinceCityDisterct);
					PositionInfo prov = locationDao.findById(citys.getParentId());
					if (prov != null) {
						provinceCityDisterct = prov.getPositionName().concat(provinceCityDisterct);
					}
				}
			}
		}else if("2".equals(mark)){
			// 市区
			PositionInfo position = locationDao.findById(Integer.valueOf(region));
			if (position != null){
				provinceCityDisterct = provinceCityDisterct.concat(position.getPositionName());
				PositionInfo prov = locationDao.findById(position.getParentId());
				if (prov != null) {
					provinceCityDisterct = prov.getPositionName().concat(provinceCityDisterct);
				}
			}
		}
		return provinceCityDisterct;
	}
	
	@JavascriptInterface
	public void startHeepaySDK(String pramas){
		// The bridge thread isn't the UI thread, so the payment plugin call is posted to it.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				HPlugin.pay(activity, pramas);  
			}
		});
	}
	
	@JavascriptInterface
	public void updateSession(String html){
		// Hands the page-supplied string and the Activity to Common.synCookies.
		Common.synCookies(activity, html);
	}
	
	//商户购买日用品进入代理
	@JavascriptInterface
	public void goAgentMain(String id){
		// Uses the same screen as goMerchantMain but with flag "purchase", empty url and name, and
		// the one id passed as both agentId and id.
		Intent ii = new Intent();
		ii.setClass(activity, SaveMPurchaseActivity.class);
		ii.putExtra("url", "");
		ii.putExtra("name", "");
		ii.putExtra("agentId", id);
		ii.putExtra("id", id);
		ii.putExtra("flag", "purchase");
		activity.startActivity(ii);
	}
	
	/**
	 * 检查是否已登录
	 */
	@JavascriptInterface
	public boolean checkLogin(){
		// true only when UserInfo exists with a non-empty phone and password and autoLogin equals
		// 1; a null UserInfo gives false.
		Log.d(Tag, "checkLogin");
		boolean isLogin = true;
		UserInfo userInfo = UserInfo.getUserInfo();
		String mUserName = "";
		String mUserPwd = "";
		int autoLogin = 0;
		if (userInfo != null) {
			mUserName = userInfo.getPhoneNum();
			mUserPwd = userInfo.getPassword();
			autoLogin = userInfo.getAutoLogin();
		}
		if (mUserName == null || mUserName.equals("") || mUserPwd == null
				|| mUserPwd.equals("") || autoLogin != 1) {
			isLogin = false;
		}
		return isLogin;
	}
	
	@JavascriptInterface
	public void openScanCode() {
		if (activity instanceof CommonWebViewActivity) {
			Intent intent = new Intent(activity, CaptureActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("type", 2);
			intent.putExtras(bundle);
			// All three scanners share request code 1007; only the type extra (2 here, 3 for
			// product, 1 for agent) differs.
			activity.startActivityForResult(intent, 1007);
		}
	}
	
	@JavascriptInterface
	public void openProductQrCode() {
		if (activity instanceof CommonWebViewActivity) {
			Intent intent = new Intent(activity, CaptureActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("type", 3);
			intent.putExtras(bundle);
			activity.startActivityForResult(intent, 1007);
		}
	}
	
	@JavascriptInterface
	public void uploadCover(String type) {
		// Matching is exact and case-sensitive; a type other than "bussiness" or "store" does
		// nothing.
		if ("bussiness".equals(type)) {
			if (activity instanceof CommonWebViewActivity) {
				CommonWebViewActivity mActivity = (CommonWebViewActivity) activity;
				mActivity.imgType = 6;
				mActivity.frontImg = Common.GenImageName();
				showPhotoDialog(mActivity);
			}
		} else if ("store".equals(type)) {
			if (activity instanceof CommonWebViewActivity) {
				CommonWebViewActivity mActivity = (CommonWebViewActivity) activity;
				mActivity.imgType = 7;
				mActivity.reverseImg = Common.GenImageName();
				showPhotoDialog(mActivity);
			}
		}
	}
	
	@JavascriptInterface
	public void openEmployeeMap() {
		Intent intent = new Intent(activity, EmployeeMapActivity.class);
		activity.startActivity(intent);
	}
	
	@JavascriptInterface
	public void uploadFactoryCover(String type) {
		// Accepts "bussiness" or "factory"; any other value does nothing.
		if ("bussiness".equals(type)) {
			if (activity instanceof CommonWebViewActivity) {
				CommonWebViewActivity mActivity = (CommonWebViewActivity) activity;
				mActivity.imgType = 11;
				mActivity.frontImg = Common.GenImageName();
				showPhotoDialog(mActivity);
			}
		} else if ("factory".equals(type)) {
			if (activity instanceof CommonWebViewActivity) {
				CommonWebViewActivity mActivity = (CommonWebViewActivity) activity;
				mActivity.imgType = 12;
				mActivity.reverseImg = Common.GenImageName();
				showPhotoDialog(mActivity);
			}
		}
	}
	
	@JavascriptInterface
	public void changeCoor() {
		//厂家业务员修改区域
		// 获取地址
		if (activity instanceof CommonWebViewActivity) {
			Intent intent = new Intent(activity, MapChioceActivity.class);
			Bundle mBundle = new Bundle();
			mBundle.putInt("type", 1);
			intent.putExtras(mBundle);
			// Region change for this host returns on request code 1009 with type 1.
			activity.startActivityForResult(intent, 1009);
		}
	}

	@JavascriptInterface
	public void changeAgentCoor() {
		//代理业务员修改区域
		// 获取地址
			Intent intent = new Intent(activity, MapChioceActivity.class);
			Bundle mBundle = new Bundle();
			mBundle.putInt("type", 2);
			intent.putExtras(mBundle);
			activity.startActivity(intent);
	}

	@JavascriptInterface
	public void openAgentQrCode() {
		if (activity instanceof CommonWebViewActivity) {
			Intent intent = new Intent(activity, CaptureActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("type", 1);
			intent.putExtras(bundle);
			activity.startActivityForResult(intent, 1007);
		}
	}

	@JavascriptInterface
	public void openFactoryPhoto() {
		if (activity instanceof CommonWebViewActivity) {
			CommonWebViewActivity mActivity = (CommonWebViewActivity) activity;
			mActivity.imgType = 13;
			mActivity.image = Common.GenImageName();
			showPhotoDialog(mActivity);
		}
	}

	@JavascriptInterface
	public void showMsg(String msg){
		// Also used by the three save methods to show their re-login message.
		Common.showToast(activity, msg);
	}

	@JavascriptInterface
	public void sendHTML(String msg){
		Log.d(Tag, msg);
	}

	@JavascriptInterface
	public String getAddressParams2() {
		// Builds a complete object from the second coordinate set and address. Example:
		// {"clientInfo":{"userId":"7","longitude":1.5,"latitude":2.5,"address":"X"}}. The address
		// is quoted while the coordinates are not.
		return "{\"clientInfo\":{" + initApp.getmData().get("clientPramas")
				+ ",\"longitude\":" + Common.longitude2
				+ ",\"latitude\":" + Common.latitude2
				+ ",\"address\":\"" + Common.address2 + "\""
				+ "}" + "}";
	}

	/**
	 * Not annotated, so page script can't reach it; the string built by getAddressParams2 is not
	 * returned.
	 */
	public void getAddressParams3(String msg){
		getAddressParams2();
	}

	//商户考勤详情
	@JavascriptInterface
	public void attendDetail(String pramas){
		//上班详情
		Intent intent = new Intent(activity,PunchCardDetailMapActivity.class);
		Bundle bundle = new Bundle();
		// The raw page string travels as the "info" extra for the map screen to read.
		bundle.putString("info", pramas);
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}

	//商户考勤详情督导

	@JavascriptInterface
	public void attendDetailDG(String pramas){
		//查看考勤签到督导端
		Intent intent = new Intent(activity, BusinessPostMapActivity.class);
		activity.startActivity(intent);

	}

	@JavascriptInterface
	public void vistload(String pramas) {
		//查询拜访结果
		Intent intent = new Intent(activity, EmployeeVistLoadMapActivity.class);
		Bundle bundle = new Bundle();
		// Raw page string as the "info" extra.
		bundle.putString("info", pramas);
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}

	//业务员上下班
	@JavascriptInterface
	public void ywy_attend(String pramas){
		// The argument is not used; the punch-card screen opens without extras.
		Intent intent = new Intent(activity, SaleManPunchCardActivity.class);
		activity.startActivity(intent);
	}


	@JavascriptInterface
	public void factoryVistGO(String param) {
	}

	@JavascriptInterface
	public void openCoordChoice2() {
	}

	@JavascriptInterface
	public void openCoordChoice3() {
	}

	@JavascriptInterface
	public void factoryVistAttends(String param) {
		//上班登记
		Intent intent = new Intent(activity, ManufacturerRegistrationInforActivity.class);
		activity.startActivity(intent);
	}

	@JavascriptInterface
	public void factoryVistClockOut(String param) {
		//下班登记
		Intent intent = new Intent(activity, ManufacturerAfterNoonRegistrationInforActivity.class);
		activity.startActivity(intent);
	}

	@JavascriptInterface
	public void factoryVistGO4Vist(String param) {
		//商家拜访
		Intent intent = new Intent(activity, ManufacturerStoreVistAVCtivity.class);
		activity.startActivity(intent);
	}

	@JavascriptInterface
	public void agentCustAssigne() {
		//代理分配商户
		Intent intent = new Intent(activity, ClientAllocationActivity.class);
		activity.startActivity(intent);
	}


	@JavascriptInterface
	public void merchantCustAssigne() {
		//商家分配客户
		Intent intent = new Intent(activity, ClientManagementMapActivity.class);
		activity.startActivity(intent);
	}

	@JavascriptInterface
	public void factoryattendDetail(String param){
		//考勤详情
		Intent intent=new Intent(activity, ManufacturerPunchCardDetailMapActivity.class);
		Bundle bundle=new Bundle();
		// Same "info" hand-off as attendDetail, for the manufacturer map.
		bundle.putString("info",param);
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}

	@JavascriptInterface
	public void factoryvistload(String param){
		//查询拜访结果
		Intent intent=new Intent(activity, ManufacturerEmployeeVistLoadMapActivity.class);
		Bundle bundle=new Bundle();
		bundle.putString("info",param);
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}

	@JavascriptInterface
	public void bsc_userMerchantVist(String content) {
		Log.e("aaaaaa", "content="+content);
		// Shares ClientVisitQueryMapActivity with agentBsc_Vist; the "type" extra ("factory" here,
		// "agent" there) tells them apart.
		Intent intent = new Intent(activity, ClientVisitQueryMapActivity.class);
		Bundle mBundle = new Bundle();
		mBundle.putString("content", content);
		mBundle.putString("type", "factory");
		intent.putExtras(mBundle);
		activity.startActivity(intent);
	}
	@JavascriptInterface
	public void factorycheckbit(String content){
		//商户清单
		Intent intent=new Intent(activity, ManufacturerBusinessPostMapActivity.class);
		activity.startActivity(intent);
	}

	//在线购货  业务员
	@JavascriptInterface
	public void AlipayPayment(String content){
		Log.e("url消费端在线支付","content:"+content);
		// Same screen and "content" extra as onlinePayment; only the log text differs.
		Intent intent=new Intent(activity, AlipayChooseTypeActivity.class);
		Bundle bundle=new Bundle();
		bundle.putString("content",content);
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}

	//在线购货  商户
	@JavascriptInterface
	public void onlinePayment(String content){
		Log.e("url商户端在线支付","content:"+content);
		Intent intent=new Intent(activity, AlipayChooseTypeActivity.class);
		Bundle bundle=new Bundle();
		bundle.putString("content",content);
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}

	@JavascriptInterface
	public void assigneSalesman(){
		//分配业务员
		Intent intent=new Intent(activity, ClientAllocationOfficeActivity.class);
		activity.startActivity(intent);
	}

	@JavascriptInterface
	public void factoryGoodDist(String content){
		//商品分货，配货
		Intent intent=new Intent(activity, MyShopsDistributeMapActivity.class);
		Bundle bundle=new Bundle();
		// Raw page string as the "content" extra.
		bundle.putString("content",content);
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}

	@JavascriptInterface
	public void vistSearch(String content){
		//拜访查询
		Intent intent=new Intent(activity, ClientVistQueryActivity.class);
		activity.startActivity(intent);
	}

	@JavascriptInterface
	public void ywy_gzgh(String content){
		//工作计划
		Intent intent=new Intent(activity, WorkPlanMapActivity.class);
		activity.startActivity(intent);
	}

	@JavascriptInterface
	public void ywy_xszy(String content){
		//销售展业
		Intent intent=new Intent(activity, MarketWorkMapActivity.class);
		activity.startActivity(intent);
	}

	@JavascriptInterface
	public void viewMerchant(){
		//扫码拜访
		Intent intent=new Intent(activity, TerminalStoreMapActivity.class);
		activity.startActivity(intent);
	}

	@JavascriptInterface
	public void bsc_userMerchantCheck(String content){
		//线路复核

		Intent intent=new Intent(activity, LinePlanReviewMapActivity.class);
		Bundle bundle=new Bundle();
		bundle.putString("content",content);
		// Raw page string as the "content" extra for line review.
		intent.putExtras(bundle);
		activity.startActivity(intent);

	}

	@JavascriptInterface
	public void getMerchantForMap(){

		//商户结算
		if (activity instanceof CommonWebViewActivity) {
			Intent intent = new Intent(activity, InPutSalesTicketActivity.class);
			// The result returns to the host with request code 1008.
			activity.startActivityForResult(intent, 1008);
		}
	}

	@JavascriptInterface
	public void dlsywy_attend(String content){
		//代理考勤
		Intent intent=new Intent(activity, AgentSaleManPunchCardActivity.class);
		activity.startActivity(intent);

	}

	@JavascriptInterface
	public void agentBsc_Vist(String content){
		//代理拜访客户
		Intent intent=new Intent(activity, ClientVisitQueryMapActivity.class);
		Bundle bundle=new Bundle();
		// type "agent" pairs with the "factory" value used by bsc_userMerchantVist.
		bundle.putString("type","agent");
		bundle.putString("content",content);
		intent.putExtras(bundle);
		activity.startActivity(intent);

	}
	@JavascriptInterface
	public void gotoCustLogin(){
		Intent intent=new Intent(activity, LoginActivity.class);
		Bundle bundle=new Bundle();
		// type="custom" is the only extra, unlike goLogin which passes goFinish.
		bundle.putString("type","custom");
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}

	@JavascriptInterface
	public void orderNavigation(){
      Intent intent=new Intent(activity,AgentOrderNavoigationActivity.class);
	  activity.startActivity(intent);
	}


	/**
	 * 微信支付
	 */
	@JavascriptInterface
	public void goWXSMZF(String saleNo,float totalAmount){
		Intent intent=new Intent(activity, PaymentActivity.class);
		intent.putExtra("saleNo",saleNo);
		// The float is turned into text by concatenation. Example: 12.5f becomes "12.5" and 100f
		// becomes "100.0".
		intent.putExtra("totalAmount",totalAmount+"");
		activity.startActivity(intent);
	}

	//进入拜访
	@JavascriptInterface
	public void goMerchantMain(String userId, String niceName, String url1) {
		Log.e("aaaagoMerchantMain", "url:"+url1+",\nid:" + userId+",\nname:"+niceName);
		Intent ii = new Intent();
		ii.setClass(activity, SaveMPurchaseActivity.class);
		ii.putExtra("url", url1);
		ii.putExtra("name", niceName);
		ii.putExtra("id", userId);
		// flag "savem" with a real url and name, unlike goAgentMain's "purchase".
		ii.putExtra("flag", "savem");
		activity.startActivity(ii);
	}

	@JavascriptInterface
	public void goNewWebviewActivity(String url, String title) {

		Intent intent = new Intent(activity, PingAnKHPayActivity.class);
		Bundle bundle = new Bundle();
		// Title and url arrive from the page and are passed on unchanged.
		bundle.putString("title", title);
		bundle.putString("url", url);
		intent.putExtras(bundle);
		activity.startActivity(intent);

	}

	//微信支付宝云支付
	@JavascriptInterface
	public void sendWechatAppPayReq(String orderId,String orderType){
		// Called directly on the bridge thread, not through mHandler; only a CommonWebViewActivity
		// host acts on it.
		if (activity instanceof CommonWebViewActivity) {
			((CommonWebViewActivity) activity).sendWechatPayReq(orderId, orderType);
		}
	}

	//微信支付宝云支付
	@JavascriptInterface
	public void sendWechatAppPayReq2(String orderId,String orderType){
		// Same as sendWechatAppPayReq but calls the host's sendWechatPayReq2.
		if (activity instanceof CommonWebViewActivity) {
			((CommonWebViewActivity) activity).sendWechatPayReq2(orderId, orderType);
		}
	}

	/**
	 * 通过handler更新UI
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: {

				// Requires Common.mainTabActivity to be set; goHome sends this message only for
				// hosts outside the three types it finishes.
				Common.mainTabActivity.changeTab(0);
			}
				break;

			case 1: {
				// ConsumerFragment is started as an Activity class.
				Intent i = new Intent(activity, ConsumerFragment.class);
				activity.startActivity(i);
			}
				break;

			case 2: {
				// The cast holds because share sends what=2 only when the host is a
				// CommonWebViewActivity.
				Bundle data = msg.getData();
				((CommonWebViewActivity)activity).share(data.getString("sproductID"),
						data.getString("sproductName"),
						data.getString("sproductImageUrl"));
			}
			break;

			}
		}
	};

}
