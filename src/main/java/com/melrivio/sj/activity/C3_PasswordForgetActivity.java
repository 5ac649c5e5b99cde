/*
 * Resets a password with a verification code. The get-code button validates the phone number and
 * asks the server to send a code. The confirm button validates phone, both new passwords and the
 * code, then posts them through setNewpwd. A 60-second CountDownTimer, started only after the code
 * request succeeds, locks the get-code button and shows the seconds left; onDestroy cancels it. A
 * reset result of "1" opens Login and finishes this screen, and any failure stays here with a
 * toast.
 */
package com.melrivio.sj.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.okhttputils.JsonGenericsSerializator;
import com.okhttputils.OkHttpUtils;
import com.okhttputils.callback.GenericsCallback;
import com.melrivio.sj.R;
import com.melrivio.sj.protocol.Usually;
import com.melrivio.sj.util.AppApplication;
import com.melrivio.tool.util.ReflectionUtils;
import com.melrivio.tool.util.ToastView;

import okhttp3.Call;

/*
 * 我的界面 - 忘记密码/找回密码
 */
public class C3_PasswordForgetActivity extends Activity implements
		View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wode_modifypwd_forgetpwd);
		initviews();
		initlistener();
	}

	private void initlistener() {
		mtvback.setOnClickListener(this);// 返回
		mtvqueding.setOnClickListener(this);// 确定修改按钮
		getcode.setOnClickListener(this);// 获取验证码
	}

	private void initviews() {
		mtvback = (TextView) findViewById(R.id.tvback);// 返回
		mtvqueding = (TextView) findViewById(R.id.tv_queding);// 确定修改密码按钮

		et_phone = (EditText) findViewById(R.id.et_phone);
		et_pwd1 = (EditText) findViewById(R.id.et_pwd1);
		et_pwd2 = (EditText) findViewById(R.id.et_pwd2);
		et_code = (EditText) findViewById(R.id.et_code);
		getcode = (TextView) findViewById(R.id.getcode);
	}

	private TextView mtvback, mtvqueding, getcode;// 返回 重置密码
													// 获取验证码
	private EditText et_phone, et_pwd1, et_pwd2, et_code;// 登录账号 输入新密码
															// 再次确认新密码
															// 验证码
	private String phonestr, mpwd1, mpwd2, mcode;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvback:// 返回直接销毁
			finish();
			break;
		case R.id.tv_queding://  portocal 获取到账号信息 新密码 和 验证码
			phonestr = et_phone.getText().toString();// 登录账号
			mpwd1 = et_pwd1.getText().toString();// 新密码
			mpwd2 = et_pwd2.getText().toString();// 确定新密码
			mcode = et_code.getText().toString();// 验证码
			// Validation order is: account empty, mobile-number format, each password empty,
			// match, each length 6 to 20 inclusive, then code empty. Each failure shows a centred
			// toast and breaks out, so only the first problem is reported.
			if ("".equals(phonestr)) {
				ToastView toast = new ToastView(this, getString(R.string.warn_no_loginname));
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				break;
			}
			if (!ReflectionUtils.isMobileNO(phonestr)) {// 手机号校验
				ToastView toast = new ToastView(this, getString(R.string.warn_login_name));
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				break;
			}
			if ("".equals(mpwd1)) {
				ToastView toast = new ToastView(this, getString(R.string.warn_no_pwd));
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				break;
			}
			if ("".equals(mpwd2)) {
				ToastView toast = new ToastView(this, getString(R.string.warn_no_pwd));
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				break;
			}
			if (!mpwd1.equals(mpwd2)) {
				ToastView toast = new ToastView(this, getString(R.string.error_pwd));
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				break;
			}
			// Lengths count Java chars: "abc123" has 6 and passes the lower bound, while a
			// 21-character value trips the upper one.
			if (mpwd1.length() < 6) {
				ToastView toast = new ToastView(this, getString(R.string.password_too_short));
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				break;
			}
			if (mpwd1.length() > 20) {
				ToastView toast = new ToastView(this, getString(R.string.password_too_long));
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				break;
			}
			if (mpwd2.length() < 6) {
				ToastView toast = new ToastView(this, getString(R.string.password_too_short));
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				break;
			}
			if (mpwd2.length() > 20) {//密码长度验证
				ToastView toast = new ToastView(this, getString(R.string.password_too_long));
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				break;
			}
			if ("".equals(mcode)) {
				ToastView toast = new ToastView(this, getString(R.string.warn_code));
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				break;
			}
			setNewpwd(phonestr, mpwd1, mpwd2, mcode); // 提交重置密码信息 portocal
			break;
		case R.id.getcode://获取验证码并计时
			// The code request reads the phone field on its own, so it needs only a valid account,
			// not the password or code fields.
			phonestr = et_phone.getText().toString();// 登录账号
			if ("".equals(phonestr)) {
				ToastView toast = new ToastView(this, getString(R.string.warn_no_loginname));
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				break;
			}
			if (!ReflectionUtils.isMobileNO(phonestr)) {
				ToastView toast = new ToastView(this, getString(R.string.warn_login_name));
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				break;
			}
			getcode(phonestr);
			break;
		}

	}

	/**
	 * Runs 60 seconds with a tick each second. At 45,900 ms left the label shows 45 followed by
	 * the retry text, because integer division drops the remainder.
	 */
	private CountDownTimer timer = new CountDownTimer(1000 * 60, 1000) {

		@Override
		public void onTick(long millisUntilFinished) {
			// Clearing clickability on each tick stops another code request from being started
			// while the countdown runs.
			getcode.setClickable(false);
			getcode.setPressed(true);
			getcode.setText(millisUntilFinished / 1000+getString(R.string.chongfa));
		}

		@Override
		public void onFinish() {
			// Restores the original label and makes the button tappable again, so a fresh code can
			// be requested.
			getcode.setEnabled(true);
			getcode.setPressed(false);
			getcode.setText(getString(R.string.achieve_code));
			getcode.setClickable(true);
		}
	};

	@Override
	protected void onDestroy() {
		// Stops any pending ticks so they do not touch the button after the activity is gone.
		timer.cancel();
		super.onDestroy();
	}

	/**
	 * The account is posted as userAccount, unlike the picker-prefixed fields of the reset call.
	 * Only a result of "1" starts the countdown; a rejection shows the server's msg and leaves the
	 * button usable.
	 */
	private void getcode(String userAccount) {
		OkHttpUtils
				.post()
				.url("http://203.0.113.10:8080/app/person/forgetpwdcode.jhtml")
				.addParams("userAccount", userAccount).build()
				.execute(new GenericsCallback<Usually>(new JsonGenericsSerializator()) {
							@Override
							public void onError(Call call, Exception e, int id) {
								Toast.makeText(AppApplication.applicationContext,e.getMessage(),Toast.LENGTH_SHORT).show();
							}
							@Override
							public void onResponse(Usually response, int id) {
								if (response != null) {
									if (response.result.equals("1")) {
										timer.start();
									} else {
										Toast.makeText(C3_PasswordForgetActivity.this,response.msg,Toast.LENGTH_SHORT).show();
									}
								} else {
									Toast.makeText(C3_PasswordForgetActivity.this,getString(R.string.warn_internet),
											Toast.LENGTH_SHORT).show();
								}
							}
						});

	}

	/**
	 * Sends the account, both new passwords and the code; onClick has already ensured the
	 * passwords match and the code is non-empty. Network errors toast the exception message
	 * through the application context, and a null parsed response shows the network warning.
	 */
	private void setNewpwd(String userAccount, String userNewPwd,
			String userConfirmPwd, String userPwdCode) {
		OkHttpUtils.post().url("http://203.0.113.10:8080/app/picker/forgetpwd.jhtml")
				.addParams("pickerAccount", userAccount)
				.addParams("pickerNewPwd", userNewPwd)
				.addParams("pickerConfirmPwd", userConfirmPwd)
				.addParams("pickerPwdCode", userPwdCode)
				.build()
				.execute(new GenericsCallback<Usually>(new JsonGenericsSerializator()) {
					@Override
					public void onError(Call call, Exception e, int id) {
						Toast.makeText(AppApplication.applicationContext,
								e.getMessage(), Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onResponse(Usually response, int id) {
						if (response != null) {
							if (response.result.equals("1")) {
								Toast.makeText(C3_PasswordForgetActivity.this,
										response.msg, Toast.LENGTH_SHORT)
										.show();
								startActivity(new Intent(
										C3_PasswordForgetActivity.this,
										Login.class));
								finish(); // 重置成功后，跳转到登录界面并销毁忘记密码界面
							} else {
								Toast.makeText(C3_PasswordForgetActivity.this,
										response.msg, Toast.LENGTH_SHORT)
										.show();
							}
						} else {
							Toast.makeText(C3_PasswordForgetActivity.this,getString(R.string.warn_internet),
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}
}
