/*
 * Hosts the main screen, where a two-tab segment control swaps one container between a calendar
 * fragment and a diary fragment. An add button, shown only on the diary tab, opens the diary
 * writing screen. Fragments are created lazily, kept in fields and put in place by replace
 * transactions from onChanged. Results from child screens are routed by request code to refresh
 * whichever fragment the segment index shows. On creation it also starts an advert sprite and
 * message receiver after a date check, and it releases the sprite in onDestroy.
 */
package com.app.snackcalendar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.app.snackcalendar.CommonStatic;
import com.app.snackcalendar.R;
import com.app.snackcalendar.fragment.CalendarMainFragment;
import com.app.snackcalendar.fragment.EventMainFragment;
import com.app.snackcalendar.fragment.WeatherMainFragment;
import com.app.snackcalendar.util.DateUtil;
import com.app.snackcalendar.view.SegmentView;
import com.zaldetec.filemanager.ads.MyKAM;
import com.zaldetec.filemanager.crypto.MyManager;

import java.util.Calendar;

public class MainActivity extends BaseActivity implements View.OnClickListener,
		SegmentView.OnIndexChangedListener {

	protected SegmentView segmentView;// 日历、日记界面切换
	protected Button addBtn;// 第二个界面的 添加 按钮

	/**
	 * Labels shown in segmentView. onChanged maps an index back to a fragment by comparing these
	 * labels, so index 0 is the calendar and index 1 the diary.
	 */
	protected String tabTexts[];
	protected RelativeLayout contentLayout;
	protected CalendarMainFragment calendarMainFragment;// 日历主界面（日历）
	protected EventMainFragment eventMainFragment;// 日记主界面
	protected WeatherMainFragment weatherMainFragment;// 天气主界面
	protected FrameLayout mainFramelayout;// Fragment容器

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_layout);
		// Selects the first tab. This needs segmentView to be already looked up at this point,
		// since it is used right after setContentView.
		segmentView.setIndex(0);

		initAdvert();
	}

	// 初始化广告
	private void initAdvert() {
		String chooseDay = "2014-04-09";
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based (January is 0), and it is handed to DateUtil.getRealDate
		// unchanged.
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		String currentDay = DateUtil.getRealDate(year, month, day);
		int bool = DateUtil.compareDate(currentDay, chooseDay);

		// The advert calls run only when compareDate gives a positive value for today against the
		// fixed day above.
		if (bool > 0) {
			String cooId = "YOUR_COO_ID";
			// 精灵悬浮窗体
			MyKAM mKam = MyKAM.getInstance();
			mKam.setCooId(this, cooId);
			mKam.showKuguoSprite(this, 0);

			// 接收消息
			MyManager manager = MyManager.getInstance(this);
			manager.setCooId(this, cooId);
			manager.receiveMessage(this, true);
		}

	}

	@Override
	protected void onDestroy() {
		// Frees the sprite started in initAdvert through the same singleton.
		super.onDestroy();
		// release kuguo ad
		MyKAM.getInstance().recycle(this);
	}

	@Override
	protected void initViews() {
		super.initViews();

		contentLayout = (RelativeLayout) findViewById(R.id.content_llyt);

		segmentView = (SegmentView) findViewById(R.id.segment_view);

		addBtn = (Button) findViewById(R.id.add_btn);

		initTabs();
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		addBtn.setOnClickListener(this);
		segmentView.setOnIndexChangedListener(this);
	}

	/**
	 * 初始化日历、日记按钮
	 */
	protected void initTabs() {
		tabTexts = new String[] { "日历", "日记" };
		segmentView.setContent(tabTexts);
	}

	/**
	 * Each getter builds its fragment once and returns that same instance afterwards, so switching
	 * back to a tab reuses it rather than creating a fresh one.
	 */
	protected CalendarMainFragment getCalendarMainFragment() {
		if (calendarMainFragment == null) {
			calendarMainFragment = new CalendarMainFragment();
		}
		return calendarMainFragment;
	}

	protected WeatherMainFragment getWeatherMainFragment() {
		if (weatherMainFragment == null) {
			weatherMainFragment = new WeatherMainFragment();
		}
		return weatherMainFragment;
	}

	protected EventMainFragment getEventMainFragment() {
		if (eventMainFragment == null) {
			eventMainFragment = new EventMainFragment();
		}
		return eventMainFragment;
	}

	@Override
	public void onChanged(SegmentView segmentView, int currentIndex) {
		// currentIndex indexes tabTexts directly, so it has to be 0 or 1 here. After that, the
		// label rather than the index decides both the button visibility and the fragment.
		String tabText = tabTexts[currentIndex];
		// 如果是当前点击的界面是日记，那么显示日记编辑按钮，否则隐藏
		addBtn.setVisibility(tabText.equals("日记") ? View.VISIBLE : View.INVISIBLE);

		// 根据当前标签切换Fragment
		Fragment targetFragment = null;
		if (tabText.equals("天气")) {
			targetFragment = getWeatherMainFragment();
		} else if (tabText.equals("日历")) {
			targetFragment = getCalendarMainFragment();
		} else if(tabText.equals("日记")){
			targetFragment = getEventMainFragment();
		}

		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		transaction.replace(R.id.main_framelayout, targetFragment);
		// Every tab switch pushes a back-stack entry. The back key never walks through these
		// entries, because onKeyDown finishes the activity.
		transaction.addToBackStack(null);
		transaction
				.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		// Unlike commit, this does not throw if the activity state has already been saved, but the
		// switch may then be lost when the state is restored.
		transaction.commitAllowingStateLoss();
	}

	private void goSecretDiaryActivity() {
		Intent intent = new Intent(this, SecretDiaryWriteActivity.class);
		startActivityForResult(intent, CommonStatic.REQUEST_ADD_DIARY_CODE);

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.add_btn) {
			goSecretDiaryActivity();

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only successful results are handled, so a cancelled child screen leaves the fragments as
		// they are.
		if (resultCode == RESULT_OK) {
			if (requestCode == CommonStatic.REQUESTCODE_DATE) {
				// 更新当前CalendarMainFragment中的日历视图到返回的日期
				String selectedDateStr = data.getStringExtra("DATE");
				// The chosen day comes back as the DATE string extra, and the calendar fragment is
				// updated to it.
				calendarMainFragment.updateMainFragment(selectedDateStr);
			} else if (requestCode == CommonStatic.REQUEST_ADD_DIARY_CODE) {
				// 日记添加成功
				// 更新CalendarMainFragment和EventMainFragment中的内容
				if (segmentView.getIndex() == 0) {
					// Index 0 is the calendar tab and index 1 the diary tab, so only the fragment
					// on screen is refreshed. For example, a diary added from the diary tab leads
					// to eventMainFragment.updateFragment.
					calendarMainFragment.updateMainFragment();
				} else if (segmentView.getIndex() == 1) {
					eventMainFragment.updateFragment();
				}
			} else if (requestCode == CommonStatic.REQUEST_DIARY_LIST_CODE) {
				calendarMainFragment.updateMainFragment();
			} else if (requestCode == CommonStatic.REQUESTCODE_DETAIL) {
				// 日记详情中编辑或删除后，同添加一样更新当前显示的CalendarMainFragment或EventMainFragment
				if (segmentView.getIndex() == 0) {
					calendarMainFragment.updateMainFragment();
				} else if (segmentView.getIndex() == 1) {
					eventMainFragment.updateFragment();
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back ends the screen at once instead of popping fragment transactions.
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}
