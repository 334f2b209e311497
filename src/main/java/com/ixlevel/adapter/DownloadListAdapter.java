/*
 * Drives a list of offline-map city entries split into two sections: elements with status 0–3 come
 * first, then status-4 elements. The constructor sorts the given elements into the downloading and
 * finished lists, each paired with a cityID-to-position map that lets updateElement find an entry
 * without scanning. getElement maps a flat list position onto those two lists and records which
 * section it hit in currentSection, which the delete dialog later reads. Row taps go through
 * toggleSelected, which stores the one expanded row; the download and delete buttons act on that
 * stored position rather than on the row whose button was pressed.
 */
package com.ixlevel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.ixlevel.activity.DownOffBaiduMapActivity;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.widget.MyDialog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 下载列表的Adapter
 */
public class DownloadListAdapter extends BaseAdapter implements View.OnClickListener {
	private Context context;
	private MKOfflineMap offlineMap;

	/**
	 * Caller's list, or a fresh empty one for null; it is kept in step on moves and deletions but
	 * is not read when building rows.
	 */
	private ArrayList<MKOLUpdateElement> allElements; // 全部的元素
	private ArrayList<MKOLUpdateElement> downloading; // 正在下载、暂停、等待的
	private ArrayList<MKOLUpdateElement> finished; // 已经下载完成的
	/**
	 * Each value must equal that element's index in downloading; any removal from the list needs a
	 * rebuild, or later set and remove calls hit the wrong row.
	 */
	private HashMap<Integer, Integer> downloadingIndex; // 正在下载的位置哈希表。里面为元素标识符和位置
	private HashMap<Integer, Integer> finishedIndex; // 已经下载完成的位置哈希表。里面为元素标识符和位置

	/**
	 * Set to 0 or 1 as a side effect of every getElement call, so it reflects the last position
	 * looked up.
	 */
	private int currentSection; // 当前选中的那个版块
	/**
	 * -1 means no row is expanded.
	 */
	private int selectedPosition = -1; // 展开显示的位置
	protected LayoutInflater inflater;

	/**
	 * 下载列表类的构造函数
	 * 
	 * @param context
	 * @param allElements
	 * @param offlineMap
	 */
	public DownloadListAdapter(Context context,
			ArrayList<MKOLUpdateElement> allElements, MKOfflineMap offlineMap) {
		this.context = context;
		this.offlineMap = offlineMap;

		if (allElements == null) {
			allElements = new ArrayList<MKOLUpdateElement>();
		}

		this.allElements = allElements;
		this.inflater = LayoutInflater.from(getContext());

		this.downloading = new ArrayList<MKOLUpdateElement>();
		this.finished = new ArrayList<MKOLUpdateElement>();
		this.downloadingIndex = new HashMap<Integer, Integer>();
		this.finishedIndex = new HashMap<Integer, Integer>();

		this.splitByStatus(allElements);
	}

	/**
	 * 分开正在下载和完成下载列表
	 * 
	 * @param elements
	 */
	private void splitByStatus(ArrayList<MKOLUpdateElement> elements) {
		// Elements with a status outside 0–4 land in neither list and are not shown, though they
		// stay in allElements. Each index entry records the list size before the add, so the third
		// downloading element gets position 2.
		for (MKOLUpdateElement mkolUpdateElement : elements) {
			int status = mkolUpdateElement.status;

			if (status == 1
					|| status == 3
					|| status == 2
					|| status == 0) {
				downloadingIndex.put(mkolUpdateElement.cityID,
						downloading.size());
				downloading.add(mkolUpdateElement);
			} else if (status == 4) {
				finishedIndex.put(mkolUpdateElement.cityID, finished.size());
				finished.add(mkolUpdateElement);
			}
		}
	}

	public Context getContext() {
		return this.context;
	}

	/**
	 * Rebuilds the map from scratch so positions match again after a removal shifted later
	 * elements down by one; a duplicate cityID keeps its last position.
	 */
	private void reindex(ArrayList<MKOLUpdateElement> list, HashMap<Integer, Integer> index) {
		index.clear();
		for (int i = 0; i < list.size(); i++) {
			index.put(list.get(i).cityID, i);
		}
	}

	/**
	 * 更新一个UpdateElem
	 */
	public void updateElement(MKOLUpdateElement elem) {
		// Only statuses 0–3 change the lists; any other status just triggers a redraw. An element
		// not yet in the downloading section is taken out of finished if present and appended; one
		// already there is replaced in place.
		if (elem.status == 1 // 下载类状态
				|| elem.status == 3
				|| elem.status == 2
				|| elem.status == 0) {
			boolean isContains = downloadingIndex.containsKey(elem.cityID);

			if (!isContains) {
				Integer finishedPos = finishedIndex.get(elem.cityID);
				if (finishedPos != null) {
					// The int cast selects remove(int index); passing the Integer would call
					// remove(Object) and search for an equal element instead.
					finished.remove((int) finishedPos);
					reindex(finished, finishedIndex);
				}
				downloadingIndex.put(elem.cityID, downloading.size());
				downloading.add(elem);
				// Remove then add keeps at most one entry matching by equals and puts elem last.
				allElements.remove(elem);
				allElements.add(elem);
			} else {
				int pos = downloadingIndex.get(elem.cityID);
				downloading.set(pos, elem);

				// Equal server and local sizes mark the element complete: its status is forced to
				// 4 and it moves from downloading to the end of finished. With downloading [A,B,C]
				// and B complete, B is removed and C's index drops from 2 to 1.
				if (elem.serversize == elem.size) {
					elem.status = 4;

					if (isContains) {
						downloading.remove(pos);

						downloadingIndex.remove(elem.cityID);
						int i = 0;
						for (MKOLUpdateElement mkolUpdateElement : downloading) {
							downloadingIndex.put(mkolUpdateElement.cityID, i);
							i++;
						}

						finishedIndex.put(elem.cityID, finished.size());
						finished.add(elem);
					} else {
						finishedIndex.put(elem.cityID, finished.size());
						finished.add(elem);
					}
				}
			}
		}

		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Rows of both sections in one flat list, downloading first.
		return downloading.size() + finished.size();
	}

	@Override
	public Object getItem(int position) {

		return getElement(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	/**
	 * 获取某项的元素
	 * 
	 * @param position
	 * @return
	 */
	public MKOLUpdateElement getElement(int position) {
		// Positions below downloading.size() read the downloading section; any other is shifted
		// down by that size into finished. With 3 downloading and 2 finished, position 4 returns
		// finished.get(1). A position outside the range throws from the list.
		if (position < downloading.size() && downloading.size() > 0) {
			this.currentSection = 0;
			return downloading.get(position);
		} else {
			this.currentSection = 1;
			return finished.get(position - downloading.size());
		}
	}

	/**
	 * Update selected position
	 * 
	 * @param position
	 */
	public void toggleSelected(int position) {

		// Tapping the expanded row again collapses it; tapping another row moves the expansion
		// there.
		if (position == selectedPosition) {
			selectedPosition = -1;
		} else {
			selectedPosition = position;
		}

		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return this.buildView(position, convertView, parent);
	}

	private View buildView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		DownloadViewHolder holder = null;
		// A convertView is reused only when it carries a holder tag; otherwise a new row is
		// inflated and its views are looked up once.
		if (convertView == null || convertView.getTag() == null) {
			holder = new DownloadViewHolder();
			v = inflater.inflate(R.layout.local_map_download_list_city, null);

			holder.groupTitle = (TextView) v
					.findViewById(R.id.local_down_city_list_group_title);
			holder.infoLayout = (RelativeLayout) v
					.findViewById(R.id.local_map_download_list_city_info);
			holder.nameView = (TextView) v
					.findViewById(R.id.local_map_download_list_city_name);
			holder.sizeView = (TextView) v
					.findViewById(R.id.local_map_download_list_city_size);
			holder.statusView = (TextView) v
					.findViewById(R.id.local_map_download_list_city_status);
			holder.progressBar = (ProgressBar) v
					.findViewById(R.id.local_map_download_list_city_progress);
			holder.expandIcon = (ImageView) v
					.findViewById(R.id.local_map_download_list_city_expand);
			holder.actionBar = (LinearLayout) v
					.findViewById(R.id.local_map_download_list_city_action_bar);
			holder.viewMapButton = (Button) v
					.findViewById(R.id.local_map_download_list_city_view_map);
			holder.downloadButton = (Button) v
					.findViewById(R.id.local_map_download_list_city_download);
			holder.deleteButton = (Button) v
					.findViewById(R.id.local_map_download_list_city_delete);

			v.setTag(holder);
		} else {
			holder = (DownloadViewHolder) convertView.getTag();
		}
		// Reset first because a recycled row may carry a button disabled for a finished element.
		holder.downloadButton.setEnabled(true);

		boolean isSelected = (selectedPosition == position);

		MKOLUpdateElement element = getElement(position);

		holder.nameView.setText(element.cityName);
		holder.sizeView.setText(formatSize(element.serversize));

		String statusText = getStatusText(element.status, element.ratio);
		holder.statusView.setText(statusText);
		holder.progressBar.setProgress(element.ratio);

		// && binds tighter than ||, so row 0 always gets a header and the first finished row gets
		// one only when downloading is non-empty. With 2 downloading rows, rows 0 and 2 show
		// headers.
		if (position == 0 || position - downloading.size() == 0
				&& downloading.size() > 0) {
			holder.groupTitle.setVisibility(View.VISIBLE);

			if (element.status != 4) {
				holder.groupTitle.setText("正在下载");
			} else {
				holder.groupTitle.setText("下载完成");
			}
		} else {
			holder.groupTitle.setVisibility(View.GONE);
		}

		if (element.status != 4) {
			holder.progressBar.setVisibility(View.VISIBLE);
			holder.downloadButton.setText("开始下载");
		} else {
			holder.progressBar.setVisibility(View.GONE);
			holder.downloadButton.setText("下载完成");

			if (!element.update) {
				holder.downloadButton.setEnabled(false);
			} else {
				holder.downloadButton.setEnabled(true);
			}
		}

		// Finished elements carrying the update flag show "已下载" with the button enabled, to download
		// the update. Downloading or waiting elements offer pause.
		if (element.status == 4) {
			if (element.update) {
				statusText = "已下载";
				holder.statusView.setText(statusText);
				holder.downloadButton.setEnabled(true);
			}
		} else if (element.status == 1
				|| element.status == 2) {
			holder.downloadButton.setText("暂停下载");
		}

		// Expand
		if (isSelected) {
			holder.actionBar.setVisibility(View.VISIBLE);
			holder.expandIcon
					.setImageResource(R.drawable.sort_arrow_top_normal);
		} else {
			holder.actionBar.setVisibility(View.GONE);
			holder.expandIcon
					.setImageResource(R.drawable.sort_arrow_down_normal);
		}

		// One listener serves both buttons; onClick tells them apart by view ID.
		holder.deleteButton.setOnClickListener(this);
		holder.downloadButton.setOnClickListener(this);

		((ViewGroup) v)
				.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

		return v;
	}

	/**
	 * Statuses 1 and 3 append the progress ratio, so status 3 with ratio 40 gives "已暂停40%"; an
	 * unlisted status gives an empty string.
	 */
	public String getStatusText(int status, int ratio) {
		switch (status) {
		case 1:
			return "正在下载" + ratio + "%";
		case 4:
			return "已下载";
		case 2:
			return "等待";
		case 3:
			return "已暂停" + ratio + "%";
		case 0:
			return "未知";
		}

		return "";
	}

	/**
	 * Below 1048576 bytes the size shows as whole kilobytes truncated by integer division, so 5000
	 * gives "(4K)"; larger sizes show one-decimal megabytes, so 3145728 gives "(3.0M)".
	 */
	public String formatSize(int size) {
		String sizeText = "";
		if (size < 1024 * 1024) {
			sizeText = String.format("(%dK)", size / 1024);
		} else {
			sizeText = String.format("(%.1fM)", size * 1.0 / 1024 / 1024);
		}
		return sizeText;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.local_map_download_list_city_download: {
			Button button = (Button) v;

			// The element comes from the expanded row, since the button carries no position of its
			// own.
			MKOLUpdateElement element = getElement(this.selectedPosition);
			int state = element.status;

			// Statuses 1 and 2 pause, 3 resumes, and for other statuses a set update flag removes
			// the local data and starts again.
			if (state == 1
					|| 2 == state) {
				offlineMap.pause(element.cityID);
				button.setText("暂停下载");
			} else if (state == 3) {
				offlineMap.start(element.cityID);
			} else if (element.update) {
				offlineMap.remove(element.cityID);
				offlineMap.start(element.cityID);
			}
			button.setText("开始下载");
			// Info is read back after the SDK call so the new status decides which section the
			// element lands in, before the host activity refreshes its city list.
			updateElement(offlineMap.getUpdateInfo(element.cityID));

			((DownOffBaiduMapActivity) context).refreshCityList();
		}
			break;
		case R.id.local_map_download_list_city_delete:
			showDeleteDialog();
			break;
		default:
			break;
		}
	}

	private void showDeleteDialog() {
		TextView textView = new TextView(context);
		textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		textView.setText("确定删除吗？删除后将消耗大量流量！");
		textView.setTextSize(20);

		new MyDialog(context, "提示", textView, new MyDialog.MyDialogListener() {

			@Override
			public void onClickListener() {
				// This getElement call sets currentSection, which picks the list and index to
				// update; the SDK removal runs before the local lists change.
				MKOLUpdateElement itemInfo = getElement(selectedPosition);
				offlineMap.remove(itemInfo.cityID);

				if (currentSection == 0) {
					downloading.remove(itemInfo);
					downloadingIndex.remove(itemInfo.cityID);
					reindex(downloading, downloadingIndex);
				} else {
					finished.remove(itemInfo);
					finishedIndex.remove(itemInfo.cityID);
					reindex(finished, finishedIndex);
				}
				allElements.remove(itemInfo);

				notifyDataSetChanged();

				((DownOffBaiduMapActivity) context).refreshCityList();
			}
		}).show();
	}

	public static class DownloadViewHolder {
		public TextView groupTitle; // 分组标题
		public RelativeLayout infoLayout; // 信息层
		public TextView nameView; // 城市名字
		public TextView statusView; // 状态
		public TextView sizeView; // 大小
		public ProgressBar progressBar; // 进度条
		public ImageView expandIcon; // 展开
		public LinearLayout actionBar;
		public Button viewMapButton;
		public Button downloadButton;
		public Button deleteButton;
	}

}
