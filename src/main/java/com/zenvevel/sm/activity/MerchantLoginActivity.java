/*
 * Signs a merchant in and stores the result. The form is prefilled from the first stored merchant
 * record. The login button validates the phone and password, then posts them with the shared
 * client parameters, and the reply comes back in onHandleHttpResult under the LOGIN code. On
 * success, merchantSave replaces the stored merchant record, writes the merchant id and user type
 * to preferences, rewrites the userId inside the shared client parameters and wipes the customer
 * user data, after which a web page opens. The flag field, toggled by the jzmm image, decides
 * whether the typed password is kept for the next prefill.
 */
package com.zenvevel.sm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvevel.sm.BaseActivity;
import com.zenvevel.sm.Common;
import com.zenvevel.sm.InitiationApplicationMid;
import com.zenvevel.sm.R;
import com.zenvevel.sm.dao.MerchantDao;
import com.zenvevel.sm.dao.UserInfoDao;
import com.zenvevel.sm.entity.MerchantInfo;
import com.zenvevel.sm.entity.UserInfo;
import com.zenvevel.sm.util.ExitApplication;
import com.zenvevel.sm.util.PreferenceUtils;
import com.zenvevel.sm.util.ProtocolUtil;
import com.zenvevel.sm.util.ToastUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MerchantLoginActivity extends BaseActivity implements View.OnClickListener {
    private Button titleBackButton;
    private Button login;
    private TextView title;
    private EditText name;
    private EditText password;
    private MerchantDao merchantDao;
    private TextView zhuce;
    private TextView wenti;
    /**
     * Request code handed to post and passed back to onHandleHttpResult to select the branch that
     * handles the login reply.
     */
    private static final int LOGIN = 4;
    private String username;
    /**
     * Password captured when the login button passes validation; onHandleHttpResult saves this
     * value, not the live field text.
     */
    private String password1;
    private UserInfoDao userInfoDao;
    private InitiationApplicationMid initApp;
    private int jsonCaptcha;
    private ImageView jzmm;
    /**
     * Remember-password switch: 1, the start value, stores password1 with the merchant record; 0
     * stores an empty string, so the next prefill shows an empty password field.
     */
    private int flag=1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = (LinearLayout) LayoutInflater.from(this)
                .inflate(R.layout.merchant_login, null);
        setContentView(rootView);
        merchantDao = new MerchantDao(this);
        userInfoDao = new UserInfoDao(this);
        // The application object holds the shared data map whose clientPramas entry merchantSave
        // later rewrites.
        initApp = (InitiationApplicationMid) getApplication();
        // init reads from merchantDao, so the DAOs must be created before it runs.
        init();
        ExitApplication.getInstance().addActivity(this);

    }

    private void init() {
        name = (EditText) rootView.findViewById(R.id.name);
        password = (EditText) rootView.findViewById(R.id.password);
        ArrayList<MerchantInfo> all = merchantDao.getAll();
        String mobile = "";
        // This local shadows the password field, which is why the EditText is reached below
        // through this.password.
        String password = "";
        // With no stored merchant both fields get empty strings; otherwise only the first record
        // is used, and null values become empty.
        if (all != null && all.size() > 0) {
            MerchantInfo uf = all.get(0);
            mobile = uf.getPhoneNum() == null ? "" : uf.getPhoneNum();
            password = uf.getPassword() == null ? "" : uf.getPassword();
        }
        name.setText(mobile);
        this.password.setText(password);
        login = (Button) rootView.findViewById(R.id.login_btn1);
        login.setOnClickListener(this);
        titleBackButton = (Button) rootView.findViewById(R.id.titleBackButton);
        titleBackButton.setOnClickListener(this);
        zhuce = (TextView) rootView.findViewById(R.id.zhuce);
        title = (TextView) rootView.findViewById(R.id.title);
        title.setText("商户登录");
        zhuce.setOnClickListener(this);
        wenti = (TextView) rootView.findViewById(R.id.wenti);
        wenti.setOnClickListener(this);
        jzmm = (ImageView)rootView.findViewById(R.id.jzmm);
        jzmm.setOnClickListener(this);
    }

    private void login() {
        // Sends whatever the fields hold at this moment, together with the current clientPramas
        // string from the application data.
        post("https://merchant.shop.example/mc/1/user/login.json",
                ProtocolUtil.getLogin((String) application.getmData().get("clientPramas"),name.getText().toString() , password.getText().toString()),
                LOGIN);
    }

    /**
     * 清楚商户数据表，进而清楚数据
     *
     * @throws JSONException
     */
    private void merchantSave(String responseText, String password) throws JSONException {
        // If the reply has no user object this throws before the stored record is cleared; a
        // missing key further down throws after the clear, leaving the merchant table empty.
        JSONObject json = new JSONObject(responseText);
        JSONObject juser = json.getJSONObject("user");
        merchantDao.clear();
        MerchantInfo mInfo =  MerchantInfo.getMerchantInfo();
        mInfo.setUserid(juser.getString("id"));
        mInfo.setPhoneNum(juser.getString("username"));
        mInfo.setPassword(password);
        JSONObject jrole = juser.getJSONObject("role");
        mInfo.setRole(jrole.getString("id"));
        mInfo.setRoleDesc(jrole.getString("roleName"));
        JSONObject juserLevel = juser.getJSONObject("userLevel");
        mInfo.setLevel(juserLevel.getString("id"));
        mInfo.setLevelDesc(juserLevel.getString("name"));
        mInfo.setAutoLogin(1);
        merchantDao.save(mInfo);
        //重新赋值
        String userId = juser.getString("id");
        // The id and user type are written before the emptiness check, so an empty id is still
        // stored in preferences.
        PreferenceUtils.setPrefString(initApp,"merchant_pref_user_id",userId);
        PreferenceUtils.setPrefString(initApp, "user_type","merchant");
        // On an empty id the client parameters and customer tables are left as they were.
        if (TextUtils.isEmpty(userId)) {
            ToastUtil.showToast(this, "请重新登录!");
            return;
        }
        String clientPramas = (String)initApp.getmData().get("clientPramas");
        // Replaces the userId value, whether empty or made of word characters, with the new id:
        // "userId":"" and "userId":"abc12" both become "userId":"<new id>". A string without that
        // key is left unchanged.
        String newClientPramas = clientPramas.replaceAll("\"userId\":\"(\\w+){0,}\"", "\"userId\":\"" + userId + "\"");
        initApp.getmData().put("clientPramas",newClientPramas);
        //清楚登录用户数据表
        UserInfo.resetUserInfo();
        UserInfo.clear();
        userInfoDao.clear();
    }

    @Override
    protected void onHandleHttpResult(String responseText, int method) throws JSONException {
        JSONObject json = new JSONObject(responseText);
        switch (method) {
            case LOGIN:
                // merchantSave clears the table again before writing, so this clear only matters
                // when parsing fails before merchantSave reaches its own clear.
                merchantDao.clear();
                if(flag == 1){
                    merchantSave(responseText, password1);
                }else{
                    merchantSave(responseText, "");
                }

                // The success page opens once merchantSave returns, including after its early
                // return on an empty id.
                Bundle bundle = new Bundle();
                bundle.putString("title", "商户入口");
                bundle.putString("url", "https://merchant.shop.example//page/MerchantsLogin/MCLoginSucceed.html?type=1");
                Intent intent4 = new Intent(MerchantLoginActivity.this, CommonWebViewActivity.class);
                intent4.putExtras(bundle);
                startActivity(intent4);
                break;
        }

    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        Bundle bundle = new Bundle();
        switch (vId) {
            case R.id.titleBackButton:
                finish();
                break;
            case R.id.login_btn1:
                // Each failed check below shows a toast and leaves the request unsent.
                username = name.getText().toString();//获取输入用户名
                if (Common.isEmpty(username)) {
                    Common.showToast(mActivity, "请输入您的手机号");
                    name.setFocusable(true);
                    break;
                }
                password1 = password.getText().toString();//获取密码
                if (Common.isEmpty(password1)) {
                    Common.showToast(mActivity, "请输入登陆密码");
                    password.setFocusable(true);
                } else if (!Common.isPassword(password1) || !Common.isMobileNO(username)) {
                    if (!Common.isMobileNO(username)) {
                        showToast(mActivity.getString(R.string.check_phone));
                    } else if (!Common.isPassword(password1)) {
                        Common.showToast(mActivity, "请输入有效的密码或长度不正确");
                    }
                } else {
                    login();
                }
                break;
            case R.id.zhuce:
                bundle.putString("title", "极速注册");
                bundle.putString("url", "https://merchant.shop.example//page/MerchantsLogin/MCRegister.html?type=1");
                Intent intent = new Intent(MerchantLoginActivity.this, CommonWebViewActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.wenti:
                bundle.putString("title", "有什么问题");
                bundle.putString("url", "https://merchant.shop.example/page/MerchantsLogin/MCLoginQA.html?type=1");
                Intent intent1 = new Intent(MerchantLoginActivity.this, CommonWebViewActivity.class);
                intent1.putExtras(bundle);
                startActivity(intent1);
                break;
            case R.id.jzmm:
                // Each tap swaps the image and the flag together, so the image matches the state
                // merchantSave will use.
                if(flag == 1){
                    jzmm.setBackgroundResource(R.drawable.jzmm2);
                    flag=0;
                }else{
                    jzmm.setBackgroundResource(R.drawable.jzmn);
                    flag=1;
                }
                break;
        }
    }
}
