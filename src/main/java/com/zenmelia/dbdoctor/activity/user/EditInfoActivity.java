/*
 * Lets a signed-in doctor edit the profile stored under AppConstant.KEY_USERINFO and send it to
 * the server. initViews fills the form from that stored UserModel, and addData seeds the area,
 * hospital and position selections from it. Pickers started with request codes 1, 2 and 3 then
 * replace the province and city, the hospital and the position. A new avatar goes through the
 * camera or the album, then a crop, and ends as a recompressed JPEG whose name is kept in
 * filename. Saving runs checkRegister, then ProtocolBill.editUserInfo, and onTaskSuccess closes
 * the screen with RESULT_OK.
 */
package com.zenmelia.dbdoctor.activity.user;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.zenmelia.dbdoctor.R;
import com.zenmelia.dbdoctor.activity.BaseVolleyActivity;
import com.zenmelia.dbdoctor.activity.login.HospitalActivity;
import com.zenmelia.dbdoctor.activity.login.PositionActivity;
import com.zenmelia.dbdoctor.activity.login.ProvinceActivity;
import com.zenmelia.dbdoctor.finals.AppConfig;
import com.zenmelia.dbdoctor.finals.AppConstant;
import com.zenmelia.dbdoctor.finals.RequestCodeSet;
import com.zenmelia.dbdoctor.model.AreaModel;
import com.zenmelia.dbdoctor.model.BaseModel;
import com.zenmelia.dbdoctor.model.HospitalModel;
import com.zenmelia.dbdoctor.model.PositionModel;
import com.zenmelia.dbdoctor.model.UserModel;
import com.zenmelia.dbdoctor.net.ProtocolBill;
import com.zenmelia.dbdoctor.utils.BitmapUtil;
import com.zenmelia.dbdoctor.utils.ImageUtil;
import com.zenmelia.dbdoctor.utils.SPUtil;
import com.zenmelia.dbdoctor.utils.ValidateUtil;
import com.zenmelia.dbdoctor.utils.widget.TitleBar;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class EditInfoActivity extends BaseVolleyActivity implements View.OnClickListener {
	private RelativeLayout rl_take_photo;
	private TextView tv_user_photo;
	private ImageView iv_user_photo;
	private EditText et_name;
	private ImageView iv_clear;
	private TextView tv_boy;
	private TextView tv_girl;
	private EditText et_age;
	private TextView tv_place;
	private TextView tv_hospital;
	private EditText et_hospital;
	private LinearLayout ll_button;

	private TextView tv_profrssion_name;
	private EditText et_introduce;

	/**
	 * Profile read from shared storage in initViews; its values fill the form and serve as
	 * fallbacks when saving.
	 */
	private UserModel user;
	/**
	 * Null until a sex button is tapped; on save it falls back to the stored value.
	 */
	private String usersex;
	/**
	 * True when the stored profile already has an avatar URL, which lets checkRegister skip the
	 * new-photo requirement.
	 */
	private boolean hasImg = false;
	/**
	 * Camera target at first, then the crop output, which is what gets displayed once cropping
	 * returns.
	 */
	private Uri imageUri;
	/**
	 * Avatar file name under AppConfig.DIR_IMG: "temp.jpg" while the camera runs, a
	 * millisecond-timestamp name once cropping starts, empty after choosing the album, and null
	 * after a cancel; null means no file is sent on save.
	 */
	private String filename;
	/**
	 * Province and city under the keys "province" and "city"; the same map is handed to the
	 * hospital picker.
	 */
	private Map<String, AreaModel> area;
	private PositionModel postion;
	private HospitalModel hospital;

	public EditInfoActivity() {
		super(R.layout.act_edit_info);
	}

	@Override
	public void findIds() {
		rl_take_photo = (RelativeLayout) findViewById(R.id.rl_take_photo);
		tv_user_photo = (TextView) findViewById(R.id.tv_user_photo);
		iv_user_photo = (ImageView) findViewById(R.id.iv_user_photo);
		et_name = (EditText) findViewById(R.id.et_name);
		iv_clear = (ImageView) findViewById(R.id.iv_clear);
		tv_boy = (TextView) findViewById(R.id.tv_boy);
		tv_girl = (TextView) findViewById(R.id.tv_girl);
		et_age = (EditText) findViewById(R.id.et_age);
		tv_place = (TextView) findViewById(R.id.tv_place);
		tv_hospital = (TextView) findViewById(R.id.tv_hospital);
		et_hospital = (EditText) findViewById(R.id.et_hospital);
		tv_profrssion_name = (TextView) findViewById(R.id.tv_profrssion_name);
		et_introduce = (EditText) findViewById(R.id.et_introduce);
		ll_button = (LinearLayout) findViewById(R.id.ll_button);

	}

	@Override
	public void initViews() {
		titleBar = new TitleBar(this, getString(R.string.ui_edit_info));
		titleBar.setIv_left(R.drawable.btn_return, this);
		titleBar.setTv_right(getString(R.string.ui_save), this);
		// The stored profile must exist, since every later line in this method reads from it.
		user = (UserModel) SPUtil.getObjectFromShare(AppConstant.KEY_USERINFO);

		if (TextUtils.isEmpty(user.getHeadimg())) {
			hasImg = false;
		} else {
			hasImg = true;
		}
		rl_take_photo.setOnClickListener(this);

		tv_user_photo.setVisibility(View.GONE);

		iv_clear.setOnClickListener(this);
		tv_boy.setOnClickListener(this);
		tv_girl.setOnClickListener(this);
		tv_place.setOnClickListener(this);
		tv_hospital.setOnClickListener(this);
		ll_button.setVisibility(View.GONE);
		tv_profrssion_name.setOnClickListener(this);

		et_name.setText(user.getUserrealname());
		// Any value other than "1", including null, preselects the girl button, so one of the two
		// buttons is selected from the start.
		if ("1".equals(user.getUsersex())) {
			tv_boy.setSelected(true);
		} else {
			tv_girl.setSelected(true);
		}
		// Runs before any picker can be opened, so the hospital picker already has a non-null
		// area.
		addData();
		et_age.setText(user.getAge());

		tv_place.setText(user.getProvincename() + user.getCityname());
		tv_hospital.setText(user.getHospitalname());
		tv_profrssion_name.setText(user.getPositionname());
		et_introduce.setText(user.getDescr());
		// Stops the parent scroll container from taking the gesture while a finger is down, so the
		// multi-line introduction can scroll its own text; returning false still lets the EditText
		// handle the touch.
		et_introduce.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// 按下的时候
					v.getParent().requestDisallowInterceptTouchEvent(true);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					// 放开的时候
					v.getParent().requestDisallowInterceptTouchEvent(false);
				} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
					// 取消的时候
					v.getParent().requestDisallowInterceptTouchEvent(false);
				}
				return false;
			}
		});
		// The free-text hospital field is editable only when the stored hospital is the "其他"
		// entry, and only then is it filled from getOtherhospital.
		if (tv_hospital.getText().toString().trim().equals("其他")) {
			et_hospital.setEnabled(true);
		} else {
			et_hospital.setEnabled(false);
		}
		if ("其他".equals(user.getHospitalname())) {
			et_hospital.setText(user.getOtherhospital());
		}

		// Round-corner avatar with the launcher icon for a missing or failed URL; RGB_565 uses 2
		// bytes per pixel instead of 4.
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.ic_launcher)
				.showImageOnFail(R.drawable.ic_launcher).cacheInMemory(true)
				.displayer(new RoundedBitmapDisplayer(200)).bitmapConfig(Bitmap.Config.RGB_565).build();
		loadWebImage(iv_user_photo, user.getHeadimg());

	}

	/**
	 * Rebuilds the picker selections from the stored profile so that an unchanged form saves the
	 * same ids. The map keys must match those read in onActivityResult and on save.
	 */
	private void addData() {
		area = new HashMap<String, AreaModel>();
		AreaModel province = new AreaModel();
		province.setAreaid(user.getProvinceid());
		province.setAreaname(user.getProvincename());
		area.put("province", province);
		AreaModel city = new AreaModel();
		city.setAreaid(user.getCityid());
		city.setAreaname(user.getCityname());
		area.put("city", city);

		hospital = new HospitalModel();
		hospital.setHospitalid(user.getHospitalid());
		hospital.setName(user.getHospitalname());
		postion = new PositionModel();
		postion.setPositionid(user.getPositionid());
		postion.setName(user.getPositionname());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Request codes 1, 2 and 3 are matched by the same literals in onActivityResult.
		case R.id.tv_place:
			startActivityForResult(ProvinceActivity.class, null, 1);
			break;
		case R.id.iv_clear:
			et_name.setText("");
			break;
		case R.id.rl_take_photo:
			showDialog();
			break;
		case R.id.tv_boy:
			tv_girl.setSelected(false);
			tv_boy.setSelected(true);
			usersex = "1";
			break;
		case R.id.tv_girl:
			tv_boy.setSelected(false);
			tv_girl.setSelected(true);
			usersex = "0";
			break;
		case R.id.tv_hospital:
			if (area == null) {
				showToast(getString(R.string.tip_select_province_and_city));
			} else {
				startActivityForResult(HospitalActivity.class, area, 2);
			}
			break;
		case R.id.tv_profrssion_name:
			startActivityForResult(PositionActivity.class, null, 3);
			break;
		case R.id.ll_left:
			finish();
			break;
		// Save: nothing is sent unless every check in checkRegister passes.
		case R.id.tv_right:
			if (checkRegister()) {
				String file = null;
				// Only a photo picked in this session yields a path; otherwise null is passed as
				// the file.
				if (filename != null) {
					file = AppConfig.DIR_IMG + File.separator + filename;
				}
				String province,city;
				if(area==null){
					province  =user.getPositionid();
					city = user.getCityid();
				}else{
					 province = area.get("province").getAreaid();
					 city = area.get("city").getAreaid();
				}
				
				String position;
				if(postion==null){
					position=user.getPositionid();
				}else{
					position =postion.getPositionid();
				}
				String hospital_id;
				if(hospital==null){
					hospital_id = user.getHospitalid();
				}else{
					hospital_id =hospital.getHospitalid();
				}
				if(usersex==null){
					usersex =user.getUsersex();
				}
				
			
				// The reply arrives in onTaskSuccess under RQ_EDIT_USER_INFO.
				ProtocolBill.editUserInfo(EditInfoActivity.this, province, city,
						position, hospital_id, usersex,
						et_name.getText().toString().trim(), file, et_age.getText().toString().trim(),
						et_introduce.getText().toString().trim(), et_hospital.getText().toString().trim(), user.getUserid());
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onTaskSuccess(BaseModel result) {
		super.onTaskSuccess(result);
		// Shows the server's message, then returns RESULT_OK so the calling screen learns the edit
		// was saved.
		if (RequestCodeSet.RQ_EDIT_USER_INFO.equals(result.getRequest_code())) {
			showToast(result.getError_msg());
			setResult(RESULT_OK);
			finish();
		}
	}

	// 选择相机或相册上传头像
	private void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		String[] mItems = new String[] { "立即拍摄 ", "从相册中选取" };
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Clearing both first means an earlier pick is dropped as soon as a new source is
				// chosen.
				imageUri = null;
				filename = "";
				switch (which) {
				case 0:
					filename = "temp.jpg";
					// The camera writes into a fixed temp.jpg, which the crop reads and which is
					// deleted once the crop result comes back.
					imageUri = Uri.parse("file://" + AppConfig.DIR_IMG + File.separator + filename);
					startActivityForResult(ImageUtil.takePhoto(EditInfoActivity.this, imageUri), AppConstant.CAMERA_WITH_DATA);
					break;
				case 1:
					startActivityForResult(ImageUtil.selectFromAlbum(EditInfoActivity.this), AppConstant.SELECT_WITH_DATA);
					break;
				default:
					break;
				}
			}
		};
		builder.setItems(mItems, listener).create().show();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == AppConstant.CAMERA_WITH_DATA) {
				// The cropped copy gets a fresh name from the clock, such as 1700000000000.jpg, so
				// it never overwrites temp.jpg, which is the crop's input.
				filename = System.currentTimeMillis() + ".jpg";
				Uri imageUri_corp = Uri.parse("file://" + AppConfig.DIR_IMG + File.separator + filename);
				startActivityForResult(ImageUtil.cropImage(this, imageUri, imageUri_corp), AppConstant.PHOTO_PICKED_WITH_DATA);
				// Set after launching the crop; the crop-result branch displays this URI.
				imageUri = imageUri_corp;
			} else if (requestCode == AppConstant.SELECT_WITH_DATA) {
				filename = System.currentTimeMillis() + ".jpg";
				Uri imageUri_corp = Uri.parse("file://" + AppConfig.DIR_IMG + File.separator + filename);
				// Album pick: the gallery URI from the result is the crop input.
				startActivityForResult(ImageUtil.cropImage(this, data.getData(), imageUri_corp), AppConstant.PHOTO_PICKED_WITH_DATA);
				imageUri = imageUri_corp;
			} else if (requestCode == AppConstant.PHOTO_PICKED_WITH_DATA) {
				// 删除拍照产生的临时文件
				File file = new File(AppConfig.DIR_IMG + File.separator + "temp.jpg");
				if (file.exists() && file.isFile()) {
					file.delete();
				}
				if (imageUri != null) {
					tv_user_photo.setVisibility(View.GONE);
					iv_user_photo.setVisibility(View.VISIBLE);
					imageLoader.displayImage(String.valueOf(imageUri), iv_user_photo, options);
				}
				// Decodes the cropped file at the path built from filename; the line below writes
				// the result back to that same path.
				Bitmap bit = ImageUtil.getimage(AppConfig.DIR_IMG + File.separator + filename);
				// 压缩后回写到文件
				BitmapUtil.saveBitmap(this, bit, AppConfig.DIR_IMG + File.separator + filename);

			} else if (requestCode == 1) {
				// The province picker returns a map with the same two keys that addData builds.
				area = (Map<String, AreaModel>) data.getSerializableExtra("area");
				tv_place.setText(area.get("province").getAreaname() + area.get("city").getAreaname());
				// A new area invalidates the hospital, so its text and the free-text field are
				// cleared. The hospital field itself still holds the old pick, but checkRegister
				// blocks saving until a hospital is chosen again.
				tv_hospital.setText("");
				et_hospital.setText("");
				et_hospital.setEnabled(false);
			} else if (requestCode == 2) {
				hospital = (HospitalModel) data.getSerializableExtra("hospital");
				tv_hospital.setText(hospital.getName());
				// Only the "其他" hospital unlocks the free-text field. Any other one clears and locks it.
				if ("其他".equals(hospital.getName())) {
					et_hospital.setEnabled(true);
				} else {
					et_hospital.setText("");
					et_hospital.setEnabled(false);
				}

			} else if (requestCode == 3) {
				// Replaces the position seeded by addData; its id is what the save sends.
				postion = (PositionModel) data.getSerializableExtra("position");
				tv_profrssion_name.setText(postion.getName());
			}
		} else if (requestCode == AppConstant.CAMERA_WITH_DATA || requestCode == AppConstant.SELECT_WITH_DATA
				|| requestCode == AppConstant.PHOTO_PICKED_WITH_DATA) {
			// Camera, album or crop cancelled: no photo was picked, so none is uploaded.
			filename = null;
		}
	}

	/**
	 * Checks the fields in form order and stops at the first failure, each failure showing its own
	 * toast (the ValidateUtil calls get this context for that). It returns true only if every
	 * check passes.
	 */
	private boolean checkRegister() {
		boolean flag = false;

		// A new photo is required only when the profile has none yet; TextUtils.isEmpty treats
		// both null and the empty string set after choosing the album as missing.
		if (!hasImg) {
			if (TextUtils.isEmpty(filename)) {
				showToast(getString(R.string.tip_upload_photo));
				return flag;
			}
		}

		if (!ValidateUtil.isValidName(this, et_name.getText().toString().trim())) {
			return flag;
		}
		if (!tv_boy.isSelected() && !tv_girl.isSelected()) {
			showToast(getString(R.string.tip_select_sex));
			return flag;
		}

		if (!ValidateUtil.isValidAge(this, et_age.getText().toString().trim(), 0, 150)) {
			return flag;
		}

		if (TextUtils.isEmpty(tv_place.getText())) {
			showToast(getString(R.string.tip_select_province_and_city));
			return flag;
		}
		if (TextUtils.isEmpty(tv_hospital.getText())) {
			showToast(getString(R.string.tip_select_hospital));
			return flag;
		}
		// Choosing the "其他" hospital requires a typed hospital name.
		if ("其他".equals(tv_hospital.getText()) && TextUtils.isEmpty(et_hospital.getText().toString().trim())) {
			showToast(getString(R.string.tip_input_other_hospital));
			return flag;
		}
		int length = 0;
		try {
			// The limit counts GBK bytes, where a Chinese character takes two bytes and an ASCII
			// one takes one. Ten Chinese characters (20 bytes) pass, while eleven (22 bytes) or 21
			// Latin letters fail. If GBK is unsupported, length stays 0 and the check passes.
			length = et_hospital.getText().toString().trim().getBytes("GBK").length;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if (length > 20) {
			showToast(getString(R.string.ui_input_qita_yiyuan));
			return flag;
		}
		if (TextUtils.isEmpty(tv_profrssion_name.getText())) {
			showToast(getString(R.string.ui_select_position));
			return flag;
		}
		if (TextUtils.isEmpty(et_introduce.getText().toString().trim())) {
			showToast(getString(R.string.tip_input_introduce));
			return flag;
		}
		flag = true;
		return flag;
	}
}
