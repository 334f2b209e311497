/*
 * Shows a list of file path strings, each row with the file's name and an icon that asks to delete
 * that entry. getView binds a row and hooks the icon to confirmDelete, which opens a MyDialog;
 * only its confirm callback removes the path and refreshes the list. The list passed in is kept by
 * reference, so removals change the caller's list too.
 */
package com.ixlevel.work.sjsb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.widget.MyDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * <功能详细描述>文件路径适配器
 * 
 */
public class FilePathAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<String> paths;

	public FilePathAdapter(Context context, List<String> paths) {
		// A null list is replaced by an empty one, so getCount and getView never meet null.
		if (paths == null) {
			paths = new ArrayList<String>();
		}
		this.paths = paths;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	public Context getContext() {
		return context;
	}

	@Override
	public int getCount() {
		return paths.size();
	}

	public String getItemAt(int position) {
		return paths.get(position);
	}

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.sjsb_item_layout, null);
			holder.selectedIcon = (ImageView) convertView.findViewById(R.id.iv_sale_selected);
			holder.nameText = (TextView) convertView.findViewById(R.id.text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String path = getItemAt(position);
		// Only the last path segment is shown: "/sdcard/docs/a.txt" splits into "", "sdcard",
		// "docs", "a.txt" and the row shows "a.txt"; a path with no slash is shown whole.
		String[] fileName = path.split("/");
		holder.nameText.setText(fileName[fileName.length - 1] + "");

		// The listener is set again on every bind, so a recycled row deletes its current position,
		// not the one it was first built for.
		holder.selectedIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				confirmDelete(position);
			}
		});
		return convertView;
	}

	/**
	 * 
	 * <功能详细描述>确认窗口
	 * 
	 * @param position
	 */
	private void confirmDelete(final int position) {
		TextView contentView = new TextView(context);
		contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		contentView.setText("确定删除吗？");
		contentView.setTextSize(20);
		MyDialog dialog = new MyDialog(getContext(), "提示", contentView, new MyDialog.MyDialogListener() {

			@Override
			public void onClickListener() {
				// Removal is by the index captured when the row was bound; notifyDataSetChanged
				// then rebinds every row with its new position.
				paths.remove(position);
				notifyDataSetChanged();
			}
		});
		dialog.show();
	}

	private static class ViewHolder {
		public TextView nameText;
		public ImageView selectedIcon;
	}
}
