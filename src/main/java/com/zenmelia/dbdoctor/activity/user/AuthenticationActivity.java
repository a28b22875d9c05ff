/*
 * Collects a practitioner's certification: a chosen profession, a licence number, two photos and
 * agreement to the protocol, then submits them. Each photo slot goes through showDialog, then
 * camera or album, then a crop step in onActivityResult, which records the file name for the slot
 * chosen by type. Submit runs checkSubmit, derives the role from the label set in the profession
 * dialog and sends both image paths under AppConfig.DIR_IMG. A successful reply returns RESULT_OK
 * and closes the screen.
 */
package com.zenmelia.dbdoctor.activity.user;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.zenmelia.dbdoctor.R;
import com.zenmelia.dbdoctor.activity.BaseVolleyActivity;
import com.zenmelia.dbdoctor.activity.login.ProtocolActivity;
import com.zenmelia.dbdoctor.finals.AppConfig;
import com.zenmelia.dbdoctor.finals.AppConstant;
import com.zenmelia.dbdoctor.finals.RequestCodeSet;
import com.zenmelia.dbdoctor.model.BaseModel;
import com.zenmelia.dbdoctor.model.UserModel;
import com.zenmelia.dbdoctor.net.ProtocolBill;
import com.zenmelia.dbdoctor.utils.BitmapUtil;
import com.zenmelia.dbdoctor.utils.DialogUtil;
import com.zenmelia.dbdoctor.utils.ImageUtil;
import com.zenmelia.dbdoctor.utils.SPUtil;
import com.zenmelia.dbdoctor.utils.widget.TitleBar;

import java.io.File;

/**
 * @Description: 认证
 */

public class AuthenticationActivity extends BaseVolleyActivity implements View.OnClickListener{
    /**
     * Dialog choices; index 0 sets the doctor-number label and index 1 the counselor-number label.
     */
    private String[] profession = {"职业医师", "心理咨询师"};
    private TextView tv_num;
    private EditText et_num;
    private ImageView iv_clear;
    private TextView tv_add_photo_1;
    private ImageView iv_add_photo_1;
    private TextView tv_add_photo_2;
    private ImageView iv_add_photo_2;
    private ImageView iv_has_read;
    private TextView tv_has_read;
    private TextView tv_submit;

    /**
     * Logged-in user read from shared preferences; its userid is sent on submit.
     */
    private UserModel user;
    /**
     * Slot the current photo pick is for: 1 or 2, set before showDialog and read when the crop
     * result arrives.
     */
    private int type=0;
    /**
     * File names, not paths, of the two chosen photos inside AppConfig.DIR_IMG; null until a crop
     * finishes for that slot, which checkSubmit relies on.
     */
    private String filename1;
    private String filename2;
    /**
     * Name of the file being produced by the current pick: "temp.jpg" for a camera shot, then a
     * timestamped name for the crop output.
     */
    private String filename;
    /**
     * Uri of the current camera shot, later replaced by the crop target; the crop result step only
     * assigns a slot while it is non-null.
     */
    private Uri imageUri;

    public AuthenticationActivity() {
        super(R.layout.act_authentication);
    }

    @Override
    public void findIds() {
        tv_num= (TextView) findViewById(R.id.tv_num);
        et_num= (EditText) findViewById(R.id.et_num);
        iv_clear= (ImageView) findViewById(R.id.iv_clear);
        tv_add_photo_1= (TextView) findViewById(R.id.tv_add_photo_1);
        iv_add_photo_1= (ImageView) findViewById(R.id.iv_add_photo_1);
        tv_add_photo_2= (TextView) findViewById(R.id.tv_add_photo_2);
        iv_add_photo_2= (ImageView) findViewById(R.id.iv_add_photo_2);
        iv_has_read= (ImageView) findViewById(R.id.iv_has_read);
        tv_has_read= (TextView) findViewById(R.id.tv_has_read);
        tv_submit= (TextView) findViewById(R.id.tv_submit);
    }

    @Override
    public void initViews() {
        titleBar = new TitleBar(this, getString(R.string.ui_authentication));
        titleBar.setIv_left(R.drawable.btn_return, this);
        // The cast assumes a UserModel is stored under KEY_USERINFO; submit dereferences it.
        user= (UserModel) SPUtil.getObjectFromShare(AppConstant.KEY_USERINFO);
        tv_num.setOnClickListener(this);
        iv_clear.setOnClickListener(this);
        tv_add_photo_1.setOnClickListener(this);
        tv_add_photo_2.setOnClickListener(this);
        // The agreement box starts ticked; each tap on it flips the state.
        iv_has_read.setSelected(true);
        iv_has_read.setOnClickListener(this);
        tv_has_read.setOnClickListener(this);
        tv_has_read.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_submit.setOnClickListener(this);

        //图片显示参数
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
        switch (v.getId()){
            case R.id.tv_num://选择职业类型
                // Only the label and hint change here; the chosen role is later read back from the
                // label text.
                DialogUtil.getAlertDialog(this, getString(R.string.ui_select_class), profession, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which==0){
                            tv_num.setText(getString(R.string.ui_doctor_num));
                            et_num.setHint(getString(R.string.ui_input_doctor_num));
                        }else if(which==1){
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
                // The slot must be recorded before the dialog, since the crop result arrives later
                // and uses type to decide where the photo goes.
                type=1;
                showDialog();
                break;
            case R.id.tv_add_photo_2:
                type=2;
                showDialog();
                break;
            case R.id.iv_has_read:
                // Selected state is the only record of agreement; checkSubmit reads it.
                if (iv_has_read.isSelected()){
                    iv_has_read.setSelected(false);
                }else{
                    iv_has_read.setSelected(true);
                }
                break;
            case R.id.tv_has_read:
                startActivity(ProtocolActivity.class);
                break;
            case R.id.tv_submit:
                if (checkSubmit()){
                    String userrole;
                    // Any label other than the doctor-number text, including the layout's initial
                    // one, maps to role "2".
                    if (getString(R.string.ui_doctor_num).equals(tv_num.getText())){
                        userrole="1";
                    }else {
                        userrole="2";
                    }
                    // Paths are rebuilt from DIR_IMG and the stored file names, so they point at
                    // the re-saved crop outputs.
                    ProtocolBill.doctorRz(this,AppConfig.DIR_IMG+File.separator+filename1,
                            AppConfig.DIR_IMG+File.separator+filename2,et_num.getText().toString().trim(),
                            user.getUserid(),userrole);
                }
                break;

            // ===Title Bar===
            case R.id.ll_left:                              // 返回
                finish();
                break;
        }
    }

    @Override
    public void onTaskSuccess(BaseModel result) {
        super.onTaskSuccess(result);
        // The server's message is shown whatever it says; any reply with this code closes the
        // screen with RESULT_OK.
        if (RequestCodeSet.RQ_DOCTOR_RZ.equals(result.getRequest_code())) {
            showToast(result.getError_msg());
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Checks run in order and only the first failure is toasted: number, photo 1, photo 2, then
     * agreement.
     */
    private boolean checkSubmit() {
        boolean canSubmit=false;
        if (TextUtils.isEmpty(et_num.getText().toString().trim())){
            showToast(getString(R.string.tip_input_num));
        }else if (filename1==null){
            showToast(getString(R.string.tip_upload_id_pic));
        }else if (filename2==null){
            showToast(getString(R.string.tip_upload_position_pic));
        } else if (!iv_has_read.isSelected()){
            showToast(getString(R.string.ui_read_protocol));
        } else {
            canSubmit=true;
        }
        return canSubmit;
    }

    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(AuthenticationActivity.this);
        String[] mItems = new String[]{"立即拍摄 ", "从相册中选取"};
        builder.setItems(mItems, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Both are cleared per choice, so an album pick starts with imageUri null until
                // its result sets the crop target.
                imageUri = null;
                filename = "";
                switch (which) {
                    case 0:
                        // The camera writes to a fixed temp.jpg, which the crop step later reads
                        // and the final step deletes.
                        filename = "temp.jpg";
                        imageUri = Uri.parse("file://" + AppConfig.DIR_IMG + File.separator + filename);
                        startActivityForResult(ImageUtil.takePhoto(AuthenticationActivity.this, imageUri), AppConstant.CAMERA_WITH_DATA);
                        break;

                    case 1:
                        startActivityForResult(ImageUtil.selectFromAlbum(AuthenticationActivity.this), AppConstant.SELECT_WITH_DATA);
                        break;
                }
            }
        }).create().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled camera, album or crop results do nothing, so the slot keeps any earlier photo.
        if (resultCode == RESULT_OK) {
            if (requestCode == AppConstant.CAMERA_WITH_DATA) {
                // Each crop gets a new millisecond-timestamp name, so both slots hold different
                // files.
                filename = System.currentTimeMillis() + ".jpg";
                Uri imageUri1 = Uri.parse("file://" + AppConfig.DIR_IMG + File.separator + filename);
                startActivityForResult(ImageUtil.cropImageFull(this, imageUri, imageUri1), AppConstant.PHOTO_PICKED_WITH_DATA);
                // Reassigned only after the crop is launched because the camera branch passes the
                // old imageUri, the temp shot, as the crop source.
                imageUri = imageUri1;
            } else if (requestCode == AppConstant.SELECT_WITH_DATA) {
                filename = System.currentTimeMillis() + ".jpg";
                Uri imageUri1 = Uri.parse("file://" + AppConfig.DIR_IMG + File.separator + filename);
                // The album's Uri comes from the returned Intent; data must be non-null on an OK
                // result.
                startActivityForResult(ImageUtil.cropImageFull(this, data.getData(), imageUri1), AppConstant.PHOTO_PICKED_WITH_DATA);
                imageUri = imageUri1;
            } else if (requestCode == AppConstant.PHOTO_PICKED_WITH_DATA) {
                // The camera temp file is removed after every crop, including crops from the
                // album, when no temp file exists.
                File file = new File(AppConfig.DIR_IMG + File.separator + "temp.jpg");
                if (file.exists() && file.isFile()) {
                    file.delete();
                }
                // imageUri holds the crop target set above, so the displayed image is the cropped
                // file.
                if (imageUri != null) {
                    if (type==1){
                        filename1=filename;
                        tv_add_photo_1.setVisibility(View.INVISIBLE);
                        iv_add_photo_1.setVisibility(View.VISIBLE);

                        //加载图片资源
                       imageLoader.displayImage(imageUri+"", iv_add_photo_1,options);
                    }else if (type ==2){
                        filename2=filename;
                        tv_add_photo_2.setVisibility(View.INVISIBLE);
                        iv_add_photo_2.setVisibility(View.VISIBLE);
                        //加载图片资源
                       imageLoader.displayImage(imageUri+"", iv_add_photo_2,options);
                    }
                }
                // The cropped file is loaded with ImageUtil.getimage and written back to the same
                // path by BitmapUtil.saveBitmap, so submit uploads the re-saved file.
                Bitmap bit = ImageUtil.getimage(AppConfig.DIR_IMG + File.separator + filename);
                BitmapUtil.saveBitmap(this, bit, AppConfig.DIR_IMG + File.separator + filename);
            }
        }
    }
}
