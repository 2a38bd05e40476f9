/*
 * Renders one cell of an eight-column month grid: column 0 shows a week number, and columns 1 to 7
 * each show one day with its lunar name, festival or solar term, weekend and today colouring, and
 * a diary marker. The full constructor inflates the layout, installs the click handler and starts
 * a background thread. That thread works out the cell's date from its row, column and month index
 * and asks the diary store whether that date has an entry. It then hands off to the UI thread,
 * which closes the store and styles the views; the year, month, day and hasDiary it stored are
 * what the click callback reports.
 */
package com.app.snackcalendar.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.snackcalendar.R;
import com.app.snackcalendar.database.SecretDiaryDao;
import com.app.snackcalendar.util.DateFormatter;
import com.app.snackcalendar.util.DateUtil;
import com.app.snackcalendar.util.LunarCalendar;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class CalendarCellView extends LinearLayout{
	
	private Context mContext;
	private Activity mActivity;
	private Calendar mDate;
	private int mRow;
	private int mColumn;
	private boolean isOutOfMonth;
	private DateFormatter fomatter;
	private int position = 0;		// 当前单元格的位置
	private int mMonthIndex;       // 当前日历的视图月份（基数是最小年份）
	private long firstDayMillis = 0;  // 视图的第一天
	private int firstSolarTerm = 0;   //第1个节气
	private int secondSolarTerm = 0;  //第2个节气
	private int year;
	private int month;
	private int day;
	private boolean hasDiary;
	private OnCellClickListener onCellClickListener;
	
	private TextView dayCellTv, directCellTv;
	private ImageView hasDiaryIv;
	private SecretDiaryDao dao;

	public CalendarCellView(Context context) {
		super(context);
	}
	
	/**
	 * The order matters: initView must find the child views before initialize's UI-thread step
	 * styles them.
	 */
	public CalendarCellView(Context context, Activity activity, int row, int column, int monthIndex, boolean isOutOfMonth) {
		super(context);
		mContext = context;
		mActivity = activity;
		mRow = row;
		mColumn = column;
		mMonthIndex = monthIndex;
		this.isOutOfMonth = isOutOfMonth;
		initView();
		initListener();
		initialize(mMonthIndex);
	}

	private void initView() {
		LayoutInflater.from(mContext).inflate(R.layout.view_calendar_day_cell_layout, this);
		dayCellTv = (TextView) findViewById(R.id.day_cell_tv);
		directCellTv = (TextView) findViewById(R.id.direction_tv);
		hasDiaryIv = (ImageView) findViewById(R.id.has_diary_iv);
	}
	
	private void initListener() {
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no listener set, taps do nothing; otherwise the callback gets the date
				// fields written by the background thread.
				if (onCellClickListener != null) {
					onCellClickListener.onCellClick(v, year, month, day, hasDiary);
				}
			}
		});
	}

	private void initialize(final int monthIndex) {
		dao = new SecretDiaryDao(mContext);
		
		new Thread() {
			@Override
			public void run() {
				// Rows hold eight cells, so row 2 column 3 gives position 19.
				position = mRow * 8 + mColumn;
				//由月份索引数计算日历的视图的对应月份(公历)
				year = LunarCalendar.getMinYear() + monthIndex / 12;
				// monthIndex counts months from the first month of the minimum year, so 25 gives
				// year min+2 and month 1, which GregorianCalendar reads as February since its
				// months start at 0.
				month = monthIndex % 12;
				mDate = new GregorianCalendar(year, month, 1);
				// 当月第一天距视图第一天的偏移
				int firstDayOfWeek = 1 - mDate.get(Calendar.DAY_OF_WEEK);
				// 获取视图第一天日历
				mDate.add(Calendar.DATE, firstDayOfWeek);
				// 获取视图第一天日历的时间（毫秒）
				firstDayMillis = mDate.getTimeInMillis();
				// 该月的第一、第二节气
				firstSolarTerm = LunarCalendar.getSolarTerm(year, month * 2 + 1);
				// Both terms are looked up with the view's year and month, before those fields are
				// overwritten with the cell's own date below.
				secondSolarTerm = LunarCalendar.getSolarTerm(year, month * 2 + 2);
				// 格式化日历上显示的文字
				fomatter = new DateFormatter(mContext.getResources());
				// Subtracting position/8 drops one week-number column per earlier row and the -1
				// drops this row's, turning position into a day offset from the view's first day:
				// row 0 column 1 gives 0, row 1 column 1 gives 9-1-1 = 7, and row 0 column 0 gives
				// -1.
				final LunarCalendar date = new LunarCalendar(firstDayMillis + (long)(position - (position / 8) - 1 ) * 86400000L);
				day = date.getGregorianDate(Calendar.DAY_OF_MONTH);
				// Leading and trailing cells belong to the month before or after the view's month.
				year = date.getGregorianDate(Calendar.YEAR);
				month = date.getGregorianDate(Calendar.MONTH);
				// The diary query runs on this worker thread; the store opened in initialize is
				// closed only in the UI-thread runnable, after this result is read.
				hasDiary = dao.hasDataByDate(DateUtil.getRealDate(year, month, day));
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (dao != null) {
							dao.close();
							dao = null;
						}
						setDataAndStyle(date, hasDiary);
					}
				});
			}
		}.start();
	}
	
	private void setDataAndStyle(LunarCalendar date, boolean has_diary) {
		Resources resources = mContext.getResources();
		// 周数列
		if (mColumn == 0) {
			dayCellTv.setTextColor(resources.getColor(R.color.black));
			// A column-0 cell's date sits at offset 7×row−1, the day before its row starts, and
			// that date's week of year is shown as the row's week number.
			dayCellTv.setText(String.valueOf(date.getGregorianDate(Calendar.WEEK_OF_YEAR)));
			directCellTv.setTextColor(resources.getColor(R.color.black));
			directCellTv.setText("周");
		} else {
			// Cells outside the view's month get only the day number and day name here, with no
			// colouring and no diary marker.
			boolean isFestival = false;
			boolean isSolarTerm = false;
			dayCellTv.setText(String.valueOf(day));
			directCellTv.setText(fomatter.getDayName(date));
			// 位于当前月
			if (!isOutOfMonth) {
				// Runs once; each break keeps the first matching label in priority order.
				do {
					// 若包含农历节日 农历优先 (优先级1)
					int lunar_festival_index = date.getLunarFestival();
					// A lunar festival ends the chain without changing the text, so the cell keeps
					// the day name set above.
					if (lunar_festival_index > 0)
						break;
	
					// 若包含阳历节日 (优先级2)
					int greg_festival_index = date.getGregorianFestival();
					if (greg_festival_index >= 0) {
						isFestival = true;
						directCellTv.setText(fomatter.getGregorianFestivalName(greg_festival_index));
						break;
					}
	
					// 若是农历正月，显示月名 (优先级3)
					if (date.getLunar(Calendar.MONTH) == 1) {
						directCellTv.setText(fomatter.getMonthName(date));
						break;
					}
	
					// 若是节气，显示节气名 (优先级4)
					if ( day == firstSolarTerm) {
						isSolarTerm = true;
						// Solar-term names are indexed two per month from the cell's month value,
						// e.g. month 3 gives 6 for the first term and 7 for the second.
						directCellTv.setText(fomatter.getSolarTermName(date.getGregorianDate(Calendar.MONTH) * 2));
						break;
	
					}
	
					if (day == secondSolarTerm) {
						isSolarTerm = true;
						directCellTv.setText(fomatter.getSolarTermName(date.getGregorianDate(Calendar.MONTH) * 2 + 1));
						break;
					}
	
					// 若不是以上情况，显示农历日名
					directCellTv.setText(fomatter.getDayName(date));
					break;
				} while (false);

				// Colours are applied in order so that later rules win: black first, then the
				// festival or solar-term colour, then red for columns 1 and 7, then white on the
				// highlight background for today.
				dayCellTv.setTextColor(resources.getColor(R.color.black));
				directCellTv.setTextColor(resources.getColor(R.color.black));

				if (isFestival) {
					directCellTv.setTextColor(resources.getColor(R.color.color_calendar_festival));
				} else if (isSolarTerm) {
					directCellTv.setTextColor(resources.getColor(R.color.color_calendar_solarterm));
				}

				// 周末显示红色
				if (mColumn == 1 || mColumn == 7) {
					dayCellTv.setTextColor(resources.getColor(R.color.red));
					directCellTv.setTextColor(resources.getColor(R.color.red));
				}
				if (has_diary) {
					hasDiaryIv.setVisibility(View.VISIBLE);
				}
				// 当天日期高亮显示
				if (date.isToday()) {
					dayCellTv.setTextColor(resources.getColor(R.color.white));
					directCellTv.setTextColor(resources.getColor(R.color.white));
					setBackgroundResource(R.drawable.img_cell_p);
				}
			}
			// Only day cells get the date tag; week-number cells carry none.
			setTag(date);	// 设置日期到单元格的标签中, 以便在回调事件中使用此值
		}
	}
	
	// 设置点击监听
	public void setOnCellClickListener(OnCellClickListener onCellClickListener) {
		this.onCellClickListener = onCellClickListener;
	}

	// 点击监听接口
	public interface OnCellClickListener {
		public void onCellClick(View view, int year, int month, int day, boolean has_diary);
	}

}
