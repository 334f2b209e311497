/*
 * Binds a list of KqRecordVo records to rows inflated from kq_record_item_layouta, reusing row
 * views through a ViewHolder stored in each view's tag. For each row, getView turns kqsj into day,
 * weekday and date labels and fills in kqlx and wz. bindStatus and statusText then pick the result
 * text, its left icon and its colour from isValid, wzlx, ddjg or bdjg, and gzjg. Up to three
 * thumbnails load through the shared ImageLoader with options built once in the constructor, and
 * tapping one opens ImageDetailActivity through ImageClickListener. setRecords and addRecords
 * replace or extend the backing list and trigger a redraw.
 */
package com.ixlevel.work.kq.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlevel.activity.ImageDetailActivity;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.DateUtils;
import com.ixlevel.work.kq.domain.KqData;
import com.ixlevel.work.kq.domain.KqRecordVo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 考勤记录适配器
 */
public class KqRecordAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Holds the caller's list itself, not a copy, so changes the caller makes to it appear after
	 * the next notifyDataSetChanged.
	 */
	private List<KqRecordVo> records;
	private HashMap<Integer, String> dayMap;
	private boolean showUserInfo = false;
	private DisplayImageOptions imageOptions;

	/**
	 * A null list is replaced by an empty one so getCount and getView never meet null. In the
	 * image options the loading drawable also stands in for an empty URI, and images are cached in
	 * memory and on disk. EXIF orientation is honoured, and RGB_565 uses two bytes per pixel
	 * instead of four.
	 */
	public KqRecordAdapter(Context context, List<KqRecordVo> records, boolean showUserInfo) {
		this.context = context;
		this.showUserInfo = showUserInfo;
		this.inflater = LayoutInflater.from(context);
		if (records == null) {
			records = new ArrayList<KqRecordVo>();
		}
		this.dayMap = new HashMap<Integer, String>();
		this.records = records;
		imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.url_image_loading) // resource
																											// or
																											// drawable
				.showImageForEmptyUri(R.drawable.url_image_loading).showImageOnFail(R.drawable.url_image_failed)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	@Override
	public int getCount() {
		return records.size();
	}

	@Override
	public Object getItem(int position) {
		return getRecord(position);
	}

	public KqRecordVo getRecord(int position) {
		return records.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change whenever setRecords or addRecords reorders
		// or replaces the data.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A recycled view is reused only if it carries a ViewHolder tag; otherwise a fresh row is
		// inflated and its child views are looked up once and cached in the tag.
		if (convertView != null && convertView.getTag() != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.kq_record_item_layouta, null);

			holder.monthDayText = (TextView) convertView.findViewById(R.id.month_day);
			holder.dateText = (TextView) convertView.findViewById(R.id.date_tv);
			holder.typeText = (TextView) convertView.findViewById(R.id.qdlx_tv);
			holder.resultText = (TextView) convertView.findViewById(R.id.dbjg_tv);
			holder.addressText = (TextView) convertView.findViewById(R.id.address_tv);
			holder.firstImage = (ImageView) convertView.findViewById(R.id.imageView1);
			holder.secondImage = (ImageView) convertView.findViewById(R.id.imageView2);
			holder.thirdImage = (ImageView) convertView.findViewById(R.id.imageView3);
			holder.imageLayout = (LinearLayout) convertView.findViewById(R.id.image_LL);
			holder.dateLayout = (LinearLayout) convertView.findViewById(R.id.ll_date);
			holder.nameView = (View) convertView.findViewById(R.id.name_view);
			holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
			holder.deptText = (TextView) convertView.findViewById(R.id.tv_dept);
			holder.weekText = (TextView) convertView.findViewById(R.id.tv_xingqi);
			convertView.setTag(holder);
		}

		KqRecordVo record = getRecord(position);

		// kqsj is read three ways: DateUtils.formatDate gives the date label, parseDate gives
		// {month, day} and DateUtils.getWeekDay gives the weekday.
		String time = record.getKqsj();
		String day = DateUtils.formatDate(time);
		String[] dates = parseDate(time);

		// Rows are keyed by position. A row hides its day and weekday labels when its day string
		// equals that of the record above in the current list.
		dayMap.put(position, dates[1]);
		// Only dates[1] is compared, without the month. Because the previous record is parsed
		// again here, the result does not depend on which rows were bound earlier.
		if (0 != position && dates[1].equals(parseDate(getRecord(position - 1).getKqsj())[1])) {
			holder.monthDayText.setVisibility(View.INVISIBLE);
			holder.weekText.setVisibility(View.INVISIBLE);
		} else {
			holder.monthDayText.setVisibility(View.VISIBLE);
			holder.monthDayText.setText(Html.fromHtml("<b><font >" + dates[1] + "</font><b>"));
			holder.weekText.setVisibility(View.VISIBLE);
			holder.weekText.setText(DateUtils.getWeekDay(time));
		}
		holder.dateText.setText(day);

		String qdlx = record.getKqlx();
		holder.typeText.setText(qdlx);
		holder.addressText.setText(record.getWz());

		// Runs on every bind, so the result text is reset for this record even when the view last
		// showed another one.
		bindStatus(record, holder);

		// the image row is shown only when the first thumbnail exists
		boolean invisible = true;
		String firstImagePath = record.getSlt1();
		String secondImagePath = record.getSlt2();
		String thirdImagePath = record.getSlt3();
		// Each filled slot gets the fixed image host prefixed to its path, is tagged with that
		// full URL and receives a listener carrying slot index 0, 1 or 2. An empty path hides its
		// slot with INVISIBLE, so the other slots keep their places.
		if (!TextUtils.isEmpty(firstImagePath)) {
			invisible = false;
			holder.firstImage.setVisibility(View.VISIBLE);
			String url = "http://photos.example:8090" + firstImagePath;
			holder.firstImage.setTag(url);
			ImageLoader.getInstance().displayImage(url, holder.firstImage, imageOptions);
			holder.firstImage.setOnClickListener(new ImageClickListener(0, record));
		} else {
			holder.firstImage.setVisibility(View.INVISIBLE);
		}
		if (!TextUtils.isEmpty(secondImagePath)) {
			holder.secondImage.setVisibility(View.VISIBLE);
			String url = "http://photos.example:8090" + secondImagePath;
			holder.secondImage.setTag(url);
			ImageLoader.getInstance().displayImage(url, holder.secondImage, imageOptions);
			holder.secondImage.setOnClickListener(new ImageClickListener(1, record));
		} else {
			holder.secondImage.setVisibility(View.INVISIBLE);
		}
		if (!TextUtils.isEmpty(thirdImagePath)) {
			holder.thirdImage.setVisibility(View.VISIBLE);
			String url = "http://photos.example:8090" + thirdImagePath;
			holder.thirdImage.setTag(url);
			ImageLoader.getInstance().displayImage(url, holder.thirdImage, imageOptions);
			holder.thirdImage.setOnClickListener(new ImageClickListener(2, record));
		} else {
			holder.thirdImage.setVisibility(View.INVISIBLE);
		}

		if (invisible) {
			holder.imageLayout.setVisibility(View.GONE);
		} else {
			holder.imageLayout.setVisibility(View.VISIBLE);
		}
		// Both branches set visibility, so a recycled row never keeps the name, department and
		// divider state from the other mode.
		if (showUserInfo) {
			holder.nameView.setVisibility(View.VISIBLE);
			holder.nameText.setVisibility(View.VISIBLE);
			holder.deptText.setVisibility(View.VISIBLE);
			holder.nameText.setText(record.getUserName() + "");
			holder.deptText.setText(record.getCategoryName() + "");
		} else {
			holder.nameView.setVisibility(convertView.GONE);
			holder.nameText.setVisibility(convertView.GONE);
			holder.deptText.setVisibility(convertView.GONE);
		}

		return convertView;
	}

	/**
	 * isValid 0 overrides everything else. For WZLX_DDKQ only ddjg 1 counts as a valid location,
	 * while for WZLX_QYKQ only bdjg 0 counts as invalid; any other wzlx goes straight to gzjg. For
	 * example, WZLX_QYKQ with bdjg 2 and gzjg GZJG_CD reaches statusText and shows kq_error_icon
	 * in error_color.
	 */
	private void bindStatus(KqRecordVo record, ViewHolder holder) {
		if (record.getIsValid() == 0) {
			holder.resultText.setText("无效");
		} else {
			int status = record.getGzjg();
			int wzlx = record.getWzlx();
			switch (wzlx) {
			case KqData.WZLX_DDKQ:
				int ddjg = record.getDdjg();
				if (ddjg == 1) {
					holder.resultText.setText(statusText(status, holder));
				} else {
					Drawable drawable = context.getResources().getDrawable(R.drawable.error_icon);
					// setCompoundDrawables draws with the drawable's own bounds, so they are set
					// to its minimum size here or the icon would not appear.
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					holder.resultText.setCompoundDrawables(drawable, null, null, null);
					holder.resultText.setText("位置异常");
				}
				
				break;
			case KqData.WZLX_QYKQ:
				int bdjg = record.getBdjg();
				if (bdjg == 0) {
					Drawable drawable = context.getResources().getDrawable(R.drawable.error_icon);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					holder.resultText.setCompoundDrawables(drawable, null, null, null);
					holder.resultText.setText("位置异常");
				} else {
					holder.resultText.setText(statusText(status, holder));
				}
				break;
			default:
				holder.resultText.setText(statusText(status, holder));
				break;
			}
		}
	}
	
	/**
	 * Returns the label and, as a side effect, sets the icon and colour of holder.resultText.
	 * GZJG_ZC clears any icon a recycled view may still hold. Any other status returns an empty
	 * string and leaves icon and colour as they were.
	 */
	private String statusText(int status, ViewHolder holder) {
		String strStatus = "";
		switch (status) {
		case KqData.GZJG_ZC://考勤正常
			strStatus = "正常";
			holder.resultText.setCompoundDrawables(null, null, null, null);
			holder.resultText.setTextColor(context.getResources().getColor(R.color.hui));
			break;
		case KqData.GZJG_CD://考勤迟到
			strStatus = "迟到";
			Drawable drawable = context.getResources().getDrawable(R.drawable.kq_error_icon);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			holder.resultText.setCompoundDrawables(drawable, null, null, null);
			holder.resultText.setTextColor(context.getResources().getColor(R.color.error_color));
			break;
		case KqData.GZJG_ZT://考勤早退
			strStatus = "早退";
			Drawable drawable1 = context.getResources().getDrawable(R.drawable.kq_error_icon);
			drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
			holder.resultText.setCompoundDrawables(drawable1, null, null, null);
			holder.resultText.setTextColor(context.getResources().getColor(R.color.error_color));
			break;
		}
		return strStatus;
	}

	/**
	 * Slashes become dashes so both separators match yyyy-MM-dd HH:mm. The result is {two-digit
	 * month, two-digit day followed by 日}, so day 5 gives "05日". On a parse failure the month is
	 * empty and the day is the whole normalized string, which getView then compares and shows.
	 */
	private String[] parseDate(String dateStr) {
		String date = dateStr.replaceAll("/", "-");
		SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date date0;
		String month = "";
		// falls back to the normalized input when parsing fails
		String day = date;
		try {
			date0 = sdf2.parse(date);
			sdf2 = new SimpleDateFormat("dd日");
			day = sdf2.format(date0);
			sdf2 = new SimpleDateFormat("MM");
			month = sdf2.format(date0);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return new String[] { month, day };
	}

	/**
	 * Caches a row's child views so findViewById runs only when the row is first inflated.
	 */
	private static class ViewHolder {
		TextView monthDayText;
		TextView dateText;
		TextView typeText;
		TextView resultText;
		TextView addressText;
		ImageView firstImage;
		ImageView secondImage;
		ImageView thirdImage;
		LinearLayout imageLayout;
		LinearLayout dateLayout;
		TextView nameText;
		TextView deptText;
		View nameView;
		TextView weekText;
	}

	/**
	 * Replaces the list reference, with null becoming an empty list, and redraws.
	 */
	public void setRecords(List<KqRecordVo> records) {
		if (records == null) {
			records = new ArrayList<KqRecordVo>();
		}
		this.records = records;
		this.notifyDataSetChanged();
	}

	/**
	 * When the held list is null or empty, the given list itself is adopted, so a later addRecords
	 * appends into the caller's list. Otherwise the items are appended to the held list.
	 */
	public void addRecords(List<KqRecordVo> records) {
		if (this.records == null || this.records.isEmpty()) {
			this.records = records;
			this.notifyDataSetChanged();
		} else {
			this.records.addAll(records);
			this.notifyDataSetChanged();
		}
	}

	/**
	 * Holds the tapped slot index and its record. The viewer receives the p1 to p3 paths, not the
	 * slt paths the row displays.
	 */
	protected class ImageClickListener implements View.OnClickListener {
		private KqRecordVo record;
		private int index;
		private ArrayList<String> imagePaths;

		public ImageClickListener(int index, KqRecordVo record) {
			this.index = index;
			this.record = record;
		}

		@Override
		public void onClick(View v) {
			// Empty paths are skipped, so when p1 is empty p2 becomes element 0, while the index
			// passed stays the slot number.
			imagePaths = new ArrayList<String>();
			String p1 = record.getP1();
			String p2 = record.getP2();
			String p3 = record.getP3();
			if (!TextUtils.isEmpty(p1)) {
				imagePaths.add(p1);
			}
			if (!TextUtils.isEmpty(p2)) {
				imagePaths.add(p2);
			}
			if (!TextUtils.isEmpty(p3)) {
				imagePaths.add(p3);
			}
			// The viewer gets the paths under imgs, isLocal set to false, and the starting index
			// under extra_image.
			context.startActivity(new Intent(context, ImageDetailActivity.class).putStringArrayListExtra("imgs", imagePaths)
					.putExtra("isLocal", false).putExtra("extra_image", index));

		}

	}
}
