/*
 * Form for a new diary entry built on DiaryBaseActivity. After judge() passes, it fills a new
 * SecretDiaryBean, inserts it with SecretDiaryDao and finishes with RESULT_OK. MainActivity
 * handles that result under REQUEST_ADD_DIARY_CODE.
 */
package com.app.snackcalendar.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.app.snackcalendar.bean.SecretDiaryBean;
import com.app.snackcalendar.database.SecretDiaryDao;

public class SecretDiaryWriteActivity extends DiaryBaseActivity {

	private String dateStr = "";// 如果非空，那么使用该日期保存日记

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getIntent() != null) {
			dateStr = getIntent().getStringExtra("date");
		}
		titleTv.setText("抒写日记");
	}

	@Override
	public void onClickRightBtnOperate() {
		if (judge()) {
			SecretDiaryDao secretdiaryDao = new SecretDiaryDao(this);
			SecretDiaryBean secretdiaryBean = new SecretDiaryBean();
			secretdiaryBean.setSecretDiaryName(secretdiaryNameStr);
			secretdiaryBean.setSecretDiaryContent(secretdiaryContentStr);

			if (!TextUtils.isEmpty(dateStr)) {
				// With a day passed in, the entry is stored as that day plus the time part of
				// secretdiaryDateStr. With no day, secretdiaryDateStr is stored whole.
				dateStr = dateStr + " " + secretdiaryDateStr.split(" ")[1];
				secretdiaryBean.setSecretDiaryDate(dateStr);
			} else {
				secretdiaryBean.setSecretDiaryDate(secretdiaryDateStr);
			}
			secretdiaryDao.insertSecretDiary(secretdiaryBean);
			secretdiaryDao.close();
			Toast.makeText(this, "保存成功！", Toast.LENGTH_SHORT).show();
			setResult(RESULT_OK);
			finish();
		}
	}
}
