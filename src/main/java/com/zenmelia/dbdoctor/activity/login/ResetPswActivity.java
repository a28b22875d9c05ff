/*
 * Lets the user set a new password after a forgotten-password check. It takes the phone number and
 * verification code from the "data" extra. It validates the new password and its repeat, then
 * sends all four values with forgetPSWD. On success it shows the server message and calls
 * finishAll with LoginActivity, as UserInfoActivity does after registering.
 */
package com.zenmelia.dbdoctor.activity.login;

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

import java.util.Map;

public class ResetPswActivity extends BaseVolleyActivity implements View.OnClickListener {
    private EditText et_psw_new, et_psw_again;// 新密码 再输一次
    private TextView tv_confirm;// 确定修改
    private ImageView iv_clear;// 删除图标

    /**
     * Only its "username" and "verificationcode" entries are read, in onClick. Both must be
     * present when confirm is pressed, since they go straight into the request.
     */
    private Map<String, String> userinfo;// 注册信息

    public ResetPswActivity() {
        super(R.layout.act_reset_psw);
    }

    @Override
    public void getIntentData() {
        super.getIntentData();
        userinfo = (Map<String, String>) getIntent().getSerializableExtra("data");
    }

    @Override
    public void findIds() {
        et_psw_new = (EditText) findViewById(R.id.et_psw_new);
        iv_clear = (ImageView) findViewById(R.id.iv_clear);
        et_psw_again = (EditText) findViewById(R.id.et_psw_again);
        tv_confirm = (TextView) findViewById(R.id.tv_confirm);
    }

    @Override
    public void initViews() {
        titleBar = new TitleBar(ResetPswActivity.this, getString(R.string.ui_reset_psw));
        titleBar.setIv_left(R.drawable.btn_return, this);
        iv_clear.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_clear:
                et_psw_new.setText("");
                break;
            case R.id.tv_confirm:
                // Both checks use the 6 to 16 bounds, and && stops at the first failing one. The
                // new password and its repeat are both sent along with the carried-over phone and
                // code.
                if (ValidateUtil.isValidNewPassword(this, et_psw_new.getText().toString().trim(), 6, 16)
                        && ValidateUtil.isValidConfirmPassword(this, et_psw_new.getText().toString().trim(), et_psw_again.getText().toString().trim(), 6, 16)) {
                    ProtocolBill.forgetPSWD(this, userinfo.get("username"), userinfo.get("verificationcode"),
                            et_psw_new.getText().toString().trim(), et_psw_again.getText().toString().trim());
                }
                break;
            case R.id.ll_left:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onTaskSuccess(BaseModel result) {
        super.onTaskSuccess(result);
        // Any other request code is left to the base class alone.
        if (RequestCodeSet.RQ_FORGET_PSWD.equals(result.getRequest_code())) {
            showToast(result.getError_msg());
            finishAll(LoginActivity.class);
        }
    }
}
