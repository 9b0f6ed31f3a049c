/*
 * Button that, once started, disables itself and counts down once a second, showing textafter plus
 * the remaining time, then restores textbefore and re-enables itself. A java.util.Timer fires on
 * its own thread and posts to a Handler, which updates the text and decrements time on the
 * Handler's thread. The button registers itself as its own click listener and forwards clicks to
 * any listener a caller sets.
 */
package com.zenvevel.sm.util;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 倒计时使用的控件
 *
 */
public class TimeButton extends Button implements android.view.View.OnClickListener{

	private long length = 60*1000;//默认计时长度
	private Timer timer;
	private TimerTask timerTask;
	private String textafter = "";//结束后text
	private String textbefore = "";
	private long time = 0;//剩余时间
	private long ctime = 0;//点击的时间
	private OnClickListener mOnclickListener;

	/**
	 * For example, time 65000 shows "(1分5秒)". With the default 60000 the text runs from 60 s down
	 * to 0 s, and the tick after 0 makes time negative and ends the count.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			long min = time/1000 / 60 ;
			long sec = time/1000 % 60;
			String temp = "";
			if (min > 0){
				temp = "("+min+ "分" +sec+ "秒)";
			}else{
				temp = "("+sec + "秒)";
			}
			 setText(textafter + temp);
			 time -= 1000;
			 if (time < 0){
				 clearTimer();
				 setText(textbefore);
				 setEnabled(true);
			 }
		};
	};

	public TimeButton(Context context) {
		super(context);
		setOnClickListener(this);
	}

	public TimeButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
	}

	/**
	 * A fresh Timer and TimerTask are built each time because a cancelled Timer, or a task that
	 * was already scheduled, cannot be scheduled again.
	 */
	private void initTimer() {
		clearTimer();
		time = length;
		timer = new Timer();
		timerTask = new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(1);
			}
		};
	}

	private void clearTimer() {
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}

		if (timer != null) {
			timer.cancel();
		}
		timer = null;
	}
	
	@Override
	public void setOnClickListener(OnClickListener onClickListener) {
		// The constructors pass this, so it becomes the real view listener; any other listener is
		// only stored and is called from onClick.
		if (onClickListener instanceof TimeButton) {
			super.setOnClickListener(onClickListener);
		} else {
			mOnclickListener = onClickListener;
		}
	}

	public void start() {
		initTimer();
		ctime = System.currentTimeMillis();
		this.setText(time / 1000 + textafter);
		this.setEnabled(false);
		timer.scheduleAtFixedRate(timerTask, 0, 1000);
	}
	
	@Override
	public void onClick(View v) {
		if (mOnclickListener != null) {
			mOnclickListener.onClick(v);
		}
	}

	public void onDestroy() {
		clearTimer();

	}

	public void onCreate(Bundle bundle) {
		// This gives the milliseconds left since the last start: if start ran 20000 ms ago with
		// length 60000, 40000 remain; a deadline already past is clamped to 0.
		long passed = ctime + length - System.currentTimeMillis();
		initTimer();
		
		time = Math.max(passed, 0);
		timer.scheduleAtFixedRate(timerTask, 0, 1000);
		this.setText(passed + textafter);
		this.setEnabled(false);
	}

	/**
	 * 设置结束的文字
	 * @param textAfter 要设置的文本内容
	 * @return 最新的TimeButton引用
	 */
	public TimeButton setTextAfter(String textAfter) {
		this.textafter = textAfter;
		return this;
	}
	
	/**
	 * 设置起始文字
	 * @param textBefore 要设置的文本内容
	 * @return 最新的TimeButton引用
	 */
	public TimeButton setTextBefore(String textBefore) {
		this.textbefore = textBefore;
		this.setText(textbefore);
		return this;
	}

	/**
	 * 设置计时长度，以毫秒为单位
	 * @param len 计时长度，以毫秒为单位
	 * @return 最新的TimeButton引用
	 */
	public TimeButton setLength(long len) {
		this.length = len;
		return this;
	}

}
