/*
 * Login form. Opening it clears any push alias set for this device. Login validates the phone and
 * a password of 6 to 16 characters, then calls ProtocolBill.userLogin. On success onTaskSuccess
 * stores the user and the remember-password choice, sets the push alias to the user id, opens
 * PatientActivity and calls finishAll. Forgot-password and register links open their own screens.
 */
package com.zenmelia.dbdoctor.activity.login;

import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.zenmelia.dbdoctor.R;
import com.zenmelia.dbdoctor.activity.BaseVolleyActivity;
import com.zenmelia.dbdoctor.activity.mypatient.PatientActivity;
import com.zenmelia.dbdoctor.finals.AppConstant;
import com.zenmelia.dbdoctor.finals.RequestCodeSet;
import com.zenmelia.dbdoctor.model.BaseModel;
import com.zenmelia.dbdoctor.model.UserModel;
import com.zenmelia.dbdoctor.net.ProtocolBill;
import com.zenmelia.dbdoctor.utils.SPUtil;
import com.zenmelia.dbdoctor.utils.ValidateUtil;

import java.util.HashSet;
import java.util.Set;

/**
 * Description : 登录页面
 */
public class LoginActivity extends BaseVolleyActivity implements View.OnClickListener {

    private EditText et_phone, et_psw;
    private ImageView iv_clear;
    private TextView tv_remember_psw, tv_forget_psw, tv_login, tv_to_register;

    public LoginActivity() {
        super(R.layout.act_login);
    }

    @Override
    public void findIds() {
        et_phone = (EditText) findViewById(R.id.et_phone);
        iv_clear = (ImageView) findViewById(R.id.iv_clear);
        et_psw = (EditText) findViewById(R.id.et_psw);
        tv_remember_psw = (TextView) findViewById(R.id.tv_remember_psw);
        tv_forget_psw = (TextView) findViewById(R.id.tv_forget_psw);
        tv_login = (TextView) findViewById(R.id.tv_login);
        tv_to_register = (TextView) findViewById(R.id.tv_to_register);
    }

    @Override
    public void initViews() {
        iv_clear.setOnClickListener(this);
        tv_remember_psw.setOnClickListener(this);
        tv_forget_psw.setOnClickListener(this);
        tv_login.setOnClickListener(this);
        tv_to_register.setOnClickListener(this);

        // 这里传空为了去掉已设置的alias
        JPushInterface.setAliasAndTags(LoginActivity.this, "", new HashSet<String>(), new TagAliasCallback() {
            @Override
            public void gotResult(int i, String s, Set<String> set) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_clear: //清除手机号
                et_phone.setText("");
                break;

            case R.id.tv_remember_psw: //记住密码
                // The selected state of this view is the only record of the remember choice; it is
                // read once the login succeeds.
                if (tv_remember_psw.isSelected())
                    tv_remember_psw.setSelected(false);
                else
                    tv_remember_psw.setSelected(true);
                break;

            case R.id.tv_forget_psw: //忘记密码
                startActivity(ForgetPswActivity.class);
                break;

            case R.id.tv_login: //登录
                // The phone is checked before the password. The password must be between 6 and 16
                // characters long, by the bounds passed here.
                if (ValidateUtil.isValidPhone(this, et_phone.getText().toString().trim())
                        && ValidateUtil.isValidPassword(LoginActivity.this, et_psw.getText().toString().trim(), 6, 16))
                    ProtocolBill.userLogin(this, et_phone.getText().toString().trim(), et_psw.getText().toString().trim());
                break;

            case R.id.tv_to_register: //注册
                startActivity(RegisterActivity.class);
                break;
        }
    }

    @Override
    public void onTaskSuccess(BaseModel result) {
        super.onTaskSuccess(result);
        if (RequestCodeSet.RQ_LOGIN.equals(result.getRequest_code())) {
            showToast(getString(R.string.tip_login_success));
            // The user object is stored under KEY_USERINFO. LoadingActivity's auto-login checks
            // this key together with KEY_SAVE_PSW.
            SPUtil.saveObjectToShare(AppConstant.KEY_USERINFO, result.getResult());
            // An unselected box stores null under KEY_SAVE_PSW, replacing any YES saved earlier.
            if (tv_remember_psw.isSelected())
                SPUtil.saveObjectToShare(AppConstant.KEY_SAVE_PSW, "YES");
            else
                SPUtil.saveObjectToShare(AppConstant.KEY_SAVE_PSW, null);
            Log.v("TAG", result.toString());
            // The cast assumes the login reply holds a UserModel. Its user id becomes this
            // device's push alias, which replaces the empty alias set in initViews.
            UserModel user = (UserModel) result.getResult();
            JPushInterface.setAlias(LoginActivity.this, user.getUserid(), new TagAliasCallback() {
                @Override
                public void gotResult(int i, String s, Set<String> set) {

                }
            });
            startActivity(PatientActivity.class);
            finishAll();
        }
    }

}
