package com.qualera.ka450s;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets Robolectric run the real TabHost, as a phone does: its own shadow puts the tab indicators
 * on the host instead of on the TabWidget, where MainActivity looks for them.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    /** The real tab spec too: the shadow's indicator never reaches the real TabHost. */
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
