/*
 * Feeds an expandable city picker built from offline-map search records. Group positions are laid
 * out as an optional current city at 0, then hot cities, then provinces; getGroupCity,
 * getChildCity and getChildrenCount each decode a position by comparing it with hotCityCount. Hot
 * cities and provinces without child cities are drawn as single city rows, while provinces with
 * child cities expand. Status text comes from cityStatus, keyed by city name, which the
 * constructor fills from recent updates and updateCity and updateChildCity refresh after reading
 * fresh info from the offline map.
 */
package com.ixlevel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.offline.MKOLSearchRecord;
import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.ixlevel.fenjiugongjian.R;

import java.util.ArrayList;
import java.util.HashMap;

public class OfflineCityAdapter extends BaseExpandableListAdapter {

	private Context context;
	private LayoutInflater inflater;
	private MKOfflineMap offlineMap;

	/**
	 * When non-null it occupies group 0 and adds one to the group count.
	 */
	private MKOLSearchRecord currentCity; // 当前城市
	private ArrayList<MKOLSearchRecord> hotCities; // 热门城市
	private ArrayList<MKOLSearchRecord> provinces; // 按照行政区域分组的城市列表
	private ArrayList<MKOLUpdateElement> recentUpdates;

	/**
	 * Captured at construction and not recomputed, so position decoding relies on the lists
	 * keeping their length; updates only replace entries with set.
	 */
	private int hotCityCount = 0;
	private int provinceCount = 0;

	/**
	 * City name to display text; a city present here shows that text and the disabled download
	 * icon.
	 */
	private HashMap<String, String> cityStatus; // 城市下载状态动态

	public static class CityViewHolder {
		public TextView titleView; // 标题
		public RelativeLayout cityLayout; // 城市详细内容显示区域
		public TextView nameView; // 城市名字
		public TextView statusView; // 下载状态
		public TextView sizeView; // 大小
		public ImageView expandIcon; // 展开图标
		public ImageView downloadIcon; // 下载图标
		public boolean isCity; // 是否为城市
	}

	/**
	 * 离线地图下载列表
	 * 
	 * @param context
	 * @param offlineMap
	 * @param hotCities
	 * @param provinces
	 * @param recentUpdates
	 */
	public OfflineCityAdapter(Context context, MKOfflineMap offlineMap,
			ArrayList<MKOLSearchRecord> hotCities,
			ArrayList<MKOLSearchRecord> provinces,
			ArrayList<MKOLUpdateElement> recentUpdates) {
		this.context = context;
		this.offlineMap = offlineMap;
		this.inflater = LayoutInflater.from(getContext());

		// Null inputs become empty lists so the size reads and loops below need no null checks.
		if (hotCities == null) {
			hotCities = new ArrayList<MKOLSearchRecord>();
		}
		if (provinces == null) {
			provinces = new ArrayList<MKOLSearchRecord>();
		}
		if (recentUpdates == null) {
			recentUpdates = new ArrayList<MKOLUpdateElement>();
		}

		this.hotCities = hotCities;
		this.provinces = provinces;
		this.hotCityCount = hotCities.size();
		this.provinceCount = provinces.size();

		this.cityStatus = new HashMap<String, String>();
		// Later elements with the same city name overwrite earlier ones, so the last one in the
		// list wins.
		for (MKOLUpdateElement mkolUpdateElement : recentUpdates) {
			String temp = this.getStatusText(mkolUpdateElement.status);
			this.cityStatus.put(mkolUpdateElement.cityName, temp);
		}
	}

	public Context getContext() {
		return context;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return this.getChildCity(groupPosition, childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	/**
	 * Group positions inside the hot-city range index hotCities by childPosition; any other group
	 * is a province at groupPosition - hotCityCount. With 5 hot cities, group 7 and child 2 return
	 * the third child of provinces[2].
	 */
	public MKOLSearchRecord getChildCity(int groupPosition, int childPosition) {
		if (groupPosition < hotCityCount && this.hotCityCount != 0) {
			return this.hotCities.get(childPosition);
		} else {
			return this.provinces.get(
					groupPosition - hotCityCount).childCities
					.get(childPosition);
		}
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		View v = convertView;
		CityViewHolder holder = null;
		if (convertView == null || convertView.getTag() == null) {
			holder = new CityViewHolder();
			v = inflater.inflate(R.layout.local_map_city_list_city, null);

			holder.titleView = (TextView) v
					.findViewById(R.id.local_down_city_list_group_title);
			holder.cityLayout = (RelativeLayout) v
					.findViewById(R.id.local_map_city_list_city);
			holder.nameView = (TextView) v
					.findViewById(R.id.local_map_city_list_city_name);
			holder.statusView = (TextView) v
					.findViewById(R.id.local_map_city_list_city_status);
			holder.downloadIcon = (ImageView) v
					.findViewById(R.id.local_map_city_list_city_download);
			holder.sizeView = (TextView) v
					.findViewById(R.id.local_map_city_list_city_size);
		} else {
			holder = (CityViewHolder) convertView.getTag();
		}

		MKOLSearchRecord region = this.getChildCity(groupPosition, childPosition);

		// Child rows never show a section header.
		holder.titleView.setVisibility(View.GONE);
		holder.nameView.setText(region.cityName);

		if (this.cityStatus.containsKey(region.cityName)) {
			String status = this.cityStatus.get(region.cityName);
			holder.statusView.setText(status);

			holder.downloadIcon
					.setImageResource(R.drawable.localmap_download_disabled);
		} else {
			holder.statusView.setText("");

			holder.downloadIcon
					.setImageResource(R.drawable.localmap_citylist_download_btn_enabled);
		}

		holder.sizeView.setText(formatSize(region.size));

		return v;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		if (groupPosition == 0 && this.currentCity != null) {
			return 0;
		}

		// Hot-city groups report no children, so they cannot expand.
		if (groupPosition < this.hotCityCount) {
			return 0; // 热门城市为一级城市显示
		}

		// A province whose childCities is null counts as having no children.
		ArrayList<MKOLSearchRecord> childs = this.provinces.get(
				groupPosition - this.hotCityCount).childCities;
		if (childs != null)
			return childs.size();
		else
			return 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return this.getGroupCity(groupPosition);
	}

	@Override
	public int getGroupCount() {
		if (this.currentCity != null) {
			return this.hotCityCount + this.provinceCount + 1;
		}
		return this.hotCityCount + this.provinceCount;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// convertView is not reused; each call inflates either the city or the province layout,
		// whose holder fields differ.
		View v = convertView;
		CityViewHolder holder = null;

		MKOLSearchRecord region = this.getGroupCity(groupPosition);

		boolean isCity;
		// A group is drawn as a city row when it is the current city, a hot city, or a province
		// with no child cities; only provinces with at least one child get the expandable layout.
		if ((groupPosition == 0 && this.currentCity != null)
				|| (groupPosition < this.hotCityCount && this.hotCityCount != 0)
				|| region.childCities == null || region.childCities.size() <= 0) {
			isCity = true;
			v = inflater.inflate(R.layout.local_map_city_list_city, null);
		} else {
			isCity = false;
			v = inflater.inflate(R.layout.local_map_city_list_province, null);
		}

		holder = new CityViewHolder();

		holder.titleView = (TextView) v
				.findViewById(R.id.local_down_city_list_group_title);
		holder.cityLayout = (RelativeLayout) v
				.findViewById(R.id.local_map_city_list_city);
		holder.nameView = (TextView) v
				.findViewById(R.id.local_map_city_list_city_name);
		holder.statusView = (TextView) v
				.findViewById(R.id.local_map_city_list_city_status);

		// Only the icon matching the inflated layout is looked up; the other field stays null in
		// this holder.
		if (!isCity) {
			holder.expandIcon = (ImageView) v
					.findViewById(R.id.local_map_city_list_province_expand);
		} else {
			holder.downloadIcon = (ImageView) v
					.findViewById(R.id.local_map_city_list_city_download);
		}

		holder.sizeView = (TextView) v
				.findViewById(R.id.local_map_city_list_city_size);
		holder.isCity = isCity;
		v.setTag(holder);

		if (isCity) {
			// Headers go on the current city at 0, on group 0 as 热门城市 when there are hot cities,
			// and as 全国 on the first group after the hot cities, such as group 4 when hotCityCount
			// is 4.
			if (groupPosition == 0 && this.currentCity != null) {
				// 当前城市
				holder.titleView.setVisibility(View.VISIBLE);
				holder.titleView.setText("当前城市");
			} else if (groupPosition == 0 && this.hotCityCount != 0) {
				// 热门城市
				holder.titleView.setVisibility(View.VISIBLE);
				holder.titleView.setText("热门城市");
			} else if (groupPosition - this.hotCityCount == 0) {
				// 全国城市
				holder.titleView.setVisibility(View.VISIBLE);
				holder.titleView.setText("全国");
			} else {
				holder.titleView.setVisibility(View.GONE);
			}

			holder.nameView.setText(region.cityName);

			if (this.cityStatus.containsKey(region.cityName)) {
				String status = this.cityStatus.get(region.cityName);
				holder.statusView.setText(status);

				holder.downloadIcon
						.setImageResource(R.drawable.localmap_download_disabled);
			} else {
				holder.statusView.setText("");

				holder.downloadIcon
						.setImageResource(R.drawable.localmap_citylist_download_btn_enabled);
			}

			holder.sizeView.setText(formatSize(region.size));
		} else {
			// 全国省份
			if (groupPosition - this.hotCityCount == 0) {
				// 全国城市
				holder.titleView.setVisibility(View.VISIBLE);
				holder.titleView.setText("全国");
			} else {
				holder.titleView.setVisibility(View.GONE);
			}

			holder.nameView.setText(region.cityName);

			// A province shows a fixed 已下载 whenever its own name is in cityStatus, whatever text
			// is stored there.
			if (this.cityStatus.containsKey(region.cityName)) {
				holder.statusView.setText("已下载");
			} else {
				holder.statusView.setText("");
			}

			if (region.childCities == null) {
				holder.expandIcon
						.setImageResource(R.drawable.localmap_citylist_download_btn_enabled);
			} else {
				holder.expandIcon
						.setImageResource(R.drawable.sort_arrow_down_normal);
			}
		}

		return v;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Replaces a child record in its province, so groupPosition must decode to a province. The
	 * city's current update info is then appended to recentUpdates and its name's status rewritten
	 * before the redraw.
	 */
	public void updateChildCity(MKOLSearchRecord record, int groupPosition,
			int childPosition) {
		this.provinces.get(groupPosition - this.hotCityCount).childCities.set(
				childPosition, record);

		// 将更新信息添加到更新列表，并且刷新状态哈希表
		MKOLUpdateElement element = offlineMap.getUpdateInfo(record.cityID);

		if (this.recentUpdates == null) {
			this.recentUpdates = new ArrayList<MKOLUpdateElement>();
		}
		this.recentUpdates.add(element);

		String temp = this.getStatusText(element.status);
		this.cityStatus.put(record.cityName, temp);

		this.notifyDataSetChanged();
	}

	/**
	 * Writes the record into whichever slot the group position decodes to, using the same order as
	 * getGroupCity, then refreshes the status the same way as updateChildCity.
	 */
	public void updateCity(MKOLSearchRecord record, int groupPosition) {
		if (groupPosition == 0 && this.currentCity != null) {
			this.currentCity = record;
		} else if (groupPosition < this.hotCityCount && this.hotCityCount != 0) {
			this.hotCities.set(groupPosition, record);
		} else {
			this.provinces.set(groupPosition - this.hotCityCount, record);
		}

		// 将更新信息添加到更新列表，并且刷新状态哈希表
		MKOLUpdateElement element = offlineMap.getUpdateInfo(record.cityID);
		if (this.recentUpdates == null) {
			this.recentUpdates = new ArrayList<MKOLUpdateElement>();
		}
		this.recentUpdates.add(element);

		String temp = this.getStatusText(element.status);
		this.cityStatus.put(record.cityName, temp);

		this.notifyDataSetChanged();
	}

	public MKOLSearchRecord getGroupCity(int groupPosition) {
		if (groupPosition == 0 && this.currentCity != null) {
			return this.currentCity;
		}
		if (groupPosition < this.hotCityCount && this.hotCityCount != 0) {
			return this.hotCities.get(groupPosition);
		} else {
			return this.provinces.get(groupPosition - this.hotCityCount);
		}
	}

	/**
	 * Below 1048576 bytes the size shows as truncated kilobytes, otherwise as one-decimal
	 * megabytes, so 2097152 gives "(2.0M)".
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

	/**
	 * Statuses 2 and 3 both read 等待下载; any status not listed, including 0, reads 未定义.
	 */
	private String getStatusText(int status) {
		String statusText = "未定义";

		switch (status) {
		case 1:
			statusText = "正在下载";
			break;
		case 4:
			statusText = "已完成";
			break;
		case 2:
		case 3:
			statusText = "等待下载";
			break;
		}

		return statusText;
	}
}
