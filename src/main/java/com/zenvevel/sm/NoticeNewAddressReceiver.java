package com.zenvevel.sm;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import androidx.fragment.app.Fragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Tells the pages that show addresses (web cart, web pages, goods search) that an address was
 * added. The address screens broadcast Common.notice_new_address with a boolean extra "flag";
 * every registered INotice gets handlerNotice(flag).
 * <p>
 * One shared instance registers itself with the application the first time a page subscribes.
 * Pages are held weakly, and a destroyed activity is dropped at the next broadcast, so a closed
 * page is dropped without an explicit removal.
 */
public class NoticeNewAddressReceiver extends BroadcastReceiver {

	private static NoticeNewAddressReceiver instance;

	private final List<WeakReference<INotice>> notices = new ArrayList<WeakReference<INotice>>();
	private boolean registered = false;

	public static synchronized NoticeNewAddressReceiver getInstance() {
		if (instance == null) {
			instance = new NoticeNewAddressReceiver();
		}
		return instance;
	}

	public synchronized void addInterface(INotice notice) {
		if (notice == null) {
			return;
		}
		Iterator<WeakReference<INotice>> it = notices.iterator();
		while (it.hasNext()) {
			INotice old = it.next().get();
			if (old == null) {
				it.remove();
			} else if (old == notice) {
				return;
			}
		}
		notices.add(new WeakReference<INotice>(notice));
		register(notice);
	}

	private void register(INotice notice) {
		if (registered) {
			return;
		}
		Context context = InitiationApplicationMid.getInitApplication();
		if (context == null && notice instanceof Context) {
			context = ((Context) notice).getApplicationContext();
		}
		if (context == null && notice instanceof Fragment && ((Fragment) notice).getContext() != null) {
			context = ((Fragment) notice).getContext().getApplicationContext();
		}
		if (context == null) {
			return;
		}
		IntentFilter filter = new IntentFilter(Common.notice_new_address);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			context.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(this, filter);
		}
		registered = true;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null || !Common.notice_new_address.equals(intent.getAction())) {
			return;
		}
		boolean flag = intent.getBooleanExtra("flag", false);
		List<INotice> targets = new ArrayList<INotice>();
		synchronized (this) {
			Iterator<WeakReference<INotice>> it = notices.iterator();
			while (it.hasNext()) {
				INotice notice = it.next().get();
				if (notice == null || (notice instanceof Activity && ((Activity) notice).isDestroyed())) {
					it.remove();
				} else {
					targets.add(notice);
				}
			}
		}
		for (INotice notice : targets) {
			notice.handlerNotice(flag);
		}
	}
}
