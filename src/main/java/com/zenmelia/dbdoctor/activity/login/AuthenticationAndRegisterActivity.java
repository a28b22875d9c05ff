/*
 * Runs the credential step of registration: the user picks a practitioner type, enters its number,
 * adds two photos and accepts the agreement, then everything goes to ProtocolBill.userRegister
 * together with the profile map read from the launching intent. Each photo passes camera-or-album,
 * then crop, and the crop's output file name is stored in filename1 or filename2 according to
 * type, which the tapped slot set before the picker opened. type, filename and imageUri carry that
 * pick across the chain of activity results and across recreation of the screen. A successful
 * register response shows the server message and calls finishAll with LoginActivity.
 */
package com.zenmelia.dbdoctor.activity.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.zenmelia.dbdoctor.R;
import com.zenmelia.dbdoctor.activity.BaseVolleyActivity;
import com.zenmelia.dbdoctor.finals.AppConfig;
import com.zenmelia.dbdoctor.finals.AppConstant;
import com.zenmelia.dbdoctor.finals.RequestCodeSet;
import com.zenmelia.dbdoctor.model.BaseModel;
import com.zenmelia.dbdoctor.net.ProtocolBill;
import com.zenmelia.dbdoctor.utils.BitmapUtil;
import com.zenmelia.dbdoctor.utils.DialogUtil;
import com.zenmelia.dbdoctor.utils.DriveInfoUtil;
import com.zenmelia.dbdoctor.utils.ImageUtil;
import com.zenmelia.dbdoctor.utils.widget.TitleBar;

import java.io.File;
import java.util.Map;

public class AuthenticationAndRegisterActivity extends BaseVolleyActivity implements View.OnClickListener {

    private TextView tv_num, tv_add_photo_1, tv_add_photo_2, tv_has_read, tv_submit;
    private ImageView iv_clear, iv_add_photo_1, iv_add_photo_2, iv_has_read;
    private EditText et_num;
    /**
     * Which photo slot the next crop result fills: 1 for the first, 2 for the second; it is 0
     * until a slot is tapped, and a result arriving with 0 fills neither slot.
     */
    private int type = 0; // 1,2
    private String[] profession = {"职业医师", "心理咨询师"};
    private Map<String, String> info;
    /**
     * filename is the working name of the current pick; filename1 and filename2 hold the accepted
     * crop files under AppConfig.DIR_IMG and stay null until a crop for that slot succeeds, which
     * checkSubmit relies on.
     */
    private String filename, filename1, filename2;
    /**
     * URI of the current pick: first the camera's temp.jpg target, then, once cropping starts, the
     * crop's output file.
     */
    private Uri imageUri;

    public AuthenticationAndRegisterActivity() {
        super(R.layout.act_authentication);
    }

    @Override
    public void getIntentData() {
        super.getIntentData();
        // Profile fields for registration, looked up by key only when submit passes checkSubmit;
        // the cast to Map is unchecked.
        info = (Map<String, String>) getIntent().getSerializableExtra("data");
    }

    @Override
    public void findIds() {
        tv_num = (TextView) findViewById(R.id.tv_num);
        et_num = (EditText) findViewById(R.id.et_num);
        iv_clear = (ImageView) findViewById(R.id.iv_clear);
        tv_add_photo_1 = (TextView) findViewById(R.id.tv_add_photo_1);
        iv_add_photo_1 = (ImageView) findViewById(R.id.iv_add_photo_1);
        tv_add_photo_2 = (TextView) findViewById(R.id.tv_add_photo_2);
        iv_add_photo_2 = (ImageView) findViewById(R.id.iv_add_photo_2);
        iv_has_read = (ImageView) findViewById(R.id.iv_has_read);
        tv_has_read = (TextView) findViewById(R.id.tv_has_read);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
    }

    @Override
    public void initViews() {
        titleBar = new TitleBar(this, getString(R.string.ui_authentication));
        titleBar.setIv_left(R.drawable.btn_return, this);
        tv_num.setOnClickListener(this);
        iv_clear.setOnClickListener(this);
        tv_add_photo_1.setOnClickListener(this);
        iv_add_photo_1.setOnClickListener(this);
        tv_add_photo_2.setOnClickListener(this);
        iv_add_photo_2.setOnClickListener(this);
        // The agreement box starts ticked, so checkSubmit's last test passes unless the user
        // unticks it.
        iv_has_read.setSelected(true);
        iv_has_read.setOnClickListener(this);
        tv_has_read.setOnClickListener(this);
        tv_has_read.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_submit.setOnClickListener(this);
        // Options for the two photo previews: corner radius 5, RGB_565 bitmaps and memory caching,
        // with the launcher icon shown for an empty or failed URI.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ic_launcher)
                .showImageOnFail(R.drawable.ic_launcher)
                .cacheInMemory(true)
                .displayer(new RoundedBitmapDisplayer(5))
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_num:
                DialogUtil.getAlertDialog(this, getString(R.string.ui_select_class), profession, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Item 0 switches label and hint to the doctor number, item 1 to the
                        // counselor number; the label text is what submit later compares to choose
                        // userrole.
                        if (i == 0) { // 职业医师
                            tv_num.setText(getString(R.string.ui_doctor_num));
                            et_num.setHint(getString(R.string.ui_input_doctor_num));
                        } else if (i == 1) { // 心理咨询师
                            tv_num.setText(getString(R.string.ui_counselor_num));
                            et_num.setHint(getString(R.string.ui_input_counselor_num));
                        }
                    }
                }).show();
                break;
            case R.id.iv_clear:
                et_num.setText("");
                break;
            case R.id.tv_add_photo_1:
                // The text and the image of a slot open the same picker; only type differs, 1 for
                // the first slot and 2 for the second.
                type = 1;
                showDialog();
                break;
            case R.id.iv_add_photo_1:
                type = 1;
                showDialog();
                break;
            case R.id.tv_add_photo_2:
                type = 2;
                showDialog();
                break;
            case R.id.iv_add_photo_2:
                type = 2;
                showDialog();
                break;
            // Toggles the agreement tick; tapping tv_has_read opens the agreement text instead.
            case R.id.iv_has_read:
                if (iv_has_read.isSelected()) {
                    iv_has_read.setSelected(false);
                } else {
                    iv_has_read.setSelected(true);
                }
                break;
            case R.id.tv_has_read:
                startActivity(ProtocolActivity.class);
                break;
            case R.id.tv_submit:
                if (checkSubmit()) {
                    String userrole;
                    // userrole is "1" only when the label equals the doctor-number string; any
                    // other label text gives "2".
                    if (getString(R.string.ui_doctor_num).equals(tv_num.getText())) {
                        userrole = "1";
                    } else {
                        userrole = "2";
                    }
                    // The two photo arguments are full paths built from DIR_IMG and the saved crop
                    // names; the device ID here comes from DriveInfoUtil, not from the imei kept
                    // in the application.
                    ProtocolBill.userRegister(this, info.get("username"), info.get("userpswd"), info.get("userpswd1"),
                            info.get("province"), info.get("city"), info.get("position"), info.get("hospital"),
                            info.get("usersex"), info.get("age"), info.get("userrealname"),
                            AppConfig.DIR_IMG + File.separator + filename1,
                            AppConfig.DIR_IMG + File.separator + filename2,
                            info.get("headimg"), info.get("introduce"), et_num.getText().toString().trim(),
                            info.get("otherhospital"), userrole, DriveInfoUtil.getInstance().getDeviceID());
                }
                break;
            case R.id.ll_left:
                finish();
                break;
        }
    }

    @Override
    public void onTaskSuccess(BaseModel result) {
        super.onTaskSuccess(result);
        // Only the register response is handled; other request codes reach just the empty base
        // method.
        if (RequestCodeSet.RQ_USER_REGISTER.equals(result.getRequest_code())) { // 注册
            showToast(result.getError_msg());
            finishAll(LoginActivity.class);
        }
    }

    private boolean checkSubmit() {
        // Checks run in this order and stop at the first failure with its own toast: number, first
        // photo, second photo, agreement tick.
        if (TextUtils.isEmpty(et_num.getText().toString().trim())) {
            showToast(getString(R.string.tip_input_num));
            return false;
        } else if (filename1 == null) {
            showToast(getString(R.string.tip_upload_id_pic));
            return false;
        } else if (filename2 == null) {
            showToast(getString(R.string.tip_upload_position_pic));
            return false;
        } else if (!iv_has_read.isSelected()) {
            showToast(getString(R.string.ui_read_protocol));
            return false;
        } else {
            return true;
        }
    }

    private void showDialog() {
        // Picking an item starts the matching activity for result; dismissing the dialog leaves
        // type set but starts nothing.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String[] mItems = {"立即拍摄 ", "从相册中选取"};
        builder.setItems(mItems, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Resetting first means an album pick has no URI and an empty name until its
                // result arrives.
                imageUri = null;
                filename = "";
                switch (which) {
                    case 0:
                        // The camera writes to the fixed name temp.jpg under DIR_IMG; the crop
                        // step reads from it, and it is deleted once a crop result comes back.
                        filename = "temp.jpg";
                        imageUri = Uri.parse("file://" + AppConfig.DIR_IMG + File.separator + filename);
                        startActivityForResult(ImageUtil.takePhoto(AuthenticationAndRegisterActivity.this, imageUri), AppConstant.CAMERA_WITH_DATA);
                        break;
                    case 1:
                        startActivityForResult(ImageUtil.selectFromAlbum(AuthenticationAndRegisterActivity.this), AppConstant.SELECT_WITH_DATA);
                        break;
                }
            }
        }).create().show();
    }

    /**
     * The system may destroy this screen while the camera, album or crop app is in front; the
     * slot, file name and URI of the pick in progress are kept for its result.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("type", type);
        outState.putString("filename", filename);
        outState.putParcelable("imageUri", imageUri);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // getInt returns 0 when the key is absent, the same as the field's unset value.
        type = savedInstanceState.getInt("type");
        filename = savedInstanceState.getString("filename");
        imageUri = savedInstanceState.getParcelable("imageUri");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored, so a cancelled camera, album or crop leaves
        // the slot's previous photo and name in place.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == AppConstant.CAMERA_WITH_DATA) { //相机
                // Each crop writes to a new name made from the current time in milliseconds, so
                // the two slots get separate files.
                filename = System.currentTimeMillis() + ".jpg";
                Uri imageUri1 = Uri.parse("file://" + AppConfig.DIR_IMG + File.separator + filename);
                // imageUri still points at temp.jpg here, so it is passed as the crop source
                // before being replaced by the crop output; reordering would hand the crop its own
                // output as input.
                startActivityForResult(ImageUtil.cropImageFull(this, imageUri, imageUri1), AppConstant.PHOTO_PICKED_WITH_DATA);
                imageUri = imageUri1;
            } else if (requestCode == AppConstant.SELECT_WITH_DATA) { //相册
                filename = System.currentTimeMillis() + ".jpg";
                Uri imageUri1 = Uri.parse("file://" + AppConfig.DIR_IMG + File.separator + filename);
                // For an album pick the crop source is the content URI returned in data.
                startActivityForResult(ImageUtil.cropImageFull(this, data.getData(), imageUri1), AppConstant.PHOTO_PICKED_WITH_DATA);
                imageUri = imageUri1;
            } else if (requestCode == AppConstant.PHOTO_PICKED_WITH_DATA) {
                // The camera temp file is removed after any successful crop, including album picks
                // where it may not exist.
                File file = new File(AppConfig.DIR_IMG + File.separator + "temp.jpg");
                if (file.exists() && file.isFile()) {
                    file.delete();
                }
                // imageUri is the crop target set by the previous result; when it is null neither
                // slot is updated.
                if (imageUri != null) {
                    // type, set when the slot was tapped, decides which name and preview receive
                    // the crop.
                    if (type == 1) {
                        filename1 = filename;
                        tv_add_photo_1.setVisibility(View.INVISIBLE);
                        iv_add_photo_1.setVisibility(View.VISIBLE);
                        imageLoader.displayImage(String.valueOf(imageUri), iv_add_photo_1, options);
                    } else if (type == 2) {
                        filename2 = filename;
                        tv_add_photo_2.setVisibility(View.INVISIBLE);
                        iv_add_photo_2.setVisibility(View.VISIBLE);
                        imageLoader.displayImage(String.valueOf(imageUri), iv_add_photo_2, options);
                    }

                }
                // The cropped file is loaded through ImageUtil.getimage and written back to the
                // same path with BitmapUtil.saveBitmap, so the file later submitted is that
                // reprocessed bitmap.
                Bitmap bit = ImageUtil.getimage(AppConfig.DIR_IMG + File.separator + filename);
                BitmapUtil.saveBitmap(this, bit, AppConfig.DIR_IMG + File.separator + filename);
            }
        }
    }
}
