package com.ixrinia.sg560.util.dialog;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * How NiftyDialogBuilder's panel comes in.
 */
public enum Effectstype {
	/** The panel falls in: from a larger scale down to its size while it fades in. */
	Fall;

	public void start(View view, long duration) {
		AnimatorSet set = new AnimatorSet();
		set.playTogether(ObjectAnimator.ofFloat(view, "scaleX", 2, 1.5f, 1),
				ObjectAnimator.ofFloat(view, "scaleY", 2, 1.5f, 1),
				ObjectAnimator.ofFloat(view, "alpha", 0, 1));
		set.setDuration(duration);
		set.start();
	}
}
