/*
 * Drives a consumer home screen. Each start posts a calendar-and-weather request, and handling
 * that result always chains a second request for the content feed. The feed fills fixed slots (two
 * notes, a recipe banner, two info cards, four friends, two friend posts and several news rows)
 * from fixed array indices. Ids captured while filling those slots are kept in fields, and onClick
 * reads them to open detail screens. The city label is driven by stored preferences, by a city
 * picker answered in onActivityResult, and by a province/city/district selector whose adapters
 * report taps to mAddressHandler.
 */
package com.zenvevel.sm.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenvevel.sm.BaseActivity;
import com.zenvevel.sm.Common;
import com.zenvevel.sm.R;
import com.zenvevel.sm.RewritePopwindow;
import com.zenvevel.sm.adapter.FriendtoAdapter;
import com.zenvevel.sm.adapter.LocationAddressAdapter;
import com.zenvevel.sm.dao.LocationDao;
import com.zenvevel.sm.dao.UserInfoDao;
import com.zenvevel.sm.entity.FriendxwEntity;
import com.zenvevel.sm.entity.PositionInfo;
import com.zenvevel.sm.entity.UserInfo;
import com.zenvevel.sm.newinterface.CcsgInfoActivity;
import com.zenvevel.sm.newinterface.CcsgMoreActivity;
import com.zenvevel.sm.newinterface.FindFriendsActivity;
import com.zenvevel.sm.newinterface.FriendDetailsActivity;
import com.zenvevel.sm.newinterface.FriendToMoreActivity;
import com.zenvevel.sm.newinterface.MenuInfoActivity;
import com.zenvevel.sm.newinterface.NoteInfoActivity;
import com.zenvevel.sm.newinterface.NoteMoreActivity;
import com.zenvevel.sm.newinterface.SelectCitiesDialogActivity;
import com.zenvevel.sm.ui.CustomDialog;
import com.zenvevel.sm.util.BitmapHelper;
import com.zenvevel.sm.util.ExitApplication;
import com.zenvevel.sm.util.GetUrlShowPhotoUtil;
import com.zenvevel.sm.util.Log;
import com.zenvevel.sm.util.PreferenceUtils;
import com.zenvevel.sm.util.ProtocolUtil;
import com.zenvevel.sm.util.StringUtils;
import com.zenvevel.sm.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消费者模式主界面
 */
public class ConsumerFragment extends BaseActivity implements
        View.OnClickListener , RadioGroup.OnCheckedChangeListener {
	/**
	 * Solar-term name read from the feed response. The worker thread that builds the weather
	 * background reads it, which is why it lives in a field rather than a local.
	 */
	String solarTerm1 = null;
	/**
	 * Progress marker: set to 0 when a calendar/weather result arrives, to 1 once the
	 * background-image thread is started in the feed branch, and to 2 when ReloadTask2 sends a
	 * like.
	 */
	int refreshStage = 0;
	/**
	 * Address levels. Each value is handed to one LocationAddressAdapter and comes back as
	 * msg.what in mAddressHandler, so the three must stay distinct.
	 */
	private final static int PROVINCE = 1;
 	private final static int CITY = 2;
 	private final static int DISTRICT = 3;
 	private PopupWindow mAddressPopUpWindow;
 	//选中地址
 	private TextView  mAddressText;
 	private TextView address_texttj;
 
    private LocationAddressAdapter mAddressAdapter;
    private ListView listView;
    String fid1, fid2, fid3;
    public Activity mActivity;
    public Intent intent;
    public FriendtoAdapter adapter;
    private UserInfoDao userInfoDao;
    private LocationDao locationDao;
    private RadioGroup rgs;
    private RadioButton rbMy;
    private RadioButton rbHome;
    private RadioButton rbShop;
    private RadioButton rbCart;
    TextView cityText, provinceText, districtText;
  
    /**
     * Receives selections from the three address adapters, with msg.what naming the level and
     * msg.arg1 used as the tapped row index. Choosing a level reloads the next level's children
     * from LocationDao and preselects row 0, cascading province → first city → that city's first
     * district. An empty child level blanks its label and resets that level's id to 0.
     */
    private Handler mAddressHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case PROVINCE:
				if (mAddressProvinceAdapter.getCount() > 0) {
					PositionInfo info = (PositionInfo) mAddressProvinceAdapter
							.getItem(msg.arg1);
					provinceText.setText(info.getPositionName());
					// Position ids are stored as strings. parseInt throws NumberFormatException on
					// a non-numeric id, and nothing in this handler catches it.
					province = Integer.parseInt(info.getId());

					provinceName = info.getPositionName();

					ArrayList<PositionInfo> sub = getCityLocation(Integer
							.parseInt(info.getId()));
					// Cleared before refilling, so cities from a previously chosen province never
					// stay in the list.
					mAddressCityAdapter.clear();

					if (sub != null && sub.size() > 0) {
						for (PositionInfo subInfo : sub) {
							mAddressCityAdapter.addItem(subInfo);
						}
					}

					if (mAddressCityAdapter.getCount() > 0) {
						info = (PositionInfo) mAddressCityAdapter.getItem(0);
						cityText.setText(info.getPositionName());

					} else {
						cityText.setText("");
						city = 0;
					}

					mAddressCityAdapter.notifyDataSetChanged();

					// The first city becomes the current city and its districts are loaded.
					// Picking only a province therefore fills all three labels: province, its
					// first city, and that city's first district.
					if (mAddressCityAdapter.getCount() > 0) {
						PositionInfo info2 = (PositionInfo) mAddressCityAdapter
								.getItem(0);
						cityText.setText(info2.getPositionName());
						city = Integer.parseInt(info2.getId());
						cityName = info2.getPositionName();

						ArrayList<PositionInfo> sub1 = getCityLocation(Integer
								.parseInt(info2.getId()));
						mAddressDistrictAdapter.clear();

						if (sub1 != null && sub1.size() > 0) {
							for (PositionInfo subInfo : sub1) {
								mAddressDistrictAdapter.addItem(subInfo);
							}
						}

						if (mAddressDistrictAdapter.getCount() > 0) {
							PositionInfo info3 = (PositionInfo) mAddressDistrictAdapter
									.getItem(0);
							districtText.setText(info3.getPositionName());

						} else {
							districtText.setText("");
							district = 0;
						}

						mAddressDistrictAdapter.notifyDataSetChanged();

					}
				}
				break;
			case CITY:
				if (mAddressCityAdapter.getCount() > 0) {
					PositionInfo info = (PositionInfo) mAddressCityAdapter
							.getItem(msg.arg1);
					cityText.setText(info.getPositionName());
					city = Integer.parseInt(info.getId());

					cityName = info.getPositionName();

					ArrayList<PositionInfo> sub = getCityLocation(Integer
							.parseInt(info.getId()));
					mAddressDistrictAdapter.clear();

					if (sub != null && sub.size() > 0) {
						for (PositionInfo subInfo : sub) {
							mAddressDistrictAdapter.addItem(subInfo);
						}
					}

					if (mAddressDistrictAdapter.getCount() > 0) {
						PositionInfo info2 = (PositionInfo) mAddressDistrictAdapter
								.getItem(0);
						districtText.setText(info2.getPositionName());

					} else {
						districtText.setText("");
						district = 0;
					}

					mAddressDistrictAdapter.notifyDataSetChanged();

				}
				break;
			// This case has no count check, so the district adapter must hold at least msg.arg1 +
			// 1 rows when the message arrives.
			case DISTRICT:
				PositionInfo info = (PositionInfo) mAddressDistrictAdapter
						.getItem(msg.arg1);
				districtText.setText(info.getPositionName());
				district = Integer.parseInt(info.getId());
				districtName = info.getPositionName();
				break;
			}
		}

	};
	/**
	 * Created in onCreate after init(). mAddressHandler dereferences them, so an address message
	 * must not arrive before onCreate has run that far.
	 */
	LocationAddressAdapter mAddressCityAdapter;
	LocationAddressAdapter mAddressDistrictAdapter;
    LocationAddressAdapter mAddressProvinceAdapter;
    private String provinceName = "";
    private String  cityName ;
    private String districtName;
    /**
     * Selected ids per level. 0 means nothing is selected at that level, as set when a level has
     * no children.
     */
    private int province = 0;
    private int city = 0;
    private int district = 0;
    /**
     * Taken from the "locationId" extra on a RESULT_OK reply; -1 until then.
     */
    private int locationId = -1;
    List<FriendxwEntity> list;
 	private int type = -1;
 	/**
 	 * Ids captured from the feed for the left/right notes and the recipe and info cards. onClick
 	 * sends them as the "id" extra, so they are null until the first feed result has been parsed
 	 * that far.
 	 */
 	String idleft ;
 	String idrigth ;
 	String idchkrup;
 	String idchkrup0;
 	String idchkrd ; 
 	/**
 	 * News ids for the ccsgone to ccsg5 rows, filled from custNewsList, custNewsList2 and
 	 * custNewsList3 in that order.
 	 */
 	public String ccsgid1;
 	public String ccsgid2; 
 	public String ccsgid3 ; 
 	public String ccsgid4 ;
 	public String ccsgid5 ;
 	/**
 	 * viewCount strings from the feed, kept beside the welcomeCount values that are displayed.
 	 */
 	String notecoumb;
 	String notecoumb2;
 	String timelaikemb;
 	String timelaikemb2;
 	String timelaikemb3;
 	String chkrup;
 	String chkrd;
 	/**
 	 * Note id and flag for the pending like. onClick sets them just before ReloadTask2 runs, and
 	 * its onPostExecute reads them.
 	 */
 	String zanid;
 	String flag;
 	/**
 	 * userIdTo of the four friends shown. user1 to user4 open FriendDetailsActivity with these.
 	 */
 	private String userId1;
 	private String userId2;
 	private String userId3;
 	private String userId4;
 	
	/** called when the activity is first created */
    public void onCreate(Bundle savedInstanceState) {
        // init() must run before anything below touches tv_ct, jieqiinfo or bigimgleft, because
        // init() is where those fields are looked up from rootView.
        super.onCreate(savedInstanceState);
        rootView = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.consumerlayout, null);
        setContentView(rootView);
        
        locationDao=new LocationDao(this);
        
        init();
        //初始化界面
        rgs = (RadioGroup) findViewById(R.id.tabs_rg);
  		rbHome = (RadioButton) rootView.findViewById(R.id.tab_rb_home);
		rbShop = (RadioButton)rootView.findViewById(R.id.tab_rb_shop);
		rbMy = (RadioButton)rootView.findViewById(R.id.tab_rb_my);
		rbCart = (RadioButton)rootView.findViewById(R.id.tab_rb_cart);
		// The listener is attached before check(), so the check below already goes through
		// onCheckedChanged. tab_rb_home1 matches none of its cases, so nothing is launched at
		// startup.
		rgs.setOnCheckedChangeListener(this);
		rgs.check(R.id.tab_rb_home1);
		// The calendar panel starts hidden. The jieqi and tianqi1 taps reveal it, and their back
		// handlers hide it again.
		jieqiinfo.setVisibility(View.GONE);
		initCityLocation();
		//清除用户缓存信息
		boolean flag = PreferenceUtils.getPrefString(application, "dis", "").equals("y");
		if (flag) {
			PreferenceUtils.setPrefString(application, "dis", "n");
	        userInfoDao = new UserInfoDao(this);
			UserInfo.resetUserInfo();
			UserInfo.clear();
			userInfoDao.clear();
		}
		
		// Each adapter is tagged with its level constant and shares mAddressHandler, which tells
		// them apart by msg.what.
		mAddressProvinceAdapter = new LocationAddressAdapter(this, PROVINCE,
				mAddressHandler);
		mAddressCityAdapter = new LocationAddressAdapter(this, CITY,
				mAddressHandler);
		mAddressDistrictAdapter = new LocationAddressAdapter(this, DISTRICT,
				mAddressHandler);
			// Runs before every draw and keeps the two large note images square by copying a
			// measured width into their heights. Returning true lets the draw proceed. Both
			// heights come from bigimgleft's width, so a 540 px wide left image makes both images
			// 540 px tall.
			bigimgleft.getViewTreeObserver().addOnPreDrawListener(  
					new ViewTreeObserver.OnPreDrawListener() {      
	            @Override    
	            public boolean onPreDraw() {   
	            	int widthleft = bigimgleft.getMeasuredWidth();
	            	bigimgleft.getLayoutParams().height = widthleft;
	            	int widthrigth = bigimgleft.getMeasuredWidth();
	            	bigimgright.getLayoutParams().height = widthrigth;
	                return true;    
	            }    
	        });
			// Registered with ExitApplication, whose exit() is what the second back press in
			// dispatchKeyEvent calls.
			ExitApplication.getInstance().addActivity(this);
    }

	//定位
	private void initCityLocation(){
		// cityName holds the located city and cityName1 the hand-picked one stored on
		// RESULT_PICKED. With no located city ("" or "null"), the label is first set to 长沙市 and
		// then replaced by cityName read with default 长沙. With a located city and a pick, the user
		// is asked whether to switch. With a located city and no pick, the located city is shown.
		String cityPref = PreferenceUtils.getPrefString(application, "cityName", "");
		String chosenCityPref = PreferenceUtils.getPrefString(application, "cityName1", "");
		if (cityPref.equals("") || cityPref.equals("null")) {
			tv_ct.setText("长沙市");
		}
		if (!cityPref.equals("null") && !cityPref.equals("")) {
			if (chosenCityPref != null && chosenCityPref.length() > 0) {
				// The message is provinceName + cityName + districtName with no separator, for
				// example 湖南省 + 长沙市 + 岳麓区 → 湖南省长沙市岳麓区.
				showAlertDialog(PreferenceUtils.getPrefString(this,"provinceName","")+PreferenceUtils.getPrefString(this,"cityName","")+PreferenceUtils.getPrefString(this,"districtName",""));
			} else {
				tv_ct.setText(PreferenceUtils.getPrefString(this,"cityName","长沙"));
			}
		} else {
			tv_ct.setText(PreferenceUtils.getPrefString(this,"cityName","长沙"));
		}
	}
	private ProgressDialog dialog;
	public TextView titleup2 ,titleup ,namechkr,contentup2,contentup, remarkCountup2 , remarkCountup, mainNickName2,
			mainNickName,nickName2,nickName3,nickName1, nickName, ccsgtime1,nickNameuf,
			newshortTitle,viewCountup2 ,viewCountup,remarkCountnew ,summarynt,friendmore, bgtitle,shortitlent,notecou,notecou2,timet,timet2,timet3,
			timelaike,timelaike2,timelaike3,timemess,timemess2,timemess3;
	public ImageView ntbg,img,img2,img3;
	public TextView jieqi,cold,sports,clothes,jqganzhi,jqweek,jqday,jqyi,jqji,jqstar,tv_ct;

	//天气参数
	public LinearLayout jieqiinfo,tianqi,tianqi1,ccsg,ccsgone,ccsgtwo,ccsg3,ccsg4,ccsg5,bijixqleft,bijixqrigth,xinwen,chkrleft,chkrright,notezanright,notezanleft,bjxq;
	public LinearLayout hyt1,hyt2,hyt3;
	public TextView jqcity,f1_day_weather,jqfestival,f2_day_weather,aqi,wind_direction,morefriends,chihuomore;
	public TextView temperature,f1,weather,temperature1,timenl,jqmonth,username;
	public TextView sd;
	public ImageView weather_pic,f1_day_weather_pic,f2_day_weather_pic,usertx;
	public ImageView bigimgleft,bigimgright,imgbja,imgbjup;
	public TextView infoTitle,infoContent,infoContentright,infoTitleright,nickNameright,cu_bj;
	public ImageView imageView1,imageView2,mainimg,  mainimg2;
	public TextView ccsggd;
	public ImageView noteimg;
	public ImageView noteimgright;
	
	public ImageView userImgPath,userImgPath1,userImgPath2,userImgPath3,usimg,usimgright;
	public ListView friendto;
	public LinearLayout user1,user2,user3,user4;
	public TextView ccsg1sum;
	/**新闻*/
	public TextView newsSource;
	public ImageView sqg,zhg,zcg;
	public TextView summaryf,summaryf1,summaryf2;
	public Button share;
	public TextView welcomeCountf,welcomeCountf1,welcomeCountf2;
	private Handler messageHandler;
	ScrollView sv;
	private RelativeLayout rl_wholesy;
	private TextView location_address_text_ok;
 	/**
 	 * Time of the last back press that only showed the toast. Starting at 0 makes the first press
 	 * always take the toast branch.
 	 */
 	private long exitTimeStampt = 0;
	/**
	 * Runs on every return to the screen, so the whole calendar → feed chain is requested again
	 * each time, not only on creation.
	 */
	protected void onStart() {
		super.onStart();
		reloadData();
	}

/**
 * The negative-role button carries the 切换 label. It clears all four hand-picked keys, so
 * initCityLocation stops offering this dialog, and shows the located cityName. The positive-role
 * 取消 button keeps the pick and shows cityName1.
 */
public void showAlertDialog(String city) {
	CustomDialog.Builder builder = new CustomDialog.Builder(this);
	builder.setMessage("当前定位到"+city+"是否切换到"+city);
	builder.setTitle("提示");
	
	builder.setNegativeButton("切换", new android.content.DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			PreferenceUtils.setPrefString(ConsumerFragment.this, "provinceName1", "");
			PreferenceUtils.setPrefString(ConsumerFragment.this, "cityName1", "");
			PreferenceUtils.setPrefString(ConsumerFragment.this, "cityName2", "");
			PreferenceUtils.setPrefString(ConsumerFragment.this, "districtName1", "");
			tv_ct.setText(PreferenceUtils.getPrefString(ConsumerFragment.this, "cityName", ""));
		}
	});
	
	builder.setPositiveButton("取消", new android.content.DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog,int which) {
			dialog.dismiss();
			tv_ct.setText(PreferenceUtils.getPrefString(ConsumerFragment.this, "cityName1", ""));
		}
	});

	builder.create().show();
}

/**
 * Shows the Common coordinates and the stored address only when "first" is "y". "first" is set to
 * "n" before the dialog is built, so it does not repeat until something stores "y" again.
 */
public void showTestLocationDialog( ) {
	if(PreferenceUtils.getPrefString(this, "first", "n").equals("y")){
		PreferenceUtils.setPrefString(this, "first", "n");
		String address=PreferenceUtils.getPrefString(this, "address", "定位失败");
		 AlertDialog.Builder builder = new AlertDialog.Builder(this);
		 builder.setTitle("当前定位详细信息")
		        .setMessage("经度:"+Common.longitude+"\n纬度:"+Common.latitude+"\n地址:"+address)
		        .setPositiveButton("知道了",
		                new DialogInterface.OnClickListener() {
		            @Override
		            public void onClick(DialogInterface dialog, int which) {
		                dialog.cancel();
		            }
		        }).show();
	}
}
	public ImageView imgUrlf2, imgUrlf, imgUrlf1;
	/* 初始化 */
	private void init() {

		// Looks up the views of consumerlayout from rootView and registers this activity as click
		// listener on the tappable ones. onClick then tells them apart by view id.
		listView = (ListView)rootView.findViewById(R.id.list_nearshops);
			// sv is looked up on the activity rather than on rootView. The feed branch and the
			// tianqi1 back handler scroll it back to the top.
			sv = (ScrollView) this.findViewById(R.id.act_solution_4_sv);
			zhg=(ImageView) rootView.findViewById(R.id.zhg);
			zhg.setOnClickListener(this);
			sqg=(ImageView) rootView.findViewById(R.id.sqg);
			sqg.setOnClickListener(this);
			zcg=(ImageView) rootView.findViewById(R.id.zcg);
			zcg.setOnClickListener(this);
			cu_bj=(TextView) rootView.findViewById(R.id.cu_bj);
			cu_bj.setOnClickListener(this);
			ccsggd=(TextView) rootView.findViewById(R.id.ccsggd);
			jieqi=(TextView) rootView.findViewById(R.id.jieqi);
			jieqi.setOnClickListener(this);
			// timenl is bound to R.id.time and receives the month/day plus lunar date line from
			// the calendar result.
			timenl=(TextView) rootView.findViewById(R.id.time);
			
			tv_ct=(TextView) rootView.findViewById(R.id.tv_ct);
			tv_ct.setOnClickListener(this);
			username=(TextView) rootView.findViewById(R.id.username);
			temperature=(TextView) rootView.findViewById(R.id.temperature);
			ccsggd.setOnClickListener(this);
			morefriends=(TextView) rootView.findViewById(R.id.morefriends);
			morefriends.setOnClickListener(this);
			/**新闻布局*/
			xinwen=(LinearLayout) rootView.findViewById(R.id.xinwen);
			chkrleft=(LinearLayout) rootView.findViewById(R.id.chkrleft);
			chkrleft.setOnClickListener(this);
			notezanleft=(LinearLayout) rootView.findViewById(R.id.notezanleft);

			notezanleft.setOnClickListener(this);
			notezanright=(LinearLayout) rootView.findViewById(R.id.notezanright);
			notezanright.setOnClickListener(this);
			chkrright=(LinearLayout) rootView.findViewById(R.id.chkrright);
			chkrright.setOnClickListener(this);
			bjxq=(LinearLayout) rootView.findViewById(R.id.bjxq);
			bjxq.setOnClickListener(this);
			bijixqleft=(LinearLayout) rootView.findViewById(R.id.bijixqleft);
			bijixqleft.setOnClickListener(this);
			bijixqrigth=(LinearLayout) rootView.findViewById(R.id.bijixqrigth);
			bijixqrigth.setOnClickListener(this);
			ccsg=(LinearLayout) rootView.findViewById(R.id.ccsg);
			ccsg.setOnClickListener(this);
			ccsgone=(LinearLayout) rootView.findViewById(R.id.ccsgone);
			ccsgone.setOnClickListener(this);
			ccsgtwo=(LinearLayout) rootView.findViewById(R.id.ccsgtwo);
			ccsgtwo.setOnClickListener(this);
			ccsg3=(LinearLayout) rootView.findViewById(R.id.ccsg3);
			ccsg3.setOnClickListener(this);
			ccsg4=(LinearLayout) rootView.findViewById(R.id.ccsg4);
			ccsg4.setOnClickListener(this);
			ccsg5=(LinearLayout) rootView.findViewById(R.id.ccsg5);
			ccsg5.setOnClickListener(this);
			/**节气布局*/
			jieqiinfo=(LinearLayout) rootView.findViewById(R.id.jqxinfo);
			jqmonth=(TextView) rootView.findViewById(R.id.jqmonth);
			aqi=(TextView) rootView.findViewById(R.id.aqi);
			weather=(TextView) rootView.findViewById(R.id.weather);
			f1_day_weather=(TextView) rootView.findViewById(R.id.f1_day_weather); 
			f2_day_weather=(TextView) rootView.findViewById(R.id.f2_day_weather);
			jqcity=(TextView) rootView.findViewById(R.id.jqcity);
			wind_direction=(TextView) rootView.findViewById(R.id.wind_direction);
			sd=(TextView) rootView.findViewById(R.id.sd);
			temperature1=(TextView) rootView.findViewById(R.id.temperature1);
			jqganzhi=(TextView) rootView.findViewById(R.id.jqganzhi);
			jqweek=(TextView) rootView.findViewById(R.id.jqweek);
			jqday=(TextView) rootView.findViewById(R.id.jqday);
			jqweek=(TextView) rootView.findViewById(R.id.jqweek);
			jqyi=(TextView) rootView.findViewById(R.id.jqyi);
			f1=(TextView) rootView.findViewById(R.id.f1);
			sports=(TextView) rootView.findViewById(R.id.sports);
			cold=(TextView) rootView.findViewById(R.id.cold);
			clothes=(TextView) rootView.findViewById(R.id.clothes);
			jqji=(TextView) rootView.findViewById(R.id.jqji);
			jqstar=(TextView) rootView.findViewById(R.id.jqstar);
			//节日
		    jqfestival=(TextView) rootView.findViewById(R.id.jqfestival); 
			 
			weather_pic=(ImageView) rootView.findViewById(R.id.weather_pic);
		    usertx=(ImageView) rootView.findViewById(R.id.usertx);
			f1_day_weather_pic=(ImageView) rootView.findViewById(R.id.f1_day_weather_pic);
			f2_day_weather_pic=(ImageView) rootView.findViewById(R.id.f2_day_weather_pic);
 			/**首页天气*/
			tianqi=(LinearLayout) rootView.findViewById(R.id.tianqi);
			tianqi.setOnClickListener(this);
			tianqi1=(LinearLayout) rootView.findViewById(R.id.tianqi1);
			tianqi1.setOnClickListener(this);
			noteimg=(ImageView) rootView.findViewById(R.id.noteimg);
			noteimg.setOnClickListener(this);
			noteimgright=(ImageView) rootView.findViewById(R.id.noteimgright);
			noteimgright.setOnClickListener(this);
			bigimgleft=(ImageView) rootView.findViewById(R.id.bigimgleft);
			bigimgright=(ImageView) rootView.findViewById(R.id.bigimgright);
			usimg=(ImageView) rootView.findViewById(R.id.usimg);
			usimgright=(ImageView) rootView.findViewById(R.id.usimgright);
			infoTitle=(TextView) rootView.findViewById(R.id.infoTitle);
			infoContent=(TextView) rootView.findViewById(R.id.infoContent);
			infoContentright=(TextView) rootView.findViewById(R.id.infoContentright);
			infoTitleright=(TextView) rootView.findViewById(R.id.infoTitleright);
			nickName=(TextView) rootView.findViewById(R.id.nickName);
			nickNameright=(TextView) rootView.findViewById(R.id.nickNameright);
			notecou=(TextView) rootView.findViewById(R.id.notecou);
			notecou2=(TextView) rootView.findViewById(R.id.notecou2);
			imageView1=(ImageView) rootView.findViewById(R.id.imageView1);
			imageView1.setOnClickListener(this);
			imageView2=(ImageView) rootView.findViewById(R.id.imageView2);
			mainimg=(ImageView) rootView.findViewById(R.id.mainimg);
			mainimg2=(ImageView) rootView.findViewById(R.id.mainimg2);
			imgbja=(ImageView) rootView.findViewById(R.id.imgbja);
			imgbjup=(ImageView) rootView.findViewById(R.id.imgbjup);
			chihuomore=(TextView) rootView.findViewById(R.id.chihuomore);
			chihuomore.setOnClickListener(this);
			titleup=(TextView) rootView.findViewById(R.id.titleup);
			titleup2=(TextView) rootView.findViewById(R.id.titleup2);
			namechkr=(TextView) rootView.findViewById(R.id.namechkr);
			contentup2=(TextView) rootView.findViewById(R.id.contentup2);
			viewCountup2=(TextView) rootView.findViewById(R.id.viewCountup2);
			viewCountup2.setOnClickListener(this);
			remarkCountup2=(TextView) rootView.findViewById(R.id.remarkCountup2);
			viewCountup=(TextView) rootView.findViewById(R.id.viewCountup);
			viewCountup.setOnClickListener(this);
			remarkCountup=(TextView) rootView.findViewById(R.id.remarkCountup);
			contentup=(TextView) rootView.findViewById(R.id.contentup);
			mainNickName=(TextView) rootView.findViewById(R.id.mainNickName);
			mainNickName2=(TextView) rootView.findViewById(R.id.mainNickName2);
			friendto=(ListView) rootView.findViewById(R.id.friendto);
			userImgPath=(ImageView) rootView.findViewById(R.id.userImgPath);
			userImgPath1=(ImageView) rootView.findViewById(R.id.userImgPath1);
			userImgPath2=(ImageView) rootView.findViewById(R.id.userImgPath2);
			userImgPath3=(ImageView) rootView.findViewById(R.id.userImgPath3);
			nickNameuf=(TextView) rootView.findViewById(R.id.nickNameuf);
			nickName1=(TextView) rootView.findViewById(R.id.nickName1);
			nickName2=(TextView) rootView.findViewById(R.id.nickName2);
			nickName3=(TextView) rootView.findViewById(R.id.nickName3);
			user1=(LinearLayout) rootView.findViewById(R.id.user1);
			user1.setOnClickListener(this);
			user2=(LinearLayout) rootView.findViewById(R.id.user2);
			user2.setOnClickListener(this);
			user3=(LinearLayout) rootView.findViewById(R.id.user3);
			user3.setOnClickListener(this);
			user4=(LinearLayout) rootView.findViewById(R.id.user4);
			user4.setOnClickListener(this);
			friendmore=(TextView) rootView.findViewById(R.id.friendmore);
			friendmore.setOnClickListener(this);
			ccsgtime1=(TextView) rootView.findViewById(R.id.ccsgtime1);
			ccsg1sum=(TextView) rootView.findViewById(R.id.ccsg1sum);
			newsSource=(TextView) rootView.findViewById(R.id.newsSource);
			newshortTitle=(TextView) rootView.findViewById(R.id.newshortTitle);
			remarkCountnew=(TextView) rootView.findViewById(R.id.remarkCountnew);
			summarynt=(TextView) rootView.findViewById(R.id.summarynt);
			
			bgtitle=(TextView) rootView.findViewById(R.id.bgtitle);
			shortitlent=(TextView) rootView.findViewById(R.id.shortitlent);
			ntbg=(ImageView) rootView.findViewById(R.id.ntbg);
			timet=(TextView) rootView.findViewById(R.id.timet);
			timet2=(TextView) rootView.findViewById(R.id.timet2);
			timet3=(TextView) rootView.findViewById(R.id.timet3);
			timelaike=(TextView) rootView.findViewById(R.id.timelaike);
			timelaike2=(TextView) rootView.findViewById(R.id.timelaike2);
			timelaike3=(TextView) rootView.findViewById(R.id.timelaike3);
			timelaike.setOnClickListener(this);
			timelaike2.setOnClickListener(this);
			timelaike3.setOnClickListener(this);
			timemess=(TextView) rootView.findViewById(R.id.timemess);
			timemess2=(TextView) rootView.findViewById(R.id.timemess2);
			timemess3=(TextView) rootView.findViewById(R.id.timemess3);
			img=(ImageView) rootView.findViewById(R.id.img);
			img2=(ImageView) rootView.findViewById(R.id.img2);
			img3=(ImageView) rootView.findViewById(R.id.img3);
			 
			 // share gets its click listener only when the tianqi1 weather panel is opened.
			 share=(Button) rootView.findViewById(R.id.share);
	}
	
    /**
     * First step of the refresh chain. The POST_NEW_TIME code routes the reply to the
     * calendar/weather branch of onHandleHttpResult, whose finally block calls reloadData2.
     */
    public void reloadData() {

		// Request parameters are built from the "clientPramas" entry of the application's data
		// map; reloadData2 builds them the same way.
		String pramas = ProtocolUtil.getNewCommonPramas((String) application
				.getmData().get("clientPramas"));

		/** 请求服务器 */
		this.post("https://api.shop.example/custinfo/getCalendarWeather.json",pramas, ProtocolUtil.POST_NEW_TIME);
	}
    /**
     * Second step of the chain. Its reply carries request code 10 and is parsed by the final feed
     * branch of onHandleHttpResult.
     */
    public void reloadData2() {

		String pramas = ProtocolUtil.getNewCommonPramas((String) application
				.getmData().get("clientPramas"));

		/** 请求服务器 */
		this.post("https://api.shop.example/custinfo/get_CustInfoListAndRemarksMapByMap2.json",
				pramas, 10);
	}

	/**
	 * Dispatches on the request code: POST_NEW_TIME is calendar and weather, 60 is a like
	 * confirmation, and anything else is the feed. str must be a JSON object, or the constructor
	 * throws before any branch runs.
	 */
	@Override
	protected void onHandleHttpResult(String str, int flag)
			throws JSONException {

		JSONObject jsonObject1 = new JSONObject(str);
		if (flag == ProtocolUtil.POST_NEW_TIME) {
			// Reset at the start of every calendar result. The feed branch raises it to 1 once the
			// background thread is started.
			refreshStage = 0;
			// Each getJSONObject/getJSONArray/getString below throws when its key is missing. A
			// partial response therefore shows the exception message as a toast and leaves the
			// later views with their previous text.
			try {
						JSONObject jsonObject =jsonObject1.getJSONObject("calendarResultMap");
					JSONObject jsonObject2 =jsonObject1.getJSONObject("weatherGPSResultMap");
					JSONObject now=jsonObject2.getJSONObject("now"); 
					// Three forecast blocks. f1 feeds the small "f1" label, the views named
					// f1_day_* show f2, and the views named f2_day_* show f3.
					JSONObject f1Json=jsonObject2.getJSONObject("f1"); 
					JSONObject f2=jsonObject2.getJSONObject("f2"); 
					JSONObject f3=jsonObject2.getJSONObject("f3"); 
					JSONObject aqiDetail=now.getJSONObject("aqiDetail"); 
					JSONObject linli=jsonObject.getJSONObject("huangli"); 
					JSONArray ji=linli.getJSONArray("ji");
					JSONArray yi=linli.getJSONArray("yi");
					JSONArray suici=linli.getJSONArray("suici");
					
					//天气
					new GetUrlShowPhotoUtil().showPhotoByImgUrl(now.getString("weather_pic"), weather_pic);
					new GetUrlShowPhotoUtil().showPhotoByImgUrl(f2.getString("day_weather_pic"), f1_day_weather_pic);
					new GetUrlShowPhotoUtil().showPhotoByImgUrl(f3.getString("day_weather_pic"), f2_day_weather_pic);
					// The cold, sports and clothes index titles all come from the f3 block's
					// "index" object.
					JSONObject index=f3.getJSONObject("index"); 
					JSONObject Jcold=index.getJSONObject("cold"); 
					cold.setText(Jcold.getString("title"));
					JSONObject sportsal=index.getJSONObject("sports"); 
					sports.setText(sportsal.getString("title"));
					JSONObject clothesal=index.getJSONObject("clothes"); 
					clothes.setText(clothesal.getString("title"));
					temperature1.setText(now.getString("temperature")+"°");
					wind_direction.setText(now.getString("wind_direction"));
					weather.setText(now.getString("weather"));
					// Built as weather + day temperature + "/" + night temperature + "°", for
					// example 晴, 25 and 18 → 晴25/18°.
					f1_day_weather.setText(f2.getString("day_weather")+f2.getString("day_air_temperature")+"/"+f2.getString("night_air_temperature")+"°");
					f2_day_weather.setText(f3.getString("day_weather")+f3.getString("day_air_temperature")+"/"+f3.getString("night_air_temperature")+"°");
					sd.setText("湿度"+now.getString("sd"));
					aqi.setText(aqiDetail.getString("quality")+" "+aqiDetail.getString("aqi"));
					jqcity.setText(aqiDetail.getString("area"));
					// A festival object shows its solar name when present, otherwise its lunar
					// name, and getString throws if neither exists. With no festival object the
					// label is hidden. Nothing here makes it visible again, so it stays hidden on
					// later refreshes.
					if (jsonObject.has("festival")) {
						JSONObject festivalmain=jsonObject.getJSONObject("festival");
						if (festivalmain.has("solar")) {
							jqfestival.setText(festivalmain.getString("solar"));
						}else {
							jqfestival.setText(festivalmain.getString("lunar"));
						}
					}else {
						jqfestival.setVisibility(View.GONE);
					}
				// Each array is joined with a space before every element, for example ["a","b"] →
				// " a b". An empty array leaves an empty string.
				String zancstryi="";
				for(int iis = 0; iis < yi.length(); iis++){
					zancstryi=zancstryi+" "+yi.getString(iis);
				}
				String zancstryij="";
				for(int iix = 0; iix < ji.length(); iix++){
					zancstryij=zancstryij+" "+ji.getString(iix);
				}
				String zancstryics="";
				for(int iixh = 0; iixh < suici.length(); iixh++){
					zancstryics=zancstryics+" "+suici.getString(iixh);
				}
				jqyi.setText(zancstryi);
				jqji.setText(zancstryij);
				jqganzhi.setText(zancstryics);
				// The week number comes from the device's default Calendar, not from the response.
				jqstar.setText("第"+Calendar.getInstance().get(Calendar.WEEK_OF_YEAR)+"周     "+jsonObject.getString("star"));
				jqday.setText(jsonObject.getString("day"));
				jqmonth.setText(jsonObject.getString("lunarmonth")+jsonObject.getString("lunarday"));
				jqweek.setText("周"+jsonObject.getString("week"));
				// Reads as month/day, then 农历, then the lunar month and lunar day.
				timenl.setText(jsonObject.getString("month")+"/"+jsonObject.getString("day")+"农历"+jsonObject.getString("lunarmonth")+jsonObject.getString("lunarday"));
				// Night temperature comes first, then the day value passed through parseInt. A
				// non-integer day temperature such as "25.5" throws and ends in the catch.
				f1.setText(f1Json.getString("night_air_temperature")+"°/"+Integer.parseInt(f1Json.getString("day_air_temperature"))+"°");
			}catch(Exception e) {
				ToastUtil.showToast(mActivity,e.getMessage().toString(), 1);
			}finally {
				// In finally, so the feed request goes out whether or not this parse succeeded.
				reloadData2();
			}
				

		}else if (flag == 60) {

			ToastUtil.showToast(application, "点赞成功", 1);

		}else{
			// Feed branch. Every slot is read from a fixed index, so each list must hold at least
			// as many entries as are read: two notes, one recipe, two info items, four friends,
			// two friend posts, one entry in each of the first two news lists and three in the
			// third. A short list throws, and the outer catch stops filling at that point.
			try {
			JSONArray custNoteList = jsonObject1.getJSONArray("custNoteList");
			JSONArray custInfoList = jsonObject1.getJSONArray("custInfoList");
			JSONArray custRecipeRecomList = jsonObject1.getJSONArray("custRecipeRecomList");
			

			// Left note card. Its id goes to idleft, which the bijixqleft tap and the left like
			// button use.
			JSONObject jsonObject = custNoteList.getJSONObject(0);
			new GetUrlShowPhotoUtil().showPhotoByImgUrl(
					jsonObject.getString("imgUrl"), bigimgleft);
			infoContent.setText(Decoder(jsonObject.getString("infoContent")));
			infoTitle.setText(jsonObject.getString("infoTitle"));
			notecou.setText(jsonObject.getString("welcomeCount"));
			notecoumb=jsonObject.getString("viewCount");
			 idleft = jsonObject.getString("id");
			new GetUrlShowPhotoUtil().showPhotoByImgUrl1(
					jsonObject.getString("mainUserImgPath"), usimg);
			// Nicknames longer than three characters are cut to the first three plus "..", so
			// "abcde" becomes "abc..". Three or fewer characters are shown as they are.
			if (jsonObject.getString("mainNickName").length() > 3) {
				nickName.setText(jsonObject.getString("mainNickName").substring(0, 3)+"..");
				} else {
					nickName.setText(jsonObject.getString("mainNickName"));
				}
			 
			// Only when auto-login is on: the stored head image is shown, or hidden when "headimg"
			// is empty, and the stored nickname is written.
			if (UserInfo.getUserInfo().getAutoLogin() != 0) {

				if (PreferenceUtils.getPrefString(this, "headimg", "")
						.equals("")) {
					usertx.setVisibility(View.INVISIBLE);
				} else {
					new GetUrlShowPhotoUtil().showPhotoByImgUrl1(PreferenceUtils
							.getPrefString(this, "headimg", ""), usertx);

				}
				username.setText(PreferenceUtils.getPrefString(this,
						"myNickName", ""));

			}
			//右边
			JSONObject jsonObjectright = custNoteList.getJSONObject(1);
			 idrigth = jsonObjectright.getString("id");
			new GetUrlShowPhotoUtil().showPhotoByImgUrl(
					jsonObjectright.getString("imgUrl"), bigimgright);
			infoContentright.setText(Decoder(jsonObjectright.getString("infoContent")));
			infoTitleright.setText(jsonObjectright.getString("infoTitle"));
			notecou2.setText(jsonObjectright.getString("welcomeCount"));
			notecoumb2=jsonObjectright.getString("viewCount");
			new GetUrlShowPhotoUtil().showPhotoByImgUrl1(
					jsonObjectright.getString("mainUserImgPath"), usimgright);
			if (jsonObjectright.getString("mainNickName").length() > 3) {
				nickNameright.setText(jsonObjectright.getString("mainNickName").substring(0, 3)+"..");
				} else {
					nickNameright.setText(jsonObjectright.getString("mainNickName"));
				}
			JSONObject mainJsonObject = custRecipeRecomList.getJSONObject(0);
			custInfoList.getJSONObject(0);
			// The recipe banner's height is the screen width divided by 3.33. For example, 1080 px
			// wide gives 324.3, which the int cast truncates to 324 px.
			WindowManager wm = (WindowManager) getBaseContext().getSystemService(Context.WINDOW_SERVICE);
			int width = wm.getDefaultDisplay().getWidth();
			LinearLayout.LayoutParams para;
			para = (LinearLayout.LayoutParams) imageView1.getLayoutParams();
			imageView1.getLayoutParams();
			para.height=(int) (width/3.33);
			imageView1.setLayoutParams(para);
			new GetUrlShowPhotoUtil().showPhotoByImgUrl(
					mainJsonObject.getString("bigImgUrl"), imageView1);
			 idchkrup0 = mainJsonObject.getString("id");
			ccsg1sum.setText(mainJsonObject.getString("shortTitle"));
			
			JSONObject mainJsonObjectCi = custInfoList.getJSONObject(0);
			 idchkrup = mainJsonObjectCi.getString("id");
			new GetUrlShowPhotoUtil().showPhotoByImgUrl(
					mainJsonObjectCi.getString("imgUrl"), imgbjup);
			// imageView2 and namechkr take their avatar and nickname from the recipe object, while
			// the title and summary beside them come from the first info item.
			new GetUrlShowPhotoUtil().showPhotoByImgUrl1(
					mainJsonObject.getString("mainUserImgPath"), imageView2);
			namechkr.setText(mainJsonObject.getString("mainNickName"));
			titleup.setText(mainJsonObjectCi.getString("shortTitle"));
			contentup.setText(Decoder(mainJsonObjectCi.getString("summary")));
			viewCountup.setText(mainJsonObjectCi.getString("welcomeCount"));
			chkrup=mainJsonObjectCi.getString("viewCount");
			remarkCountup.setText(mainJsonObjectCi.getString("remarkCount"));
			mainNickName.setText(mainJsonObjectCi.getString("mainNickName"));
			new GetUrlShowPhotoUtil().showPhotoByImgUrl1(
					mainJsonObjectCi.getString("mainUserImgPath"), mainimg);
			
			
			
			 // The second info item fills the lower card. Its id is kept in idchkrd for the
			 // chkrright tap.
			 JSONObject mainCizuiJsonObject2 = custInfoList.getJSONObject(1);
			 idchkrd = mainCizuiJsonObject2.getString("id");
			 new GetUrlShowPhotoUtil().showPhotoByImgUrl(
					 mainCizuiJsonObject2.getString("imgUrl"), imgbja);
			titleup2.setText(mainCizuiJsonObject2.getString("shortTitle"));
			contentup2.setText(Decoder(mainCizuiJsonObject2.getString("summary")));
			chkrd=mainCizuiJsonObject2.getString("viewCount");
			viewCountup2.setText(mainCizuiJsonObject2.getString("welcomeCount"));
			remarkCountup2.setText(mainCizuiJsonObject2.getString("remarkCount"));
			mainNickName2.setText(mainCizuiJsonObject2.getString("mainNickName"));
			new GetUrlShowPhotoUtil().showPhotoByImgUrl1(
					mainCizuiJsonObject2.getString("mainUserImgPath"), mainimg2); 
		
			try {
				JSONArray custUserFriendsList5 =jsonObject1.getJSONArray("custUserFriendsList");
				JSONArray friendInfoList =jsonObject1.getJSONArray("friendInfoList");
				JSONObject custUserFriendsOne= custUserFriendsList5.getJSONObject(0);
				JSONObject custUserFriendsTwo= custUserFriendsList5.getJSONObject(1);
			} catch (Exception e) {
				String msg=e.getMessage().toString();
			}
			
			
			
			
			// These reads are outside any inner catch. Fewer than four friends throws, which
			// leaves the friend posts, news rows and weather background unfilled.
			JSONArray custUserFriendsList2 =jsonObject1.getJSONArray("custUserFriendsList");
			JSONArray friendInfoList =jsonObject1.getJSONArray("friendInfoList");
			JSONObject custUserFriendsOne= custUserFriendsList2.getJSONObject(0);
			JSONObject custUserFriendsTwo= custUserFriendsList2.getJSONObject(1);
			JSONObject custUserFriendsThree= custUserFriendsList2.getJSONObject(2);
			JSONObject custUserFriendsFour= custUserFriendsList2.getJSONObject(3);
			new GetUrlShowPhotoUtil().showPhotoByImgUrl1(
					 custUserFriendsOne.getString("userImgPath"), userImgPath);
			userId1=custUserFriendsOne.getString("userIdTo");
			new GetUrlShowPhotoUtil().showPhotoByImgUrl1(
					 custUserFriendsTwo.getString("userImgPath"), userImgPath1);
			userId2=custUserFriendsTwo.getString("userIdTo");
			new GetUrlShowPhotoUtil().showPhotoByImgUrl1(
					 custUserFriendsThree.getString("userImgPath"), userImgPath2);
			userId3=custUserFriendsThree.getString("userIdTo");
			new GetUrlShowPhotoUtil().showPhotoByImgUrl1(
					 custUserFriendsFour.getString("userImgPath"), userImgPath3);
		  userId4=custUserFriendsFour.getString("userIdTo");
			nickNameuf.setText(custUserFriendsOne.getString("nickName"));
			nickName1.setText(custUserFriendsTwo.getString("nickName"));
			nickName2.setText(custUserFriendsThree.getString("nickName"));
			nickName3.setText(custUserFriendsFour.getString("nickName"));
			// A new list and a new FriendtoAdapter are built on every feed result, so earlier rows
			// are replaced rather than appended to.
			list = new ArrayList<FriendxwEntity>();
			for (int i = 0; i < 2; i++) {
				FriendxwEntity notelist=new FriendxwEntity();
				JSONObject frendCiquinJsonObject =friendInfoList.getJSONObject(i);
				notelist.setId(frendCiquinJsonObject.getString("id"));
				notelist.setInfoContent(Decoder(frendCiquinJsonObject.getString("infoContent")));
				notelist.setInfoTitle(Decoder(frendCiquinJsonObject.getString("infoTitle"))); 
				notelist.setMainNickName(frendCiquinJsonObject.getString("mainNickName"));
				notelist.setMainUserImgPath(frendCiquinJsonObject.getString("mainUserImgPath"));
				notelist.setRemarkCount(frendCiquinJsonObject.getString("remarkCount"));
				notelist.setUpdateTime(frendCiquinJsonObject.getString("updateTime"));
				notelist.setViewCount(frendCiquinJsonObject.getString("viewCount"));
				List<String> plist=new ArrayList<String>();
				// Each image URL is domain + path + fileName with no separator added, so "d/" +
				// "p/" + "f.jpg" gives "d/p/f.jpg".
				for (int j = 0; j < frendCiquinJsonObject.getJSONArray("imgs").length(); j++) {
					JSONObject subjason=frendCiquinJsonObject.getJSONArray("imgs").getJSONObject(j);
					String imgzhlist=subjason.getString("domain")+subjason.getString("path")+subjason.getString("fileName");
					plist.add(imgzhlist);
				}
				 
				notelist.setImgs(plist);
				list.add(notelist);
				}
			adapter = new FriendtoAdapter(this,list);
			friendto.setAdapter(adapter);
			setListViewHeightBasedOnChildren(friendto);  
			JSONArray custStreetList =jsonObject1.getJSONArray("custNewsList");
			JSONObject mainJsonObjectzq = custStreetList.getJSONObject(0);
			
			newsSource.setText(mainJsonObjectzq.getString("newsSource"));
			// Only the first ten characters of createTime are shown. A shorter value throws
			// StringIndexOutOfBoundsException into the outer catch.
			ccsgtime1.setText(mainJsonObjectzq.getString("createTime").substring(0, 10));
			newshortTitle.setText(mainJsonObjectzq.getString("shortTitle"));
			remarkCountnew.setText(" "+mainJsonObjectzq.getString("remarkCount"));
			 ccsgid1 = mainJsonObjectzq.getString("id");
			JSONArray custStreetList2 =jsonObject1.getJSONArray("custNewsList2");
			JSONObject mainJsonObjectzq2 = custStreetList2.getJSONObject(0);
			ccsgid2 = mainJsonObjectzq2.getString("id");	
			// The summary text is set, but its view is hidden right after, so only the titles and
			// the picture show.
			summarynt.setText(mainJsonObjectzq2.getString("summary")); 
			summarynt.setVisibility(View.GONE);
			bgtitle.setText(mainJsonObjectzq2.getString("newsTitle"));
			shortitlent.setText(mainJsonObjectzq2.getString("shortTitle"));
			new GetUrlShowPhotoUtil().showPhotoByImgUrl(
					mainJsonObjectzq2.getString("bigImgUrl"), ntbg);
			
			//ccsg3ccsg4ccsg5
			JSONArray custStreetList3 =jsonObject1.getJSONArray("custNewsList3");
			// custNewsList3 must hold three entries, one for each of the rows ccsg3, ccsg4 and
			// ccsg5.
			JSONObject mainJsonObjectzq3 = custStreetList3.getJSONObject(0);
			JSONObject mainJsonObjectzq4 = custStreetList3.getJSONObject(1);
			JSONObject mainJsonObjectzq5 = custStreetList3.getJSONObject(2);
			ccsgid3 =mainJsonObjectzq3.getString("id");
			ccsgid4 =mainJsonObjectzq4.getString("id");
			ccsgid5 =mainJsonObjectzq5.getString("id");
			timet.setText(mainJsonObjectzq3.getString("newsTitle"));
			timet2.setText(mainJsonObjectzq4.getString("newsTitle"));
			timet3.setText(mainJsonObjectzq5.getString("newsTitle"));
			timelaike.setText(mainJsonObjectzq3.getString("welcomeCount"));
			timelaike2.setText(mainJsonObjectzq4.getString("welcomeCount"));
			timelaike3.setText(mainJsonObjectzq5.getString("welcomeCount"));
			 timelaikemb=mainJsonObjectzq3.getString("viewCount");
			 timelaikemb2=mainJsonObjectzq4.getString("viewCount");
			 timelaikemb3=mainJsonObjectzq5.getString("viewCount");
			
			timemess.setText(mainJsonObjectzq3.getString("remarkCount"));
			timemess2.setText(mainJsonObjectzq4.getString("remarkCount"));
			timemess3.setText(mainJsonObjectzq5.getString("remarkCount"));
			
			new GetUrlShowPhotoUtil().showPhotoByImgUrl(
					mainJsonObjectzq3.getString("imgUrl"), img);
			new GetUrlShowPhotoUtil().showPhotoByImgUrl(
					mainJsonObjectzq4.getString("imgUrl"), img2);
			new GetUrlShowPhotoUtil().showPhotoByImgUrl(
					mainJsonObjectzq5.getString("imgUrl"), img3); 
			// Returns the scroll view to the top after its content has been replaced.
			sv.smoothScrollTo(0, 0);
			
			// getJSONObject throws rather than returning null for a missing key, so a missing
			// weather map goes to the outer catch. The background update runs only when the map
			// carries a temperature.
			JSONObject jsonObjectlocat =jsonObject1.getJSONObject("weatherGPSResultMap");
			if (jsonObjectlocat != null) {
				if (jsonObjectlocat.has("temperature")) {
					solarTerm1 =jsonObject1.getString("solarTerms");
					/**更新背景*/
					Looper myLooper = Looper.myLooper();
					// MessageHandler is bound to the looper of the thread running this callback.
					// The drawable is therefore applied on that thread, while the worker only
					// builds it.
					messageHandler = new MessageHandler(myLooper);
					 new Thread() {
					    public void run() {
					    	try {
					 			// The bitmap is chosen from the solar-term name off the calling
					 			// thread. A failure is printed and no message is sent, so the old
					 			// background stays.
					 			Bitmap jieqi = BitmapHelper.jieqi(solarTerm1);
					 			BitmapDrawable bitmapDrawable = new BitmapDrawable(jieqi);
					 			Message obtain = Message.obtain();
					 			obtain.obj=bitmapDrawable;
					 			messageHandler.sendMessage(obtain);
					 		} catch (Exception e) {
					 			e.printStackTrace();
					 		}
					    }
					}.start();
					refreshStage = 1;
					// Short header text of temperature, "°" and weather, for example 22 and 多云 →
					// 22°多云.
					String time=jsonObjectlocat.getString("temperature")+"°"+jsonObjectlocat.getString("weather");
					temperature.setText(time);
				}
			}
			
			
			
			} catch (Exception e) {
				// Any failure in the feed branch is only printed. Views filled before the failure
				// keep their new values.
				String msg=e.getMessage().toString();
				System.out.println(msg);
			
		}
	}
			
	}

	/**
	 * Each tap is routed by view id. Detail screens receive the id saved by the last feed result,
	 * which is null if no feed has been parsed yet.
	 */
	public void onClick(View arg0) {
		int itid = arg0.getId();
		
			switch (itid) {
			case R.id.bijixqleft:
                intent = new Intent();
                // NoteInfoActivity receives "flag" = "no" along with the note id.
                intent.putExtra("flag", "no");
				intent.setClass(this, NoteInfoActivity.class);
				intent.putExtra("id", idleft);
				startActivity(intent);  
			break;
			case R.id.bijixqrigth:
                intent = new Intent();
                intent.putExtra("flag", "no");
				intent.setClass(this, NoteInfoActivity.class);
				intent.putExtra("id", idrigth);
				startActivity(intent);  
			break;
			// Both like buttons share one path. The matching note id and flag "2" are stored in
			// fields, and ReloadTask2 sends the like from its onPostExecute.
			case R.id.notezanleft:
			case R.id.notezanright:
				zanid = itid == R.id.notezanleft ? idleft : idrigth;
				flag = "2";
				new ReloadTask2().execute();
			break;
			
			case R.id.ccsggd:
				intent = new Intent(this, CcsgMoreActivity.class);
				startActivity(intent);  
			break;	
			case R.id.ccsgone:
				intent = new Intent();
				intent.setClass(this, CcsgInfoActivity.class);
				intent.putExtra("id", ccsgid1);
				startActivity(intent);  
			break;
			case R.id.ccsgtwo:
				intent = new Intent();
				intent.setClass(this, CcsgInfoActivity.class);
				intent.putExtra("id", ccsgid2);
				startActivity(intent);  
				break;
			case R.id.ccsg3:
				intent = new Intent();
				intent.setClass(this, CcsgInfoActivity.class);
				intent.putExtra("id", ccsgid3);
				startActivity(intent);  
				break;
			case R.id.ccsg4:
				intent = new Intent();
				intent.setClass(this, CcsgInfoActivity.class);
				intent.putExtra("id", ccsgid4);
				startActivity(intent);  
				break;
			case R.id.ccsg5:
				intent = new Intent();
				intent.setClass(this, CcsgInfoActivity.class);
				intent.putExtra("id", ccsgid5);
				startActivity(intent);  
				break;
			// NoteMoreActivity is opened with "flag" "1" from chihuomore and "2" from cu_bj.
			case R.id.chihuomore:
				intent = new Intent(this, NoteMoreActivity.class);
                intent.putExtra("flag", "1");
				startActivity(intent);  
			break;	
			case R.id.cu_bj:
				intent = new Intent(this, NoteMoreActivity.class);
                intent.putExtra("flag", "2");
				startActivity(intent);  
			break;	
			case R.id.friendmore:
				intent = new Intent(this, FriendToMoreActivity.class);
				// FriendToMoreActivity receives its value under the key "flags", unlike the "flag"
				// key sent to the other screens.
				intent.putExtra("flags", "3");
				startActivity(intent);
			break;
			case R.id.morefriends:
				intent = new Intent(this, FindFriendsActivity.class);
				intent.putExtra("flag", "0");
				startActivity(intent);  
			break;	
			case R.id.imageView1:
				intent=new Intent();
				intent.setClass(this, MenuInfoActivity.class);
				intent.putExtra("id", idchkrup0);
				startActivity(intent);  
			break;	
			case R.id.chkrleft:
				intent=new Intent();
				intent.setClass(this, MenuInfoActivity.class);
				intent.putExtra("id", idchkrup);
				startActivity(intent);  
			break;	
			case R.id.chkrright:
				intent=new Intent();
				intent.setClass(this, MenuInfoActivity.class);
				intent.putExtra("id", idchkrd);
				startActivity(intent);  
			break;	
			// The three shortcut images open MainTabActivity with ids "1" to "3", the same ids the
			// first three bottom tabs send.
			case R.id.sqg:
				intent = new Intent(this, MainTabActivity.class);
				intent.putExtra("id", "1");
				startActivity(intent);
				break;	
			case R.id.zhg:
				intent = new Intent(this, MainTabActivity.class);
				intent.putExtra("id", "2");
				startActivity(intent);
				break;	
			case R.id.zcg:
				intent = new Intent(this, MainTabActivity.class);
				intent.putExtra("id", "3");
				startActivity(intent);
				break;	
			// Swaps the news area for the calendar panel and turns tv_ct into a back button by
			// replacing its click listener. Going back restores the nav icon and the located
			// cityName.
			case R.id.jieqi:
				jieqiinfo.setVisibility(View.VISIBLE);
				xinwen.setVisibility(View.GONE);
				tv_ct.setCompoundDrawablesWithIntrinsicBounds(R.drawable.back_btn, 0, 0, 0);
				tv_ct.setText("");
				tv_ct.setOnClickListener(new  View.OnClickListener() {
				public void onClick(View v) {
					jieqiinfo.setVisibility(View.GONE);
					xinwen.setVisibility(View.VISIBLE);
					tv_ct.setCompoundDrawablesWithIntrinsicBounds(R.drawable.nav, 0, 0, 0);
					tv_ct.setText(PreferenceUtils.getPrefString(application, "cityName", ""));
				}
				});
				break;	
			// Same swap as jieqi, and in addition the share button replaces the avatar and name
			// while the panel is open. Going back reverses both.
			case R.id.tianqi1:
				jieqiinfo.setVisibility(View.VISIBLE);
				xinwen.setVisibility(View.GONE);
				tv_ct.setCompoundDrawablesWithIntrinsicBounds(R.drawable.back_btn, 0, 0, 0);
				tv_ct.setText("");
				tv_ct.setOnClickListener(new  View.OnClickListener() {
				public void onClick(View v) {
					jieqiinfo.setVisibility(View.GONE);
					xinwen.setVisibility(View.VISIBLE);
					share.setVisibility(View.GONE);
					usertx.setVisibility(View.VISIBLE);
					username.setVisibility(View.VISIBLE);
					tv_ct.setCompoundDrawablesWithIntrinsicBounds(R.drawable.nav, 0, 0, 0);
					tv_ct.setText(PreferenceUtils.getPrefString(application, "cityName", ""));
					// After going back, tv_ct gets a listener that repeats the tv_ct case below,
					// so tapping the city opens the picker again with request code 1001.
					tv_ct.setOnClickListener(new  View.OnClickListener() {
					public void onClick(View v) {
						Intent intent = new Intent(ConsumerFragment.this, SelectCitiesDialogActivity.class);
						if(!PreferenceUtils.getPrefString(application, "cityName2", "").equals("")&&PreferenceUtils.getPrefString(application, "cityName2", "")!=null){
						 intent.putExtra("address", PreferenceUtils.getPrefString(application, "cityName2", ""));
						 
						}else{
						String address = PreferenceUtils.getPrefString(application, "address1", "");
						if(address.indexOf("省")!=-1){
							address=address.replace("省", "");
						}
						if(address.indexOf("市")!=-1){
							address=address.replace("市", "");
						}
						 intent.putExtra("address", address);
						} 
						startActivityForResult(intent, 1001);
					}
					});
					sv.smoothScrollTo(0, 0);
				}
				});
				// shareweb has an empty body, so a tap only opens the share popup anchored at the
				// bottom centre, and itemsOnClick closes it.
				share.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						shareweb("","","","");
	                	mPopwindow = new RewritePopwindow(ConsumerFragment.this, itemsOnClick);
	                	mPopwindow.showAtLocation(v, Gravity.BOTTOM| Gravity.CENTER_HORIZONTAL, 0, 0);
					}
				});
				share.setVisibility(View.VISIBLE);
				usertx.setVisibility(View.GONE);
				username.setVisibility(View.GONE);
				
				break;
			case R.id.tv_ct:
				Intent intent1 = new Intent(this, SelectCitiesDialogActivity.class);
				// A hand-picked "cityName2" ("province city district") is used first. Otherwise
				// "address1" is passed with every "省" and "市" removed, so "湖南省长沙市" becomes "湖南长沙".
				if(!PreferenceUtils.getPrefString(application, "cityName2", "").equals("")&&PreferenceUtils.getPrefString(application, "cityName2", "")!=null){
					//使用原定位数据
					intent1.putExtra("address", PreferenceUtils.getPrefString(application, "cityName2", ""));
				}else{
					String address = PreferenceUtils.getPrefString(application, "address1", "");
					if(address.indexOf("省")!=-1){
						address=address.replace("省", "");
					}
					if(address.indexOf("市")!=-1){
						address=address.replace("市", "");
					}
                intent1.putExtra("address", address);
				}
				// Request code 1001. The picker's RESULT_CURRENT and RESULT_PICKED replies are
				// handled in onActivityResult by result code alone.
				startActivityForResult(intent1, 1001);
				break;
 			// Each friend slot opens FriendDetailsActivity with the userIdTo saved for it by the
 			// feed branch.
 			case R.id.user1:
				intent=new Intent();
				intent.setClass(this, FriendDetailsActivity.class);
				intent.putExtra("id", userId1);
				startActivity(intent);  
 			break;
			case R.id.user2:
				intent=new Intent();
				intent.setClass(this, FriendDetailsActivity.class);
				intent.putExtra("id", userId2);
				startActivity(intent);  
			break;
 			case R.id.user3:
				intent=new Intent();
				intent.setClass(this, FriendDetailsActivity.class);
				intent.putExtra("id", userId3);
				startActivity(intent);  
 			break;
 			case R.id.user4:
				intent=new Intent();
				intent.setClass(this, FriendDetailsActivity.class);
				intent.putExtra("id", userId4);
				startActivity(intent);  
 			break;
			default:
				break;
			} 
	}

    private RewritePopwindow mPopwindow;

    /**
     * Any popup item tap closes the share popup and restores full window alpha. Which item was
     * tapped is not acted on.
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		public void onClick(View v) {
			mPopwindow.dismiss();
			mPopwindow.backgroundAlpha(ConsumerFragment.this, 1f);
			v.getId();
		}
	};


	/*
	 * popupwindow展示
	 */
	private void getPopupWindow() {
		// If the address popup already exists, the window is dimmed to half and the popup is
		// dismissed. Otherwise the popup is built by initPopuptWindow.
		if (null != mAddressPopUpWindow) {

			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.alpha = 0.5f;
			lp.dimAmount = 0.5f;
			getWindow().setAttributes(lp);

			mAddressPopUpWindow.dismiss();
		} else {
			initPopuptWindow();
		}
	}
	//省级
	private ArrayList<PositionInfo> getProvinceLocation() {

		// Provinces are the children of parent id 0. Cities and districts use the same DAO call
		// with the parent's id, so the three helpers differ only in the id passed.
		return locationDao.findByChildrens(0);

	}
	//市级节点
	private ArrayList<PositionInfo> getCityLocation(int parentId) {

		return locationDao.findByChildrens(parentId);

	}
	//区级节点
	private ArrayList<PositionInfo> getdistrictLocation(int parentId) {

		return locationDao.findByChildrens(parentId);

	}
	private TextView p_po_add;

	@Override

	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Three outcomes. RESULT_OK from AreaSelectActivity stores ids and names in preferences,
		// RESULT_CURRENT just shows the returned address, and RESULT_PICKED stores the picked
		// city, province and district.
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK) {
			// data must be non-null and carry extras here, since the bundle is read without a
			// check.
			Bundle bundle = data.getExtras();
			locationId = bundle.getInt("locationId");
			String address = bundle.getString("address");
			String provinceId = bundle.getString("provinceId");
			String cityId = bundle.getString("cityId");
			String districtId = bundle.getString("districtId");
			String cityName = bundle.getString("cityName");
			String pId = bundle.getString("parentId");
			//设置地址
			p_po_add.setText(address);

			// Each value is written only when non-empty, so a reply that lacks a field keeps the
			// value stored earlier.
			if (StringUtils.isNotEmpty(provinceId)) {

				PreferenceUtils.setPrefString(application,
						"provinceId", provinceId);
			}
			// The district name is stored under "ChoicedistrictName", a different key from the
			// "districtName" read by initCityLocation.
			if (StringUtils.isNotEmpty(bundle.getString("districtName"))) {
				PreferenceUtils.setPrefString(application,
						"ChoicedistrictName", bundle.getString("districtName"));
			}

			if (StringUtils.isNotEmpty(pId)) {

				PreferenceUtils.setPrefString(application,
						"parentId", pId);
			}
			// A returned cityName overwrites the "cityName" key that initCityLocation, the popup's
			// OK button and the back handlers read.
			if (StringUtils.isNotEmpty(cityName)) {

				PreferenceUtils
						.setPrefString(application, "cityName", cityName);
			
			}
			if (StringUtils.isNotEmpty(cityId)) {

				PreferenceUtils
						.setPrefString(application, "cityId", cityId);
			}
			if (StringUtils.isNotEmpty(districtId)) {

				PreferenceUtils.setPrefString(application,
						"districtId", districtId);
			}
			 
		} else if (resultCode == SelectCitiesDialogActivity.RESULT_CURRENT) {
			tv_ct.setText(data.getStringExtra("address"));
		}else if(resultCode==SelectCitiesDialogActivity.RESULT_PICKED){
			locationDao=new LocationDao(this);
			data.getExtras();
			String address1 = data.getStringExtra("address");
			String address2 = data.getStringExtra("address1");
			String address3 = data.getStringExtra("address2");
			Log.e("address1", "c:"+address1+"---p:"+address2+"---a"+address3);
			PositionInfo findCityByName = locationDao.findCityByName(address1+"市");
			PreferenceUtils.setPrefString(application, "cityName1", address1); 
			PreferenceUtils.setPrefString(application, "provinceName1", address2); 
			PreferenceUtils.setPrefString(application, "districtName1", address3);
			// cityName2 joins province, city and district with single spaces, for example 湖南, 长沙,
			// 岳麓 → "湖南 长沙 岳麓". The tv_ct case passes it to the picker ahead of address1. The
			// cityName1 stored here is what makes initCityLocation offer the switch dialog next
			// time.
			PreferenceUtils.setPrefString(application, "cityName2", address2+" "+address1+" "+address3); 
			tv_ct.setText(address1);
		}
	}

	/* 初始化popupwindow视图 */
	protected void initPopuptWindow() {
		// 获取待显示的view
		View view = this.getLayoutInflater().inflate(R.layout.address_popupwindow,null, false);
		// Builds the address popup. The window is dimmed to 0.5 on open, and each close path (OK,
		// cancel text, outer cancel layout) sets alpha and dim back to 1 before dismissing.
		p_po_add = (TextView) view.findViewById(R.id.p_po_addsy);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 0.5f;
		lp.dimAmount = 0.5f;
		getWindow().setAttributes(lp);
		// The popup fills the screen and is focusable, so it takes touches until it is dismissed.
		mAddressPopUpWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT, true);

		RelativeLayout cancle_layout = (RelativeLayout) view.findViewById(R.id.cancle_layout);
		rl_wholesy = (RelativeLayout) view.findViewById(R.id.rl_wholesy);
		
		// Opens AreaSelectActivity with locationId -1 and request code 0. Its RESULT_OK reply is
		// the first branch of onActivityResult.
		rl_wholesy.setOnClickListener( new View.OnClickListener() {
			
			public void onClick(View v) {
				Intent intent = new Intent(ConsumerFragment.this, AreaSelectActivity.class);
				Bundle bundle = new Bundle();
				//区域ID
				bundle.putInt("locationId", -1);
				intent.putExtras(bundle);
				startActivityForResult(intent, 0);
			}
		});
		
		
		TextView location_address_text_cancle = (TextView) view.findViewById(R.id.location_address_text_cancle);
 				TextView textView = (TextView) view.findViewById(R.id.address_text);
				String prefString = PreferenceUtils.getPrefString(application, "cityName", "");
				textView.setText(PreferenceUtils.getPrefString(application, "cityName", ""));
				view.setFocusable(true);
				view.setBackgroundDrawable(new BitmapDrawable());
		//确定按钮
		location_address_text_ok = (TextView) view.findViewById(R.id.location_address_text_ok);
		location_address_text_ok.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				lp.dimAmount = 1f;
				getWindow().setAttributes(lp);  

				// OK shows the stored cityName, which a RESULT_OK area selection may have just
				// updated.
				tv_ct.setText(PreferenceUtils.getPrefString(ConsumerFragment.this, "cityName", ""));
				mAddressPopUpWindow.dismiss();

			}

		});


		location_address_text_cancle.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				lp.dimAmount = 1f;
				getWindow().setAttributes(lp);

				mAddressPopUpWindow.dismiss();

			}

		});

		cancle_layout.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				lp.dimAmount = 1f;
				getWindow().setAttributes(lp);
				
				mAddressPopUpWindow.dismiss();

			}

		});


	}
 
 	/**
 	 * Each bottom tab launches MainTabActivity with an id from "1" to "4" in the order home, shop,
 	 * my, cart. Any other id, such as the tab_rb_home1 checked in onCreate, does nothing.
 	 */
 	public void onCheckedChanged(RadioGroup arg0, int arg1) {
		switch (arg1) {
		case R.id.tab_rb_home:
			Intent intent7 = new Intent(this, MainTabActivity.class);
			intent7.putExtra("id", "1");
			startActivity(intent7);
			break;
		case R.id.tab_rb_shop:
			Intent intent9 = new Intent(this, MainTabActivity.class);
			intent9.putExtra("id", "2");
			startActivity(intent9);
			
			break;
		case R.id.tab_rb_my:
			Intent intent10 = new Intent(this, MainTabActivity.class);
			intent10.putExtra("id", "3");
			startActivity(intent10);
			break;
		case R.id.tab_rb_cart:
			Intent intent11 = new Intent(this, MainTabActivity.class);
			intent11.putExtra("id", "4");
			startActivity(intent11);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Index 0 starts this screen through mActivity and finishes mActivity. Indexes 1 to 3 check
	 * the matching tab and also call onCheckedChanged directly.
	 */
	public void changeTab(int index) {
		switch (index) {
		case 0:
			Intent intent =new Intent(mActivity, ConsumerFragment.class);
			intent.putExtra("id", 0);
			mActivity.startActivity(intent);
			mActivity.finish();
			break;
		case 1:
			rgs.check(R.id.tab_rb_shop);
			onCheckedChanged(null, R.id.tab_rb_shop);
		 break;
		case 2:
			rgs.check(R.id.tab_rb_my);
			onCheckedChanged(null, R.id.tab_rb_my);
			break;
		case 3:
			rgs.check(R.id.tab_rb_cart);
			onCheckedChanged(null, R.id.tab_rb_cart);
		 break;

		default:
			break;
		}
	}
 
	
	/**
	 * Back pressed twice to exit. A back press more than 2000 ms after the last toast press shows
	 * the toast, prunes the cache and is consumed. A press within 2000 ms calls
	 * ExitApplication.exit(). For example, presses at t=10000 and t=11500 differ by 1500 ms, so
	 * the second one exits.
	 */
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			//毫秒
			if (System.currentTimeMillis() - exitTimeStampt > 2000) {
				Common.showToast(this, "再按一次退出掌上供");
				// Passing the current time as numDays makes clearCacheFolder delete each cache
				// entry last modified before this moment.
				clearCacheFolder(getCacheDir(),System.currentTimeMillis());
						exitTimeStampt = System.currentTimeMillis();
				return true;
			} else {
				ExitApplication.getInstance().exit();
			}
		}
		// Other keys, key-up events and the exiting press fall through to the default handling.
		return super.dispatchKeyEvent(event);
	}
	
//	清理缓存文件的方法
	private int clearCacheFolder(File dir, long numDays) {
	    // Recurses depth-first: a directory's children are handled before the directory itself is
	    // tested, so a directory is deleted only once it is empty. Returns the number of entries
	    // deleted, and a null or non-directory argument returns 0.
	    int deletedFiles = 0;
	    if (dir!= null && dir.isDirectory()) {
	        try {
	            for (File child:dir.listFiles()) {
	                if (child.isDirectory()) {
	                    deletedFiles += clearCacheFolder(child, numDays);
	                }
	                // numDays is compared directly with lastModified milliseconds, so it acts as a
	                // cutoff timestamp rather than a day count.
	                if (child.lastModified() < numDays) {
	                    if (child.delete()) {
	                        deletedFiles++;
	                    }
	                }
	            }
	        } catch(Exception e) {
	            // A failure such as a null listing is printed, and the count gathered so far is
	            // still returned.
	            e.printStackTrace();
	        }
	    }
	    
	    return deletedFiles;
	}

public void  shareweb(String id,String title1,String imgurl,String con){
  }
/**
 * Does nothing in the background. onPostExecute runs on the UI thread, sets refreshStage to 2, and
 * calls the three-argument reloadData with the note id, "1" and the flag set in onClick.
 */
private class ReloadTask2 extends AsyncTask<Void,Void,Void> {

		@Override
		protected Void doInBackground(Void... arg0) {
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			refreshStage = 2;
			reloadData(zanid,"1",flag);
		}
	}
/**
 * Applies the solar-term drawable sent by the feed branch's worker thread as the weather block's
 * background, on the looper it was built with.
 */
class MessageHandler extends Handler {
    public MessageHandler(Looper looper) {
        super(looper);
    }
    public void handleMessage(Message msg) {
        tianqi.setBackground((Drawable) msg.obj);
    }
}
	
	
}
