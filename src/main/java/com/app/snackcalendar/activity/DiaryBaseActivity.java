package com.app.snackcalendar.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.app.snackcalendar.R;
import com.app.snackcalendar.util.DateUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * The diary form shared by writing and editing: save_btn hands over to onClickRightBtnOperate,
 * back_btn leaves without saving.
 */
public abstract class DiaryBaseActivity extends BaseActivity implements View.OnClickListener {

	protected Button backBtn;// 返回按钮
	protected Button saveBtn;// 保存按钮
	protected TextView titleTv;// 标题
	protected EditText secretdiaryName;// 日记标题
	protected EditText secretdiaryContent;// 日记内容

	protected String secretdiaryNameStr;
	protected String secretdiaryContentStr;
	protected String secretdiaryDateStr;// "yyyy-MM-dd HH:mm:ss"

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_secret_diary_layout);
	}

	@Override
	protected void initViews() {
		super.initViews();
		backBtn = (Button) findViewById(R.id.back_btn);
		saveBtn = (Button) findViewById(R.id.save_btn);
		titleTv = (TextView) findViewById(R.id.title_tv);
		secretdiaryName = (EditText) findViewById(R.id.secretdiaryName);
		secretdiaryContent = (EditText) findViewById(R.id.secretdiaryContent);
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		backBtn.setOnClickListener(this);
		saveBtn.setOnClickListener(this);
	}

	/**
	 * Reads the form; an empty title or content is refused with a toast. Otherwise the date is now:
	 * the day as DateUtil.getRealDate gives it, a space, then the time.
	 */
	protected boolean judge() {
		secretdiaryNameStr = secretdiaryName.getText().toString();
		secretdiaryContentStr = secretdiaryContent.getText().toString();
		if (TextUtils.isEmpty(secretdiaryNameStr)) {
			Toast.makeText(this, "请输入日记标题", Toast.LENGTH_SHORT).show();
			return false;
		}
		if (TextUtils.isEmpty(secretdiaryContentStr)) {
			Toast.makeText(this, "请输入日记内容", Toast.LENGTH_SHORT).show();
			return false;
		}
		Calendar c = Calendar.getInstance();
		secretdiaryDateStr = DateUtil.getRealDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH),
				c.get(Calendar.DAY_OF_MONTH)) + " "
				+ new SimpleDateFormat("HH:mm:ss", Locale.US).format(c.getTime());
		return true;
	}

	/** 点击保存按钮 */
	public abstract void onClickRightBtnOperate();

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.back_btn) {
			finish();
		} else if (id == R.id.save_btn) {
			onClickRightBtnOperate();
		}
	}
}
