/*
 * Lets an agent search for either goods or merchants. A popup radio group picks the target; the
 * search button then opens the matching result screen with the typed text as "title". A grid of
 * hot searches, fetched at start-up, opens the same screens according to each entry's type.
 * searchType is the flag the popup writes and the search button reads. list holds the hot-search
 * entries and backs the grid adapter. The popup is built once in initView, before the hot-search
 * reply arrives.
 */
package com.zenvevel.sm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvevel.sm.BaseActivity;
import com.zenvevel.sm.Common;
import com.zenvevel.sm.R;
import com.zenvevel.sm.adapter.SearchAdapter;
import com.zenvevel.sm.entity.SearchInfo;
import com.zenvevel.sm.util.ExitApplication;
import com.zenvevel.sm.util.ProtocolUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 代理商搜索界面
 */
public class AgentSearchActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        RadioGroup.OnCheckedChangeListener {
    public static final String Tag = "AgentSearchActivity";
    private EditText et_search;
    private GridView gridView;
    private Button clear_input, btn_search;
    private PopupWindow mPopupWindow;
    private SearchAdapter adapter;
    private boolean searchType = false;// false代表搜索商品，true代表搜索商家
    private TextView tvSearchType;
    /**
     * Labels for the type view: index 0 for goods and 1 for merchants, as used by
     * onCheckedChanged.
     */
    private String[] mTextviewArray;
    private RadioGroup radiogroup;
    private RelativeLayout rl_type;
    /**
     * Grid positions index straight into this list, so it must remain the list handed to the
     * adapter.
     */
    private ArrayList<SearchInfo> list = new ArrayList<SearchInfo>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before initView, which reads rootView; the click handlers start screens through
        // mActivity.
        mActivity = this;
        rootView = (RelativeLayout) LayoutInflater.from(this).inflate(
                R.layout.p_activity_agent_goods_search, null);
        setContentView(rootView);
        initView();
        initData();
        ExitApplication.getInstance().addActivity(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void initData() {
        String url = "https://mcadv.example-vendor.example/mc/1/product/getHotSearch.json";
        String clientPramas = (String) application.getmData().get("clientPramas");
        String pramas = ProtocolUtil.getCommonPramas(clientPramas);
        // The reply comes back to onHandleHttpResult under this tag.
        post(url, pramas, ProtocolUtil.POST_URLPRODUCTGETHOTSEARCH);
    }

    private void initView() {
        Button back = (Button) rootView.findViewById(R.id.btn_back);
        back.setOnClickListener(this);
        tvSearchType = (TextView) findViewById(R.id.tv_search_type);
        et_search = (EditText) findViewById(R.id.search_et);
        clear_input = (Button) findViewById(R.id.delete_input);
        clear_input.setOnClickListener(this);
        btn_search = (Button) findViewById(R.id.btn_search);
        btn_search.setOnClickListener(this);
        rl_type = (RelativeLayout) findViewById(R.id.rl_choice_type);
        rl_type.setOnClickListener(this);
        gridView = (GridView) findViewById(R.id.gv_hotSearch);
        gridView.setOnItemClickListener(this);
        // mPopupWindow is still null at this point, so this call builds the popup instead of
        // dismissing it.
        getPopupWindowInstance();
        // Loaded after the popup is built, but before any radio change can read it, because the
        // popup opens only on a click.
        mTextviewArray = getResources().getStringArray(R.array.search_agent_type);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position maps directly into list because the adapter was built from that same list.
        SearchInfo info = list.get(position);
        Bundle data = new Bundle();
        // Type id 1 opens the goods search and 2 the merchant search, each with the entry's name
        // as "title"; any other id does nothing.
        switch (info.getType()) {
            case 1:// 商品
                Intent intent = new Intent(mActivity, SearchAgentGoodsActivity.class);
                data.putString("title", info.getSearch());
                intent.putExtras(data);
                mActivity.startActivity(intent);
                break;
            case 2:// 商家
                Intent intent2 = new Intent(mActivity, SearchAgentsActivity.class);
                data.putString("title", info.getSearch());
                intent2.putExtras(data);
                mActivity.startActivity(intent2);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        Bundle data = new Bundle();
        switch (id) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.rl_choice_type:// 选择搜索的类型
                mPopupWindow.showAsDropDown(v);
                break;
            case R.id.delete_input:
                et_search.setText("");
                break;
            case R.id.btn_search:
                // When Common.isEmpty reports the typed text empty, no screen opens.
                if (Common.isEmpty(et_search.getText().toString()))//输入为空
                    return;
                // The target screen follows searchType as last set by the popup, so it starts on
                // goods until the merchant option is chosen.
                if (searchType) {//搜索商家
                    Intent intent = new Intent(mActivity, SearchAgentsActivity.class);
                    data.putString("title", et_search.getText().toString());
                    intent.putExtras(data);
                    mActivity.startActivity(intent);
                } else {//搜索商品
                    Intent intent = new Intent(mActivity, SearchAgentGoodsActivity.class);
                    data.putString("title", et_search.getText().toString());
                    intent.putExtras(data);
                    mActivity.startActivity(intent);
                }
                break;
        }
    }

    @Override
    protected void onHandleHttpResult(String result, int tag) throws JSONException {
        // Other tags are ignored. Each hot-search entry becomes a SearchInfo built from "name" and
        // the nested "type" object's "id"; a missing key throws JSONException.
        if (ProtocolUtil.POST_URLPRODUCTGETHOTSEARCH == tag) {
            JSONObject object = new JSONObject(result);
            if (object.has("appHotSearch")) {
                JSONArray mArray = object.getJSONArray("appHotSearch");
                for (int i = 0; i < mArray.length(); i++) {
                    JSONObject mObject = mArray.getJSONObject(i);
                    SearchInfo info = new SearchInfo();
                    info.setSearch(mObject.getString("name"));
                    info.setType(mObject.getJSONObject("type").getInt("id"));//1:商品,2:商家
                    list.add(info);
                }
                // A fresh adapter over the same list is set each time a reply arrives.
                adapter = new SearchAdapter(mActivity, list);
                gridView.setAdapter(adapter);
            }
        }
    }

    /**
     * 单选按钮监听事件
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.radiobt1://搜索商品
                tvSearchType.setText(mTextviewArray[0]);
                searchType = false;
                break;
            case R.id.radiobt2://搜索商家
                tvSearchType.setText(mTextviewArray[1]);
                searchType = true;
                break;
        }
        // The popup closes after any change, including ids not handled above.
        mPopupWindow.dismiss();
    }

    /**
     * Builds the popup on the first call; later calls only dismiss the existing one.
     */
    private void getPopupWindowInstance() {
        if (null != mPopupWindow) {
            mPopupWindow.dismiss();
            return;
        } else {
            initPopuptWindow();
        }
    }

    private void initPopuptWindow() {
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View popupWindow = layoutInflater.inflate(R.layout.popuwindow_agent_search,
                null);
        radiogroup = (RadioGroup) popupWindow.findViewById(R.id.radiogroup_searchtype);
        radiogroup.setOnCheckedChangeListener(this);
        // Fixed size of 550 by 300 pixels, given in raw pixels and not scaled for screen density.
        mPopupWindow = new PopupWindow(popupWindow, 550, 300);
    }
}
