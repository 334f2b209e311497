/*
 * Shows a paged, pull-to-refresh list of collected records for the user named in the "username"
 * extra, defaulting to the current user. For the viewer's own list, each page's response string is
 * cached in XxCjDao by page number: the first screen and load-more try the cache before the
 * network, and a refresh clears the cache and stores the new page 1. When the "xsgz" flag is set
 * and the list belongs to someone else, a header with that user's avatar and chat button is added,
 * data always comes from the network and nothing is cached. The page field holds the number of the
 * last page shown, and loading blocks overlapping refreshes while also telling showLocalData
 * whether to replace or append. Records are opened in XxCjItemActivity, created through
 * XxCjAddActivity, and deleted by a server call from the context menu followed by a refresh.
 */
package com.ixlevel.work.xxcj;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyphenate.util.EMLog;
import com.ixlevel.base.BaseActivity;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.base.DataCallback;
import com.ixlevel.chat.domain.User;
import com.ixlevel.domain.RequestVo;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.im.ui.ChatActivity;
import com.ixlevel.utils.DateUtils;
import com.ixlevel.utils.LogUtils;
import com.ixlevel.utils.NetworkUtils;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.widget.MyDialog;
import com.ixlevel.widget.XListView;
import com.ixlevel.work.xxcj.adapter.XxCjListAdapter;
import com.ixlevel.work.xxcj.db.XxCjDao;
import com.ixlevel.work.xxcj.domain.XxCjServierData;
import com.ixlevel.work.xxcj.domain.XxCjVo;
import com.ixlevel.work.xxcj.request.XxCjServiceDataParser;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.Header;

public class XxCjMainActivity extends BaseActivity implements AdapterView.OnItemClickListener, XListView.IXListViewListener {
    private Button addButton;
    private XListView listView;
    private TextView emptyView;
    private List<XxCjVo> items;
    private XxCjListAdapter adapter;
    private String username;
    private DisplayImageOptions imageOptions;
    private XxCjDao dao;

    /**
     * Sent as the "size" parameter on every list request.
     */
    private final int pageSize = 10;
    /**
     * Number of the last page loaded; 0 means nothing is loaded yet. Cache lookups and requests
     * pre-increment it, and each path rolls it back when nothing is obtained.
     */
    private int page = 0;
    /**
     * Starts true, so an onRefresh before the first load is ignored and the first showLocalData
     * replaces the list rather than appending.
     */
    private boolean loading = true;
    private boolean followMode = false;


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_add:
                Intent intent = new Intent(context, XxCjAddActivity.class);
                startActivityForResult(intent, 0);
                break;
            case R.id.btn_chat:
                // username is the owner of the list, so the header's chat button opens a chat with
                // that user unless it is the viewer.
                if (username.equals(BaseApplication.getInstance().getCurrentUsername())) {
                    ToastUtils.showToast(getApplicationContext(), "不能和自己聊天");
                    return;
                }
                intent = new Intent(context, ChatActivity.class);
                intent.putExtra("userId", username);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void back(View view) {
        closeActivity();
    }

    @Override
    protected void setupDefaults() {
        username = getIntent().getStringExtra("username");
        followMode = getIntent().getBooleanExtra("xsgz", false);
        // A named user other than the viewer makes the list read-only, so the add button is
        // hidden.
        if (TextUtils.isEmpty(username)) {
            username = BaseApplication.getInstance().getCurrentUsername();
        } else if (!username.equals(BaseApplication.getInstance().getCurrentUsername())) {
            //否则说明是查看别人的，不能添加
            addButton.setVisibility(View.GONE);
        }

        //加载头部头像信息
        User user = (User) BaseApplication.getInstance().getUserCache().get(username);
        // The user cache may lack the viewer, so the current user object is used instead.
        if (user == null && username.equals(BaseApplication.getInstance().getCurrentUsername())) {
            user = BaseApplication.getInstance().getCurrentUser();
        }
        //查看头部信息
        if (followMode) {
            // An unknown user still gets a header, built from a placeholder that carries only the
            // name.
            if (user == null) {
                user = new User();
                user.setName(username);
            }
            addUserHeader(user);
        }

        //非自己，加载网络数据
        if (followMode && !(BaseApplication.getInstance().getCurrentUsername().equals(username))) {
            loadRemote(true, true);
        } else {
            // page goes from 0 to 1 for the lookup; on a miss it is set back to 0 so loadRemote's
            // previousPage is 0 if the request fails.
            String data = dao.getPage(++page);
            if (TextUtils.isEmpty(data)) {
                page--;
                loadRemote(true, true);
            } else {
                showLocalData(data);
            }

        }
    }

    /**
     * 显示本地数据
     */
    private void showLocalData(String data) {
        LogUtils.logErrorMessage("XxCjMainActivity", "本地数据");
        XxCjServiceDataParser parser = new XxCjServiceDataParser();
        try {
            XxCjServierData list = parser.parseJSON(data);
            List<XxCjVo> dataList = list.getData();
            // hasNext decides whether pull-to-load-more stays enabled after this page.
            if (list.isHasNext()) {
                listView.setPullLoadEnable(true);
            } else {
                listView.setPullLoadEnable(false);
            }

            // Three cases: no adapter yet builds one; loading still true (the first load) replaces
            // the items; otherwise, as after onLoadMore, the page is appended.
            if (adapter == null) {
                items = dataList;
                adapter = new XxCjListAdapter(context, items, false);
                listView.setAdapter(adapter);
            } else if (loading) {
                items = dataList;
                adapter.setItems(items);
            } else {
                items.addAll(dataList);
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.dismissProgress();
        if (items == null || items.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
        listView.stopRefresh();
        listView.stopLoadMore();
        // Clearing the flag lets the next onRefresh go through.
        loading = false;
    }

    /**
     * 添加头像
     */
    private void addUserHeader(User user) {
        final LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
        View headerView = inflater.inflate(R.layout.gzrb_head_layout, null);
        ImageView headerImage = (ImageView) headerView.findViewById(R.id.iv_avatar);
        TextView headerNameView = (TextView) headerView.findViewById(R.id.tv_name);
        TextView headerDeptView = (TextView) headerView.findViewById(R.id.tv_phone);
        // The header's chat button is routed to this activity's onClick under the btn_chat id.
        ImageView chatImage = (ImageView) headerView.findViewById(R.id.btn_chat);//聊天button

        chatImage.setOnClickListener(this);
        headerNameView.setText(user.getName());

        // The header's tv_phone view is filled with the department, empty when none is set.
        String dept = TextUtils.isEmpty(user.getF_dept()) ? "" : user.getF_dept();
        headerDeptView.setText(dept);

        String headPath = user.getF_Head();
        if (!TextUtils.isEmpty(headPath)) {
            headPath = "http://app.example:8090" + headPath;
            ImageLoader.getInstance().displayImage(headPath, headerImage, imageOptions);
        }

        // Adding a header shifts list positions by one, which onItemClick's position lookup has to
        // allow for.
        listView.addHeaderView(headerView);
    }

    private void loadRemote(boolean progress, final boolean newData) {
        // Saved so a failed request can restore the page count; for example, with page 2 a
        // load-more asks for page 3 and an error puts page back to 2.
        final int previousPage = page;
        if (newData) {
            // A fresh load restarts at 0 so the pre-increment below requests page 1.
            page = 0;
        }
        loading = true;
        LogUtils.logErrorMessage("XxCjMainActivity", "网络数据");
        RequestParams params = new RequestParams();
        params.put("msid", username);
        // page is advanced before the reply arrives, so while the request is in flight it already
        // holds the requested page number.
        params.put("page", ++page);
        params.put("size", pageSize);
        RequestVo requestVo = new RequestVo(getString(R.string.get_xxcj), params, new XxCjServiceDataParser());
        requestData(requestVo, new DataCallback() {
            @Override
            public void processData(Object result, int resultCode) {
                handleResponse((XxCjServierData) result, resultCode);
            }

            public void handleResponse(XxCjServierData data, int resultCode) {
                switch (resultCode) {
                    // -3 also rolls page back but still uses the data. Any code other than 1 and
                    // -3 restores the earlier page and only ends the refresh state.
                    case -3:
                        page--;
                        break;
                    case 1:
                        break;
                    default:
                        page = previousPage;
                        bindViewCallback();
                        return;
                }

                // The non-null branches mirror showLocalData but also write the cache, and only
                // for the viewer's own list (not follow mode, or follow mode on the viewer's own
                // name).
                if (data != null) {
                    List<XxCjVo> dataList = data.getData();
                    if (data.isHasNext()) {
                        listView.setPullLoadEnable(true);
                    } else {
                        listView.setPullLoadEnable(false);
                    }

                    if (adapter == null) {
                        items = dataList;
                        adapter = new XxCjListAdapter(context, dataList, false);
                        listView.setAdapter(adapter);
                        if (!followMode || username.equals(BaseApplication.getInstance().getCurrentUsername())) {
                            if (dataList != null && !dataList.isEmpty()) {
                                // cacheIfMissing does not overwrite, so a page already stored
                                // keeps its old content in this branch.
                                cacheIfMissing(page, data.getResult());
                            }
                        }
                    } else if (newData) {
                        items = dataList;
                        adapter.setItems(items);
                        if (!followMode || username.equals(BaseApplication.getInstance().getCurrentUsername())) {
                            clearCache();
                            if (dataList != null && !dataList.isEmpty()) {
                                cacheIfMissing(page, data.getResult());
                            }
                        }
                    } else if (dataList != null) {
                        if (items == null) {
                            items = dataList;
                            adapter.setItems(items);
                        } else {
                            items.addAll(dataList);
                            adapter.notifyDataSetChanged();
                        }
                        if (!followMode || username.equals(BaseApplication.getInstance().getCurrentUsername())) {
                            if (dataList != null && !dataList.isEmpty()) {
                                cacheIfMissing(page, data.getResult());
                            }
                        }
                    }
                } else {
                    // A null result detaches the adapter so the next successful load goes through
                    // the first branch and builds a new one.
                    listView.setAdapter(null);
                    adapter = null;
                }
                bindViewCallback();
            }
        }, progress, "正在加载数据...");
    }

    /**
     * Shared ending for network loads: closes the progress dialog, switches between empty message
     * and list, stops both pull indicators, stamps the refresh time as month-day hour:minute and
     * clears loading.
     */
    protected void bindViewCallback() {
        dismissProgress();
        if (items == null || items.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(DateUtils.getCurrentTime("MM-dd HH:mm"));
        loading = false;
    }

    @Override
    protected void loadData() {
        addButton.setOnClickListener(this);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(this);
        listView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // The only context menu entry has item id 0, which onContextItemSelected treats as
                // delete.
                menu.add(0, 0, 0, "删除");
            }
        });
    }

    @Override
    public boolean onContextItemSelected(android.view.MenuItem item) {
        final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        // The menu info's row id, not the raw list position, is what is passed to the adapter's
        // getVo.
        int position = (int) info.id;
        switch (item.getItemId()) {
            case 0:
                XxCjVo vo = adapter.getVo(position);
                confirmDelete(vo);
                break;
        }
        // The parent's result is returned whichever item was picked.
        return super.onContextItemSelected(item);
    }

    private void confirmDelete(final XxCjVo vo) {
        if (vo == null) {
            ToastUtils.showToast(getApplicationContext(), "对象未找到！");
            return;
        }
        // The delete request is sent only after the user confirms in the dialog.
        createMessageDialog("提示", "确定删除吗？", new MyDialog.MyDialogListener() {
            @Override
            public void onClickListener() {
                RequestParams params = new RequestParams();
                // The server gets the viewer's login and the record id as form fields of a POST.
                params.put("login", BaseApplication.getInstance().getCurrentUsername());
                params.put("xxcjId", vo.getId());
                String url = "http://app.example:8090" + getString(R.string.xxcj_delete);
                NetworkUtils.getAsyncClient().post(url, params, new AsyncHttpResponseHandler() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        showProgress("正在删除数据...");
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        dismissProgress();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        if (responseBody != null) {
                            try {
                                // UTF-8 is always supported, so the catch is only formally
                                // required.
                                String reply = new String(responseBody, "UTF-8");
                                // The reply is compared as an exact string: "success" triggers a
                                // refresh, two known failure codes get specific toasts and any
                                // other text is reported as busy.
                                if ("fail_notDelete".equals(reply)) {
                                    ToastUtils.showToast(getApplicationContext(), "只有当天记录可以删除！");
                                } else if ("fail".equals(reply)) {
                                    ToastUtils.showToast(getApplicationContext(), "删除失败！请稍后重试!");
                                } else if ("success".equals(reply)) {
                                    ToastUtils.showToast(getApplicationContext(), "删除成功！");
                                    // Refreshing reloads page 1 and rebuilds the cache, so the
                                    // deleted record disappears from the cached pages too.
                                    onRefresh();
                                } else {
                                    ToastUtils.showToast(getApplicationContext(), "服务器忙！");
                                }
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        } else {
                            ToastUtils.showToast(getApplicationContext(), "删除失败！code：Empty responseBody");
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {
                        // Network errors and non-success HTTP statuses end here with the status
                        // code in the toast.
                        ToastUtils.showToast(getApplicationContext(), "删除失败！code：" + statusCode);
                    }
                });
            }
        }).show();
    }

    @Override
    protected void bindListeners() {
        addButton = (Button) findViewById(R.id.iv_add);
        listView = (XListView) findViewById(R.id.listview);
        emptyView = (TextView) findViewById(R.id.tv_msg);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.xxcj_main_activity_layout);
        // Options for the header avatar; unlike the detail screen, no rounded displayer is set and
        // failure uses its own image.
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.url_image_loading)
                .showImageForEmptyUri(R.drawable.url_image_loading)
                .showImageOnFail(R.drawable.url_image_failed)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).build();
        dao = new XxCjDao(getApplicationContext());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed result from the add screen (request code 0) triggers a reload.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 0:
                onRefresh();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The list's own lookup is used so the added header row does not shift which record is
        // opened.
        XxCjVo item = (XxCjVo) adapterView.getItemAtPosition(position);
        Intent intent = new Intent(context, XxCjItemActivity.class);
        intent.putExtra("data", item);
        // Passing the follow flag makes the detail screen show its title bar only when this list
        // does.
        intent.putExtra("xsgz", followMode);
        startActivity(intent);
    }

    @Override
    public void onRefresh() {
        // Without a network the pull indicators still have to be stopped, which bindViewCallback
        // does.
        if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            ToastUtils.showToastRes(getApplicationContext(), com.hyphenate.easeui.R.string.network_unavailable);
            bindViewCallback();
            return;
        }
        // A request or first load is still running, so this refresh is dropped instead of starting
        // a second one.
        if (loading) {
            EMLog.i("XxCjMainActivity", "onRefresh =" + true);
            return;
        }
        // No progress dialog here, since the pull-to-refresh header already shows progress.
        loadRemote(false, true);
    }

    @Override
    public void onLoadMore() {
        // The next page number is tried in the cache first; on a miss it is rolled back because
        // loadRemote increments it again itself.
        final String cached = dao.getPage(++page);
        if (TextUtils.isEmpty(cached)) {
            page--;
            if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                ToastUtils.showToastRes(getApplicationContext(), com.hyphenate.easeui.R.string.network_unavailable);
                listView.stopLoadMore();
                return;
            }
            loadRemote(false, false);
        } else {
            // A cache hit is shown after 500 ms on this thread's looper; for example with page 1
            // and page 2 cached, page becomes 2 and the stored page 2 is appended.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showLocalData(cached);
                }
            }, 500);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dao.close();
    }

    private void cacheIfMissing(int page, String data) {
        // Only pages with no stored copy are written; replacing page content requires clearCache
        // first.
        if (!dao.hasPage(page)) {
            dao.insertPage(page, data);
        }
    }

    private void clearCache() {
        dao.clearPages();
    }
}
