/*
 * Hosts a Baidu MapView built in code inside a LinearLayout and passes the fragment's resume,
 * pause and destroy calls on to it. The other BaseFragment hooks are left empty, so nothing else
 * is set up here.
 */
package com.ixlevel.work.location.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.baidu.mapapi.map.MapView;
import com.ixlevel.base.BaseFragment;

public class UsersLocationMapFragment extends BaseFragment {
	private MapView mapView;

	@Override
	protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
		// Both the wrapper layout and the map get these params: wrap content, weight 1 and 10 px
		// margins on each side.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
		params.setMargins(10, 10, 10, 10);
		LinearLayout layout = new LinearLayout(getActivity());
		layout.setLayoutParams(params);
		mapView = new MapView(getActivity());
		mapView.setLayoutParams(params);
		layout.addView(mapView);
		return layout;
	}

	@Override
	protected void findViewByid(View view) {

	}

	@Override
	protected void setListener() {

	}

	@Override
	protected void processLogic() {
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onResume() {
		super.onResume();
		// The map resumes after the fragment, and it pauses and is destroyed before the fragment,
		// so setup and teardown run in opposite order.
		mapView.onResume();
	}

	@Override
	public void onPause() {
		mapView.onPause();
		super.onPause();
	}

	@Override
	public void onDestroy() {
		mapView.onDestroy();
		super.onDestroy();
	}

}
