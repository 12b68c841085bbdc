package com.ixrinia.sg560;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrinia.sg560.util.ExitApplication;
import com.ixrinia.sg560.util.UpdateManager;

import java.io.File;
import java.math.BigDecimal;

@SuppressLint("SdCardPath")
public class TabFourActivity extends Activity implements View.OnClickListener {

	private Context context  = this;
	private SharedPreferences sp;
	private TextView tvname;
	private File cachePath,file;
	private TextView cacheSize;
	/**
	 * String read from the "user" prefs and forwarded to PersonalInformationActivity. It stays
	 * null when the prefs file was absent at creation.
	 */
	private String userinfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// login() treats the presence of this prefs file, the "user" preferences under the app's own
		// data folder, as meaning a user has logged in. If it is absent, the name field shows a
		// login prompt instead.
		file=new File(getApplicationInfo().dataDir + "/shared_prefs/user.xml");
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		setContentView(R.layout.main_individual_center);
		init();
		login();
	}

	@Override
	protected void onResume() {
		// 刷新缓存大小
		calculatCache();
		super.onResume();
	}

	private void init() {
		tvname = (TextView) findViewById(R.id.username);
		cacheSize=(TextView) findViewById(R.id.cacheSize);

		findViewById(R.id.updateCheck).setOnClickListener(this);
		findViewById(R.id.personalInformation).setOnClickListener(this);
		findViewById(R.id.feedbackProblem).setOnClickListener(this);
		findViewById(R.id.clearCache).setOnClickListener(this);
		findViewById(R.id.copyrightStatement).setOnClickListener(this);
		findViewById(R.id.contactUs).setOnClickListener(this);
        cachePath=context.getCacheDir();
		calculatCache();
	}

	private void login() {
		if (file.exists()) {
			sp = getSharedPreferences("user", Context.MODE_PRIVATE);
			// Missing keys read as empty strings, so the name field can end up blank even when the
			// file exists.
			String getname = sp.getString("user_name", "");
			userinfo = sp.getString("userinfo", "");
			tvname.setText(getname);
		} else {
			tvname.setText("   请登录");
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		// 跳转到个人信息
		case R.id.personalInformation:
			intent.setClass(context, PersonalInformationActivity.class);
			// login() runs only from onCreate, so the forwarded value reflects the prefs file as
			// it was when this activity was created.
			intent.putExtra("userinfo", userinfo);
			startActivity(intent);
			break;

		// 自动更新版本
		case R.id.updateCheck:
			// 检查版本更新
			UpdateManager update = new UpdateManager(context, 2);
			update.checkUpdate();
			break;

		// 意见反馈
		case R.id.feedbackProblem:
			intent.setClass(context, IndividualCenterOtherActivity.class);
			bundle.putString("fromWhere", "feedback");
			intent.putExtras(bundle);
			startActivity(intent);
			break;

		// 清除缓存
		case R.id.clearCache:
			//清除缓存目录下的文件
			deleteCache(cachePath.toString(), false);
			calculatCache();
			//提示清理干净
			Toast.makeText(context, "缓存已清空", Toast.LENGTH_SHORT).show();
			break;

		// 版权声明
		case R.id.copyrightStatement:
			intent.setClass(context, IndividualCenterOtherActivity.class);
			bundle.putString("fromWhere", "copyright");
			intent.putExtras(bundle);
			startActivity(intent);
			break;

		// 联系我们
		case R.id.contactUs:
			intent.setClass(context, IndividualCenterOtherActivity.class);
			bundle.putString("fromWhere", "contact");
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		}
	}
	
	//计算缓存大小
	private void calculatCache(){
		long cacheByte = getCacheSize(cachePath);
		String cache = getFormatSize(cacheByte);
		cacheSize.setText(cache);
	}
	//清除cache信息
	private void deleteCache(String file,boolean isDelPath) {
		// Recurses into directories and always passes true for children, so nested files and
		// emptied subdirectories are removed. Any exception is printed and swallowed, so the
		// deletion stops at that entry.
		if (TextUtils.isEmpty(file)) {
			return;
		}
		try {
			File f = new File(file);
			if (f.isDirectory()) {
				File[] allFiles = f.listFiles();
				for (int i = 0; i < allFiles.length; i++) {
					deleteCache(allFiles[i].getAbsolutePath(),true);
				}
			}
			if(isDelPath){
				if (!f.isDirectory()) {
					f.delete();
				} else if (f.listFiles().length == 0) {
					f.delete();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sums file lengths recursively, and directory entries add nothing of their own. If listing
	 * throws, the exception is caught and the sum gathered so far is returned.
	 */
	private static long getCacheSize(File f) {
		long size = 0;
		try {
			File fList[] = f.listFiles();
			for (int i = 0; i < fList.length; i++) {
				if (fList[i].isDirectory()) {
					size = size + getCacheSize(fList[i]);
				} else {
					size = size + fList[i].length();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return size;
	}

	public static String getFormatSize(long size) {

		// Integer division happens before widening to double, so kb is a whole number. For
		// example, 1023 bytes gives 0 and "1023 B", and 1536 bytes gives 1.0 and "1 KB". mb is a
		// real division: 1572864 bytes gives kb 1536, mb 1.5 and "1.5 MB".
		double kb = size / 1024;
		if (kb < 1) {
			return size + " B";
		}
		double mb = kb / 1024;
		if (mb < 1) {
			// Going through Double.toString lets BigDecimal round the decimal text half-up, to 0
			// places for KB and 1 place for MB.
			BigDecimal bg = new BigDecimal(Double.toString(kb));
			return bg.setScale(0, BigDecimal.ROUND_HALF_UP).toPlainString()
					+ " KB";
		} else {
			BigDecimal bg = new BigDecimal(Double.toString(mb));
			return bg.setScale(1, BigDecimal.ROUND_HALF_UP).toPlainString()
					+ " MB";
		}

	}

	/**
	 * 双击返回事件
	 */
	private long exitTime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// A second press within 2000 ms of the recorded time exits through ExitApplication.
			// Otherwise the hint is shown and the time recorded. Returning true consumes the back
			// key, so the default handling does not finish the activity.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(getApplicationContext(), "请再按一次退出程序",
						Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				ExitApplication.getInstance().exit();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
