/*
 * Listens for incoming SMS broadcasts and picks out registration messages carrying the store's
 * fixed wording. It strips the fixed prefix and suffix so only the verification code remains, then
 * hands the code to the current INotice. getInstance returns one lazily created receiver, and
 * addNotice sets the shared static listener.
 */
package com.zenvevel.sm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

public class SMSReceiver extends BroadcastReceiver {

    public final static String strACT = "android.provider.Telephony.SMS_RECEIVED";//短信下发action
    private static SMSReceiver smsReceiver;
    /**
     * Static, so every SMSReceiver instance reports to the same listener. Each addNotice call
     * replaces the previous one.
     */
    private static INotice iNotice;
    
    public static SMSReceiver getInstance() {
    	if (smsReceiver == null) {
    		smsReceiver = new SMSReceiver();
    	}
    	
    	return smsReceiver;
    }
    
    public void addNotice(INotice _iNotice) {
    	iNotice = _iNotice;
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {
        String strACTTemp = intent.getAction();
        // Broadcasts with any other action are ignored.
        if (strACTTemp.equals(strACT)) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // "pdus" holds raw PDU byte arrays, one per message part, and each is decoded
                // separately below.
                Object[] objPdus = (Object[]) bundle.get("pdus");
                SmsMessage[] msgs = new SmsMessage[objPdus.length];
                for (int n = 0; n < objPdus.length; n++) {
                    msgs[n] = SmsMessage.createFromPdu((byte[]) objPdus[n]);
                }
                for (SmsMessage msg : msgs) {
                    String strMsgBody = msg.getDisplayMessageBody();
                    
                    int pos = strMsgBody.indexOf("【示例商城】您申请了手机号码注册");
            		if (pos != -1) {
            			// The code survives only if the text outside it matches these patterns
            			// exactly. For a body that is prefix + code + suffix, only the code is
            			// left; any other wording passes through as well.
            			String pwd = strMsgBody.replaceAll("【示例商城】您申请了手机号码注册，验证码为：", "");
            			pwd = pwd.replaceAll("。请在十分钟内完成注册。如非本人操作，可不用理会！", "");
            			// When no listener is set, the extracted code is dropped.
            			if (iNotice != null) {
            				iNotice.handlerNotice(pwd);
            			}
            		}
            		
                }
            }
        }
    }
}
