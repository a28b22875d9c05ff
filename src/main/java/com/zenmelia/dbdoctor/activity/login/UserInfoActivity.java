/*
 * Collects the doctor's profile as the last step of sign-up and merges it with the phone and
 * passwords carried in from RegisterActivity. The photo comes from the camera or the album and
 * always passes through a crop screen. Area, hospital and position come from picker screens with
 * request codes 1, 2 and 3; all of these results arrive in onActivityResult. The hospital picker
 * needs the chosen area. checkRegister guards both exits: sending userRegister directly, or
 * passing the same data in a map to AuthenticationAndRegisterActivity. imageUri is kept across
 * recreation while an external camera or crop screen is in front.
 */
package com.zenmelia.dbdoctor.activity.login;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.zenmelia.dbdoctor.R;
import com.zenmelia.dbdoctor.activity.BaseVolleyActivity;
import com.zenmelia.dbdoctor.finals.AppConfig;
import com.zenmelia.dbdoctor.finals.AppConstant;
import com.zenmelia.dbdoctor.finals.RequestCodeSet;
import com.zenmelia.dbdoctor.model.AreaModel;
import com.zenmelia.dbdoctor.model.BaseModel;
import com.zenmelia.dbdoctor.model.HospitalModel;
import com.zenmelia.dbdoctor.model.PositionModel;
import com.zenmelia.dbdoctor.net.ProtocolBill;
import com.zenmelia.dbdoctor.utils.DriveInfoUtil;
import com.zenmelia.dbdoctor.utils.ImageUtil;
import com.zenmelia.dbdoctor.utils.ValidateUtil;
import com.zenmelia.dbdoctor.utils.widget.TitleBar;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class UserInfoActivity extends BaseVolleyActivity implements View.OnClickListener {
    private RelativeLayout rl_take_photo;// 拍照
    private ImageView iv_user_photo;// 头像
    private TextView tv_user_photo;// 上传照片
    private EditText et_name;// 真实姓名
    private ImageView iv_clear;// 清除图标
    private EditText et_age;// 年龄
    private EditText et_introduce;// 简介
    private EditText et_hospital;// otherhospital
    private TextView tv_boy, tv_girl;// 性别 男 女
    private TextView tv_place;// 所在地
    private TextView tv_hospital;// 所选医院 若是otherhospital 输入所在医院名称
    private TextView tv_profrssion_name;// 所选职称
    private TextView tv_complete_register, tv_authentication;// 完成注册 职业认证

    /**
     * Carries "username", "userpswd" and "userpswd1" from the previous screen, read from the
     * "data" extra.
     */
    private Map<String, String> userinfo;// 注册信息
    /**
     * The last path segment of the cropped image, such as a millisecond timestamp followed by
     * .jpg. It is set only when a crop returns OK, and checkRegister refuses to continue while it
     * is empty. The path sent is DIR_IMG, a separator, and this name.
     */
    private String filename;// 图片保存的路径名称
    /**
     * Points to the camera target temp.jpg while the camera is open, and to the crop output while
     * cropping.
     */
    private Uri imageUri;// 照相的路径
    /**
     * "1" when tv_boy is picked, "0" when tv_girl is picked. checkRegister tests the views'
     * selected state, not this field.
     */
    private String usersex;// 用户性别
    /**
     * Holds the "province" and "city" entries returned by ProvinceActivity. The same map is passed
     * to HospitalActivity.
     */
    private Map<String, AreaModel> area;// 选择的省市
    private HospitalModel hospital;// 选择的医院
    private PositionModel position;// 选择的职位

    public UserInfoActivity() {
        super(R.layout.act_edit_info);
    }

    @Override
    public void getIntentData() {
        super.getIntentData();
        userinfo = (Map<String, String>) getIntent().getSerializableExtra("data");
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
        tv_complete_register = (TextView) findViewById(R.id.tv_complete_register);
        tv_authentication = (TextView) findViewById(R.id.tv_authentication);
    }

    @Override
    public void initViews() {
        titleBar = new TitleBar(UserInfoActivity.this, getString(R.string.ui_user_info));
        titleBar.setIv_left(R.drawable.btn_return, this);
        rl_take_photo.setOnClickListener(this);
        iv_clear.setOnClickListener(this);
        tv_boy.setOnClickListener(this);
        tv_girl.setOnClickListener(this);
        tv_place.setOnClickListener(this);
        tv_hospital.setOnClickListener(this);
        // Editable only after "其他" is picked as hospital, and disabled again whenever the area
        // or the hospital changes.
        et_hospital.setEnabled(false);
        tv_profrssion_name.setOnClickListener(this);
        tv_complete_register.setOnClickListener(this);
        tv_authentication.setOnClickListener(this);
        // While a finger is down on the introduction box, the parent is told not to intercept the
        // touch, so drags reach the text field. UP and CANCEL hand interception back. Returning
        // false lets the EditText still handle every event itself.
        et_introduce.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
                return false;
            }
        });

        // 加载设置图片
        options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.ic_launcher)
                .showImageOnFail(R.drawable.ic_launcher).cacheInMemory(true)// 设置下载的图片是否缓存在内存中
                .displayer(new RoundedBitmapDisplayer(200)).bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型
                .build();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_place:// 选择所在地方
                // Codes 1, 2 and 3 on these pickers are matched by the numeric branches of
                // onActivityResult.
                startActivityForResult(ProvinceActivity.class, null, 1);
                break;
            case R.id.iv_clear:
                et_name.setText("");
                break;
            case R.id.rl_take_photo:
                showDialog();
                break;
            case R.id.tv_boy:
                // The two sex views act as a pair: one selected always deselects the other.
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
                // The hospital list depends on the chosen area, so the area must be picked first.
                if (area == null) {
                    showToast(getString(R.string.tip_select_province_and_city));
                } else {
                    startActivityForResult(HospitalActivity.class, area, 2);
                }
                break;
            case R.id.tv_profrssion_name:
                startActivityForResult(PositionActivity.class, null, 3);
                break;
            case R.id.tv_complete_register:// 注册成功，然后进行登录，
                if (checkRegister()) {
                    // checkRegister only checks the texts of tv_place, tv_hospital and
                    // tv_profrssion_name. In the shown code those texts are filled only in
                    // onActivityResult, alongside area, hospital and position, so by this point
                    // those fields are set. The arguments are positional, and the null slots must
                    // stay in their places.
                    ProtocolBill.userRegister(this, userinfo.get("username"), userinfo.get("userpswd"),
                            userinfo.get("userpswd1"), area.get("province").getAreaid(), area.get("city").getAreaid(),
                            position.getPositionid(), hospital.getHospitalid(), usersex,
                            et_age.getText().toString().trim(), et_name.getText().toString().trim(),
                            null, null, AppConfig.DIR_IMG + File.separator + filename, et_introduce.getText().toString().trim(),
                            null, et_hospital.getText().toString().trim(), null, DriveInfoUtil.getInstance().getDeviceID());
                }
                break;
            case R.id.tv_authentication://直接传值到下一个页面进行认证
                if (checkRegister()) {
                    // Same values as the userRegister call, but keyed by name for the next screen
                    // to send; the device ID is not included.
                    Map<String, String> info = new HashMap<String, String>();
                    info.put("username", userinfo.get("username"));
                    info.put("userpswd", userinfo.get("userpswd"));
                    info.put("userpswd1", userinfo.get("userpswd1"));
                    info.put("province", area.get("province").getAreaid());
                    info.put("city", area.get("city").getAreaid());
                    info.put("position", position.getPositionid());
                    info.put("hospital", hospital.getHospitalid());
                    info.put("usersex", usersex);
                    info.put("age", et_age.getText().toString().trim());
                    info.put("userrealname", et_name.getText().toString().trim());
                    info.put("headimg", AppConfig.DIR_IMG + File.separator + filename);
                    info.put("introduce", et_introduce.getText().toString().trim());
                    info.put("otherhospital", et_hospital.getText().toString().trim());
                    startActivity(AuthenticationAndRegisterActivity.class, info);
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
        if (RequestCodeSet.RQ_USER_REGISTER.equals(result.getRequest_code())) {
            showToast(result.getError_msg());
            finishAll(LoginActivity.class);
        }
    }

    /**
     * 校验注册信息
     *
     * @return 校验是否通过
     */
    private boolean checkRegister() {
        boolean flag = false;
        // Checks run in order, and only the first failure shows a toast. Photo, name, sex, age
        // within 0 to 150, place, hospital, the other-hospital name when "其他" was picked, its byte
        // length, position, then introduction.
        if (TextUtils.isEmpty(filename)) {
            showToast(getString(R.string.tip_upload_photo));
        } else if (ValidateUtil.isValidName(this, et_name.getText().toString().trim())) {
            if ((!tv_boy.isSelected() && !tv_girl.isSelected())) {
                showToast(getString(R.string.tip_select_sex));
            } else if (ValidateUtil.isValidAge(this, et_age.getText().toString().trim(), 0, 150)) {
                if (TextUtils.isEmpty(tv_place.getText())) {
                    showToast(getString(R.string.tip_select_province_and_city));
                } else if (TextUtils.isEmpty(tv_hospital.getText())) {
                    showToast(getString(R.string.tip_select_hospital));
                } else if ("其他".equals(tv_hospital.getText()) && TextUtils.isEmpty(et_hospital.getText().toString().trim())) {
                    showToast(getString(R.string.tip_input_other_hospital));
                } else {
                    // 其他医院名称按GBK编码不能超过20字节
                    int byteNum = 0;
                    try {
                        // In GBK a Chinese character takes 2 bytes and ASCII takes 1. So 10
                        // Chinese characters (20 bytes) pass, while 11 (22 bytes) fail. If GBK is
                        // unsupported, byteNum stays 0 and the check passes. An empty box also
                        // counts as 0.
                        byteNum = et_hospital.getText().toString().trim().getBytes("GBK").length;
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    if (byteNum > 20) {
                        showToast(getString(R.string.ui_input_qita_yiyuan));
                    } else if (TextUtils.isEmpty(tv_profrssion_name.getText())) {
                        showToast(getString(R.string.ui_select_position));
                    } else if (TextUtils.isEmpty(et_introduce.getText().toString().trim())) {
                        showToast(getString(R.string.tip_input_introduce));
                    } else {
                        flag = true;
                    }
                }
            }
        }
        return flag;
    }

    // 相机或相册选择
    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Index 0 starts the camera and index 1 opens the album; onClick below switches on these
        // positions.
        String[] mItems = {"立即拍摄 ", "从相册中选取"};
        builder.setItems(mItems, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The photo chosen so far stays until a new crop returns; camera output goes to a
                // fixed temp.jpg that is deleted once cropping returns.
                imageUri = null;
                switch (which) {
                    case 0:// 拍照
                        // The camera writes to this fixed file, and the crop step reads from it.
                        imageUri = Uri.parse("file://" + AppConfig.DIR_IMG + File.separator + "temp.jpg");
                        startActivityForResult(ImageUtil.takePhoto(UserInfoActivity.this, imageUri), AppConstant.CAMERA_WITH_DATA);
                        break;
                    case 1:// 相册
                        startActivityForResult(ImageUtil.selectFromAlbum(UserInfoActivity.this), AppConstant.SELECT_WITH_DATA);
                        break;
                    default:
                        break;
                }
            }
        }).create().show();
    }

    // 相机或裁剪界面在前台时本界面可能被系统回收, 保存进行中的拍照/裁剪路径
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only imageUri is saved. The picker results and filename are plain fields and are not put
        // in this bundle.
        outState.putParcelable("imageUri", imageUri);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        imageUri = savedInstanceState.getParcelable("imageUri");
    }

    // 处理拍照、相册、裁剪及各项选择的返回结果
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are ignored, so the previous photo and choices stay as they
        // were.
        if (resultCode == RESULT_OK) {
            if (requestCode == AppConstant.CAMERA_WITH_DATA) {// 拍照照完片，跳转到裁剪界面
                // Each crop gets a new file named by the current time in milliseconds. imageUri is
                // replaced only after the crop is launched, because the launch still needs the
                // camera file as its source.
                Uri mImageUri = Uri.parse("file://" + AppConfig.DIR_IMG + File.separator + System.currentTimeMillis() + ".jpg");
                startActivityForResult(ImageUtil.cropImage(UserInfoActivity.this, imageUri, mImageUri), AppConstant.PHOTO_PICKED_WITH_DATA);
                imageUri = mImageUri;
            } else if (requestCode == AppConstant.SELECT_WITH_DATA) {// 选择相片，跳转到裁剪界面
                Uri mImageUri = Uri.parse("file://" + AppConfig.DIR_IMG + File.separator + System.currentTimeMillis() + ".jpg");
                // Album results use the picked content's Uri as the crop source instead of
                // temp.jpg.
                startActivityForResult(ImageUtil.cropImage(UserInfoActivity.this, data.getData(), mImageUri), AppConstant.PHOTO_PICKED_WITH_DATA);
                imageUri = mImageUri;
            } else if (requestCode == AppConstant.PHOTO_PICKED_WITH_DATA) {// 截图完成，关闭和删除临时拍摄图
                File temp = new File(AppConfig.DIR_IMG + File.separator + "temp.jpg");
                if (temp.exists() && temp.isFile())
                    temp.delete();

                // imageUri now points to the crop output, which only now becomes the photo sent.
                if (imageUri != null) {
                    filename = imageUri.getLastPathSegment();
                    tv_user_photo.setVisibility(View.GONE);
                    iv_user_photo.setVisibility(View.VISIBLE);
                    imageLoader.displayImage(String.valueOf(imageUri), iv_user_photo, options);
                }
            } else if (requestCode == 1) {// 选择省市
                // A new area clears the shown hospital, so a hospital from the old area fails
                // checkRegister until one is picked again. The hospital field itself keeps its old
                // value until then.
                area = (Map<String, AreaModel>) data.getSerializableExtra("area");
                tv_place.setText(area.get("province").getAreaname() + area.get("city").getAreaname());
                tv_hospital.setText("");// 清空医院
                et_hospital.setText("");// 清空其他医院
                et_hospital.setEnabled(false);// 禁止其他
            } else if (requestCode == 2) {// 选择医院，返回医院model
                hospital = (HospitalModel) data.getSerializableExtra("hospital");
                tv_hospital.setText(hospital.getName());
                // Only the hospital named "其他" lets the user type a hospital name; any other
                // choice empties and locks that box.
                if ("其他".equals(hospital.getName())) {
                    et_hospital.setEnabled(true);// 可以填写其他医院
                } else {
                    et_hospital.setText("");// 清空其他医院
                    et_hospital.setEnabled(false);// 禁止其他
                }
            } else if (requestCode == 3) {// 选择职位
                position = (PositionModel) data.getSerializableExtra("position");
                tv_profrssion_name.setText(position.getName());
            }
        }
    }
}
