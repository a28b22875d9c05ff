/*
 * Runs the first step of sign-up: the user enters a phone number, asks for a verification code,
 * and types a password twice. Pressing get-code validates the phone and sends the request. The
 * 60-second countdown starts only when onTaskSuccess sees the send reply. Pressing next validates
 * every field and has the server check the code. On success, the phone and both password entries
 * go on to UserInfoActivity. findIds must run before initViews, because initViews attaches
 * listeners to the views that findIds looks up.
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

public class RegisterActivity extends BaseVolleyActivity implements View.OnClickListener {
    private EditText et_phone, et_code, et_psw, et_psw_again;// 用户名 验证码 密码 再输一次密码

    private ImageView iv_clear;// 清除图标
    private TextView tv_get_code, tv_next;// 获取验证码 下一步

    // 获取验证码倒数60秒
    private TimeCount time;

    public RegisterActivity() {
        super(R.layout.act_register);
    }

    @Override
    public void findIds() {
        et_phone = (EditText) findViewById(R.id.et_phone);
        iv_clear = (ImageView) findViewById(R.id.iv_clear);
        et_code = (EditText) findViewById(R.id.et_code);
        tv_get_code = (TextView) findViewById(R.id.tv_get_code);
        et_psw = (EditText) findViewById(R.id.et_psw);
        et_psw_again = (EditText) findViewById(R.id.et_psw_again);
        tv_next = (TextView) findViewById(R.id.tv_next);
    }

    @Override
    public void initViews() {
        titleBar = new TitleBar(RegisterActivity.this, getString(R.string.ui_register));
        titleBar.setIv_left(R.drawable.btn_return, this);
        iv_clear.setOnClickListener(this);
        tv_get_code.setOnClickListener(this);
        tv_next.setOnClickListener(this);

        // 60,000 ms in all, ticking every 1,000 ms. The timer is only created here; onTaskSuccess
        // starts this same instance after each successful send.
        time = new TimeCount(60000, 1000);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_clear:
                et_phone.setText("");
                break;
            case R.id.tv_get_code:// 发送验证码
                // Nothing is sent unless the trimmed phone passes the check. The button is not
                // disabled here; it stays active until the countdown's first tick.
                if (ValidateUtil.isValidPhone(this, et_phone.getText().toString().trim())) {
                    ProtocolBill.sendMobileVerificationCode(this, et_phone.getText().toString().trim(), "1");
                }
                break;
            case R.id.tv_next:
                // The && chain runs in order and stops at the first failure: phone, the code with
                // length argument 6, the password within 6 to 16, then the repeat compared with it
                // under the same bounds. Only then is the code checked with the server, using the
                // same "1" argument as when it was sent.
                if (ValidateUtil.isValidPhone(this, et_phone.getText().toString().trim())
                        && ValidateUtil.isValidCode(this, et_code.getText().toString().trim(), 6)
                        && ValidateUtil.isValidPassword(this, et_psw.getText().toString().trim(), 6, 16)
                        && ValidateUtil.isValidConfirmPassword(this,
                        et_psw.getText().toString().trim(), et_psw_again.getText().toString().trim(), 6, 16)) {
                    ProtocolBill.checkMobileVerificationCode(this, et_phone.getText().toString().trim(),
                            et_code.getText().toString().trim(), "1");
                }
                break;
            // Back arrow of the title bar, whose left icon was given this listener in initViews.
            case R.id.ll_left:
                finish();
                break;
            default:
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
        // Only the two verification request codes are handled here; any other result goes no
        // further than the base class. The server's message field is shown as a toast on success
        // as well.
        if (RequestCodeSet.RQ_SEND_MOBILE_VERIFICATION_CODE.equals(result.getRequest_code())) {
            showToast(result.getError_msg());
            time.start();
        } else if (RequestCodeSet.RQ_CHECK_MOBILE_VERIFICATION_CODE.equals(result.getRequest_code())) {
            showToast(result.getError_msg());
            Map<String, String> userinfo = new HashMap<String, String>();
            // These are the keys UserInfoActivity reads back from its userinfo map. The fields are
            // read again at reply time, so whatever the boxes hold then is what gets passed on.
            userinfo.put("username", et_phone.getText().toString().trim());
            userinfo.put("userpswd", et_psw.getText().toString().trim());
            userinfo.put("userpswd1", et_psw_again.getText().toString().trim());
            startActivity(UserInfoActivity.class, userinfo);
        }
    }

    /**
     * A non-static inner class, because its callbacks restyle the enclosing activity's
     * tv_get_code: disabled and grey while counting, re-enabled with its original label at the
     * end.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {// 计时完毕
            tv_get_code.setEnabled(true);
            tv_get_code.setTextColor(getResources().getColor(R.color.tfeb00d));
            tv_get_code.setBackgroundResource(R.drawable.shape_round_dadada_white);
            tv_get_code.setText(getString(R.string.ui_get_code));
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程
            tv_get_code.setEnabled(false);// 防止重复点击
            tv_get_code.setTextColor(getResources().getColor(R.color.white));
            tv_get_code.setBackgroundColor(getResources().getColor(R.color.tdcdcdc));
            // Integer division truncates the remaining time, so 42,700 ms left shows as (42).
            tv_get_code.setText("获取验证码(" + millisUntilFinished / 1000 + ")");
        }
    }
}
