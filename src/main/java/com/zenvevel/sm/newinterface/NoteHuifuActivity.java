/*
 * Shows a note's title and body and sends a typed reply when the keyboard's done action fires.
 * With flag "10" the title and summary come from the launching intent and infoType is "1";
 * otherwise infoType is "2" and the note is fetched from the server. The fetch and the reply post
 * both use request code 10, so onHandleHttpResult tells them apart by whether the response has
 * custInfoList. After a successful reply the flag picks which detail screen opens next, passing
 * the same id.
 */
package com.zenvevel.sm.newinterface;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvevel.sm.BaseActivity;
import com.zenvevel.sm.R;
import com.zenvevel.sm.util.ExitApplication;
import com.zenvevel.sm.util.ProtocolUtil;
import com.zenvevel.sm.util.ToastUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 笔记回复
 */
public class NoteHuifuActivity extends BaseActivity  implements TextView.OnEditorActionListener{
    public TextView nthftitle,nthfcon,title;
    public EditText nthftx;
    public Button back;
    public LinearLayout common_title;
    /**
     * Filled from the intent in onCreate; userid is set only from a fetched note, and infoType is
     * sent with the reply.
     */
    String flag,summary,title1,id,infoType,userid;
    public Intent intent;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note_huifu);
        init();
        intent = getIntent();
        id = intent.getStringExtra("id");
        flag = intent.getStringExtra("flag");
        // Flag "10" means the caller already supplied the title and summary, so no fetch is made.
        if(flag.equals("10")){
            summary = Decoder(intent.getStringExtra("summary"));
            title1 = intent.getStringExtra("title");
            nthfcon.setText(summary);
            nthftitle.setText(title1);
            infoType = "1";
        }else{
            infoType = "2";
            new ReloadTask().execute();
        }
        title.setText("笔记回复");
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        common_title.setBackgroundResource(R.color.white);
        ExitApplication.getInstance().addActivity(this);
    }
    private void init() {
        nthftitle =  (TextView) findViewById(R.id.nthftitle);
        nthfcon = (TextView) findViewById(R.id.nthfcon);
        title = (TextView) findViewById(R.id.title);
        nthftx =  (EditText) findViewById(R.id.nthftx);
        back= (Button) findViewById(R.id.titleBackButton);
        nthftx.setOnEditorActionListener(this);
        common_title = (LinearLayout) findViewById(R.id.common_title);
    }
    /**
     * doInBackground does nothing, so the fetch request is issued from onPostExecute on the main
     * thread.
     */
    private class ReloadTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            // Client parameters come from the application's shared data map and are combined with
            // the note id.
            String clientPramas = (String) application.getmData().get("clientPramas");
            post("https://custadv.service.example/custinfo/getInfoListAndRemarksByType.json", ProtocolUtil.getNoteInfoCommonPramas(clientPramas, id), 10);
        }
    }
    @Override
    protected void onHandleHttpResult(String result,int requestCode) throws JSONException {
        JSONObject jsonObject = new JSONObject(result);
        // Only a note fetch response carries custInfoList; its first entry supplies the body,
        // short title and the userId later sent with replies.
        if(jsonObject.has("custInfoList")){
            JSONArray arr = jsonObject.getJSONArray("custInfoList");
            JSONObject jsonobj = arr.getJSONObject(0);
            String infoContent = Decoder(jsonobj.getString("infoContent"));
            nthfcon.setText(infoContent);
            nthftitle.setText(jsonobj.getString("shortTitle"));
            userid = jsonobj.getString("userId");
        }else{
            // A result code of "100000" counts as success; any other code shows the server's
            // resultMsg instead.
            if(jsonObject.getString("resultCode").equals("100000")){
                ToastUtil.showToast(mActivity, "评论成功", 0);
                // The next screen depends on the flag: "10" opens MenuInfoActivity, "top" opens
                // TopicsInfoActivity, and anything else opens NoteInfoActivity with flag "no";
                // this screen finishes in each case.
                if(flag.equals("10")){
                intent = new Intent();
                intent.setClass(mActivity, MenuInfoActivity.class);
                intent.putExtra("id", id);
                mActivity.startActivity(intent);
                finish();
                }else if(flag.equals("top")){
                    intent = new Intent();
                    intent.setClass(mActivity, TopicsInfoActivity.class);
                    intent.putExtra("id", id);
                    mActivity.startActivity(intent);
                    finish();
                }else{
                    intent = new Intent();
                    intent.setClass(mActivity, NoteInfoActivity.class);
                    intent.putExtra("flag", "no");
                    intent.putExtra("id", id);
                    mActivity.startActivity(intent);
                    finish();
                }
            }else{
                ToastUtil.showToast(mActivity, jsonObject.getString("resultMsg"), 0);
            }	
        }
    }

    private class ReloadTask2 extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            String clientPramas = (String) application.getmData().get("clientPramas");
            // Sends the reply text as it is when the task runs, together with the note id, userid
            // and infoType.
            post("https://custadv.service.example/custinforemark/add.json", ProtocolUtil.getNotePlCommonPramas(clientPramas, id, nthftx.getEditableText().toString(),userid,infoType), 10);
        }
    }
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the done action sends a reply, but true is returned for every action, so each
        // editor action counts as handled here.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            new ReloadTask2().execute();
        }
        return true;
    }
}
