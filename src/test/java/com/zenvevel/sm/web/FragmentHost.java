package com.zenvevel.sm.web;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.zenvevel.sm.BaseActivity;
import com.zenvevel.sm.R;
import com.zenvevel.sm.standin.Device;

import org.robolectric.RuntimeEnvironment;

/**
 * The tab screen a fragment of the older tab host lived in (nothing in the tree hosts it now): a
 * BaseActivity whose tab content holds the fragment named by the "fragment" extra.
 */
public class FragmentHost extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout content = new FrameLayout(this);
        content.setId(R.id.realtabcontent);
        setContentView(content);
        try {
            Fragment f = (Fragment) Class.forName(getIntent().getStringExtra("fragment")).newInstance();
            getSupportFragmentManager().beginTransaction().add(R.id.realtabcontent, f, "tab").commitNow();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    static FragmentHost host(Class<? extends Fragment> fragment) throws Exception {
        return (FragmentHost) Device.start(new Intent(RuntimeEnvironment.getApplication(), FragmentHost.class)
                .putExtra("fragment", fragment.getName()));
    }
}
