/*
 * Sends a single add-friend request as soon as the activity is created, with no layout of its own.
 * onCreate starts ReloadTask, whose onPostExecute calls reloadData on the main thread; reloadData
 * posts the "userIdFrom" and "userIdTo" extras, and onHandleHttpResult shows the server's
 * resultMsg and opens FindFriendsActivity on success.
 */
package com.zenvevel.sm.newinterface;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.zenvevel.sm.BaseActivity;
import com.zenvevel.sm.util.ExitApplication;
import com.zenvevel.sm.util.ProtocolUtil;
import com.zenvevel.sm.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class InFrient extends BaseActivity {
    public Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        intent = getIntent();
        // The task does nothing in the background and exists only to run reloadData from
        // onPostExecute after the executor pass.
        new ReloadTask().execute();
        ExitApplication.getInstance().addActivity(this);
    }

    private class ReloadTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPostExecute(Void result) {
            reloadData();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            return null;
        }
    }

    public void reloadData() {
        String clientPramas = (String) application.getmData().get(
                "clientPramas");
        // POST_URLINFRIEND is the only request this activity sends, so the handler does not check
        // it.
        post("https://cust.shop.example/custuserfriends/add.json",
                ProtocolUtil.gettianjiaCommonPramas(clientPramas,intent.getStringExtra("userIdFrom"),intent.getStringExtra("userIdTo")),
                ProtocolUtil.POST_URLINFRIEND);

    }

    @Override
    protected void onHandleHttpResult(String result, int requestCode)
            throws JSONException {
        JSONObject obj = new JSONObject(result);
        String resultMsg = obj.getString("resultMsg");


        // Success is recognised only by this exact resultMsg text; any other message is shown as a
        // toast and the screen stays open.
        if (resultMsg.equals("操作成功")) {
            ToastUtil.showToast(application,
                    resultMsg,
                    Toast.LENGTH_SHORT);
            // The intent field is replaced here, so later reads of the "userIdFrom" or "userIdTo"
            // extras from it would no longer find them.
            intent = new Intent(mActivity, FindFriendsActivity.class);
            startActivity(intent);

        } else {
            ToastUtil.showToast(application,
                    resultMsg,
                    Toast.LENGTH_SHORT);
        }
    }
}
