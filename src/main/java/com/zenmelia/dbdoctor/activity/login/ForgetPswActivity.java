/*
 * Runs the first step of password recovery: the user enters a phone number, asks for an SMS code,
 * and submits the code to be checked before going on to the reset screen. onClick checks input
 * with ValidateUtil and sends requests through ProtocolBill. Replies come back to onTaskSuccess
 * and are told apart by their request code. A successful send starts the TimeCount countdown,
 * which locks the get-code button and shows the seconds left, then restores it when the countdown
 * ends. A successful check hands the phone and code to ResetPswActivity.
 */
package com.zenmelia.dbdoctor.activity.login;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmelia.dbdoctor.R;
import com.zenmelia.dbdoctor.activity.BaseVolleyActivity;
import com.zenmelia.dbdoctor.finals.RequestCodeSet;
import com.zenmelia.dbdoctor.model.BaseModel;
import com.zenmelia.dbdoctor.net.ProtocolBill;
import com.zenmelia.dbdoctor.utils.ValidateUtil;
import com.zenmelia.dbdoctor.utils.widget.TitleBar;

import java.util.HashMap;
import java.util.Map;

/**
 * Description : 忘记密码页面
 */
public class ForgetPswActivity extends BaseVolleyActivity implements View.OnClickListener {

    private EditText et_phone, et_code;
    private ImageView iv_clear;
    private TextView tv_get_code, tv_next;

    public ForgetPswActivity() {
        super(R.layout.act_forget_psw);
    }

    @Override
    public void findIds() {
        et_phone = (EditText) findViewById(R.id.et_phone);
        iv_clear = (ImageView) findViewById(R.id.iv_clear);
        et_code = (EditText) findViewById(R.id.et_code);
        tv_get_code = (TextView) findViewById(R.id.tv_get_code);
        tv_next = (TextView) findViewById(R.id.tv_next);
    }

    @Override
    public void initViews() {
        titleBar = new TitleBar(ForgetPswActivity.this, getString(R.string.ui_forget_psw_n));
        titleBar.setIv_left(R.drawable.btn_return, this);
        iv_clear.setOnClickListener(this);
        tv_get_code.setOnClickListener(this);
        tv_next.setOnClickListener(this);
        // The countdown lasts 60000 ms and ticks every 1000 ms. It is only built here; it starts
        // in onTaskSuccess, after the server confirms that the code was sent.
        time = new TimeCount(60000, 1000);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_clear: //清除手机号
                et_phone.setText("");
                break;

            case R.id.tv_get_code: //获取验证码
                // The send request goes out only when isValidPhone returns true, so an invalid
                // number sends nothing and the countdown never starts.
                if (ValidateUtil.isValidPhone(this, et_phone.getText().toString().trim()))
                    ProtocolBill.sendMobileVerificationCode(this, et_phone.getText().toString().trim(), "3");
                break;

            case R.id.tv_next: //下一步
                // Both checks must pass, with 6 as the code length given to isValidCode. The phone
                // is checked first, so a bad phone stops the code check from running.
                if (ValidateUtil.isValidPhone(this, et_phone.getText().toString().trim())
                        && ValidateUtil.isValidCode(this, et_code.getText().toString().trim(), 6))
                    ProtocolBill.checkMobileVerificationCode(this,
                            et_phone.getText().toString().trim(),
                            et_code.getText().toString().trim(),
                            "3");
                break;

            case R.id.ll_left:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The countdown stops with the screen, so it no longer touches its views.
        time.cancel();
    }

    @Override
    public void onTaskSuccess(BaseModel result) {
        super.onTaskSuccess(result);
        // Both requests answer through this one callback, so the request code picks the branch.
        // The button locks only after the server confirms the send; a failed send leaves it
        // clickable.
        if (RequestCodeSet.RQ_SEND_MOBILE_VERIFICATION_CODE.equals(result.getRequest_code())) { //获取短信验证码
            showToast(result.getError_msg());
            time.start();
        } else if (RequestCodeSet.RQ_CHECK_MOBILE_VERIFICATION_CODE.equals(result.getRequest_code())) { //检测短信验证码
            showToast(result.getError_msg());
            // The phone and code are read again from the fields when the reply arrives. They are
            // passed on under the keys username and verificationcode.
            Map<String, String> userinfo = new HashMap<String, String>();
            userinfo.put("username", et_phone.getText().toString().trim());
            userinfo.put("verificationcode", et_code.getText().toString().trim());
            startActivity(ResetPswActivity.class, userinfo);
        }
    }

    /**
     * description:处理验证码的逻辑
     */
    TimeCount time;

    /**
     * Countdown bound to tv_get_code. onTick keeps the button disabled and grey with the remaining
     * seconds in its label; onFinish re-enables it and restores its normal look and text.
     */
    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Re-enabling here is the only thing that undoes the disabling done in onTick.
            tv_get_code.setEnabled(true);
            tv_get_code.setTextColor(getResources().getColor(R.color.tfeb00d));
            tv_get_code.setBackgroundResource(R.drawable.shape_round_dadada_white);// 获取验证码
            tv_get_code.setText(getString(R.string.ui_get_code));
        }

        @Override
        public void onTick(long millisUntilFinished) {
            tv_get_code.setEnabled(false);// 设置不能点击
            tv_get_code.setTextColor(getResources().getColor(R.color.white));
            tv_get_code.setBackgroundColor(getResources().getColor(R.color.tdcdcdc));
            // Integer division drops the fraction, so 59400 ms left shows as 59.
            tv_get_code.setText("获取验证码("
                    + millisUntilFinished / 1000 + ")");// 设置倒计时时间
        }
    }
}
