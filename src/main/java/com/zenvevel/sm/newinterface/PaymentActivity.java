/*
 * Shows the amount due for a sale and asks the server for a payment code for its sale number. When
 * the reply's resultCode is "1", the image at resultData is loaded into img1; otherwise the
 * server's resultMsg is shown as a long toast. The back button simply closes the screen.
 */
package com.zenvevel.sm.newinterface;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zenvevel.sm.BaseActivity;
import com.zenvevel.sm.R;
import com.zenvevel.sm.util.ProtocolUtil;
import com.zenvevel.sm.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentActivity extends BaseActivity {
	public TextView totalAmount;
	public ImageView img1;
	private Button titleBackButton;
	 private Handler messageHandler;
	 Intent intent;
	 String saleNo;
	 @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payment);
		
		totalAmount = (TextView) findViewById(R.id.totalAmount);
		img1 =(ImageView) findViewById(R.id.img1);
		titleBackButton = (Button) findViewById(R.id.titleBackButton);
		titleBackButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				PaymentActivity.this.finish();
			}
		});
		intent = getIntent();
		// The amount is shown as passed in, prefixed with a yuan sign and not reformatted.
		totalAmount.setText("￥"+intent.getStringExtra("totalAmount"));
		
		getPayCode(intent.getStringExtra("saleNo"));
	}
	private void getPayCode(String saleNo){
		// The sale number travels as the sale_no query parameter, so the post body is an empty
		// string.
		String p = "https://www.shop.example//common/wxpay/unifiedorder.do" +'?'+"sale_no="+saleNo;
		String str="";
		// The reply comes back to onHandleHttpResult tagged with POST_PAYMENT_QRCODE.
		post(p, str, ProtocolUtil.POST_PAYMENT_QRCODE);
		
	}
	@Override
	protected void onHandleHttpResult(String result, int method) throws JSONException {
		JSONObject json = new JSONObject(result);
		// getString throws JSONException if resultCode is absent, so status is never null here.
		String status = json.getString("resultCode");
		if("1".equals(status)){
			String imgPath =json.getString("resultData");
			// resultData is treated as an image location; Glide fetches it asynchronously and
			// fills img1 when it arrives, tied to this activity's lifecycle.
			Glide.with(PaymentActivity.this).load(imgPath).into(img1); 
		}else{
			Toast.makeText(PaymentActivity.this, json.getString("resultMsg"), Toast.LENGTH_LONG).show();
		}
		
	}
	private Bitmap bitMatrix2Bitmap(BitMatrix matrix) {
        int w = matrix.getWidth();
        int h = matrix.getHeight();
        int[] rawData = new int[w * h];
        for (int i = 0; i < w; i++) {
            for (int j = 0; j < h; j++) {
                int color = Color.WHITE;
                if (matrix.get(i, j)) {
                    color = Color.BLACK;
                }
                rawData[i + (j * w)] = color;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
        bitmap.setPixels(rawData, 0, w, 0, 0, w, h);
        return bitmap;
    }
	private Bitmap generateQRCode(String content) {
        try {
            QRCodeWriter writer = new QRCodeWriter();
            BitMatrix matrix = writer.encode(content, BarcodeFormat.QR_CODE, 500, 500);
            return bitMatrix2Bitmap(matrix);
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
    }
	
	class MessageHandler extends Handler{
		public MessageHandler(Looper looper){
			super(looper);
		} 
		@Override
		public void handleMessage(android.os.Message  msg ){
			 try{
				 
				 img1.setBackground((Drawable)msg.obj);
				 
			 }catch(Exception e){
				 ToastUtil.showToast(PaymentActivity.this,e.getMessage().toString(), Toast.LENGTH_LONG);
			 }
			 ToastUtil.showToast(PaymentActivity.this,"ok了", Toast.LENGTH_LONG);
			
			
			
		}
	}

}
