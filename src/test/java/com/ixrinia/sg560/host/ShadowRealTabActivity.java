package com.ixrinia.sg560.host;

import android.app.TabActivity;

import org.robolectric.annotation.Implements;

/** Host fact: replaces Robolectric's fake TabActivity so the real framework code runs. */
@Implements(TabActivity.class)
public class ShadowRealTabActivity extends ShadowParentActivity {
}
