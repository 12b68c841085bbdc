package com.ixrinia.sg560;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.ixrinia.sg560.util.BXKJStatistics;
import com.ixrinia.sg560.util.ExitApplication;
import com.ixrinia.sg560.util.HideSoftInput;

/**
 * Shows the copyright statement, the contact page or the feedback form,
 * chosen by the "fromWhere" extra.
 *
 */
public class IndividualCenterOtherActivity extends Activity{
	private EditText etContent,etEmail;
	private Context context=this;
	private Intent intent;
	private String etcontent, etemail;
	private ProgressDialog dialog;
	private String fromWhere;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		BtnClick btnClick=new BtnClick();  
		fromWhere=this.getIntent().getExtras().getString("fromWhere");
		dialog = new ProgressDialog(this);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Because the dialog is not cancelable, the user cannot dismiss it mid-send; only the
        // handler closes it.
        dialog.setCancelable(false);
        dialog.setMessage("正在提交，请稍后...");
        if (fromWhere.equals("copyright")) {
			setContentView(R.layout.copyright_statement);
		} 
        else if (fromWhere.equals("contact")) {
			setContentView(R.layout.contactus);
		} 
        else if (fromWhere.equals("feedback")) {
			setContentView(R.layout.feedback);
			etContent = (EditText) findViewById(R.id.feedbackContent);
			etEmail = (EditText) findViewById(R.id.feedbackContact);  
			findViewById(R.id.blank).setOnClickListener(btnClick);
			findViewById(R.id.btn_submit).setOnClickListener(btnClick); 
		}	
		// Each of the three layouts must contain btn_back, since it is looked up whichever one was
		// set.
		findViewById(R.id.btn_back).setOnClickListener(btnClick);
	}
	
	private class BtnClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_back:
				finish();
				break;
				//hide the soft InputManager
			case R.id.blank:
                // Tapping the blank area outside the fields hides the keyboard, using etContent to
                // identify the window.
                HideSoftInput.setHide(etContent,IndividualCenterOtherActivity.this);
				break;
				//点击按钮之后，提交反馈信息.
			case R.id.btn_submit:
                HideSoftInput.setHide(etContent,IndividualCenterOtherActivity.this);
				etcontent = etContent.getText().toString().trim();
				etemail =etEmail.getText().toString().trim();
				// Only the content is required; an empty email is sent as an empty string.
				if (etcontent.equals("")) {
					Toast.makeText(context, "请填写反馈内容", Toast.LENGTH_SHORT).show();
				}else{
					dialog.show();
					// runnable reads etcontent and etemail from the fields, so they are assigned
					// before the thread starts.
					new Thread(runnable).start();
				}
				break;
			default:
				break;
			}
		}
	}
	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The Boolean posted by runnable is autoboxed into msg.obj; arg1 is not used here.
			boolean isSend = (Boolean) msg.obj;
                if (isSend) {
                    dialog.dismiss();
                    intent = new Intent(context, MainActivity.class);
                    // This screen is not finished here, so it stays on the back stack beneath
                    // MainActivity.
                    intent.putExtra("isLog", true);
                    startActivity(intent);
                    Toast.makeText(context, "反馈已提交", Toast.LENGTH_SHORT).show();
                } else {
                    dialog.dismiss();
                    Toast.makeText(context, "提交失败", Toast.LENGTH_SHORT).show();
                }
		}
	};
	
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			boolean isSend = BXKJStatistics.SendFeedBack(etcontent,etemail);
			Message msg = handler.obtainMessage();
			msg.obj = isSend;
			handler.sendMessage(msg);
		}
	};
}
