/*
 * Lists help titles from a string array plus one extra row at the end. Tapping a title shows the
 * matching entry of a parallel contents array, and tapping the extra row opens the permission
 * guide page in CzscActivity.
 */
package com.ixlevel.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlevel.base.BaseActivity;
import com.ixlevel.fenjiugongjian.R;

/**
 * 操作手册：点标题显示说明；最后一行打开手机权限设置说明网页
 */
public class HelpActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private ListView listView;
	private TextView contentView;
	private String[] titles;
	private String[] contents;

	@Override
	protected void initViews() {
		setContentView(R.layout.help_layout);
	}

	@Override
	protected void bindListeners() {
		listView = (ListView) findViewById(R.id.list);
		contentView = (TextView) findViewById(R.id.tv_content);
		listView.setOnItemClickListener(this);
	}

	@Override
	protected void loadData() {
		titles = getResources().getStringArray(R.array.help_titles);
		contents = getResources().getStringArray(R.array.help_contents);
	}

	@Override
	protected void setupDefaults() {
		// One slot larger than titles for the extra row. For example, 5 titles give rows 0–4 from
		// the array and row 5 as the guide link.
		String[] rows = new String[titles.length + 1];
		System.arraycopy(titles, 0, rows, 0, titles.length);
		rows[titles.length] = "手机权限设置说明";
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions below titles.length index contents directly, so contents must have at least as
		// many entries as titles.
		if (position < titles.length) {
			contentView.setText(contents[position]);
		} else {
			Intent intent = new Intent(this, CzscActivity.class);
			intent.putExtra("title", "手机权限设置说明");
			intent.putExtra("url", "http://app.example:8090/Platform/App/guide/guide_permission.html");
			startActivity(intent);
		}
	}

	@Override
	public void onClick(View v) {

	}
}
