/*
 * Startup screen. On the first launch it shows a ViewPager guide whose enter callback opens the
 * login screen. On later launches it waits 2000 ms, then opens PatientActivity if both a
 * saved-password flag and a stored user exist, and otherwise opens LoginActivity. In every case
 * this screen finishes after starting the next one.
 */
package com.zenmelia.dbdoctor.activity.login;

import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import com.zenmelia.dbdoctor.R;
import com.zenmelia.dbdoctor.activity.BaseActivity;
import com.zenmelia.dbdoctor.activity.mypatient.PatientActivity;
import com.zenmelia.dbdoctor.adapter.OnCustomListener;
import com.zenmelia.dbdoctor.adapter.VPagerFirstInAdapter;
import com.zenmelia.dbdoctor.finals.AppConstant;
import com.zenmelia.dbdoctor.model.UserModel;
import com.zenmelia.dbdoctor.utils.SPUtil;

/**
 * Description: 引导页面
 */
public class LoadingActivity extends BaseActivity {

    // Runs the delayed start of the next screen; cleared in onDestroy, e.g. when back is pressed
    // during the wait.
    private Handler handler = new Handler();

    public LoadingActivity() {
        this(R.layout.act_loading);
    }

    public LoadingActivity(int resId) {
        super(resId);
    }

    @Override
    public void findIds() {
    }

    @Override
    public void initViews() {
        // isFirst writes its flag on the very call that returns true, so the guide shows only once
        // per stored preferences; calling it a second time would already return false.
        if (isFirst()) {
            ViewPager vp = (ViewPager) findViewById(R.id.vp);
            VPagerFirstInAdapter adapter = new VPagerFirstInAdapter(
                    getApplicationContext());
            adapter.setOnEnterListener(new OnCustomListener() {

                @Override
                public void onCustomerListener(View v, int position) {
                    startActivity(LoginActivity.class);
                    finish();
                }
            });
            vp.setAdapter(adapter);
        } else {
            // Auto-login is decided when the delay ends, not when the screen is created.
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (savePsw())
                        startActivity(PatientActivity.class);
                    else
                        startActivity(LoginActivity.class);
                    finish();
                }
            }, 2000);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }

    public boolean isFirst() {
        String isFirst = SPUtil.getString(AppConstant.KEY_IS_FIRST);
        // A missing or empty stored value counts as a first run. The YES written here makes every
        // later call return false.
        if (TextUtils.isEmpty(isFirst)) {
            SPUtil.saveString(AppConstant.KEY_IS_FIRST, "YES");
            return true;
        } else
            return false;
    }

    public boolean savePsw() {
        String savePsw = SPUtil.getString(AppConstant.KEY_SAVE_PSW);
        UserModel user = (UserModel) SPUtil.getObjectFromShare(AppConstant.KEY_USERINFO);
        // Both parts are needed: the flag alone, with no stored user, still leads to the login
        // screen.
        return !TextUtils.isEmpty(savePsw) && null != user;
    }


}
