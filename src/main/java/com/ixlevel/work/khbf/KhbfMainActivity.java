/*
 * Shows khbf_main_layout with an add button and a list view, and registers the button with this
 * activity, whose onClick body is empty.
 */
package com.ixlevel.work.khbf;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.ixlevel.base.BaseActivity;
import com.ixlevel.fenjiugongjian.R;

public class KhbfMainActivity extends BaseActivity {
	
	private Button addButton;
	private ListView listView;
	
	
	@Override
	public void onClick(View v) {
	}

	@Override
	protected void setupDefaults() {
		
	}

	@Override
	protected void loadData() {
		// addButton must already be assigned by bindListeners.
		addButton.setOnClickListener(this);
	}

	@Override
	protected void bindListeners() {
		addButton = (Button) findViewById(R.id.btn_add);
		listView = (ListView) findViewById(R.id.listview);
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.khbf_main_layout);
	}
}
