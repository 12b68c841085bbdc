/*
 * Shows either a login form or the signed-in user's profile, and picks between them by whether the
 * "user" preferences file exists. On the login path, the typed credentials are hex-encoded and
 * posted on a worker thread, and the reply goes to handler2 with arg1 set to 1. On success, the
 * name and userinfo token are saved, which creates that file, and MainActivity is opened. The
 * profile path fetches details for the userinfo intent extra the same way, but with arg1 left at
 * 0, so handler2 fills the four text views. Logout deletes the file and reopens MainActivity.
 */
package com.ixrinia.sg560;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrinia.sg560.net.HttpUtils;
import com.ixrinia.sg560.util.ExitApplication;
import com.ixrinia.sg560.util.HideSoftInput;
import com.ixrinia.sg560.util.JsonTools;
import com.ixrinia.sg560.util.ToHexString;
import com.ixrinia.sg560.util.URLUtil;
import com.ixrinia.sg560.util.dialog.Effectstype;
import com.ixrinia.sg560.util.dialog.NiftyDialogBuilder;

import java.io.File;
import java.util.HashMap;

public class PersonalInformationActivity extends Activity implements
		View.OnClickListener {
	/**
	 * The activity itself, kept for the inner listeners and the handler that need a Context.
	 */
	private Context context = this;
	private Intent intent;
	private LinearLayout blank;
	private TextView titleEnter, address, name, mobile;
	private EditText uname, pwd;
	private Button login;
	private String username, password, titleuname;
	private NiftyDialogBuilder dialogBuilder;
	private Effectstype effect;
	private SharedPreferences se = null;
	private SharedPreferences.Editor editor = null;
	private File file;
	private HashMap<String, String> loginState;
	private String userinfo;
	/**
	 * Progress shown while logging out; handler dismisses it.
	 */
	private ProgressDialog dialog;
	private ProgressDialog dialog2;// 登录时使用的progressdialog

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ExitApplication.getInstance().addActivity(this);
		// The "user" preferences file under the app's own data folder, written after a successful
		// login. Whether it exists decides between the profile screen and the login form.
		file = new File(getApplicationInfo().dataDir + "/shared_prefs/user.xml");
		// login() both builds the login spinner and chooses the layout. The views and fields of
		// the screen that was not chosen stay null.
		login();
	}

	private void init() {
		setContentView(R.layout.psersonal_information);
		intent = getIntent();
		userinfo = intent.getStringExtra("userinfo");
		titleEnter = (TextView) findViewById(R.id.enterpriseName);
		address = (TextView) findViewById(R.id.enterpriseAddress);
		name = (TextView) findViewById(R.id.myName);
		mobile = (TextView) findViewById(R.id.myPhone);
		findViewById(R.id.btn_logout).setOnClickListener(this);
		findViewById(R.id.btn_enterpriseInformation).setOnClickListener(this);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_contactway).setOnClickListener(this);
		dialogBuilder = NiftyDialogBuilder.getInstance(this);
		effect = Effectstype.Fall;
		dialog = new ProgressDialog(this);
		// The fetch starts only after userinfo has been read from the intent, because runnable
		// builds its URL from that field.
		new Thread(runnable).start();
	}

	private void login() {
		// Built on both paths, though only the login form ever shows it.
		dialog2 = new ProgressDialog(this);
		dialog2.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog2.setCancelable(false);
		dialog2.setMessage("登陆中,请稍后...");
		if (file.exists()) {
			init();
		} else {
			setContentView(R.layout.main_login);
			findViewById(R.id.btn_back).setOnClickListener(this);
			uname = (EditText) findViewById(R.id.et_uname);
			pwd = (EditText) findViewById(R.id.et_pwd);
			login = (Button) findViewById(R.id.btn_login);
			login.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog2.show();
					// Only the name is trimmed; the password is encoded exactly as typed. The
					// empty checks below compare the encoded strings, not the raw input.
					username = ToHexString.toHex(uname.getText().toString()
							.trim());
					password = ToHexString.toHex(pwd.getText().toString());
					HideSoftInput.setHide(uname,
							PersonalInformationActivity.this);
					if (username.equals("")) {
						dialog2.dismiss();
						Toast.makeText(context, "请输入用户名", Toast.LENGTH_SHORT)
								.show();
					} else if (password.equals("")) {
						dialog2.dismiss();
						Toast.makeText(context, "请输入密码", Toast.LENGTH_SHORT)
								.show();
					} else {
						// The spinner stays up until handler2 handles the reply, which dismisses
						// it on every branch.
						new Thread(runnable2).start();
					}
				}
			});
			blank = (LinearLayout) findViewById(R.id.blank);
			blank.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					HideSoftInput.setHide(uname, context);

				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			// Clears the builder reference kept on the class before this activity closes.
			NiftyDialogBuilder.instance = null;
			finish();
			break;
		case R.id.btn_enterpriseInformation:
			RelativeLayout ei = (RelativeLayout) findViewById(R.id.enterpriseInformation);
			int visibility = ei.getVisibility();
			// Any state other than GONE, including INVISIBLE, collapses the section, so repeated
			// taps alternate between shown and hidden.
			if (visibility == View.GONE) {
				ei.setVisibility(View.VISIBLE);
			} else {
				ei.setVisibility(View.GONE);
			}
			break;
		case R.id.btn_contactway:
			RelativeLayout cw = (RelativeLayout) findViewById(R.id.contactway);
			int visibility1 = cw.getVisibility();
			if (visibility1 == View.GONE) {
				cw.setVisibility(View.VISIBLE);
			} else {
				cw.setVisibility(View.GONE);
			}
			break;
		case R.id.btn_logout:
			dialogBuilder.withTitle("注销").withTitleColor("#FFFFFF")
					.withDividerColor("#11000000").withMessage("确认注销吗？")
					.withMessageColor("#FFFFFF")
					.isCancelableOnTouchOutside(true).withDuration(400)
					.withEffect(effect).withButton1Text("确认")
					.withButton2Text("取消")
					.setButton1Click(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							NiftyDialogBuilder.instance = null;
							// Replaces the progress dialog made in init with an indeterminate one
							// that the user cannot cancel.
							dialog = ProgressDialog.show(
									PersonalInformationActivity.this, null,
									"正在注销...", true, false);
							new Thread() {

								public void run() {
									// Removing the file makes the next visit show the login form.
									// startActivity is called from this worker thread, and the
									// dialog is dismissed only once handler receives message 0 on
									// the main thread.
									file.delete();
									Intent intent = new Intent(
											PersonalInformationActivity.this,
											MainActivity.class);
									intent.putExtra("isLog", true);
									startActivity(intent);
									handler.sendEmptyMessage(0);
									super.run();
								}

							}.start();

						}
					})
					.setButton2Click(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialogBuilder.cancel();
						}
					}).show();

			break;

		default:
			break;
		}
	}

	/**
	 * 处理登录结果和用户个人信息
	 */
	private Handler handler2 = new Handler() {

		// Runs on the thread that created the activity, because this Handler was built there, so
		// it may touch views. arg1 tells the two replies apart: runnable2 sets it to 1, while
		// runnable leaves it at 0.
		public void handleMessage(Message msg) {

			String strResult = (String) msg.obj;
			if (msg.arg1 == 1) {// 登录
				if (strResult != null) {
					loginState = JsonTools.getLoginDatas(strResult);
					if (loginState.get("message").equals("OK")) {
						titleuname = loginState.get("username");
						userinfo = loginState.get("userinfo");
						// commit writes synchronously, so user.xml exists before MainActivity
						// starts. This activity is not finished and stays in the back stack.
						se = getSharedPreferences("user", MODE_PRIVATE);
						editor = se.edit();
						editor.putString("user_name", titleuname);
						editor.putString("userinfo", userinfo);
						editor.commit();
						intent = new Intent(context, MainActivity.class);
						intent.putExtra("isLog", true);
						startActivity(intent);
						dialog2.dismiss();
					} else {
						// The server's message is shown as it came.
						Toast.makeText(context, loginState.get("message"), Toast.LENGTH_SHORT).show();
						dialog2.dismiss();
					}
				} else {
					Toast.makeText(context, "网络信号不佳，请重试", Toast.LENGTH_LONG)
							.show();
					dialog2.dismiss();
				}

			} else {// 获取个人信息
				if (strResult != null) {
					HashMap<String, String> userinfoState = JsonTools.getUserinfoDatas(strResult);
					titleEnter.setText(userinfoState.get("title_enter"));
					address.setText(userinfoState.get("address"));
					name.setText(userinfoState.get("name"));
					mobile.setText(userinfoState.get("mobile"));
				} else {
					Toast.makeText(PersonalInformationActivity.this, "网络信号不佳，请重试",
							Toast.LENGTH_LONG).show();
				}
			}
		}
	};

	private Runnable runnable = new Runnable() {

		public void run() {

			String strResult = HttpUtils.httpPost(URLUtil
					.getPersonalInforURL(userinfo));
			// A message from obtainMessage has arg1 at 0, which handler2 treats as the profile
			// reply.
			Message msg = handler2.obtainMessage();
			msg.obj = strResult;
			handler2.sendMessage(msg);
		}
	};

	/**
	 * 登录时使用的线程
	 */
	private Runnable runnable2 = new Runnable() {

		public void run() {

			String strResult = HttpUtils.httpPost(URLUtil.getLoginURL(
					username, password));
			Message msg = handler2.obtainMessage();
			msg.obj = strResult;
			msg.arg1 = 1;
			handler2.sendMessage(msg);
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity and clears the builder reference, and the key event is still
		// passed on to the default handling afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			NiftyDialogBuilder.instance = null;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 注销时使用的handler.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Sent only after the logout thread has deleted the file and started MainActivity.
			dialog.dismiss();
		};
	};
}
