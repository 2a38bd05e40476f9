/*
 * Lists the diaries stored for the day given in the "date" extra and opens the add and detail
 * screens for that day. The date is read before setContentView because initViews, which runs
 * inside it, puts the date in the title. The adapter and this screen share one list, which
 * loadData refills in place from the database. An OK result from either child screen reloads the
 * list and marks this screen's own result as OK.
 */
package com.app.snackcalendar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.app.snackcalendar.CommonStatic;
import com.app.snackcalendar.R;
import com.app.snackcalendar.adapter.SecretDiaryAdapter;
import com.app.snackcalendar.bean.SecretDiaryBean;
import com.app.snackcalendar.database.SecretDiaryDao;

import java.util.ArrayList;
import java.util.List;

/**
 * The diaries of the day in the "date" extra. Any change made from here is reported to the caller
 * as RESULT_OK, so that the calendar refreshes its marks.
 */
public class DiaryListActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private Button backBtn;
	private Button addBtn;
	private TextView titleTv;
	private ListView dataLv;

	private String dateStr;
	private List<SecretDiaryBean> secretData = new ArrayList<SecretDiaryBean>();
	private SecretDiaryAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must run before setContentView, because initViews, called from it, shows dateStr as
		// the title.
		dateStr = getIntent().getStringExtra("date");
		setContentView(R.layout.activity_diary_list_layout);
		// The adapter is created after setContentView, because dataLv exists only once initViews
		// has run. The adapter holds the same secretData list object.
		adapter = new SecretDiaryAdapter(this, secretData);
		dataLv.setAdapter(adapter);
		loadData();
	}

	@Override
	protected void initViews() {
		super.initViews();
		backBtn = (Button) findViewById(R.id.back_btn);
		addBtn = (Button) findViewById(R.id.add_btn);
		titleTv = (TextView) findViewById(R.id.title_tv);
		dataLv = (ListView) findViewById(R.id.data_lv);
		titleTv.setText(dateStr);
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		backBtn.setOnClickListener(this);
		addBtn.setOnClickListener(this);
		dataLv.setOnItemClickListener(this);
	}

	/**
	 * The list is cleared and refilled rather than replaced, so the adapter, which keeps a
	 * reference to it, sees the new rows after notifyDataSetChanged. Each call opens its own DAO
	 * and closes it after the query.
	 */
	private void loadData() {
		SecretDiaryDao dao = new SecretDiaryDao(this);
		secretData.clear();
		secretData.addAll(dao.findSecretDiaryByDate(dateStr));
		dao.close();
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.back_btn) {
			finish();
		} else if (id == R.id.add_btn) {
			Intent intent = new Intent(this, SecretDiaryWriteActivity.class);
			intent.putExtra("date", dateStr);
			startActivityForResult(intent, CommonStatic.REQUEST_DIARY_LIST_ADD_CODE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, SecretDiaryDetailActivity.class);
		// Passing the bean as an extra requires SecretDiaryBean to be Serializable or Parcelable.
		intent.putExtra("diary", secretData.get(position));
		intent.putExtra("from_list", true);
		startActivityForResult(intent, CommonStatic.REQUEST_DIARY_LIST_DETAIL_CODE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result from the detail or add screen counts. A cancel leaves both the list
		// and this screen's result unchanged.
		if (resultCode == RESULT_OK && (requestCode == CommonStatic.REQUEST_DIARY_LIST_DETAIL_CODE
				|| requestCode == CommonStatic.REQUEST_DIARY_LIST_ADD_CODE)) {
			loadData();
			// The result is kept until finish, so after any change a later press of back still
			// reports RESULT_OK to the caller.
			setResult(RESULT_OK);
		}
	}
}
