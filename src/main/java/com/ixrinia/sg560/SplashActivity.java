/*
 * Shows the splash layout, registers the activity with ExitApplication and starts BXKJStatistics,
 * then after 1500 ms on the main thread runs an UpdateManager check in mode 1.
 */
package com.ixrinia.sg560;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.ixrinia.sg560.util.BXKJStatistics;
import com.ixrinia.sg560.util.ExitApplication;
import com.ixrinia.sg560.util.UpdateManager;

public class SplashActivity  extends Activity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splashscreen);
		
		ExitApplication.getInstance().addActivity(this);
		
		BXKJStatistics.StartRun(SplashActivity.this);
		// 延迟后检查更新
		new Handler().postDelayed(new Runnable() {
			public void run() {
				// 检查update检查线程
				UpdateManager update = new UpdateManager(SplashActivity.this, 1);
				update.checkUpdate();
			}
		}, 1500);
		
		// Applies the fade-in and fade-out animations to the transition into this screen.
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);  
	}
}
