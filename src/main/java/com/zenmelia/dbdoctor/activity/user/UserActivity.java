/*
 * Shows the signed-in doctor's profile and links to related screens. initViews reads the cached
 * UserModel, builds the round-avatar image options and calls ProtocolBill.getUserInfo; results
 * tagged RQ_GET_USER_INFO arrive in onTaskSuccess, which caches the model and renders it through
 * addData. The same request is sent again when a "com.dbdoctor.user" broadcast arrives while the
 * screen is resumed, and when the edit or authentication screen returns RESULT_OK. Every request
 * uses the user id of the model read once in initViews. Logging out clears the cached user, saved
 * password and push alias, closes every activity and opens the login screen.
 */
package com.zenmelia.dbdoctor.activity.user;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.zenmelia.dbdoctor.R;
import com.zenmelia.dbdoctor.finals.AppConfig;
import com.zenmelia.dbdoctor.activity.BaseVolleyActivity;
import com.zenmelia.dbdoctor.activity.login.LoginActivity;
import com.zenmelia.dbdoctor.finals.AppConstant;
import com.zenmelia.dbdoctor.finals.RequestCodeSet;
import com.zenmelia.dbdoctor.model.BaseModel;
import com.zenmelia.dbdoctor.model.UserModel;
import com.zenmelia.dbdoctor.net.ProtocolBill;
import com.zenmelia.dbdoctor.utils.DialogUtil;
import com.zenmelia.dbdoctor.utils.SPUtil;
import com.zenmelia.dbdoctor.utils.widget.MenuBar;
import com.zenmelia.dbdoctor.utils.widget.TitleBar;

import java.util.HashSet;
import java.util.Set;

/**
 * 个人信息
 */
public class UserActivity extends BaseVolleyActivity implements View.OnClickListener {

    private TextView tv_history_call, tv_authentication, tv_change_psw, tv_logout;
    private TextView tv_name, tv_sex, tv_hospital_name, tv_place, tv_profession_name, tv_introduce;
    private ImageView iv_user_photo;

    /**
     * Read from the share in initViews and never reassigned, so its user id keys every later
     * request even after onTaskSuccess caches a newer model.
     */
    private UserModel user;

    public UserActivity() {
        super(R.layout.act_user);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration here is paired with unregistration in onPause, so the receiver is live only
        // while the activity is in the foreground and is never unregistered twice; broadcasts sent
        // while paused are missed and trigger no refresh.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.dbdoctor.user");
        registerReceiver(mReceiver, intentFilter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(mReceiver);
    }

    /**
     * Any broadcast that matches the filter triggers a request; the intent and its extras are not
     * read.
     */
    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ProtocolBill.getUserInfo(UserActivity.this, user.getUserid());
        }
    };

    @Override
    public void findIds() {
        iv_user_photo = (ImageView) findViewById(R.id.iv_user_photo);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        tv_hospital_name = (TextView) findViewById(R.id.tv_hospital_name);
        tv_history_call = (TextView) findViewById(R.id.tv_history_call);
        tv_place = (TextView) findViewById(R.id.tv_place);
        tv_profession_name = (TextView) findViewById(R.id.tv_profession_name);
        tv_authentication = (TextView) findViewById(R.id.tv_authentication);
        tv_introduce = (TextView) findViewById(R.id.tv_introduce);
        tv_change_psw = (TextView) findViewById(R.id.tv_change_psw);
        tv_logout = (TextView) findViewById(R.id.tv_logout);
    }

    @Override
    public void initViews() {
        titleBar = new TitleBar(this, "");
        titleBar.getTv_title().setBackgroundResource(R.drawable.ic_title);
        titleBar.setIv_right(R.drawable.ic_title_edit, this);

        // Must be assigned before the getUserInfo call below, which reads its user id.
        user = (UserModel) SPUtil.getObjectFromShare(AppConstant.KEY_USERINFO);
        menuBar = new MenuBar(this, 3);

        // Empty or failed avatar URLs fall back to ic_launcher, the displayer rounds the corners
        // with radius 200, and RGB_565 stores two bytes per pixel instead of four.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ic_launcher)
                .showImageOnFail(R.drawable.ic_launcher).cacheInMemory(true)
                .displayer(new RoundedBitmapDisplayer(200))
                .bitmapConfig(Bitmap.Config.RGB_565).build();

        ProtocolBill.getUserInfo(this, user.getUserid());

        tv_history_call.setOnClickListener(this);
        tv_authentication.setOnClickListener(this);
        tv_change_psw.setOnClickListener(this);
        tv_logout.setOnClickListener(this);
    }

    /**
     * Renders one profile. A sex value of "1" shows the boy string; every other value, null
     * included, shows the girl string.
     */
    private void addData(UserModel model) {
        tv_name.setText(model.getUserrealname());
        if ("1".equals(model.getUsersex())) {
            tv_sex.setText(getString(R.string.ui_boy));
        } else {
            tv_sex.setText(getString(R.string.ui_girl));
        }
        // When the hospital name is the literal 其他, the free-text otherhospital field is shown
        // instead.
        if ("其他".equals(model.getHospitalname())) {
            tv_hospital_name.setText(model.getOtherhospital());
        } else {
            tv_hospital_name.setText(model.getHospitalname());
        }
        // Province and city are joined with no separator between them.
        tv_place.setText(model.getProvincename() + model.getCityname());
        tv_profession_name.setText(model.getPositionname());

        // Status "1" disables the authentication row so AuthenticationActivity can't be opened
        // again; every other status enables it again, which matters because addData runs again
        // after each request.
        if ("1".equals(model.getStatus())) {
            tv_authentication.setText(R.string.ui_has_au);
            tv_authentication.setTextColor(getResources().getColor(R.color.tfeb00d));
            tv_authentication.setEnabled(false);
        } else {
            tv_authentication.setText(R.string.ui_not_au);
            tv_authentication.setTextColor(getResources().getColor(R.color.t2f2f2f));
            tv_authentication.setEnabled(true);
        }

        tv_introduce.setText(model.getDescr());

        // The avatar is loaded from the server's files path with the file name appended, using the
        // options built in initViews.
        imageLoader.displayImage(AppConfig.SERVER_URL + "/files/" + model.getHeadimg(), iv_user_photo, options);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_history_call:
                startActivity(HistoryCallActivity.class);
                break;
            case R.id.tv_authentication:
                // Request code 2 is matched in onActivityResult to request the profile again after
                // authentication.
                startActivityForResult(AuthenticationActivity.class, null, 2);
                break;
            case R.id.tv_change_psw:
                startActivity(ChangePswActivity.class);
                break;
            case R.id.tv_logout:
                // Nothing is cleared until the positive button is pressed. The cached user and
                // saved password are nulled first, then setAliasAndTags gets an empty alias and an
                // empty tag set with a callback that ignores the outcome, and only then are all
                // activities finished and the login screen started.
                DialogUtil.getAlertDialog(this, null, getString(R.string.ui_logout_or_not), getString(R.string.ui_yes), getString(R.string.ui_no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SPUtil.saveObjectToShare(AppConstant.KEY_USERINFO, null);
                        SPUtil.saveObjectToShare(AppConstant.KEY_SAVE_PSW, null);

                        JPushInterface.setAliasAndTags(UserActivity.this, "", new HashSet<String>(), new TagAliasCallback() {
                            @Override
                            public void gotResult(int i, String s, Set<String> set) {

                            }
                        });

                        finishAll();
                        startActivity(LoginActivity.class);
                    }
                }).show();
                break;
            case R.id.rl_right:
                // Request code 1 pairs with the request in onActivityResult.
                startActivityForResult(EditInfoActivity.class, null, 1);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK triggers a request, so backing out of either screen leaves the shown
        // profile as it was; other request codes are ignored.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                ProtocolBill.getUserInfo(this, user.getUserid());
            } else if (requestCode == 2) {
                ProtocolBill.getUserInfo(this, user.getUserid());
            }
        }
    }

    @Override
    public void onTaskSuccess(BaseModel result) {
        super.onTaskSuccess(result);
        // Results with any other request code reach only the superclass. The returned model
        // replaces the cached one, but the user field keeps the model read in initViews.
        if (RequestCodeSet.RQ_GET_USER_INFO.equals(result.getRequest_code())) {
            UserModel model = (UserModel) result.getResult();
            SPUtil.saveObjectToShare(AppConstant.KEY_USERINFO, model);
            addData(model);
        }
    }
}
