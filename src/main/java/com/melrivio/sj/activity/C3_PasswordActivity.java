/*
 * Change-password screen. The confirm button reads the old password and both new ones, runs a
 * chain of checks that each show a centred toast and stop at the first failure, then posts
 * account, old, new and confirm values through updatepwd. The account comes from the launching
 * intent's personAccount extra. A server result of "1" opens Login and closes this screen; any
 * other outcome leaves it open with a message. The forgot-password link replaces this screen with
 * the reset screen.
 */
package com.melrivio.sj.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.okhttputils.JsonGenericsSerializator;
import com.okhttputils.OkHttpUtils;
import com.okhttputils.callback.GenericsCallback;
import com.melrivio.sj.R;
import com.melrivio.sj.protocol.Usually;
import com.melrivio.sj.util.AppApplication;
import com.melrivio.tool.util.ToastView;

import okhttp3.Call;

/*
 * 我的界面 - 修改密码 
 */
public class C3_PasswordActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wode_modifypwd);
		initviews();
		initlistener();
		// If the launching intent has no personAccount extra this stays null, and that is the
		// value onClick later passes to updatepwd.
		personAccount = getIntent().getStringExtra("personAccount");
	}

	private void initlistener() {
		mtvback.setOnClickListener(this);
		mconfirm.setOnClickListener(this);
		mforgetpwd.setOnClickListener(this);
	}

	private void initviews() {
		mtvback = (TextView) findViewById(R.id.tvback);// 返回
		mconfirm = (Button) findViewById(R.id.btn_wode_modify_confirm);// 确定按钮
		mforgetpwd = (TextView) findViewById(R.id.tv_forgetpwd);// 忘记密码
		old_pwd = (EditText) findViewById(R.id.old_pwd);// 旧密码
		new_pwd1 = (EditText) findViewById(R.id.new_pwd1);// 新密码 1
		new_pwd2 = (EditText) findViewById(R.id.new_pwd2);// 新密码 2
	}

	private TextView mtvback, mforgetpwd;// 返回 ，忘记密码
	private Button mconfirm;// 提交密码按钮
	private EditText old_pwd, new_pwd1, new_pwd2;// 旧密码，新密码1、新密码2
	private String moldpwd, mnewpwd1, mnewpwd2;
	private String personAccount;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvback:// 返回到我的界面
			finish();
			break;
		case R.id.btn_wode_modify_confirm:// 提交修改密码申请 portocal
											// 1、对相关参数的校验
			moldpwd = old_pwd.getText().toString();
			mnewpwd1 = new_pwd1.getText().toString();
			mnewpwd2 = new_pwd2.getText().toString();
			// 旧密码输入校验
			if ("".equals(moldpwd) && "".equals(mnewpwd1)
					&& "".equals(mnewpwd2)) {
				ToastView toast = new ToastView(this, getString(R.string.warn_no_pwd));
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				break;
			}
			// 新密码输入校验
			if (!mnewpwd1.equals(mnewpwd2)) {
				ToastView toast = new ToastView(this, getString(R.string.error_pwd));
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				break;
			}
			// Both the old and the new password must be 6 to 20 characters inclusive: 5 characters
			// trips the lower bound and 21 the upper. The second new value needs no separate
			// length test because it already equals the first here.
			if (old_pwd.length() < 6) {
				ToastView toast = new ToastView(this, getString(R.string.password_too_short));
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				break;
			}
			if (old_pwd.length() > 20) {
				ToastView toast = new ToastView(this, getString(R.string.password_too_long));
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				break;
			}
			if (new_pwd1.length() < 6) {
				ToastView toast = new ToastView(this, getString(R.string.password_too_short));
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				break;
			}
			if (mnewpwd1.length() > 20) {
				ToastView toast = new ToastView(this, getString(R.string.password_too_long));
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				break;
			}
			updatepwd(personAccount, moldpwd, mnewpwd1, mnewpwd2);// 修改密码
			break;
		case R.id.tv_forgetpwd:// 忘记密码，跳转到重置密码界面
			startActivity(new Intent(C3_PasswordActivity.this,
					C3_PasswordForgetActivity.class));
			finish();
			break;
		}

	}

	/**
	 * Both new values are posted even though onClick has already required them to be equal.
	 * Success is result "1"; a null parsed response shows the network warning, and onError toasts
	 * the exception message through the application context.
	 */
	private void updatepwd(String userAccount, String userOldPwd,
			String userNewPwd, String userConfirmPwd) {
		OkHttpUtils
				.post()
				.url("http://203.0.113.10:8080/app/picker/updatepwd.jhtml")
				.addParams("pickerAccount", userAccount)
				.addParams("pickerOldPwd", userOldPwd)
				.addParams("pickerNewPwd", userNewPwd)
				.addParams("pickerConfirmPwd", userConfirmPwd)
				.build()
				.execute(
						new GenericsCallback<Usually>(
								new JsonGenericsSerializator()) {
							@Override
							public void onError(Call call, Exception e, int id) {
								Toast.makeText(
										AppApplication.applicationContext,
										e.getMessage(), Toast.LENGTH_SHORT)
										.show();
							}
	
							@Override
							public void onResponse(Usually response, int id) {
								if (response != null) {
									if (response.result.equals("1")) {
										Toast.makeText(
												C3_PasswordActivity.this,
												response.msg,
												Toast.LENGTH_SHORT).show();
										startActivity(new Intent(
												C3_PasswordActivity.this,
												Login.class));
										finish();
									} else {
										Toast.makeText(
												C3_PasswordActivity.this,
												response.msg,
												Toast.LENGTH_SHORT).show();
									}
								} else {
									Toast.makeText(C3_PasswordActivity.this,getString(R.string.warn_internet),
											Toast.LENGTH_SHORT).show();
								}
							}
						});
	
	}

}
