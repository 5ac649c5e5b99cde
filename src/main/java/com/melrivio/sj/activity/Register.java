/*
 * Runs a sign-up screen. Every click from the views wired in initlistener lands in onClick. Some
 * clicks only navigate: back, login, the agreement screen or the company picker. The code button
 * and the register button first check the form fields and then call getcode or registerinfo.
 * getcode posts the phone number, and a reply with result "1" starts timer, which locks the code
 * button for a minute. registerinfo posts the account, password, code and the company id picked
 * earlier, then opens Login on success. company_id is the only value carried from onActivityResult
 * into the register request, and onDestroy cancels the timer.
 */
package com.melrivio.sj.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.okhttputils.JsonGenericsSerializator;
import com.okhttputils.OkHttpUtils;
import com.okhttputils.callback.GenericsCallback;
import com.melrivio.sj.R;
import com.melrivio.sj.protocol.Usually;
import com.melrivio.sj.tools.progressdialog.LoadingDialog;
import com.melrivio.sj.util.AppApplication;
import com.melrivio.tool.util.ReflectionUtils;
import com.melrivio.tool.util.ToastView;

import okhttp3.Call;

public class Register extends Activity
    implements View.OnClickListener
{
    /**
     * Progress dialog for the register request. A new one is made on each registerinfo call and
     * kept here so every callback path can close it.
     */
    LoadingDialog       dialog;
    private TextView    mtvback, mtvlogin, mtvxieyi, getcode, tv_company;
    private EditText    phone_number, pwd1, pwd2, code, company_number;
    /**
     * These hold the field texts read on each click. phonestr is shared by the code branch and the
     * register branch. company_id is written only by onActivityResult, so it stays null until a
     * company has been picked.
     */
    private String      phonestr, mpwd1, mpwd2, mcode, company_id,
        mcompany, mcompany_number;
    private Button      btn_register;
    private LinearLayout ll_company;
    /**
     * Request code that ties the company picker's answer back to onActivityResult. Results with
     * any other request code are passed straight to super there.
     */
    private int         REQUEST_COMPANY = 0;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register);
        
        // initviews must run before initlistener, because the listeners are attached to the views
        // it looks up; in the reverse order those fields would still be null.
        initviews();
        
        initlistener();
        
    }
    
    private void initviews()
    {
        mtvback = (TextView)findViewById(R.id.tvback);
        mtvlogin = (TextView)findViewById(R.id.tv_login);
        mtvxieyi = (TextView)findViewById(R.id.tv_xieyi);
        getcode = (TextView)findViewById(R.id.getcode);
        tv_company = (TextView)findViewById(R.id.tv_company);
        ll_company = (LinearLayout)findViewById(R.id.ll_company);
        
        phone_number = (EditText)findViewById(R.id.phone_number);
        pwd1 = (EditText)findViewById(R.id.pwd1);
        pwd2 = (EditText)findViewById(R.id.pwd2);
        code = (EditText)findViewById(R.id.code);
        company_number = (EditText)findViewById(R.id.company_number);
        
        btn_register = (Button)findViewById(R.id.btn_register);
    }
    
    private void initlistener()
    {
        mtvback.setOnClickListener(this);
        mtvlogin.setOnClickListener(this);
        mtvxieyi.setOnClickListener(this);
        getcode.setOnClickListener(this);
        btn_register.setOnClickListener(this);
        ll_company.setOnClickListener(this);
    }
    
    @Override
    public void onClick(View v)
    {
        Intent intent;
        // All six clickable views share this activity as their listener, so the view id selects
        // the action.
        switch (v.getId())
        {
        case R.id.tvback:
            finish();
            break;
        case R.id.ll_company:
            intent = new Intent(
                this,
                C1_CompanyDialogActivity.class);
            // The picker's answer returns through onActivityResult under REQUEST_COMPANY, which
            // fills the company name and company_id.
            startActivityForResult(
                intent,
                REQUEST_COMPANY);
            break;
        
        case R.id.getcode:
            phonestr = phone_number.getText()
                .toString();
            
            // The empty check runs before the format check, so ReflectionUtils.isMobileNO only
            // sees non-empty text. Only a number that passes both checks is sent to the server.
            if ("".equals(phonestr))
            {
                ToastView toast = new ToastView(
                    this,
                    getString(
                        R.string.warn_no_loginname));
                toast.setGravity(
                    Gravity.CENTER,
                    0,
                    0);
                toast.show();
            }
            else if (!ReflectionUtils.isMobileNO(
                phonestr))
            {
                ToastView toast = new ToastView(
                    this,
                    getString(
                        R.string.warn_login_name));
                toast.setGravity(
                    Gravity.CENTER,
                    0,
                    0);
                toast.show();
                
            }
            else
            {
                // Calls the getcode method, not the TextView field that has the same name.
                getcode(phonestr);
            }
            break;
        case R.id.tv_login:
            startActivity(
                new Intent(
                    Register.this,
                    Login.class));
            // Finishing after starting Login takes this screen off the back stack, so Back from
            // Login does not return here.
            finish();
            break;
        case R.id.btn_register:
            phonestr = phone_number.getText()
                .toString();
            mpwd1 = pwd1.getText()
                .toString();
            mpwd2 = pwd2.getText()
                .toString();
            mcode = code.getText()
                .toString();
            mcompany = tv_company.getText()
                .toString();
            mcompany_number = company_number
                .getText()
                .toString();
            // The checks run in a fixed order, and the first one that fails shows its toast and
            // ends the branch. For example, with a valid phone and both passwords "abc12", the
            // empty and match checks pass and the branch stops at password_too_short, because 5 <
            // 6.
            if ("".equals(phonestr))
            {
                ToastView toast = new ToastView(
                    this,
                    getString(
                        R.string.warn_no_loginname));
                toast.setGravity(
                    Gravity.CENTER,
                    0,
                    0);
                toast.show();
            }
            else if (!ReflectionUtils
                .isMobileNO(phonestr))
            {
                ToastView toast = new ToastView(
                    this,
                    getString(
                        R.string.warn_login_name));
                toast.setGravity(
                    Gravity.CENTER,
                    0,
                    0);
                toast.show();
            }
            else if ("".equals(mpwd1))
            {
                ToastView toast = new ToastView(
                    this,
                    getString(R.string.warn_no_pwd));
                toast.setGravity(
                    Gravity.CENTER,
                    0,
                    0);
                toast.show();
            }
            else if ("".equals(mpwd2))
            {
                ToastView toast = new ToastView(
                    this,
                    getString(R.string.warn_no_pwd));
                toast.setGravity(
                    Gravity.CENTER,
                    0,
                    0);
                toast.show();
            }
            else if (!mpwd1.equals(mpwd2))
            {
                ToastView toast = new ToastView(
                    this,
                    getString(R.string.error_pwd));
                toast.setGravity(
                    Gravity.CENTER,
                    0,
                    0);
                toast.show();
            }
            else if (mpwd1.length() < 6)
            {
                ToastView toast = new ToastView(
                    this,
                    getString(R.string.password_too_short));
                toast.setGravity(
                    Gravity.CENTER,
                    0,
                    0);
                toast.show();
            }
            else if (mpwd1.length() > 20)
            {
                ToastView toast = new ToastView(
                    this,
                    getString(R.string.password_too_long));
                toast.setGravity(
                    Gravity.CENTER,
                    0,
                    0);
                toast.show();
            }
            else if (mpwd2.length() < 6)
            {
                ToastView toast = new ToastView(
                    this,
                    getString(R.string.password_too_short));
                toast.setGravity(
                    Gravity.CENTER,
                    0,
                    0);
                toast.show();
            }
            else if (mpwd2.length() > 20)
            {
                ToastView toast = new ToastView(
                    this,
                    getString(R.string.password_too_long));
                toast.setGravity(
                    Gravity.CENTER,
                    0,
                    0);
                toast.show();
            }
            else if ("".equals(mcode))
            {
                ToastView toast = new ToastView(
                    this,
                    getString(R.string.warn_code));
                toast.setGravity(
                    Gravity.CENTER,
                    0,
                    0);
                toast.show();
            }
            else
            {
                // company_id is not among the checks above, so it can still be null here if the
                // picker was never used.
                registerinfo(
                    phonestr,
                    mpwd1,
                    mcode,
                    company_id);
            }
            break;
        case R.id.tv_xieyi:
            startActivity(
                new Intent(
                    Register.this,
                    C4_AgreementActivity.class));
            break;
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode,
        int resultCode, Intent data)
    {
        // Only the company picker's result is read, and any result that carries data is used
        // whatever its resultCode. A null data leaves the previous company name and id as they
        // were.
        if (requestCode == REQUEST_COMPANY)
        {
            if (data != null)
            {
                String company_name = data
                    .getExtras()
                    .getString("company_name");
                company_id = data.getExtras()
                    .getString("company_id");
                tv_company.setText(company_name);
            }
        }
        super.onActivityResult(
            requestCode,
            resultCode,
            data);
    }
    
    private void getcode(String registerTel)
    {
        
        // Sends the phone number as registerTel. The reply is turned into a Usually by
        // JsonGenericsSerializator before onResponse sees it.
        OkHttpUtils.post()
            .url("http://203.0.113.10:8080/app/person/registercode.jhtml")
            .addParams("registerTel", registerTel)
            .build()
            .execute(
                new GenericsCallback<Usually>(
                    new JsonGenericsSerializator())
                {
                    @Override
                    public void onError(Call call,
                        Exception e, int id)
                    {
                        // A failed request shows the exception's own message through the
                        // application context, unlike registerinfo, which shows a fixed string.
                        Toast
                            .makeText(
                                AppApplication.applicationContext,
                                e.getMessage(),
                                Toast.LENGTH_SHORT)
                            .show();
                    }
                    
                    @Override
                    public void onResponse(
                        Usually response, int id)
                    {
                        // A null reply is treated like a network problem: it shows warn_internet
                        // and does not start the timer.
                        if (response == null)
                        {
                            Toast
                                .makeText(
                                    Register.this,
                                    getResources()
                                        .getString(
                                            R.string.warn_internet),
                                    Toast.LENGTH_SHORT)
                                .show();
                            return;
                        }
                        
                        // Only result "1" starts the one-minute lock. Any other result shows the
                        // server's msg and leaves the button clickable, so the user can ask again
                        // at once.
                        if (response.result.equals("1"))
                        {
                            timer.start();
                        }
                        else
                        {
                            Toast
                                .makeText(
                                    Register.this,
                                    response.msg,
                                    Toast.LENGTH_SHORT)
                                .show();
                        }
                        
                    }
                });
    }
    
    private void registerinfo(String pickerAccount,
        String pickerPwd, String registerCode,
        String companyId)
    {
        // The dialog is shown before the request starts, so the user sees progress for the whole
        // round trip.
        dialog = new LoadingDialog(
            this,
            getString(R.string.register_ing));
        
        dialog.show();
        
        OkHttpUtils.post()
            .url("http://203.0.113.10:8080/app/picker/register.jhtml")
            .addParams("pickerAccount", pickerAccount)
            .addParams("pickerPwd", pickerPwd)
            .addParams("registerCode", registerCode)
            .addParams("companyId", companyId)
            .build()
            .execute(
                new GenericsCallback<Usually>(
                    new JsonGenericsSerializator())
                {
                    
                    @Override
                    public void onError(Call call,
                        Exception e, int id)
                    {
                        // The error path, the null-reply path and the normal-reply path each close
                        // the dialog.
                        dialog.close();
                        Toast
                            .makeText(
                                Register.this,
                                getResources()
                                    .getString(
                                        R.string.warn_internet),
                                Toast.LENGTH_SHORT)
                            .show();
                        
                    }
                    
                    @Override
                    public void onResponse(
                        Usually response, int id)
                    {
                        // A null reply shows the same warn_internet message as a network error and
                        // returns early, so it closes the dialog itself.
                        if (response == null)
                        {
                            Toast
                                .makeText(
                                    Register.this,
                                    getString(
                                        R.string.warn_internet),
                                    Toast.LENGTH_SHORT)
                                .show();
                            dialog.close();
                            return;
                        }
                        // On result "1" the user is sent to Login and this screen finishes. Other
                        // results show the server's msg and keep the form open so it can be
                        // corrected.
                        if (response.result.equals("1"))
                        {
                            startActivity(
                                new Intent(
                                    Register.this,
                                    Login.class));
                            finish();
                            Toast
                                .makeText(
                                    Register.this,
                                    getString(
                                        R.string.reg_suc),
                                    Toast.LENGTH_SHORT)
                                .show();
                        }
                        else
                        {
                            Toast
                                .makeText(
                                    Register.this,
                                    response.msg,
                                    Toast.LENGTH_SHORT)
                                .show();
                        }
                        // Runs after both result branches, including the one that finished the
                        // activity.
                        dialog.close();
                    }
                });
        
    }
    
    @Override
    protected void onDestroy()
    {
        // timer is built together with the activity object, so it exists here even if no code was
        // requested. Cancelling it stops further onTick and onFinish calls from touching getcode
        // after the activity is gone.
        timer.cancel();
        super.onDestroy();
    }
    
    // Blocks the "get code" button for 60 seconds after a code was sent
    private CountDownTimer timer = new CountDownTimer(
        60000, 1000)
    {
        
        // Called about once a second while counting. It disables clicks again on every tick and
        // shows whole seconds left; for example, 42000 ms left becomes 42 followed by the chongfa
        // text.
        @Override
        public void onTick(long millisUntilFinished)
        {
            getcode.setClickable(false);
            getcode.setPressed(true);
            getcode.setText(millisUntilFinished
                / 1000
                + getResources().getString(
                    R.string.chongfa));
        }
        
        // After 60 seconds the button is made clickable again, its pressed look is dropped and its
        // label goes back to achieve_code.
        @Override
        public void onFinish()
        {
            getcode.setEnabled(true);
            getcode.setPressed(false);
            getcode.setText(getString(R.string.achieve_code));
            getcode.setClickable(true);
        }
    };
}
