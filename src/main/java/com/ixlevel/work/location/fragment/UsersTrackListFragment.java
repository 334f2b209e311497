/*
 * Collects the inputs for a track query: a subordinate picked in SelectSubordinateUser, and start
 * and end times picked in DateTimeDialog. The picked values are written into the text views, and
 * the user's id and name are kept in fields. No list data is loaded here.
 */
package com.ixlevel.work.location.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlevel.base.BaseFragment;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.DateUtils;
import com.ixlevel.widget.DateTimeDialog;
import com.ixlevel.widget.MyDialog;
import com.ixlevel.work.subordinate_task.SelectSubordinateUser;

import java.util.Calendar;

public class UsersTrackListFragment extends BaseFragment {

	private LinearLayout selectLayout;
	private TextView statusText, startTimeText, endTimeText;
	private String userId, userName;
	private ListView listView;
	private DateTimeDialog dateDialog;
	/**
	 * One Calendar made with the fragment and shared by every start-time click.
	 */
	private Calendar calendar = Calendar.getInstance();

	@Override
	protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.users_track_list_layout, null);
	}

	@Override
	protected void findViewByid(View view) {
		selectLayout = (LinearLayout) view.findViewById(R.id.ll_selectol);
		statusText = (TextView) view.findViewById(R.id.tv_zxzt);
		startTimeText = (TextView) view.findViewById(R.id.tv_start_time);
		endTimeText = (TextView) view.findViewById(R.id.tv_end_time);
		listView = (ListView) view.findViewById(R.id.listview);
	}

	@Override
	protected void setListener() {
		selectLayout.setOnClickListener(this);
		startTimeText.setOnClickListener(this);
		endTimeText.setOnClickListener(this);
	}

	@Override
	protected void processLogic() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_selectol:
			startActivityForResult(new Intent(getActivity(),
					SelectSubordinateUser.class), 0);
			break;
		case R.id.tv_start_time:
			// Only hour and minute are reset, so 14:35:20 becomes 00:00:20 of the same day.
			calendar.set(Calendar.HOUR_OF_DAY, 0);
			calendar.set(Calendar.MINUTE, 0);
			showDatePicker(R.id.tv_start_time, calendar.getTimeInMillis());
			break;
		case R.id.tv_end_time:
			// The end picker is given 0 instead of a calendar value.
			showDatePicker(R.id.tv_end_time, 0);
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != Activity.RESULT_OK)
			return;
		switch (requestCode) {
		case 0:
			if (data != null) {
				// The picker returns the user id under "data" and the display name under "name".
				userId = data.getStringExtra("data");
				userName = data.getStringExtra("name");
				statusText.setText(""
						+ userName);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * The dialog is kept in a field so the listener can read the chosen date; viewId decides which
	 * text view gets the formatted time.
	 */
	private void showDatePicker(final int viewId, long time) {
		dateDialog = new DateTimeDialog(getActivity(), time, new MyDialog.MyDialogListener() {

			@Override
			public void onClickListener() {
				long time = dateDialog.getDate();
				switch (viewId) {
				case R.id.tv_start_time:
					startTimeText.setText(DateUtils.formatDateTime(time));
					break;
				case R.id.tv_end_time:
					endTimeText.setText(DateUtils.formatDateTime(time));
					break;

				default:
					break;
				}
			}
		});
		dateDialog.show();
	}
}
