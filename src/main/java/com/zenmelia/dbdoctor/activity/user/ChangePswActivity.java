/*
 * Lets the signed-in user change their password. initViews loads the saved user through SPUtil.
 * The confirm button checks the old, new and repeated fields in turn and sends a modify request
 * that carries the user's id. A reply to that request shows the server's message and closes the
 * screen.
 */
package com.zenmelia.dbdoctor.activity.user;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmelia.dbdoctor.R;
import com.zenmelia.dbdoctor.activity.BaseVolleyActivity;
import com.zenmelia.dbdoctor.finals.AppConstant;
import com.zenmelia.dbdoctor.finals.RequestCodeSet;
import com.zenmelia.dbdoctor.model.BaseModel;
import com.zenmelia.dbdoctor.model.UserModel;
import com.zenmelia.dbdoctor.net.ProtocolBill;
import com.zenmelia.dbdoctor.utils.SPUtil;
import com.zenmelia.dbdoctor.utils.ValidateUtil;
import com.zenmelia.dbdoctor.utils.widget.TitleBar;

/**
 * Description:修改密码
 */
public class ChangePswActivity extends BaseVolleyActivity implements
		View.OnClickListener {
	private EditText et_psw_old;
	private ImageView iv_clear;
	private EditText et_psw_new;
	private EditText et_psw_again;
	private TextView tv_confirm;

	/**
	 * Saved user profile read under KEY_USERINFO; its id names whose password is changed.
	 */
	private UserModel user;

	public ChangePswActivity() {
		super(R.layout.act_change_psw);
	}

	@Override
	public void findIds() {
		et_psw_old = (EditText) findViewById(R.id.et_psw_old);
		iv_clear = (ImageView) findViewById(R.id.iv_clear);
		et_psw_new = (EditText) findViewById(R.id.et_psw_new);
		et_psw_again = (EditText) findViewById(R.id.et_psw_again);
		tv_confirm = (TextView) findViewById(R.id.tv_confirm);
	}

	@Override
	public void initViews() {
		titleBar = new TitleBar(this, getString(R.string.ui_change_psw));
		titleBar.setIv_left(R.drawable.btn_return, this);
		user = (UserModel) SPUtil.getObjectFromShare(AppConstant.KEY_USERINFO);
		iv_clear.setOnClickListener(this);
		tv_confirm.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The clear icon empties only the old-password field; the other two keep their text.
		case R.id.iv_clear:
			et_psw_old.setText("");
			break;
		case R.id.tv_confirm:
			// Each field is trimmed before checking, and && stops at the first failing check, so
			// the later checks run only once the earlier ones pass; all three use the bounds 6 and
			// 16.
			if (ValidateUtil.isValidOldPassword(this, et_psw_old.getText()
					.toString().trim(), 6, 16)
					&& ValidateUtil.isValidNewPassword(this, et_psw_new
							.getText().toString().trim(), 6, 16)
					&& ValidateUtil.isValidConfirmPassword(this, et_psw_new
							.getText().toString().trim(), et_psw_again
							.getText().toString().trim(), 6, 16)) {
				// The arguments go in the order user id, new password, repeated password, old
				// password, all trimmed as they were when checked.
				ProtocolBill.modifyPSWD(this, user.getUserid(), et_psw_new
						.getText().toString().trim(), et_psw_again.getText()
						.toString().trim(), et_psw_old.getText().toString()
						.trim());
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
		// The toast shows the reply's error_msg field on this path too, and then the screen
		// closes.
		if (RequestCodeSet.RQ_MODIFY_PSWD.equals(result.getRequest_code())) {
			showToast(result.getError_msg());
			finish();
		}
	}
}
