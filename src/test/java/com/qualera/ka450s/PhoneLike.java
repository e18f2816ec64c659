package com.qualera.ka450s;

import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Shadows that make Robolectric behave as a phone does where the app relies on it (named in
 * src/test/resources/robolectric.properties).
 */
public final class PhoneLike {

    private PhoneLike() {
    }

    /**
     * The real TabHost: Robolectric's own shadow puts the tab indicators on the host instead of on
     * the TabWidget, where MainActivity looks for them.
     */
    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    /** The real tab spec too: the shadow's indicator never reaches the real TabHost. */
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    /**
     * A phone copies a broadcast's intent when it is sent; Robolectric delivers the sender's own
     * object later, so an intent changed after sending would reach receivers changed.
     */
    @Implements(className = ShadowContextImpl.CLASS_NAME)
    public static class CopiedBroadcasts extends ShadowContextImpl {
        @Override
        @Implementation
        protected void sendBroadcast(Intent intent) {
            // The copy is taken now, so receivers see the intent as it was when sent.
            super.sendBroadcast(new Intent(intent));
        }
    }
}
