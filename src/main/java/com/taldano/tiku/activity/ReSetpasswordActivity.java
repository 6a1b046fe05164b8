/*
 * Collects a new password twice and submits it for the phone number stored in CommonParams.phone.
 * check validates both entries locally and only then calls getNetWorkData. In the request's
 * background step, the reset is sent and, if the server accepts it, the user is logged in with the
 * new password right away. The completion callback stores the login state and opens
 * FindSuccessActivity, or shows the server's message when the reset is refused. The loading panel
 * is shown for the request and hidden in every outcome.
 */
package com.taldano.tiku.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.taldano.tiku.CommonParams;
import com.taldano.tiku.R;
import com.taldano.tiku.bean.LoginBean;
import com.taldano.tiku.bean.ReSetpasswordbean;
import com.taldano.tiku.engine.inter.LoginEngine;
import com.taldano.tiku.engine.inter.ReSetpasswordEngine;
import com.taldano.tiku.net.HttpTask;
import com.taldano.tiku.utils.BeanFactory;
import com.taldano.tiku.utils.SdkStatis;
import com.taldano.tiku.utils.SystemUtils;
import com.taldano.tiku.utils.Validation;

public class ReSetpasswordActivity extends Activity
{
    /**
     * False until the first onPause, so onResume plays the reverse animation only on returns.
     */
    private boolean transition = false;

    public EditText pass1;
    public EditText pass2;
    public RelativeLayout next;
    public ImageView back;
    private LinearLayout pb_load;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.resetpassword);
        overridePendingTransition(R.anim.tran_next_in, R.anim.tran_next_out);
        pass1 = (EditText) findViewById(R.id.repassword1);
        pass2 = (EditText) findViewById(R.id.repassword2);
        next = (RelativeLayout) findViewById(R.id.resetpass);
        // Tapping next only validates; the request starts from check once every validation step
        // passes.
        next.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                check();
            }
        });
        back = (ImageView) findViewById(R.id.set);
        back.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                finish();
            }
        });
        pb_load = (LinearLayout) findViewById(R.id.ll_loading);
    }

    @Override
    protected void onResume()
    {

        if (transition)
        {
            overridePendingTransition(R.anim.tran_pre_in, R.anim.tran_pre_out);
        }
        SdkStatis.resumeStatistics(this, "reSetpassword");
        super.onResume();
    }

    @Override
    protected void onPause()
    {
        transition = true;
        SdkStatis.pauseStatistics(this, "reSetpassword");
        super.onPause();
    }

    private void getNetWorkData()
    {
        // Shown for the duration of the request; onPostExecute hides it in each branch.
        pb_load.setVisibility(View.VISIBLE);
        new HttpTask<String, ReSetpasswordbean>(this)
        {
            /** The login with the new password, made once the server has accepted it. */
            LoginBean login;

            @Override
            protected ReSetpasswordbean doInBackground(String... params)
            {
                ReSetpasswordEngine engine = BeanFactory.getClass(ReSetpasswordEngine.class);

                String phone = CommonParams.phone;
                // Both fields are read again when the task runs, so the values sent are the
                // current contents of the inputs.
                String p1 = pass1.getText().toString();
                String p2 = pass2.getText().toString();

                ReSetpasswordbean result = engine.getrepass(phone, p1, p2);
                // The login is attempted only after an accepted reset; otherwise login stays null.
                if (result != null && result.isTrue)
                {
                    login = BeanFactory.getClass(LoginEngine.class).getLoginBean(phone, p1,
                            SystemUtils.getDeviceId(ReSetpasswordActivity.this));
                }
                return result;
            }

            @Override
            protected void onPreExecute()
            {

            }

            @Override
            protected void onPostExecute(ReSetpasswordbean result)
            {
                // A null result means no usable reply, so a generic retry message is shown and the
                // user stays on this screen.
                if (null == result)
                {
                    Toast.makeText(ReSetpasswordActivity.this, "数据出错,请重试", 2).show();
                    pb_load.setVisibility(View.GONE);
                }
                else
                {
                    if (result.isTrue)
                    {
                        Toast.makeText(ReSetpasswordActivity.this, result.getMsg(), 2).show();
                        Intent intent = new Intent(ReSetpasswordActivity.this, FindSuccessActivity.class);
                        // Success logs the user in with the new password and opens
                        // FindSuccessActivity. This screen stays in the back stack because finish()
                        // is not called.
                        if (login != null)
                        {
                            CommonParams.setLoginState(login.uuid, CommonParams.phone, login.isTrue);
                        }
                        ReSetpasswordActivity.this.startActivity(intent);
                    }
                    else
                    {
                        // A refusal shows the server's message and leaves the entered passwords in
                        // place for another try.
                        Toast.makeText(ReSetpasswordActivity.this, result.getMsg(), 2).show();
                    }
                    // Hidden here for both the accepted and the refused case.
                    pb_load.setVisibility(View.GONE);
                }
            }

            @Override
            protected void onProgressUpdate(Integer... values)
            {
                super.onProgressUpdate(values);
            }
        }.executeProxy();
    }

    /**
     * Checks run in order and stop at the first failure, with one toast. A second entry that fails
     * isPassword gets the same mismatch message as two valid but different entries. Only when both
     * pass and are equal does the request start.
     */
    public void check()
    {
        String p1 = pass1.getText().toString();
        String p2 = pass2.getText().toString();

        if (!Validation.isPassword(p1))
        {
            Toast.makeText(this, "请至少输入六位密码", 2).show();
        }
        else if (!Validation.isPassword(p2))
        {
            Toast.makeText(this, "两次输入不一致", 2).show();
        }
        else if (!p1.equals(p2))
        {
            Toast.makeText(this, "两次输入不一致", 2).show();
        }
        else
        {
            getNetWorkData();
        }
    }

}
