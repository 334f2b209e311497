/*
 * Shows the offline map packages known to the host activity's MKOfflineMap as a selectable list.
 * loadViewLayout takes the MKOfflineMap from DownOffBaiduMapActivity, and processLogic starts
 * loadUpdateInfo. That method reads the update info on a background thread and posts message 0, so
 * the handler builds a new DownloadListAdapter and attaches it. updateElement lets outside code
 * push a changed package into the adapter once it exists.
 */
package com.ixlevel.activity;

import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.ixlevel.adapter.DownloadListAdapter;
import com.ixlevel.base.BaseFragment;
import com.ixlevel.fenjiugongjian.R;

import java.util.ArrayList;

public class LoaclMapDownMangerFragment extends BaseFragment implements AdapterView.OnItemClickListener {
	private ListView listView;
	private LinearLayout actionBar;
	private RelativeLayout updateAllLayout;
	private TextView updateAllText;
	private TextView canUpdateCount;
	private FrameLayout startAllLayout;
	private TextView startAllText;
	private FrameLayout pauseAllLayout;
	private TextView pauseAllText;

	private MKOfflineMap offlineMap = null;

	/**
	 * Written by the loader thread and then read by the handler when it builds the adapter.
	 */
	private ArrayList<MKOLUpdateElement> updateElements = null;

	private DownloadListAdapter adapter;

	/**
	 * The Handler is bound to the looper of the thread that creates the fragment, so the adapter
	 * is built and attached there rather than on the loader thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				adapter = new DownloadListAdapter(getActivity(), updateElements, offlineMap);
				listView.setAdapter(adapter);
			}
		}
	};

	@Override
	public void onClick(View v) {
		v.getId();
	}

	@Override
	protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
		// The host must be DownOffBaiduMapActivity; the cast throws ClassCastException otherwise.
		offlineMap = ((DownOffBaiduMapActivity) getActivity()).getOfflineMap();
		View rootview = inflater.inflate(R.layout.down_manage_fragment_layout, container, false);
		return rootview;
	}

	@Override
	protected void findViewByid(View rootView) {
		listView = (ListView) rootView.findViewById(R.id.local_map_download_list);
		actionBar = (LinearLayout) rootView.findViewById(R.id.local_map_download_list_action_bar);
		updateAllLayout = (RelativeLayout) rootView.findViewById(R.id.local_map_download_list_update_all);
		updateAllText = (TextView) rootView.findViewById(R.id.local_map_download_list_update_all_text);
		canUpdateCount = (TextView) rootView.findViewById(R.id.local_map_can_update_count);
		startAllLayout = (FrameLayout) rootView.findViewById(R.id.local_map_download_list_start_all);
		startAllText = (TextView) rootView.findViewById(R.id.local_map_download_list_start_all_text);
		pauseAllLayout = (FrameLayout) rootView.findViewById(R.id.local_map_download_list_pause_all);
		pauseAllText = (TextView) rootView.findViewById(R.id.local_map_download_list_pause_all_text);
	}

	@Override
	protected void setListener() {
		updateAllText.setOnClickListener(this);
		startAllText.setOnClickListener(this);
		pauseAllText.setOnClickListener(this);
		listView.setOnItemClickListener(this);
	}

	@Override
	protected void processLogic() {
		loadUpdateInfo();
	}

	public void loadUpdateInfo() {
		new Thread() {
			@Override
			public void run() {
				// A null result becomes an empty list, so the adapter is always given a non-null
				// list.
				updateElements = offlineMap.getAllUpdateInfo();
				if (updateElements == null) {
					updateElements = new ArrayList<MKOLUpdateElement>();
				}
				handler.sendEmptyMessage(0);
			}
		}.start();

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The adapter exists only after the first load message has been handled.
		adapter.toggleSelected(position);
	}

	public void updateElement(MKOLUpdateElement element) {
		// Changes that arrive before the adapter exists are dropped rather than queued.
		synchronized (element) {
			if (adapter != null) {
				adapter.updateElement(element);
			}
		}
	}
}
