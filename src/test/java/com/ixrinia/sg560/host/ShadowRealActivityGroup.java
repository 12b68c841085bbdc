package com.ixrinia.sg560.host;

import android.app.ActivityGroup;

import org.robolectric.annotation.Implements;

/** Host fact: replaces Robolectric's fake ActivityGroup so the real framework code runs. */
@Implements(ActivityGroup.class)
public class ShadowRealActivityGroup extends ShadowParentActivity {
}
