/*
 * Holds one full-screen, focusable PopupWindow that is reused for two kinds of content: a view
 * supplied by the caller, or a titled list built from a string array. Both show methods replace
 * the content view, make a tap on that content close the window, and show it centred over the
 * parent view. In the list form, each row carries its index as a tag and passes it to the item
 * listener before the window closes.
 */
package com.app.snackcalendar.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.snackcalendar.R;

public class CommonPopupWindow {

	private Context context;

	private PopupWindow mPopupWindow;

	// 列表弹出的 Item 点击的接口
	public interface PopupWindowItemClickListener {
		void itemClick(int position);
	}

	public CommonPopupWindow(Context context) {
		this.context = context;
		// Each show method replaces the placeholder view; MATCH_PARENT in both directions makes
		// the content cover the window area, and the true flag makes the window focusable.
		mPopupWindow = new PopupWindow(new View(context), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		// A ColorDrawable with colour 0 is fully transparent.
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
		mPopupWindow.setAnimationStyle(R.style.PopDown_Center);
		mPopupWindow.update();
	}
	
	public void dismiss() {
		mPopupWindow.dismiss();
	}

	public void showPasteImgWindow(View parent, View v) {
		mPopupWindow.setContentView(v);
		// A tap anywhere on the supplied view dismisses the window and hides that view.
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
				v.setVisibility(View.INVISIBLE);
			}
		});
		// 设置 PopupWindow 的背景为空背景
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		// 将 PopupWindow 显示在父视图parent的中心位置
		mPopupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
	}

	/**
	 * 弹出列表的 PopupWindow
	 * 
	 * @param parent
	 *            : 找到一个父视图，目的是为了显示弹出 PopupWindow 的中心位置
	 * @param title
	 *            : 标题
	 * @param items
	 *            : 列表项 Item 的所有内容
	 * @param itemClickListener
	 *            : 点击列表 Item 的监听事件
	 */
	@SuppressLint("ResourceAsColor")
	public void showPopupWindow(View parent, String title, String[] items, final PopupWindowItemClickListener itemClickListener) {

		// 通过布局解析器得到自定义的布局
		View v = LayoutInflater.from(context).inflate(R.layout.ui_popup_window, null);
		LinearLayout itemLayout = (LinearLayout) v.findViewById(R.id.msg_center_popup_window_item_layout);
		TextView viewTitle = (TextView) v.findViewById(R.id.msg_center_popup_window_title);
		// A null title hides the title row; any other title is kept to a single line and cut off
		// with an ellipsis at the end.
		if (title == null) {
			viewTitle.setVisibility(View.GONE);
		} else {
			viewTitle.setText(title);
			// TextView 内容始终保持同一行
			viewTitle.setSingleLine();
			// 设置显示模式
			viewTitle.setEllipsize(TextUtils.TruncateAt.END);
		}

		mPopupWindow.setContentView(v);

		// Taps on the layout root, outside the list area, close the window.
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				mPopupWindow.dismiss();
				v.setVisibility(View.INVISIBLE);
			}
		});
		// 拦截列表区域的点击，避免关闭弹窗
		itemLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		// An empty array shows only the title above an empty list.
		int len = items.length;
		for (int i = 0; i < len; i++) {
			TextView tv = new TextView(context);
			tv.setBackgroundResource(R.drawable.list_item_bg_selector);
			tv.setText(items[i]);
			// The tag holds the row index, which the click handler reads back as an Integer.
			tv.setTag(i);
			tv.setTextSize(20);
			tv.setTextColor(context.getResources().getColor(R.color.black));
			tv.setPadding(35, 25, 0, 25);
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The window closes only when a listener exists; with a null listener, item
					// taps leave it open.
					if (itemClickListener != null) {
						itemClickListener.itemClick((Integer) v.getTag());
						mPopupWindow.dismiss();
					}
				}
			});

			itemLayout.addView(tv, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

			// 如果不是最后一条，就添加分隔条
			if (i != (len - 1)) {
				View l = new View(context);

				l.setBackgroundColor(context.getResources().getColor(R.color.black));
				itemLayout.addView(l, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
			}
		}
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		// 将弹出的 PopupWindow 显示在父视图parent的中心位置
		mPopupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
	}

}
