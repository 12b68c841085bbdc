/*
 * Inflates dialog_layout once in the constructor and keeps references to its parts. The with* and
 * setButton* methods change those views directly and return this so calls can chain, and show()
 * displays the dialog before running the chosen effect on the panel for the set duration. Because
 * getInstance reuses the static instance, settings from an earlier caller stay unless they are
 * overwritten, and the context passed on later calls is ignored.
 */
package com.ixrinia.sg560.util.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixrinia.sg560.R;

/**
 * The app's own confirm dialog: title, divider, message and two buttons on a panel that comes in
 * with an effect. One instance is kept until its screen sets instance back to null.
 */
public class NiftyDialogBuilder extends Dialog {
	public static NiftyDialogBuilder instance;

	private View mParentPanel;
	private TextView mTitle;
	private View mDivider;
	private TextView mMessage;
	private Button mButton1;
	private Button mButton2;
	private Effectstype mEffect;
	private int mDuration;

	public NiftyDialogBuilder(Context context, int theme) {
		super(context, theme);
		View dialogView = View.inflate(context, R.layout.dialog_layout, null);
		mParentPanel = dialogView.findViewById(R.id.parentPanel);
		mTitle = (TextView) dialogView.findViewById(R.id.alertTitle);
		mDivider = dialogView.findViewById(R.id.titleDivider);
		mMessage = (TextView) dialogView.findViewById(R.id.message);
		mButton1 = (Button) dialogView.findViewById(R.id.button1);
		mButton2 = (Button) dialogView.findViewById(R.id.button2);
		setContentView(dialogView);
	}

	public static NiftyDialogBuilder getInstance(Context context) {
		if (instance == null) {
			instance = new NiftyDialogBuilder(context, R.style.dialog_untran);
		}
		return instance;
	}

	public NiftyDialogBuilder withTitle(CharSequence title) {
		mTitle.setText(title);
		return this;
	}

	/**
	 * Color.parseColor throws IllegalArgumentException for a string it cannot read, such as an
	 * unknown color name or malformed hex.
	 */
	public NiftyDialogBuilder withTitleColor(String color) {
		mTitle.setTextColor(Color.parseColor(color));
		return this;
	}

	public NiftyDialogBuilder withDividerColor(String color) {
		mDivider.setBackgroundColor(Color.parseColor(color));
		return this;
	}

	public NiftyDialogBuilder withMessage(CharSequence message) {
		mMessage.setText(message);
		return this;
	}

	public NiftyDialogBuilder withMessageColor(String color) {
		mMessage.setTextColor(Color.parseColor(color));
		return this;
	}

	public NiftyDialogBuilder isCancelableOnTouchOutside(boolean cancelable) {
		setCanceledOnTouchOutside(cancelable);
		return this;
	}

	public NiftyDialogBuilder withDuration(int duration) {
		mDuration = duration;
		return this;
	}

	public NiftyDialogBuilder withEffect(Effectstype effect) {
		mEffect = effect;
		return this;
	}

	public NiftyDialogBuilder withButton1Text(CharSequence text) {
		mButton1.setText(text);
		return this;
	}

	public NiftyDialogBuilder withButton2Text(CharSequence text) {
		mButton2.setText(text);
		return this;
	}

	/**
	 * A click does not dismiss the dialog by itself; the listener has to call dismiss.
	 */
	public NiftyDialogBuilder setButton1Click(View.OnClickListener click) {
		mButton1.setOnClickListener(click);
		return this;
	}

	public NiftyDialogBuilder setButton2Click(View.OnClickListener click) {
		mButton2.setOnClickListener(click);
		return this;
	}

	@Override
	public void show() {
		// super.show() comes first so that the panel is attached before it is animated. With no
		// effect set the panel simply appears, and with no duration set the effect runs over 0 ms.
		super.show();
		if (mEffect != null) {
			mEffect.start(mParentPanel, mDuration);
		}
	}
}
