package com.veltemex.bpressure;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * The Class AdRecord used to show pressure records in listView.
 */
public class AdRecord extends BaseAdapter {

	/** The context. */
	private Context context;

	/** The r list. */
	private List<Record> rList;

	/**
	 * Instantiates a new ad record.
	 *
	 * @param context
	 *            the context
	 * @param rList
	 *            the r list
	 */
	public AdRecord(Context context, List<Record> rList) {
		// The list is kept by reference, not copied, so later changes to it appear in getCount and
		// getView once the adapter is notified.
		this.context = context;
		this.rList = rList;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public int getCount() {
		return rList.size();
	}

	@Override
	public Object getItem(int position) {

		return position;
	}

	/**
	 * Gets the name.
	 *
	 * @param position
	 *            the position
	 * @return the name
	 */
	public String getName(int position) {
		return rList.get(position).toString();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;

		// Rows are recycled. A row is inflated and its four TextViews cached in a ViewHolder tag
		// only when no old row is passed in. A reused row brings its holder back through getTag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_row_view, null);

			viewHolder.date = (TextView) convertView
					.findViewById(R.id.tv_date);
			viewHolder.sys = (TextView) convertView.findViewById(R.id.tv_sys);
			viewHolder.dia = (TextView) convertView.findViewById(R.id.tv_dia);
			viewHolder.pulse = (TextView) convertView.findViewById(R.id.tv_pulse);

			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		Log.d("AdRecord", rList.get(position).getPrefDateKey(context) + " "
				+ String.valueOf((int)rList.get(position).getSys()) + " " + String.valueOf((int)rList.get(position).getDia()) + " " + String.valueOf((int)rList.get(position).getPulse()));
		viewHolder.date.setText(rList.get(position).getPrefDateKey(context));
		// Values are cast to int before display, which drops any fraction, so 120.9 shows as 120.
		viewHolder.sys.setText(String.valueOf((int)rList.get(position).getSys()));
		viewHolder.dia.setText(String.valueOf((int)rList
				.get(position).getDia()));
		viewHolder.pulse.setText(String.valueOf((int)rList
				.get(position).getPulse()));

		return convertView;
	}
	
	/**
	 * The Class ViewHolder.
	 */
	public class ViewHolder {

		/** The date. */
		public TextView date;
		
		/** The sys. */
		public TextView sys;
		
		/** The dia. */
		public TextView dia;
		
		/** The pulse. */
		public TextView pulse;
	}

}
