/*
 * Bridges a React Native call to the HPlugin payment SDK and reports the outcome back to
 * JavaScript as an event. startHeepaySDK builds the SDK's comma-joined argument string from the
 * passed map and posts the HPlugin.pay call to the main thread. The constructor registers the
 * module as an activity listener, so onActivityResult sees the result when the payment screen
 * returns. Results with the expected code and a non-empty respCode are emitted as
 * "rnHeepayPayResult".
 */
package com.zenvevel.sm.heepay;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.heepay.plugin.api.HPlugin;

import javax.annotation.Nonnull;

@ReactModule(name = RnHeepayModule.MODULE_NAME)
public class RnHeepayModule extends ReactContextBaseJavaModule implements ActivityEventListener {
  private static final String TAG = "RnHeepayModule";
  public static final String MODULE_NAME = "RnHeepayModule";
  /**
   * Only activity results carrying this code are read as payment responses; all others are
   * ignored.
   */
  private static final int RESULTCODE = 4128;
  // 处理UI相关操作的handler
  public Handler uiHandler = new Handler(Looper.getMainLooper());
  public RnHeepayModule(ReactApplicationContext context) {
    super(context);
    // 监听页面返回
    context.addActivityEventListener(this);
  }

  /**
   * The pay call runs later on the main looper, so getCurrentActivity is read when the runnable
   * runs, not at call time; tokenId "t1", agentId "a1", agentBillId "b1" and payType 30 become
   * "t1,a1,b1,30".
   */
  @ReactMethod
  private void startHeepaySDK(ReadableMap tranData) {
    // tranData 必传字段: tokenId,agentId,agentBillId,payType
    uiHandler.post(()-> HPlugin.pay(getCurrentActivity(),
      tranData.getString("tokenId") + "," +
        tranData.getString("agentId") + "," +
        tranData.getString("agentBillId") + "," +
        tranData.getInt("payType"))
    );
  }
  @Override
  public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    if (resultCode == RESULTCODE) {
      String respCode = data.getExtras().getString("respCode");
      String respMessage = data.getExtras().getString("respMessage");
      // An empty or missing respCode drops the result without any event reaching JavaScript.
      if (!TextUtils.isEmpty(respCode)) {
        Log.d(TAG, "汇宝支付 - onActivityResult - respCode:" + respCode);
        Log.d(TAG, "汇宝支付 - onActivityResult - respMessage:" + respMessage);
        WritableMap map = Arguments.createMap();
        map.putString("respCode", respCode);
        map.putString("respMessage", respMessage);
        // JavaScript listeners subscribe to "rnHeepayPayResult" and receive a map with the keys
        // respCode and respMessage.
        getReactApplicationContext()
          .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
          .emit("rnHeepayPayResult", map);
      }
    }
  }
  @Override
  public void onNewIntent(Intent intent) {
  }
  @Nonnull
  @Override
  public String getName() {
    return MODULE_NAME;
  }
}
