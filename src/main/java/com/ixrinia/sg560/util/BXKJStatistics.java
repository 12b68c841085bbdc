/*
 * Reports app usage to a statistics server from a background thread that StartRun starts. StartRun
 * stores the Activity in a static field that GetString, SetString, SendInstallData and GetRemarks
 * read, so it must run before them, GetUserNum included. SendRun stamps today's date, then sends
 * an install report, a once-a-day report and a per-launch report in that order. Each payload is a
 * hand-built JSON string that ByteToHex turns into hex; GetServerString posts it as form field
 * "para" and reads back a plain-text reply such as "true" or "true;<number>". The preference file
 * "bxkjstatistics" records what was sent, so repeats are skipped.
 */
package com.ixrinia.sg560.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.StrictMode;
import android.util.DisplayMetrics;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class BXKJStatistics
{
	/**
	 * Null until StartRun sets it; every preference read and write goes through this Activity.
	 */
	private static Activity NowActivity;
	/**
	 * Today's date as yyyy-MM-dd, written by SendRun before SendEveryDayRun compares against it.
	 */
	private static String NowTime;
	private static String AppName = "sg560";
	private static String ServerUrl = "http://mobilestatistics.example/";
	private static String StatisticsVersion = "1.0";

	/**
	 * 开始记录统计
	 * 
	 * @param now
	 */
	public static void StartRun(Activity now)
	{
		NowActivity = now;
		// The three reports run one after another on this thread, so StartRun returns at once.
		Thread nowthread = new Thread(new Runnable()
		{
			public void run()
			{
				SendRun();
			}
		});
		nowthread.start();
	}

	/**
	 * 所有统计的主方法
	 */
	@SuppressLint("SimpleDateFormat")
	private static void SendRun()
	{
		// 获取时间
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Date curDate = new Date(System.currentTimeMillis());
		NowTime = formatter.format(curDate);

		// Order matters: a successful install reply stores usernum, which SendEveryRun then reads
		// in the same run.
		SendInstallData(); // 发送安装统计信息,如果已有安装数据则忽略
		SendEveryDayRun(); // 每日启动统计
		SendEveryRun(); // 每次启动统计
	}

	/**
	 * 发送安装统计信息,如果已有安装数据则忽略
	 */
	private static void SendInstallData()
	{
		// 以下获得应用程序版本等信息
		// 分辨率
		DisplayMetrics dm = new DisplayMetrics();
		NowActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Width and height joined by "*", e.g. "1080*1920".
		String pixels = dm.widthPixels + "*" + dm.heightPixels;
		// 获得版本名
		PackageManager pm = NowActivity.getPackageManager();
		// "-1" is what gets sent if the package lookup fails.
		String versionname = "-1";
		try
		{
			PackageInfo pi = pm.getPackageInfo(NowActivity.getPackageName(), 0);
			versionname = pi.versionName;
		}
		catch (PackageManager.NameNotFoundException e)
		{
		}

		// 获得用户编号
		String usernum = GetString("usernum");

		// 组织要发送的数据
		String sendvalue = "{";
		sendvalue += "\"statisticsversion\":\"" + StatisticsVersion + "\",";
		sendvalue += "\"appname\":\"" + AppName + "\",";
		sendvalue += "\"appversion\":\"" + versionname + "\",";
		sendvalue += "\"systemname\":\"Android\",";
		sendvalue += "\"systemversion\":\"" + android.os.Build.VERSION.RELEASE + "\",";
		sendvalue += "\"devicemodel\":\"" + android.os.Build.MODEL + "\",";
		sendvalue += "\"devicecompany\":\"" + android.os.Build.MANUFACTURER + "\",";
		sendvalue += "\"usernum\":\"" + (usernum==null?"null":usernum) + "\",";
		sendvalue += "\"deviceresolution\":\"" + pixels + "\"";
		sendvalue += "}";

		// 获取本地保存的安装数据
		String savedata = versionname + android.os.Build.VERSION.RELEASE + android.os.Build.MODEL;
		// Version name, OS release and model run together, e.g. "2.1"+"4.4"+"X" gives "2.14.4X",
		// so a change in any of them sends the install report again.
		String installdata = GetString("installdata");

		// 判断是否已保存安装信息,如果是不相同版本(或程序第一次启动)就发送安装数据否则忽略
		if (installdata == null || !installdata.equals(savedata))
		{
			// Query type=1 marks the install report, and the payload travels as hex.
			String str = GetServerString(ServerUrl+"statistics.ashx?type=1", "para", ByteToHex(sendvalue));

			if (!ValueISNull(str)) 
			{
				// A reply like "true;1234" saves the signature and user number "1234"; any other
				// reply leaves both keys as they were, so the report is tried again next launch.
				String[] arr = str.split(";");
				if (arr[0].equals("true")&&arr.length>=2)
				{
					SetString("installdata", savedata);
					SetString("usernum", arr[1]);
				}
			}
		}
	}

	/**
	 * 每日启动统计
	 */
	private static void SendEveryDayRun()
	{
		String everydayrun = GetString("everydayrun");

		// A missing key reads as "", which never matches NowTime, so the first run sends; the date
		// is saved only after a "true" reply, so a failed send is retried on a later launch that
		// day.
		if (!everydayrun.equals(NowTime))
		{
			String sendvalue = "{";
			sendvalue += "\"statisticsversion\":\"" + StatisticsVersion + "\",";
			sendvalue += "\"appname\":\"" + AppName + "\"";
			sendvalue += "}";

			String str = GetServerString(ServerUrl+"statistics.ashx?type=2", "para", ByteToHex(sendvalue));

			if (!ValueISNull(str) && str.equals("true"))
			{
				SetString("everydayrun", NowTime);
			}
		}
	}

	/**
	 * 每次启动统计
	 */
	private static void SendEveryRun()
	{
		String sendvalue = "{";
		sendvalue += "\"statisticsversion\":\"" + StatisticsVersion + "\",";
		sendvalue += "\"appname\":\"" + AppName + "\",";
		// GetUserNum gives "" until an install reply has stored a number; a missing userinfo from
		// GetRemarks is written by concatenation as null.
		sendvalue += "\"usernum\":\"" + GetUserNum() + "\",";
		sendvalue += "\"remarks\":\"" + GetRemarks() + "\"";
		sendvalue += "}";

		String str = GetServerString(ServerUrl+"statistics.ashx?type=3", "para", ByteToHex(sendvalue));

		// The reply is checked but nothing is saved, so this report goes out on every launch.
		if (!ValueISNull(str) && str.equals("true"))
		{

		}
	}

	/**
	 * 发送意见反馈
	 * 
	 * @param fbtext
	 * @param fbemail
	 * @return 发送成功返回true
	 */
	public static boolean SendFeedBack(String fbtext,String fbemail)
	{
		String sendvalue = "{";
		sendvalue += "\"statisticsversion\":\"" + StatisticsVersion + "\",";
		sendvalue += "\"appname\":\"" + AppName + "\",";
		// JSONObject.quote adds the surrounding quotes and escapes quotes, backslashes and control
		// characters in the user's text and email.
		sendvalue += "\"fbtext\":" + JSONObject.quote(fbtext) + ",";
		sendvalue += "\"fbemail\":" + JSONObject.quote(fbemail);
		sendvalue += "}";

		String str = GetServerString(ServerUrl+"statistics.ashx?type=4", "para", ByteToHex(sendvalue));

		// Only a reply of exactly "true" counts as sent.
		if (!ValueISNull(str) && str.equals("true"))
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * 在SharedPreferences中取得指定名称字符串
	 * 
	 * @param name
	 * @return 字符串
	 */
	private static String GetString(String name)
	{
		// A missing key returns "", never null.
		return NowActivity.getSharedPreferences("bxkjstatistics", Context.MODE_PRIVATE).getString(name, "");
	}

	/**
	 * 在SharedPreferences中保存指定字符串
	 * 
	 * @param name
	 * @param value
	 */
	private static void SetString(String name, String value)
	{
		SharedPreferences preferences = NowActivity.getSharedPreferences("bxkjstatistics", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = preferences.edit();
		edit.putString(name, value);
		// commit writes to disk synchronously before returning, which is fine here because the
		// callers run on the worker thread.
		edit.commit();
	}

	/**
	 * 判断值是否为空
	 * 
	 * @param value
	 * @return 值是空,返回True
	 */
	private static boolean ValueISNull(Object value)
	{
		// The text "null" or "undefined" also counts as empty, so such a server reply is handled
		// like no reply at all.
		if (value == null || value.toString().length() == 0 || value.equals("") || value.equals("null") || value.equals("undefined"))
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * 转换byte到HEX
	 * 
	 * @param str
	 * @return HEX值
	 */
	@SuppressLint("DefaultLocale")
	private static String ByteToHex(String str)
	{
		try
		{
			String s = new String(str.getBytes(), "UTF-8");
			String nowstr = "";
			byte[] bytes = s.getBytes("UTF-8");
			for (int i = 0; i < bytes.length; i++)
			{
				// 保证每个字节都是两位十六进制
				String s4 = Integer.toHexString((bytes[i] & 0xFF) | 0x100);
				// OR-ing with 0x100 forces three hex digits so the last two keep any leading zero;
				// e.g. byte 0x0A gives "10a", then "0a", then "0A" after upper-casing, and "{"
				// becomes "7B".
				nowstr += s4.substring(s4.length() - 2);
			}
			return nowstr.toUpperCase();
		}
		catch (UnsupportedEncodingException e)
		{
		}
		// Reached only if UTF-8 is reported as unsupported.
		return null;
	}

	/**
	 * 发送post请求,并返回结果
	 * 
	 * @param PostURL
	 * @param postname
	 * @param postvalue
	 * @return post结果
	 */
	private static String GetServerString(String PostURL, String postname, String postvalue)
	{
		String strURL = PostURL;
		HttpURLConnection connection = null;
		try
		{
			// Relaxes StrictMode on the calling thread, so that thread's policy does not block the
			// network call.
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
			URL postURL = new URL(strURL);
			connection = (HttpURLConnection) postURL.openConnection();
			connection.setDoOutput(true);
			connection.setDoInput(true);
			connection.setUseCaches(false);
			connection.setInstanceFollowRedirects(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			connection.connect();
			DataOutputStream out = new DataOutputStream(connection.getOutputStream());
			// The body is "para=" plus the hex string; hex digits are unchanged by URL encoding.
			String content = postname + "=" + URLEncoder.encode(postvalue, "utf-8");
			out.writeBytes(content);
			out.flush();
			out.close();
			BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "utf-8"));
			String line = "";
			String nowString = "";
			while ((line = reader.readLine()) != null)
			{
				// Lines are joined with no separator, so a reply "true\n" reads as "true".
				nowString = nowString + line;
			}
			reader.close();
			connection.disconnect();
			return nowString;
		}
		catch (Exception e)
		{
			// Any failure, including an error status that makes getInputStream throw, returns
			// null, which ValueISNull treats as no reply.
			return null;
		}
		finally
		{
			// Also on an error status or a failed read: the connection and its streams are let go.
			if (connection != null)
			{
				connection.disconnect();
			}
		}
	}
	
	/**
	 * 获得用户编号
	 * @return
	 */
	public static String GetUserNum()
	{
		// Empty until an install report has succeeded.
		return GetString("usernum");
	}
	
	/**
	 * 获得备注
	 * @return
	 */
	private static String GetRemarks()
	{
		// Reads the separate preference file "user", key "userinfo"; null when that key is absent.
		String userinfo = NowActivity.getSharedPreferences("user", Context.MODE_PRIVATE).getString("userinfo", null);
		return userinfo;
	}
}
