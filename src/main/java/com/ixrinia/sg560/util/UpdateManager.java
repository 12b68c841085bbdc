/*
 * checkUpdate parses the update description on a worker thread and posts the result to handler,
 * which runs on the thread that built the manager. From there the flow goes to the version
 * comparison, the notice dialog, and a download dialog whose own worker thread streams the APK,
 * posts progress and ends with the installer intent. The fields args, mProgress, mDownloadDialog
 * and apkFile are shared between these steps and hold values only after the step that sets them
 * has run, so CHECKED must come before the three download messages.
 */
package com.ixrinia.sg560.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.ixrinia.sg560.MainActivity;
import com.ixrinia.sg560.R;
import com.ixrinia.sg560.modle.BaseObjectInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Checks the update description for a newer version and offers to download and install it. Type
 * 1 is the check at start, which goes on to MainActivity; type 2 is the check the user asks for.
 */
public class UpdateManager {
	/**
	 * Values for the handler's what; checkUpdate's thread sends the first code and the download
	 * thread sends the last three.
	 */
	private static final int CHECKED = 1;
	private static final int DOWNLOADING = 2;
	private static final int DOWNLOADED = 3;
	private static final int DOWNLOAD_FAILED = 4;

	private Context mContext;
	private int type;
	/** type, version, size, url and message of the update description. */
	private String[] args;
	private ProgressBar mProgress;
	private Dialog mDownloadDialog;
	private File apkFile;

	public UpdateManager(Context context, int type) {
		this.mContext = context;
		this.type = type;
	}

	/** Reads the update description on a worker thread; the handler acts on it. */
	public void checkUpdate() {
		new Thread(new Runnable() {
			public void run() {
				BaseObjectInfo info = XMLParseHelper.parseXML(URLUtil.CHECK_UPDATE,
						new CheckUpdateXMLHandler());
				handler.obtainMessage(CHECKED, info).sendToTarget();
			}
		}).start();
	}

	/**
	 * Built with the no-argument constructor during construction, so it binds to the constructing
	 * thread's Looper; the manager must be created on such a thread, normally the main thread, so
	 * that dialogs and toasts run there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CHECKED:
				BaseObjectInfo info = (BaseObjectInfo) msg.obj;
				args = info == null ? null : info.getArgs();
				// Null means the version could not be decided: there was no description, or
				// isNewer could not parse a version, including a missing installed one. It is
				// shown as a network error.
				Boolean newer = args == null ? null : isNewer(args[1], installedVersion());
				if (newer == null) {
					noUpdate("网络信号不佳，请重试");
				} else if (newer) {
					showNoticeDialog();
				} else {
					noUpdate("已是最新版本");
				}
				break;
			case DOWNLOADING:
				mProgress.setProgress(msg.arg1);
				break;
			case DOWNLOADED:
				mDownloadDialog.dismiss();
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(apkFile),
						"application/vnd.android.package-archive");
				mContext.startActivity(intent);
				break;
			case DOWNLOAD_FAILED:
				mDownloadDialog.dismiss();
				noUpdate("网络信号不佳，请重试");
				break;
			}
		}
	};

	/**
	 * Compares two versions number by number ("1.10" is newer than "1.9"). Null when either is
	 * missing or not made of numbers.
	 */
	static Boolean isNewer(String offered, String installed) {
		try {
			// Example: "1.2" against "1.2.1" pads the shorter version with 0, so 1=1, 2=2 and 0<1,
			// and the result is false; "1.0" against "1" compares equal and is also false.
			String[] a = offered.split("\\.");
			String[] b = installed.split("\\.");
			for (int i = 0; i < Math.max(a.length, b.length); i++) {
				int x = i < a.length ? Integer.parseInt(a[i].trim()) : 0;
				int y = i < b.length ? Integer.parseInt(b[i].trim()) : 0;
				if (x != y) {
					return x > y;
				}
			}
			return false;
		} catch (RuntimeException e) {
			return null;
		}
	}

	private String installedVersion() {
		try {
			return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/** No update to offer: the start goes on to MainActivity, the user's check gets a toast. */
	private void noUpdate(String toast) {
		if (type == 1) {
			startMain();
		} else {
			Toast.makeText(mContext, toast, Toast.LENGTH_SHORT).show();
		}
	}

	private void startMain() {
		mContext.startActivity(new Intent(mContext, MainActivity.class));
		// Finishing the calling screen keeps it from staying under MainActivity on the back stack.
		if (mContext instanceof Activity) {
			((Activity) mContext).finish();
		}
	}

	private void showNoticeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("软件版本更新");
		builder.setMessage(args[4] + "\n大小: " + args[2]);
		// Not cancelable, so Back does not close the notice; the start-up check leaves it only
		// through one of the two buttons.
		builder.setCancelable(false);
		builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				showDownloadDialog();
			}
		});
		builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (type == 1) {
					startMain();
				}
			}
		});
		builder.create().show();
	}

	private void showDownloadDialog() {
		View v = LayoutInflater.from(mContext).inflate(R.layout.softupdate_progress, null);
		mProgress = (ProgressBar) v.findViewById(R.id.update_progress);
		mDownloadDialog = new AlertDialog.Builder(mContext).setTitle("正在更新").setView(v)
				.setCancelable(false).create();
		mDownloadDialog.show();
		// The file name is fixed in the app's external files directory, so a new download
		// overwrites an earlier one.
		apkFile = new File(mContext.getExternalFilesDir(null), "update.apk");
		new Thread(new Runnable() {
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(args[3]).openConnection();
					int length = conn.getContentLength();
					InputStream is = conn.getInputStream();
					FileOutputStream fos = new FileOutputStream(apkFile);
					byte[] buf = new byte[1024];
					int count = 0;
					int numread;
					while ((numread = is.read(buf)) > 0) {
						fos.write(buf, 0, numread);
						count += numread;
						// The percentage comes from the bytes read so far: 512 of 2048 bytes gives
						// 25. When the server sends no length (-1), the bar stays at 0.
						handler.obtainMessage(DOWNLOADING, length > 0 ? count * 100 / length : 0, 0)
								.sendToTarget();
					}
					fos.close();
					is.close();
					handler.sendEmptyMessage(DOWNLOADED);
				} catch (Exception e) {
					// Any failure, including a bad URL in args[3], dismisses the dialog and goes
					// to noUpdate, so the start-up check still reaches MainActivity.
					handler.sendEmptyMessage(DOWNLOAD_FAILED);
				}
			}
		}).start();
	}
}
