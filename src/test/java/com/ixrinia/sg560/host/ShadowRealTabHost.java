package com.ixrinia.sg560.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** Host fact: replaces Robolectric's fake TabHost so the real framework code runs, as on a device. */
@Implements(TabHost.class)
public class ShadowRealTabHost extends ShadowViewGroup {
}
