/*
 * Edit form for an existing diary entry, built on DiaryBaseActivity's fields and judge() check.
 * The entry arrives as the "diary" extra and pre-fills the name and content. Saving writes the new
 * values back through SecretDiaryDao.updateSecretDiary and finishes with RESULT_OK.
 */
package com.app.snackcalendar.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.app.snackcalendar.bean.SecretDiaryBean;
import com.app.snackcalendar.database.SecretDiaryDao;

public class SecretDiaryEditActivity extends DiaryBaseActivity {

	private SecretDiaryBean bean;
	private String dateStr = "";// 如果非空，那么使用该日期保存日记

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bean = (SecretDiaryBean) getIntent().getSerializableExtra("diary");
		if (getIntent() != null) {
			// getStringExtra yields null when no date was sent, and TextUtils.isEmpty below treats
			// null and empty alike.
			dateStr = getIntent().getStringExtra("date");
		}
		titleTv.setText("编辑日记");

		secretdiaryName.setText(bean.getSecretDiaryName());
		secretdiaryContent.setText(bean.getSecretDiaryContent());
	}

	@Override
	public void onClickRightBtnOperate() {
		if (judge()) {
			SecretDiaryDao secretdiaryDao = new SecretDiaryDao(this);
			bean.setSecretDiaryName(secretdiaryNameStr);
			bean.setSecretDiaryContent(secretdiaryContentStr);

			if (!TextUtils.isEmpty(dateStr)) {
				// Keeps the passed day and takes only the time after the space in
				// secretdiaryDateStr, so that string must contain a space.
				dateStr = dateStr + " " + secretdiaryDateStr.split(" ")[1];
				bean.setSecretDiaryDate(dateStr);
			} else {
				bean.setSecretDiaryDate(secretdiaryDateStr);
			}
			secretdiaryDao.updateSecretDiary(bean);
			secretdiaryDao.close();
			Toast.makeText(this, "编辑成功", Toast.LENGTH_SHORT).show();
			setResult(RESULT_OK);
			finish();
		}
	}
}
