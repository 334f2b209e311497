/*
 * Backs a news list: setData replaces the rows, addData appends a further page, and getView fills
 * one recycled row per item.
 */
package com.ixlevel.work.yuanGongFengCai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.work.yuanGongFengCai.domain.NewServiceVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 新闻列表：每行显示标题和发布日期
 */
public class NewServiceAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<NewServiceVo.NewService> items = new ArrayList<NewServiceVo.NewService>();

	public NewServiceAdapter(Context context, List<NewServiceVo.NewService> items) {
		inflater = LayoutInflater.from(context);
		setData(items);
	}

	/** 替换全部数据，null 表示清空 */
	public void setData(List<NewServiceVo.NewService> data) {
		// Copies the caller's list, so later changes to it do not reach the adapter and addData
		// never writes into it.
		items = data == null ? new ArrayList<NewServiceVo.NewService>() : new ArrayList<NewServiceVo.NewService>(data);
		notifyDataSetChanged();
	}

	/** 追加下一页 */
	public void addData(List<NewServiceVo.NewService> data) {
		// A null page adds nothing but still refreshes the list.
		if (data != null) {
			items.addAll(data);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates only when no recycled row is handed in; reused rows simply have their text
		// overwritten.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.news_service_item_layout, null);
		}
		NewServiceVo.NewService item = items.get(position);
		((TextView) convertView.findViewById(R.id.title_tv)).setText(item.Title);
		((TextView) convertView.findViewById(R.id.time_tv)).setText(item.Date);
		return convertView;
	}
}
