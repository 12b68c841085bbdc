package com.ixrinia.sg560.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

/** Host fact: replaces Robolectric's fake TabSpec so the real framework code runs. */
@Implements(TabHost.TabSpec.class)
public class ShadowRealTabSpec {
}
