/*
 * Runs a chat with one other user, whose id arrives in the intent. It loads messages and sends
 * text, press-and-hold voice clips and cropped photos through ProtocolBill, and it streams voice
 * clips from the server. Every send and every talk broadcast ends in a reload at the current
 * pagesize, and a header pull grows that size by 20. The touch handler's start and stop calls
 * share the recording state in mRecoder, timer, recordCount and fileName, and imageUri and
 * filename carry the photo across the camera, crop and upload steps in onActivityResult.
 */
package com.zenmelia.dbdoctor.activity.mypatient;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenmelia.dbdoctor.R;
import com.zenmelia.dbdoctor.activity.BaseVolleyActivity;
import com.zenmelia.dbdoctor.adapter.MessageListAdapter;
import com.zenmelia.dbdoctor.adapter.OnCustomListener;
import com.zenmelia.dbdoctor.finals.AppConfig;
import com.zenmelia.dbdoctor.finals.AppConstant;
import com.zenmelia.dbdoctor.finals.RequestCodeSet;
import com.zenmelia.dbdoctor.model.BaseModel;
import com.zenmelia.dbdoctor.model.MessageModel;
import com.zenmelia.dbdoctor.model.UserModel;
import com.zenmelia.dbdoctor.net.ProtocolBill;
import com.zenmelia.dbdoctor.utils.BitmapUtil;
import com.zenmelia.dbdoctor.utils.ImageUtil;
import com.zenmelia.dbdoctor.utils.MemoryUtil;
import com.zenmelia.dbdoctor.utils.SPUtil;
import com.zenmelia.dbdoctor.utils.widget.KeyboardLinearLayout;
import com.zenmelia.dbdoctor.utils.widget.PullToRefreshView;
import com.zenmelia.dbdoctor.utils.widget.TitleBar;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class TalkActivity extends BaseVolleyActivity implements View.OnClickListener, PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnBufferingUpdateListener {
	private PullToRefreshView pull_refresh_view;
	private ListView lv_talk;
	private ImageView iv_word, iv_sound, im_option, iv_in_record;
	private EditText et_text;
	private TextView tv_talk;
	private KeyboardLinearLayout ll_rooter;
	private LinearLayout ll_bottom;
	private MessageListAdapter mAdapter_message;
	private ArrayList<MessageModel> mList_message;
	private MediaRecorder mRecoder;
	private String fileName = "recording.amr";
	private Timer timer;
	private int recordCount = 0;
	private long last_click_time;

	private MediaPlayer mPlayer;
	private Uri imageUri;
	private String filename;
	private UserModel user;
	/**
	 * Number of messages asked for on every reload; only onHeaderRefresh changes it, adding 20
	 * each time, so it never shrinks.
	 */
	private int pagesize = 20;
	/**
	 * When true, the next list reply moves the selection; footer refreshes, which every successful
	 * send triggers, set it false so the scroll position stays put.
	 */
	private boolean needlook = true;
	private String toUserid;

	public TalkActivity() {
		super(R.layout.act_talk);
	}

	@Override
	public void getIntentData() {
		super.getIntentData();
		toUserid = (String) getIntent().getSerializableExtra("data");
	}

	@Override
	public void findIds() {
		pull_refresh_view = (PullToRefreshView) findViewById(R.id.pull_refresh_view);
		lv_talk = (ListView) findViewById(R.id.lv_talk);
		iv_word = (ImageView) findViewById(R.id.iv_word);
		iv_sound = (ImageView) findViewById(R.id.iv_sound);
		et_text = (EditText) findViewById(R.id.et_text);
		tv_talk = (TextView) findViewById(R.id.tv_talk);
		im_option = (ImageView) findViewById(R.id.im_option);
		ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);

		ll_rooter = (KeyboardLinearLayout) findViewById(R.id.ll_rooter);
		iv_in_record = (ImageView) findViewById(R.id.iv_in_record);
	}

	@Override
	public void initViews() {
		titleBar = new TitleBar(this, getString(R.string.ui_send_message));
		titleBar.setIv_left(R.drawable.btn_return, this);

		mPlayer = new MediaPlayer();
		mPlayer.setLooping(false);


		iv_word.setOnClickListener(this);
		iv_sound.setOnClickListener(this);
		im_option.setOnClickListener(this);

		// The adapter and every request use this user's userid, so the user info must already be
		// stored before this screen opens.
		user = (UserModel) SPUtil.getObjectFromShare(AppConstant.KEY_USERINFO);
		pull_refresh_view.setOnFooterRefreshListener(this);
		pull_refresh_view.setOnHeaderRefreshListener(this);
		mList_message = new ArrayList<MessageModel>();
		mAdapter_message = new MessageListAdapter(this, mList_message, user.getUserid());
		mAdapter_message.setOnCustomListener(new OnCustomListener() {
			@Override
			public void onCustomerListener(View v, int position) {
				switch (v.getId()) {
					case R.id.iv_left_pic:
					case R.id.iv_right_pic:
						startActivity(BigPicActivity.class, mList_message.get(position));
						break;

					case R.id.tv_left_record:
					case R.id.tv_right_record:
						if (!mPlayer.isPlaying()) {
							playMp3(AppConfig.SERVER_URL + "/dingbo/" + mList_message.get(position).getYpurl());
						}
						break;
				}
			}
		});
		lv_talk.setAdapter(mAdapter_message);
		lv_talk.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				hideKeyboard();
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});

		// press and hold to record, release to stop and send
		tv_talk.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						// A press within one second of the last accepted one starts no new
						// recording, but its release below still calls stopRecording.
						if (handleClick()) {
							iv_in_record.setVisibility(View.VISIBLE);
							startRecording();
						}

						break;

					case MotionEvent.ACTION_UP:
						iv_in_record.setVisibility(View.GONE);
						tv_talk.setSelected(false);
						stopRecording();
						break;

				}
				return true;
			}
		});

		et_text.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Sends only on the key-up of Enter, so each press sends once, with the text
				// trimmed; returning false lets the EditText still handle the key itself.
				if ((event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
						&& (event.getAction() == KeyEvent.ACTION_UP)) {
					ProtocolBill.sendMessage(TalkActivity.this, null, null, user.getUserid(), toUserid, "1", et_text.getText().toString().trim(), null);
					et_text.setText("");
					hideKeyboard();
				}
				return false;
			}
		});


		ProtocolBill.getMessageList(this, toUserid, user.getUserid(), null, "" + pagesize);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_word:
				iv_in_record.setVisibility(View.GONE);
				iv_word.setVisibility(View.GONE);
				iv_sound.setVisibility(View.VISIBLE);
				et_text.setVisibility(View.VISIBLE);
				tv_talk.setVisibility(View.GONE);
				break;

			case R.id.iv_sound:
				iv_word.setVisibility(View.VISIBLE);
				iv_sound.setVisibility(View.GONE);
				et_text.setVisibility(View.GONE);
				tv_talk.setVisibility(View.VISIBLE);
				break;

			case R.id.im_option:
				showDialog();
				break;
			case R.id.ll_left:
				finish();
				break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.dbdoctor.talk");
		// The receiver is registered only while the screen is resumed and is unregistered in
		// onPause, so talk broadcasts that arrive in the background trigger no reload.
		registerReceiver(mReceiver, intentFilter);
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(mReceiver);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mPlayer.release();
	}

	@Override
	public void onTaskSuccess(BaseModel result) {
		super.onTaskSuccess(result);
		if (RequestCodeSet.RQ_GET_MESSAGE_LIST.equals(result.getRequest_code())) {
			ArrayList<MessageModel> temp_list = (ArrayList<MessageModel>) result.getResult();
			// An empty reply keeps whatever mList_message already holds and only shows a toast; a
			// non-empty reply replaces the whole list, since each request asks for pagesize
			// messages rather than one more page.
			if (temp_list == null || temp_list.size() == 0) {
				showToast(R.string.err_data_no);
			} else {
				mList_message.clear();
				mList_message.addAll(temp_list);
				mAdapter_message.notifyDataSetChanged();
			}

			if (needlook) {
				if (mList_message.size() != 0) {
					// pagesize - 20 is the size before the last header pull. At first it is 0, so
					// 20 messages give position 20, the end of the list; after one pull pagesize
					// is 40, and 40 messages give position 20, skipping the first 20 rows.
					if (mList_message.size() > (pagesize - 20))
						lv_talk.setSelection(mList_message.size() - (pagesize - 20));
					else
						lv_talk.setSelection(0);
				}
			}
			setResult(RESULT_OK);
		} else if (RequestCodeSet.RQ_SEND_MESSAGE.equals(result.getRequest_code())) {
			showToast(result.getError_msg());
			onFooterRefresh(pull_refresh_view);
		}
	}


	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		view.onFooterRefreshComplete();
		needlook = false;
		ProtocolBill.getMessageList(this, toUserid, user.getUserid(), null, "" + pagesize);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		view.onHeaderRefreshComplete();
		// Each header pull widens the request by 20 and empties the list at once, so the next
		// reply rebuilds it in full and needlook makes it reposition.
		pagesize = pagesize + 20;
		needlook = true;
		mList_message.clear();
		mAdapter_message.notifyDataSetChanged();
		ProtocolBill.getMessageList(this, toUserid, user.getUserid(), null, "" + pagesize);
	}

	private boolean handleClick() {
		boolean flag = false;
		long click_time = System.currentTimeMillis();
		// Accepts a press only if more than 1000 ms have passed since the last accepted one;
		// rejected presses leave last_click_time unchanged, so steady pressing is still accepted
		// about once a second.
		if (click_time - last_click_time > 1000) {
			last_click_time = click_time;
			flag = true;
		}
		return flag;
	}

	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et_text.getWindowToken(), 0);
	}

	public void playMp3(String _link) {
		// reset puts the single shared player back to idle, so a new source can be set after an
		// earlier clip; failures from setDataSource or prepareAsync are only logged.
		mPlayer.reset();
		mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		try {
			mPlayer.setDataSource(_link);
			mPlayer.setOnBufferingUpdateListener(this);
			mPlayer.setOnPreparedListener(this);
			mPlayer.prepareAsync();// 准备就绪才开始播放
		} catch (Exception e) {
			Log.e("test", e.toString());
		}
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {

	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		if (!mPlayer.isPlaying())
			mPlayer.start();
	}

	BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Any broadcast with the talk action reloads at the current pagesize without touching
			// needlook, so it repeats the scroll behaviour that the last refresh chose.
			ProtocolBill.getMessageList(TalkActivity.this, toUserid, user.getUserid(), null, "" + pagesize);
		}

	};

	/**
	 * 开始录音
	 */
	private void startRecording() {

		if (!MemoryUtil.externalMemoryAvailable()) {
			showToast(getResources().getString(R.string.sdcardUnavailable));
		} else {
			try {
				fileName = "amr" + System.currentTimeMillis() + ".amr";

				File mFile = new File(AppConfig.DIR_AUDIO + fileName);

				mRecoder = new MediaRecorder();
				mRecoder.setAudioSource(MediaRecorder.AudioSource.MIC);
				mRecoder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
				mRecoder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

				mRecoder.setOutputFile(AppConfig.DIR_AUDIO + fileName);
				mRecoder.prepare();
				mRecoder.start();

				timer = new Timer();
				recordCount = 0;
				// Counts whole seconds: after a 1000 ms delay it adds 1 every 1000 ms, so a 2.5 s
				// hold gives recordCount 2 and a 0.8 s hold gives 0.
				timer.schedule(new TimerTask() {

					@Override
					public void run() {
						recordCount++;
					}
				}, 1000, 1000);

			} catch (Exception e) {
				Log.e("test", e.toString());
				showToast(getResources().getString(R.string.record_error));
			}
		}

	}

	/**
	 * 停止录制
	 */
	private void stopRecording() {
		try {
			mRecoder.stop();
			mRecoder.release();
		} catch (Exception e) {
			Log.e("test", e.toString());
			showToast(getResources().getString(R.string.record_error));
			if (timer != null) {
				timer.cancel();
			}
			return;
		}

		if (timer != null) {
			timer.cancel();
			// Only clips of 1 to 60 counted seconds are sent, as message type "4" with the audio
			// path and the count as text; shorter or longer clips only raise a toast.
			if (recordCount < 1) {
				showToast("录音时间过短");
			} else if (recordCount > 60) {
				showToast("录音时间过长");
			} else {
				ProtocolBill.sendMessage(this, AppConfig.DIR_AUDIO + fileName, null, user.getUserid(), toUserid, "4", null, recordCount + "");
			}


		}
	}

	private void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Item 0 has the camera write to temp.jpg under DIR_IMG and item 1 opens the album; both
		// first clear the previous imageUri and filename, and their results come back in
		// onActivityResult.
		String[] mItems = {"立即拍摄 ", "从相册中选取"};
		builder.setItems(mItems, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				imageUri = null;
				filename = "";
				switch (which) {
					case 0: {
						filename = "temp.jpg";
						imageUri = Uri.parse("file://" + AppConfig.DIR_IMG
								+ File.separator + filename);
						startActivityForResult(
								ImageUtil.takePhoto(TalkActivity.this, imageUri),
								AppConstant.CAMERA_WITH_DATA);
						break;

					}
					case 1:
						startActivityForResult(ImageUtil.selectFromAlbum(TalkActivity.this),
								AppConstant.SELECT_WITH_DATA);
						break;

					default:
						break;
				}
			}
		}).create().show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == AppConstant.CAMERA_WITH_DATA) {
				filename = System.currentTimeMillis() + ".jpg";
				// This local imageUri names the crop output while the field still points at
				// temp.jpg, which is the crop input; the field is switched to the output only
				// after the crop starts.
				Uri imageUri = Uri.parse("file://" + AppConfig.DIR_IMG + File.separator
						+ filename);
				startActivityForResult(ImageUtil.cropImageFull(this, this.imageUri, imageUri),
						AppConstant.PHOTO_PICKED_WITH_DATA);
				this.imageUri = imageUri;
			} else if (requestCode == AppConstant.SELECT_WITH_DATA) {
				filename = System.currentTimeMillis() + ".jpg";
				Uri imageUri = Uri.parse("file://" + AppConfig.DIR_IMG + File.separator
						+ filename);
				startActivityForResult(
						ImageUtil.cropImageFull(this, data.getData(), imageUri),
						AppConstant.PHOTO_PICKED_WITH_DATA);
				this.imageUri = imageUri;
			} else if (requestCode == AppConstant.PHOTO_PICKED_WITH_DATA) {

				// Once the crop is done, the camera's temp.jpg is no longer needed; the cropped
				// file named by filename is loaded, saved back to the same path and sent as
				// message type "2".
				File file = new File(AppConfig.DIR_IMG + File.separator + "temp.jpg");
				if (file.exists() && file.isFile()) {
					file.delete();
				}
				Bitmap bit = ImageUtil.getimage(AppConfig.DIR_IMG + File.separator
						+ filename);
				// 压缩并且保存图片
				BitmapUtil.saveBitmap(this, bit, AppConfig.DIR_IMG
						+ File.separator + filename);

				ProtocolBill.sendMessage(this, null, AppConfig.DIR_IMG
						+ File.separator + filename, user.getUserid(), toUserid, "2", null, null);
			}
		}
	}

}
