/*
 * Shows a paged, pull-to-refresh list of meetings, either those the user received (type 1) or
 * those they published, and opens a detail screen when a row is tapped. loadData builds a request
 * from the method name chosen by type, the user's login and the page number, and hands it to
 * getDataFromServer with HuiYiServerVoParser. Its callback then replaces or appends the adapter
 * items and switches load-more on or off from hasNext. Refresh, load-more and the callback all
 * share page and loading, and page is bumped before each request. For the published list, a
 * long-press menu offers delete: it asks for confirmation, posts the delete and reloads from page
 * one on success.
 */
package com.ixlevel.work.huiyi.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ixlevel.base.BaseApplication;
import com.ixlevel.base.BaseFragment;
import com.ixlevel.base.DataCallback;
import com.ixlevel.domain.RequestVo;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.DateUtils;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.utils.NetworkUtils;
import com.ixlevel.widget.MyDialog;
import com.ixlevel.widget.XListView;
import com.ixlevel.work.huiyi.HuiYiShowActivity;
import com.ixlevel.work.huiyi.adapter.HuiYiAdapter;
import com.ixlevel.work.huiyi.domain.HuiYiServerVo;
import com.ixlevel.work.huiyi.parser.HuiYiServerVoParser;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;

/**
 * 会议列表
 */
public class HuiYiFragment extends BaseFragment implements AdapterView.OnItemClickListener, XListView.IXListViewListener {

    private XListView listView;
    private TextView emptyView;
    private HuiYiAdapter adapter;
    private final int pageSize = 10;
    /**
     * The last page number requested. It starts at 0, so the first request asks for page 1.
     */
    private int page = 0;
    /**
     * Only a refresh sets this flag, and finishLoading clears it; onRefresh ignores calls while it
     * is true.
     */
    private boolean loading = false;// 正在刷新数据
    private int type = 1;//1我收到的会议，  2 我发起的会议

    /**
     * 构造方法
     * type = 1 表示我收到的会议
     * type != 1 表示我发起的会议
     */
    public static HuiYiFragment newInstance(int type) {
        HuiYiFragment fragment = new HuiYiFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Falls back to 1 when the key is absent. getArguments() must not be null, so create the
        // fragment through newInstance.
        type = args.getInt("type", 1);
    }

    @Override
    protected View loadViewLayout(LayoutInflater inflater,ViewGroup container) {
        return inflater.inflate(R.layout.xlistview, null);
    }

    @Override
    protected void findViewByid(View view) {
        listView = (XListView) view.findViewById(R.id.listview);
        emptyView = (TextView) view.findViewById(R.id.tv_msg);
        listView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
    }

    @Override
    protected void setListener() {
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(this);
        // Only type 2 registers the long-press menu. Its single item has id 0, which
        // onContextItemSelected treats as delete.
        if (type == 2) {
            listView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
                @Override
                public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                    menu.add(0, 0, 0, "删除");
                }
            });
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The received list adds no menu of its own, so the event is passed on unhandled.
        if (type == 1) {
            return super.onContextItemSelected(item);
        }
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        // The row id from the menu info is used as the index passed to getItemAt.
        int position = (int) info.id;//获取点击位置
        if (item.getItemId() == 0) {//删除
            final HuiYiServerVo.HuiYiVo vo = adapter.getItemAt(position);
            confirmDelete(vo);
            System.out.println("删除" + position);
            System.out.println("删除" + vo.title + "," + vo.content);
        }

        return super.onContextItemSelected(item);
    }

    /**
     * A plain TextView serves as the dialog body; the listener given to MyDialog calls
     * deleteMeeting with the same vo.
     */
    private void confirmDelete(final HuiYiServerVo.HuiYiVo vo) {
        TextView tv = new TextView(getActivity());
        tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        tv.setText("确定删除吗？");
        tv.setTextSize(20);
        new MyDialog(getActivity(), "提示", tv, true, new MyDialog.MyDialogListener() {
            @Override
            public void onClickListener() {
                deleteMeeting(vo);
            }
        }).show();
    }

    /**
     * 删除会议
     *
     * @param vo 要删除的会议对象
     */
    private void deleteMeeting(final HuiYiServerVo.HuiYiVo vo) {
        if (vo == null) {
            ToastUtils.showText(getActivity(), "会议对象未找到！");
            return;
        }

        RequestParams params = new RequestParams();
        params.put("method", "delete_mobile");
        params.put("meetingId",vo.id);
        // The endpoint is the fixed host followed by the R.string.huiyi path, the same resource
        // loadData uses.
        String path = "http://meeting.example:8090" + getString(R.string.huiyi);
        NetworkUtils.getAsyncClient().post(path, params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog("正在删除数据...");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                closeProgressDialog();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String result = null;
                try {
                    // The body is decoded as UTF-8 and compared with exact strings. Any other
                    // text, even the same word with added whitespace, falls through to the generic
                    // failure toast.
                    result = new String(responseBody,"UTF-8");
                    if ("success".equals(result)) {
                        ToastUtils.showText(BaseApplication.getInstance(), "删除成功！");
                        // On success the list reloads from page 1 with the progress dialog, so the
                        // deleted row drops out.
                        processLogic();
                    } else if ("fail".equals(result)) {
                        ToastUtils.showText(BaseApplication.getInstance(), "删除失败！fail");
                    } else if ("fail_notDelete".equals(result)) {
                        ToastUtils.showText(BaseApplication.getInstance(), "删除失败！会议培训 在会议召开之后 不能删除");
                    } else {
                        ToastUtils.showText(BaseApplication.getInstance(), "删除失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // HTTP error statuses and connection failures arrive here, and the toast shows the
                // status code.
                ToastUtils.showText(BaseApplication.getInstance(), "删除数据失败！code:" + statusCode);
            }
        });

    }

    @Override
    protected void processLogic() {
        // Runs from the base class and after a successful delete, and always does a refresh with
        // the dialog shown.
        loadData(true, true);
    }


    /**
     * showDialog controls the progress dialog shown by getDataFromServer. isRefresh restarts at page
     * 1 and replaces the list instead of appending to it.
     */
    private void loadData(boolean showDialog, final boolean isRefresh) {
        // Saved so a failed request can put page back exactly. For example, a load-more at page 3
        // requests page 4 and returns to 3 if the code is neither 1 nor -3.
        final int prevPage = page;
        if (isRefresh) {
            page = 0;
            loading = true;
        }
        // After this step a refresh asks for page 1, and a load-more asks for the page after the
        // last one.
        page++;
        RequestParams params = new RequestParams();
        if (type == 1) {
            params.put("method", "GetMyMeeting");
        } else {
            params.put("method", "GetMyPublishMeeting");
        }
        params.put("login", BaseApplication.getInstance().getCurrentUsername());

        params.put("page", page+"");
        params.put("size", "10");//每页条数
        // The parser turns the reply into a HuiYiServerVo, which processData casts back before
        // handling it.
        getDataFromServer(new RequestVo(getString(R.string.huiyi), params, new HuiYiServerVoParser()), new DataCallback() {
            @Override
            public void processData(Object data, int code) {
                handleResult((HuiYiServerVo) data, code);
            }

            public void handleResult(HuiYiServerVo data, int code) {
                // Code 1 is success. -3 rolls the page back, so the same page is asked for next
                // time, but still goes on to use data. Any other code restores the page from before
                // the request and stops without touching the list.
                if (code == 1) {
                } else if (code == -3) {
                    page--;
                } else {
                    page = prevPage;
                    finishLoading();
                    return;
                }

                // For codes 1 and -3, data must not be null here, since it is read without a
                // check.
                boolean hasNext = data.isHasNext();
                if (hasNext) {
                    listView.setPullLoadEnable(true);
                } else {
                    listView.setPullLoadEnable(false);
                }

                // The first successful load creates the adapter whether or not it was a refresh.
                // The flag passed in is true only for type 1.
                List<HuiYiServerVo.HuiYiVo> result = data.getData();
                if (adapter == null) {
                    adapter = new HuiYiAdapter(getActivity(), result, type == 1 ? true : false);
                    listView.setAdapter(adapter);
                } else {
                    // A refresh replaces all items; a load-more appends this page's items to the
                    // end.
                    if (isRefresh) {// 刷新数据
                        adapter.setItems(result);
                    } else {
                        adapter.addItems(result);
                    }
                }
                finishLoading();
            }
        }, showDialog, "正在加载数据...");
    }

    /**
     * Every callback path ends here: it closes the dialog, stops both pull indicators, stamps the
     * refresh time and clears loading.
     */
    public void finishLoading() {// 取消进度圈，关闭刷新，加载标志
        closeProgressDialog();
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(DateUtils.getCurrentTime("MM-dd HH:mm"));
        loading = false;
    }


    @Override
    public void onRefresh() {
        // Drops another pull while a refresh is still pending.
        if (loading) {
            return;
        }
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            loadData(false, true);
        } else {
            // Without a network no request is sent, so page keeps its value.
            ToastUtils.showTextRes(getActivity(), com.hyphenate.easeui.R.string.network_unavailable);
            listView.stopRefresh();
        }
    }

    @Override
    public void onLoadMore() {
        // Unlike onRefresh, this path does not check loading; it only needs a network before
        // requesting the next page.
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            ToastUtils.showTextRes(getActivity(), com.hyphenate.easeui.R.string.network_unavailable);
            listView.stopLoadMore();
            return;
        }
        loadData(false, false);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // If getItemAtPosition yields null for the tapped position, the tap is ignored.
        HuiYiServerVo.HuiYiVo item = (HuiYiServerVo.HuiYiVo) parent.getItemAtPosition(position);
        if (item == null) {
            return;
        }
        Intent intent = new Intent(getActivity(), HuiYiShowActivity.class);
        // The HuiYiVo goes in as a Serializable extra, and isMeSend is true only for the published
        // list.
        intent.putExtra("data", item);
        intent.putExtra("isMeSend",type==2);
        startActivity(intent);
    }

}
