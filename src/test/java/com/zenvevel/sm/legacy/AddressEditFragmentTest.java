package com.zenvevel.sm.legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.zenvevel.sm.R;
import com.zenvevel.sm.fragment.AddressEditFragment;
import com.zenvevel.sm.standin.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The address edit (AddressEditFragment) shows its own form in a host that can change tabs. */
@RunWith(RobolectricTestRunner.class)
public class AddressEditFragmentTest {

    @Test
    public void theAddressFormShowsAndTakesTheAddress() throws Exception {
        OldTabHost.startApp();
        OldTabHost host = OldTabHost.host(AddressEditFragment.class);

        List<String> shown = Device.visibleTexts(host);
        assertTrue(shown.containsAll(List.of("添加收货地址", "[收货人姓名]", "[手机号码]", "[详细地址]", "确定")));
        EditText name = host.findViewById(R.id.p_save_name);
        name.setText("李四");
        ((EditText) host.findViewById(R.id.p_xx_add)).setText("韶山中路101号");
        host.findViewById(R.id.sure_address).performClick();
        Device.run(host, 100);

        assertEquals("李四", name.getText().toString());
        assertTrue(Device.visibleTexts(host).contains("韶山中路101号"));
    }
}
