package com.app.snackcalendar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.snackcalendar.R;
import com.app.snackcalendar.bean.SecretDiaryBean;

import java.util.List;

/**
 * One row per diary of the caller's own list: its title, its date and the start of its content.
 */
public class SecretDiaryAdapter extends BaseAdapter {

	private Context context;
	private List<SecretDiaryBean> data;

	public SecretDiaryAdapter(Context context, List<SecretDiaryBean> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return data.get(position).getSecretDiaryId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_secretdiary_layout, parent, false);
		}
		SecretDiaryBean bean = data.get(position);
		((TextView) convertView.findViewById(R.id.title_tv)).setText(bean.getSecretDiaryName());
		((TextView) convertView.findViewById(R.id.date_tv)).setText(bean.getSecretDiaryDate());
		// The content shows on one line and is cut off at its end (see the layout).
		((TextView) convertView.findViewById(R.id.content_tv)).setText(bean.getSecretDiaryContent());
		return convertView;
	}
}
