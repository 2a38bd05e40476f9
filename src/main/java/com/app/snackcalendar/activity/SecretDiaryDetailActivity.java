/*
 * Shows one diary entry, received as the "diary" extra, and lets the user edit or delete it.
 * setDataView fills the title, content, day distance, date and weekday from that bean. Delete asks
 * for confirmation, removes the row through SecretDiaryDao and finishes with RESULT_OK. Edit opens
 * SecretDiaryEditActivity, and when that returns RESULT_OK this screen also finishes with
 * RESULT_OK so its caller can reload. Leaving by the back button or the back key finishes with
 * RESULT_CANCELED.
 */
package com.app.snackcalendar.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.snackcalendar.CommonStatic;
import com.app.snackcalendar.R;
import com.app.snackcalendar.bean.SecretDiaryBean;
import com.app.snackcalendar.database.SecretDiaryDao;
import com.app.snackcalendar.util.BitmapUtil;
import com.app.snackcalendar.util.DateUtil;

public class SecretDiaryDetailActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Static handle on the open detail screen. It is set in onCreate and cleared in onDestroy only
	 * while it still points to this instance, so a newer screen's handle is not wiped.
	 */
	public static SecretDiaryDetailActivity detailActivity;

	private SecretDiaryBean bean;

	private Button backBtn;// 返回按钮

	private TextView deleteTv;// 删除按钮
 
	private TextView editTv;// 编辑按钮

	private LinearLayout barLlyt;// 上方的图画

	private ImageView iconIv;// 图画

	private TextView dayTv;// 距今的天数

	private TextView dateTv;// 日期

	private TextView weekTv;// 周几

	private TextView titleTv;// 标题

	private TextView contentTv;// 内容
	
	/**
	 * True when the screen was opened with the from_list extra. It decides whether the edit screen
	 * receives the entry's day.
	 */
	private boolean isFromList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bean = (SecretDiaryBean) getIntent().getSerializableExtra("diary");
		isFromList = getIntent().getBooleanExtra("from_list", false);
		setContentView(R.layout.activity_secret_diary_detail_layout);
		detailActivity = this;
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		backBtn.setOnClickListener(this);
		editTv.setOnClickListener(this);
		deleteTv.setOnClickListener(this);
	}

	@Override
	protected void initViews() {
		super.initViews();
		backBtn = (Button) findViewById(R.id.back_btn);
		deleteTv = (TextView) findViewById(R.id.delete_tv);
		editTv = (TextView) findViewById(R.id.edit_tv);

		dayTv = (TextView) findViewById(R.id.time_tv);
		dateTv = (TextView) findViewById(R.id.date_tv);
		weekTv = (TextView) findViewById(R.id.week_tv);
		titleTv = (TextView) findViewById(R.id.title_tv);
		contentTv = (TextView) findViewById(R.id.content_tv);

		iconIv = (ImageView) findViewById(R.id.photo_iv);
		barLlyt = (LinearLayout) findViewById(R.id.bar_llyt);

		setDataView();
	}

	@SuppressLint("NewApi")
	private void setDataView() {

		barLlyt.setBackgroundDrawable(new BitmapDrawable(BitmapUtil.getBitmap(
				this, R.drawable.img_detail_bg_def)));
		titleTv.setText(bean.getSecretDiaryName());
		contentTv.setText(bean.getSecretDiaryContent());

		// The stored date holds a day and a time separated by a space. Only the part before the
		// first space is shown and used for the day-distance and weekday texts.
		String dateStr = bean.getSecretDiaryDate().split(" ")[0];
		dayTv.setText(DateUtil.getDateDistance(dateStr));
		dateTv.setText(dateStr);
		weekTv.setText(DateUtil.getWeekDay(dateStr));

	}

	private void operateEdit() {
		Intent intent = new Intent(this, SecretDiaryEditActivity.class);
		intent.putExtra("diary", bean);
		// Passing the day makes the edit screen save the entry under its own day, with only the
		// time part taken anew. Without it, the edit screen stores its own date string whole.
		if (isFromList) {
			// 如果是从日记列表跳转过来的，那么传递日记的日期
			String dateStr = bean.getSecretDiaryDate().split(" ")[0];
			intent.putExtra("date", dateStr);
		}
		startActivityForResult(intent, CommonStatic.REQUEST_EDIT_DIARY_CODE);
	}

	private void operateDelete() {
		new AlertDialog.Builder(this).setTitle("提醒").setMessage("确定删除该日记？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// modify database
						SecretDiaryDao mDao = new SecretDiaryDao(
								SecretDiaryDetailActivity.this);
						// The dao is opened just for this delete and closed right after it.
						mDao.deleteSecretDiary(bean);
						mDao.close();
						// return the result to the caller
						setResult(Activity.RESULT_OK);
						finish();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == CommonStatic.REQUEST_EDIT_DIARY_CODE) {
				// After a successful edit the bean held here is stale, so this screen closes and
				// passes RESULT_OK on to its caller.
				setResult(Activity.RESULT_OK);
				finish();
			}
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.back_btn) {
			// RESULT_CANCELED means nothing changed, so a caller that acts only on RESULT_OK skips
			// its refresh.
			setResult(RESULT_CANCELED);
			finish();
		} else if (id == R.id.delete_tv) {
			operateDelete();
		} else if (id == R.id.edit_tv) {
			operateEdit();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(Activity.RESULT_CANCELED);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The static reference must not keep a closed screen alive.
		if (detailActivity == this) {
			detailActivity = null;
		}
	}
}
