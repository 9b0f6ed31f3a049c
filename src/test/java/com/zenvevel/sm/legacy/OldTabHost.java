package com.zenvevel.sm.legacy;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zenvevel.sm.BaseActivity;
import com.zenvevel.sm.Common;
import com.zenvevel.sm.R;
import com.zenvevel.sm.activity.FirstActivity;
import com.zenvevel.sm.standin.Device;
import com.zenvevel.sm.standin.StandInServer;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays the older tab screen these fragments were written for (nothing in the app holds them now):
 * a BaseActivity whose tab content (R.id.realtabcontent) holds the fragment named by the
 * "fragment" extra.
 */
public class OldTabHost extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout content = new FrameLayout(this);
        content.setId(R.id.realtabcontent);
        setContentView(content);
        if (savedInstanceState == null) {
            try {
                Fragment f = (Fragment) Class.forName(getIntent().getStringExtra("fragment"))
                        .getDeclaredConstructor().newInstance();
                getSupportFragmentManager().beginTransaction().add(R.id.realtabcontent, f, "tab").commitNow();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The fragment in the tab. */
    @SuppressWarnings("unchecked")
    public <T extends Fragment> T tab() {
        return (T) getSupportFragmentManager().findFragmentByTag("tab");
    }

    /**
     * Starts the app as a user does, from the launcher through the splash (which locates the device
     * and keeps its city and district) to the choice screen; returns the stand-in backend.
     */
    public static StandInServer startApp() throws Exception {
        StandInServer server = Device.prepare();
        Common.shopCategorys = null;
        Device.runUntil(Device.launch(), a -> a instanceof FirstActivity, 8000);
        return server;
    }

    /** Starts the old tab screen with the fragment in its tab, as Android would start it. */
    public static OldTabHost host(Class<? extends Fragment> fragment) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OldTabHost.class)
                .putExtra("fragment", fragment.getName());
        return (OldTabHost) Device.start(intent);
    }

    /** Taps the row at the position of a list or grid, as the user's finger does. */
    public static void tapRow(AdapterView<?> list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, list.getAdapter().getItemId(position));
    }

    /** Pulls a pull-to-refresh view down by the given pixels and lets go. */
    public static void pullDown(View v, float pixels) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 10, 10 + pixels * i / 10, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 10, 10 + pixels, 0));
    }

    /** The texts of a view and its children (a list row, a popup's content). */
    public static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((android.view.ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }
}
