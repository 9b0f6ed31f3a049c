package com.zenvevel.sm.home;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own TabHost shadow is a fake (its getTabWidget answers only for a TabHost that is
 * the activity's, and addTab leaves the tab widget empty); a device runs the framework's TabHost.
 * These empty shadows take the place of that one and of its TabSpec's, so every call runs the
 * framework's code as on a device. Tests of screens with a TabHost name both in their @Config.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    /** The framework's TabSpec, in place of Robolectric's. */
    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }
}
