/*
 * Shows a paged list of notices of one type, 1 for received and 2 for sent. Each page is read from
 * a local NoteiceDao cache first and fetched from the server only when it is not cached. The page
 * field holds the last page loaded. processLogic and onLoadMore bump it to look up the cache,
 * buildRequest bumps it again for each server request, and callers step it back where needed so
 * each request asks for the next page. Pull-to-refresh reloads page one from the server, drops
 * this type's cached pages and caches the fresh one. A broadcast reporting a successful send
 * triggers the same refresh.
 */
package com.ixlevel.work.noteice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.hyphenate.util.EMLog;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.base.BaseFragment;
import com.ixlevel.base.DataCallback;
import com.ixlevel.domain.RequestVo;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.DateUtils;
import com.ixlevel.utils.LogUtils;
import com.ixlevel.utils.NetworkUtils;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.utils.WorkUnreadCinfigUtils;
import com.ixlevel.widget.XListView;
import com.ixlevel.work.noteice.adapter.NoteiceAdapter;
import com.ixlevel.work.noteice.db.NoteiceDao;
import com.ixlevel.work.noteice.domain.NoteiceServerData;
import com.ixlevel.work.noteice.domain.NoteiceVo;
import com.ixlevel.work.noteice.parse.NoteiceDataParser;
import com.loopj.android.http.RequestParams;

import java.util.List;

public class NoteiceFragment extends BaseFragment implements AdapterView.OnItemClickListener, XListView.IXListViewListener {

    private XListView listView;
    private List<NoteiceVo> noteices;
    /**
     * 1 shows received notices and 2 shows sent ones. The type picks the request action and the
     * flag passed to the adapter.
     */
    private int type;
    private NoteiceAdapter adapter;
    private UploadReceiver uploadReceiver;
    private NoteiceDao dao;
    private final int pageSize = 10;
    /**
     * Number of the last page loaded or requested, 0 before anything loads. A resetting server
     * load sets it back to 0 before requesting.
     */
    private int page = 0;
    /**
     * True at start and while a server request is in flight. onRefresh does nothing while it is
     * set, and loadLocalData replaces the items rather than appending them while it is set.
     */
    private boolean loading = true;
    private LinearLayout emptyLayout;
    /**
     * Set once an item is marked read here, so that onDestroy drops the cached pages that were
     * stored before the change.
     */
    private boolean readChanged = false;

    /**
     * Stores the type in the arguments. onCreate falls back to 1 when there are no arguments or no
     * type.
     */
    public static NoteiceFragment newInstance(int type) {

        NoteiceFragment fragment = new NoteiceFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dao = new NoteiceDao(getActivity());
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.ixlevel.fenjiugongjian.uploadReceiver");
        uploadReceiver = new UploadReceiver();
        // Registered on the host activity and unregistered in onDestroy, so the two must stay
        // paired.
        getActivity().registerReceiver(uploadReceiver, filter);
        type = getArguments() == null ? 1 : getArguments().getInt("type", 1);
    }

    @Override
    protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.noteice_fragment_listview_layout, container, false);
        return view;
    }


    @Override
    public void onClick(View v) {

    }

    @Override
    protected void findViewByid(View view) {
        listView = (XListView) view.findViewById(R.id.listview);
        emptyLayout = (LinearLayout) view.findViewById(R.id.ll_msg);
    }

    @Override
    protected void setListener() {
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void processLogic() {
        // The first call moves page from 0 to 1 and asks the cache for page 1 of this type.
        final String data = dao.getData(type, ++page);
        if (TextUtils.isEmpty(data)) {
            // On a cache miss, a resetting load runs with the progress dialog; it again ends up
            // requesting page 1.
            loadServerData(true, true);
        } else {
            loadLocalData(data);
        }

    }

    /**
     * Parses cached JSON the same way as a server reply. The first load creates the adapter. Later
     * loads replace the items while loading is true and otherwise append them, as onLoadMore
     * needs. A parse failure is only printed, and the list or empty view still follows the current
     * noteices.
     */
    private void loadLocalData(String data) {
        NoteiceDataParser parser = new NoteiceDataParser();
        LogUtils.logErrorMessage("NoteiceFragment", "本地数据");
        try {
            NoteiceServerData serverData = parser.parseData(data);
            List<NoteiceVo> noteiceVos = serverData.getData();
            boolean hasNext = serverData.isHasNext();
            if (hasNext) {
                listView.setPullLoadEnable(true);
            } else {
                listView.setPullLoadEnable(false);
            }
            if (adapter == null) {
                // Type 1 passes false; any other type passes true.
                boolean isShow = type == 1 ? false : true;
                adapter = new NoteiceAdapter(getActivity(), noteiceVos, isShow);
                listView.setAdapter(adapter);
                noteices = noteiceVos;
            } else {
                if (loading) {
                    noteices = noteiceVos;
                    adapter.setItems(noteices);
                } else {
                    adapter.appendItems(noteiceVos);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        closeProgressDialog();
        if (noteices != null && noteices.size() > 0) {
            listView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        } else {
            listView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
        listView.stopRefresh();
        listView.stopLoadMore();
        // Same ending as finishLoading, except that the refresh time label is not updated.
        loading = false;
    }

    /**
     * Trace of a refresh after three pages: previousPage is 3, page drops to 0, buildRequest
     * raises it to 1 and page 1 is requested; a failing code restores page to 3. Without reset,
     * page 3 becomes 4 in buildRequest, and a failure steps it back to 3.
     */
    private void loadServerData(boolean showDialog, final boolean reset) {
        final int previousPage = page;
        if (reset) {
            page = 0;
        }
        loading = true;
        LogUtils.logErrorMessage("NoteiceFragment", "服务器数据");
        getDataFromServer(buildRequest(), new DataCallback() {
            @Override
            public void processData(Object result, int resultCode) {
                handleServerResult((NoteiceServerData) result, resultCode);
            }

            public void handleServerResult(NoteiceServerData serverData, int resultCode) {
                switch (resultCode) {
                    // Codes 1 and -3 both go on to read serverData, and -3 first steps page back
                    // by one. Any other code restores page and ends the load without touching the
                    // list.
                    case 1:
                        break;
                    case -3:
                        page--;
                        break;
                    default:
                        page = reset ? previousPage : page - 1;
                        finishLoading();
                        return;
                }
                if (serverData != null) {
                    List<NoteiceVo> noteiceVos = serverData.getData();
                    boolean hasNext = serverData.isHasNext();
                    if (hasNext) {
                        listView.setPullLoadEnable(true);
                    } else {
                        listView.setPullLoadEnable(false);
                    }
                    // The first result creates the adapter. Like a reset, it clears this type's
                    // cached pages before caching the new one.
                    if (adapter == null) {
                        boolean isshow = type == 1 ? false : true;
                        adapter = new NoteiceAdapter(getActivity(), noteiceVos, isshow);
                        listView.setAdapter(adapter);
                        noteices = noteiceVos;
                        logDeletedCount(type);
                        if (noteiceVos != null && !noteiceVos.isEmpty()) {
                            // page here is the number just requested, so the cache key matches the
                            // page sent to the server.
                            cacheNoteices(type,page,serverData.getResult());
                        }
                    } else {
                        if (reset) {
                            noteices = noteiceVos;
                            adapter.setItems(noteices);
                            logDeletedCount(type);
                            if (noteiceVos != null && !noteiceVos.isEmpty()) {
                                cacheNoteices(type,page,serverData.getResult());
                            }
                        } else {
                            // Pages loaded by scrolling are appended and cached under their own
                            // number, without clearing older pages.
                            adapter.appendItems(noteiceVos);
                            if (noteiceVos != null && !noteiceVos.isEmpty()) {
                                cacheNoteices(type,page,serverData.getResult());
                            }
                        }

                    }
                } else {
                    // With no data and no list yet, the empty view is shown. finishLoading below
                    // makes the same choice from noteices.
                    if (adapter == null) {
                        listView.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                }
                finishLoading();
            }
        }, showDialog, "正在加载数据...");
    }

    /**
     * Increments page as a side effect, so each call advances the requested page by one; callers
     * that must not advance step page back first. Type 1 uses the received-notice action, type 2
     * the sent one, and any other type an empty action string.
     */
    private RequestVo buildRequest() {
        page++;
        RequestParams params = new RequestParams();
        params.put("msid", BaseApplication.getInstance().getCurrentUsername());
        params.put("page", page + "");
        params.put("size", pageSize);
        String action = "";
        switch (type) {
            case 1:
                action = getString(R.string.get_noteice);
                break;
            case 2:
                action = getString(R.string.get_me_send_noteice);
                break;
        }
        RequestVo requestVo = new RequestVo(action, params, new NoteiceDataParser());
        return requestVo;
    }

    /**
     * 停止刷新动画
     */
    public void finishLoading() {
        closeProgressDialog();
        // This is the shared ending of every server load, whether it succeeded or failed, and of
        // onRefresh without a network.
        if (noteices != null && noteices.size() > 0) {
            listView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        } else {
            listView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(DateUtils.formatTime("MM-dd HH:mm"));
        loading = false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Looks the item up through the list's own adapter rather than the field, so position is
        // resolved the way the list view reports it.
        NoteiceVo noteiceVo = (NoteiceVo) parent.getAdapter().getItem(position);
        if (noteiceVo == null) {
            return;
        }
        Intent intent = new Intent(getActivity(), NoteiceShowActivity.class);
        intent.putExtra("noteice", noteiceVo);
        intent.putExtra("type", type);
        startActivityForResult(intent, 101);
        // Only the first open of an unread notice marks it read, redraws the row and decrements
        // the shared unread counter once.
        if (!noteiceVo.isReaded()) {
            noteiceVo.setReaded(true);
            adapter.notifyDataSetChanged();
            readChanged = true;
            WorkUnreadCinfigUtils.getInstance(BaseApplication.getInstance()).decrement("push_unread_count_noteice");
        }

    }

    @Override
    public void onRefresh() {
        // Without a network the spinner is stopped and nothing is requested.
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            ToastUtils.showToast(BaseApplication.getInstance(), com.hyphenate.easeui.R.string.network_unavailable);
            finishLoading();
            return;
        }
        // A request already in flight turns a refresh into a no-op.
        if (loading) {
            EMLog.i(NoteiceFragment.class.getName(), "onRefresh =true");
            return;
        }
        loadServerData(false, true);
    }

    @Override
    public void onLoadMore() {
        // page is advanced to test the cache for the next page. For example, after page 2 this
        // asks for page 3.
        final String data = dao.getData(type, ++page);
        if (TextUtils.isEmpty(data)) {
            if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                ToastUtils.showToast(BaseApplication.getInstance(), com.hyphenate.easeui.R.string.network_unavailable);
                page--;
                listView.stopLoadMore();
                return;
            }
            // Steps page back so that the increment in buildRequest lands on the same next page.
            page--;
            loadServerData(false, false);
        } else {
            // Cached pages are shown after a 500 ms delay, posted to the current thread's looper.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadLocalData(data);
                }
            }, 500);

        }
    }


    /**
     * Keeps the first stored copy for a type and page; a later duplicate is not written.
     */
    private void cacheNoteices(int type, int page, String noteices) {
        if (!dao.exists(type, page)) {
            dao.insert(noteices, page, type);
        }
    }

    private void logDeletedCount(int type) {
        // Removes all cached pages for the type. With two rows deleted, the log reports twenty
        // notices.
        int count = dao.deleteByType(type);
        LogUtils.logErrorMessage("NoteiceFragment", "删除了" + 10 * count + "条通知");
    }


    private class UploadReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                EMLog.e("JhMainFragment", "广播类型：" + action);
                // Only type 3 with state "success" reacts. It refreshes the list, and that refresh
                // is skipped if a load is already running.
                if (action.equals("com.ixlevel.fenjiugongjian" + ".uploadReceiver")) {
                    int type = intent.getIntExtra("type", 0);
                    String state = intent.getStringExtra("state");
                    if (TextUtils.isEmpty(state)) {
                        return;
                    }
                    if (type == 3) {
                        if (state.equals("success")) {
                            ToastUtils.showToast(BaseApplication.getInstance(), "通知发送成功~");
                            onRefresh();
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cached pages keep the read flags from when they were stored, so they are dropped if any
        // item was marked read.
        if (readChanged) {
            dao.deleteByType(type);
        }
        dao.clear();
        getActivity().unregisterReceiver(uploadReceiver);
    }

}
