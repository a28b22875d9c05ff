package com.zenmelia.dbdoctor.login;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.zenmelia.dbdoctor.AppTestCase;
import com.zenmelia.dbdoctor.R;
import com.zenmelia.dbdoctor.activity.login.LoginActivity;
import com.zenmelia.dbdoctor.activity.mypatient.PatientActivity;
import com.zenmelia.dbdoctor.model.UserModel;
import com.zenmelia.dbdoctor.utils.SPUtil;

import org.junit.Test;

import cn.jpush.android.api.JPushInterface;

/** Job 2: login. */
public class LoginTest extends AppTestCase {

	@Test
	public void doctorLogsInAndMyPatientsOpens() {
		LoginActivity act = open(LoginActivity.class, (java.io.Serializable) null);
		((EditText) act.findViewById(R.id.et_phone)).setText("13800000001");
		((EditText) act.findViewById(R.id.et_psw)).setText("123456");
		act.findViewById(R.id.tv_login).performClick();
		await(act);
		UserModel user = (UserModel) SPUtil.getObjectFromShare("key_userinfo");
		assertEquals("101", user.getUserid());
		assertEquals("101", JPushInterface.getAlias());
		follow(act, PatientActivity.class);
	}
}
