/*
 * Shows one user's position track for a single day as a list. The host may set the day with
 * setDate before processLogic runs. processLogic falls back to the current day, checks that a user
 * is logged in, installs an empty TrackAdapter and calls loadTracksByDate. That method sends the
 * login name and the day to the server, parses the reply into TrackLocationZwwzVo items, and
 * updates the adapter according to the result code.
 */
package com.ixlevel.work.mylocation;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.ixlevel.base.BaseApplication;
import com.ixlevel.base.BaseFragment;
import com.ixlevel.base.DataCallback;
import com.ixlevel.domain.RequestVo;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.work.location.adapter.TrackAdapter;
import com.ixlevel.work.location.domain.TrackLocationZwwzVo;
import com.ixlevel.work.location.json.TrackLocParser;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class ZhongWenGuiJiFragment extends BaseFragment {
    private TrackAdapter adapter;
    private ListView listView;
    /**
     * Day whose track is shown. It is read only in processLogic, so calling setDate afterwards
     * does not reload the list.
     */
    private Calendar date;
    private RelativeLayout titleLayout;
    private LinearLayout trackLayout;
    private String login;

    public void setDate(Calendar date) {
        this.date = date;
    }

    @Override
    protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.location_zwwz_list_layout, null);
        return view;
    }


    @Override
    public void onClick(View v) {

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void findViewByid(View view) {
        // The inflated layout's title bar and track layout are hidden, leaving only the list
        // visible.
        titleLayout = (RelativeLayout) view.findViewById(org.litepal.R.id.title);
        titleLayout.setVisibility(View.GONE);
        listView = (ListView) view.findViewById(R.id.listview);
        trackLayout = (LinearLayout) view.findViewById(R.id.ll_track);
        trackLayout.setVisibility(View.GONE);
    }

    @Override
    protected void processLogic() {
        login = BaseApplication.getInstance().getCurrentUsername();
        // Without a date from setDate, the current moment is used. Only its day part reaches the
        // server.
        if (date == null) {
            date = Calendar.getInstance();
        }
        // With no logged-in user, only the toast is shown; no adapter is created and no request is
        // sent.
        if (TextUtils.isEmpty(login)) {
            ToastUtils.showToast(getContext(), "对象未找到");
            return;
        }
        // The adapter starts with no items; results arrive later through the request callback.
        adapter = new TrackAdapter(getContext(), null);
        listView.setAdapter(adapter);
        loadTracksByDate(date);
    }

    /**
     * Call only after processLogic has created the adapter, because the -2 and -3 branches write
     * to it, and so does success with a non-null list. The calendar passed here is not stored in
     * date.
     */
    public void loadTracksByDate(Calendar calendar) {
        RequestParams params = new RequestParams();
        params.put("login", BaseApplication.getInstance().getCurrentUsername());
        // Formats as a four-digit year, a two-digit month and a two-digit day joined by hyphens,
        // using the device's default locale and time zone.
        params.put("date", new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime()));
        RequestVo requestVo = new RequestVo(getString(R.string.get_zw_location), params, new TrackLocParser());
        getDataFromServer(requestVo, new DataCallback() {
            @Override
            public void processData(Object result, int resultCode) {
                handleResult((List<TrackLocationZwwzVo>) result, resultCode);
            }

            public void handleResult(List<TrackLocationZwwzVo> locationVos, int resultCode) {
                switch (resultCode) {
                    // On success, a null list leaves the adapter's current tracks in place.
                    case 1:
                        if (locationVos != null) {
                            adapter.setTracks(locationVos);
                        }
                        closeProgressDialog();
                        break;
                    // -3 and -2 both empty the list. -4 only shows its toast and keeps any tracks
                    // already shown.
                    case -3:
                        closeProgressDialog();
                        adapter.setTracks(null);
                        ToastUtils.showToast(getContext(), "没有找到对方的轨迹信息！");
                        break;
                    case -2:
                        ToastUtils.showToast(getContext(), "获取数据失败！");
                        adapter.setTracks(null);
                        closeProgressDialog();
                        break;
                    case -4:
                        ToastUtils.showToast(getContext(), "您的手机未注册，请注册后使用！");
                        closeProgressDialog();
                        break;
                }
            }
        }, true, "正在加载数据...");
    }
}
