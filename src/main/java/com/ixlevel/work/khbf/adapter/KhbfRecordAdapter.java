/*
 * Binds visit records to list rows that show date, time, content, distance, address, sender,
 * department, customer and an image grid. Records are grouped by day: the date header appears only
 * on a record whose day differs from the one above it. Distance is shown in metres or kilometres,
 * showCustomer decides which people fields appear, and setRecords and addRecords replace or extend
 * the list before refreshing.
 */
package com.ixlevel.work.khbf.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlevel.adapter.ImageGridAdapter;
import com.ixlevel.domain.ImageVo;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.DateUtils;
import com.ixlevel.widget.ExpandGridView;
import com.ixlevel.work.khbf.domain.KhbfDataVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class KhbfRecordAdapter extends BaseAdapter {

	private boolean showCustomer = false;
	/**
	 * While true, getView overwrites the sender and department texts with senderName and deptName,
	 * using an empty string for null.
	 */
	private boolean showOverride = false;
	private Context context;
	private LayoutInflater inflater;
	private String senderName, deptName;
	private List<KhbfDataVo> records;
	/**
	 * Maps a row position to its formatted date. It is filled as rows are bound.
	 */
	private HashMap<Integer, String> dateMap;

	@Override
	public Object getItem(int position) {
		return getRecord(position);
	}

	public KhbfRecordAdapter(Context context, List<KhbfDataVo> records, boolean showCustomer) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		// A null list becomes a new empty one; otherwise the caller's list is used directly, so
		// addRecords also grows it.
		this.records = records == null ? new ArrayList<KhbfDataVo>() : records;

		dateMap = new HashMap<Integer, String>();

		this.showCustomer = showCustomer;
	}

	@Override
	public int getCount() {
		return records.size();
	}

	public KhbfDataVo getRecord(int position) {
		return records.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RecordViewHolder holder = null;
		if (convertView == null) {
			holder = new RecordViewHolder();
			convertView = inflater.inflate(R.layout.khbf_item_layout_new, null);

			holder.contentText = (TextView) convertView.findViewById(R.id.content_et);
			holder.dateText = (TextView) convertView.findViewById(R.id.date_tv);
			holder.distanceText = (TextView) convertView.findViewById(R.id.tv_distance);
			holder.senderText = (TextView) convertView.findViewById(R.id.sender_tv);
			holder.addressText = (TextView) convertView.findViewById(R.id.address_tv);
			holder.imageGrid = (ExpandGridView) convertView.findViewById(R.id.img_list_GV);
			holder.customerText = (TextView) convertView.findViewById(R.id.khmc_tv);
			holder.imageContainer = (LinearLayout) convertView.findViewById(R.id.ll_jh_image);
			holder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
			holder.dateIcon = (ImageView) convertView.findViewById(R.id.imageView1);
			holder.deptText = (TextView) convertView.findViewById(R.id.tv_dept);
			// The grid is made non-focusable so that it does not take focus away from the list
			// row.
			holder.imageGrid.setFocusable(false);
			holder.nameView = convertView.findViewById(R.id.name_view);

			convertView.setTag(holder);
		} else {
			holder = (RecordViewHolder) convertView.getTag();
		}
		final KhbfDataVo vo = getRecord(position);
		String timeStr = DateUtils.formatTime(vo.getTime());
		String dateStr = DateUtils.formatDate(vo.getTime());

		// Show the date header only when it differs from the previous row
		dateMap.put(position, dateStr);
		// The previous row's date is taken from its record, so the order rows are bound in does not matter.
		if(position == 0 || !dateStr.equals(DateUtils.formatDate(getRecord(position-1).getTime()))){
			holder.dateText.setText(dateStr);
			holder.dateIcon.setVisibility(View.VISIBLE);
			holder.dateText.setVisibility(View.VISIBLE);
		}else{
			holder.dateText.setVisibility(View.GONE);
			holder.dateIcon.setVisibility(View.INVISIBLE);
		}
		holder.timeText.setText(timeStr);
		holder.contentText.setText(vo.getContent());
		double offset = vo.getOffset();
		// Offsets above 1000 are converted from metres to kilometres: 2500 shows 2.50 km and 850
		// shows 850.00 m.
		if (offset > 1000) {
			offset = offset / 1000;
			holder.distanceText.setText(String.format("距离%.2f公里", offset));
		} else {
			holder.distanceText.setText(String.format("距离%.2f米", offset));
		}
		// The value -1 is not above 1000, so it reaches this check unchanged and the text is
		// replaced with an unknown-distance message.
		if(offset == -1.0){
			holder.distanceText.setText(String.format("距离未知米"));
		}
		holder.addressText.setText(vo.getAddress());
		holder.senderText.setText(vo.getUserName());
		holder.deptText.setText(vo.getDept() != null ? vo.getDept() : "");
		holder.customerText.setText(vo.getCustomerName());
		// The false branch also hides sender and department; the true branch leaves their
		// visibility as it is.
		if (showCustomer) {
			holder.customerText.setVisibility(View.VISIBLE);
			holder.nameView.setVisibility(View.VISIBLE);
		} else {
			holder.customerText.setVisibility(View.GONE);
			holder.nameView.setVisibility(View.GONE);
			holder.senderText.setVisibility(View.GONE);
			holder.deptText.setVisibility(View.GONE);
		}
		List<ImageVo> data = vo.getImgData();
		if (data != null && !data.isEmpty()) {
			holder.imageContainer.setVisibility(View.VISIBLE);
			// A new ImageGridAdapter is created on each bind from the record's own image list.
			ImageGridAdapter imageAdapter = new ImageGridAdapter(context, data);
			holder.imageGrid.setAdapter(imageAdapter);
		} else {
			holder.imageContainer.setVisibility(View.GONE);
		}

		if (showOverride) {
			holder.senderText.setText(senderName != null ? senderName : "");
			holder.deptText.setText(deptName != null ? deptName : "");
		}
		return convertView;
	}

	public void setRecords(List<KhbfDataVo> records) {
		// A null argument empties the current list in place; otherwise the new list is adopted by
		// reference rather than copied.
		if (records == null) {
			this.records.clear();
		} else {
			this.records = records;
		}
		notifyDataSetChanged();
	}

	/**
	 * Appends to whichever list the adapter holds at the moment; the argument must not be null, as
	 * addAll would throw.
	 */
	public void addRecords(List<KhbfDataVo> records) {
		this.records.addAll(records);
		notifyDataSetChanged();
	}

	private static class RecordViewHolder {
		TextView contentText;
		TextView dateText;
		TextView timeText;
		TextView distanceText;
		TextView senderText;
		TextView addressText;
		ExpandGridView imageGrid;
		TextView customerText;
		LinearLayout imageContainer;
		ImageView dateIcon;
		TextView deptText;
		View nameView;
	}
}
