/*
 * Lets the user change their name: the save button runs an empty ReloadTask whose onPostExecute
 * posts the EditText text to the update endpoint. When the reply's resultCode is 100000, a success
 * toast is shown, PersonalDataActivity is opened and this screen finishes. Any other code leaves
 * the screen as it is, with no message.
 */
package com.zenvevel.sm.newinterface;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvevel.sm.BaseActivity;
import com.zenvevel.sm.R;
import com.zenvevel.sm.util.ExitApplication;
import com.zenvevel.sm.util.ProtocolUtil;
import com.zenvevel.sm.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateNameActivity extends BaseActivity{
    public TextView btn_save;
    public EditText upname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_name);
        upname=(EditText) findViewById(R.id.updaten);
        btn_save=(TextView) findViewById(R.id.btn_save);
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                new ReloadTask().execute();
            }
        });
        // 保存Activity，一键退出
        ExitApplication.getInstance().addActivity(this);
    }
    @Override
    protected void onHandleHttpResult(String message, int arg) throws JSONException {
        JSONObject jsonObject = new JSONObject(message);
        // getInt throws JSONException if resultCode is missing, so no branch runs.
        int  resultcode = jsonObject.getInt("resultCode");
        if(resultcode == 100000){
            ToastUtil.showToast(this,"修改成功",Toast.LENGTH_LONG);
            startActivity(new Intent(this, PersonalDataActivity.class));
            finish();
        }
    }

    public void reloadData() {
        String clientPramas = (String) application.getmData().get("clientPramas"); // 客户信息。
        String url = "https://cust.sample-trade.example//custuser/update.json";//改名称url
        // The text is read when the task finishes, not when the button was pressed; an empty field
        // is sent as is.
        String parames = ProtocolUtil.getUpdateNamePramas(clientPramas, upname.getText().toString());
        post(url, parames, 10);
    }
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
