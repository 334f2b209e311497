/*
 * Shows a paged, pull-to-refresh list of rows from the GetAllComTrends request and opens a detail
 * screen when a row is tapped. loadNews sends the login, page number and a page size of 10, and
 * its callback either replaces the adapter's rows (refresh) or appends them (load-more). pageNo,
 * loading and adapter are shared by the refresh, load-more and callback paths. bindListeners must
 * find listView before loadData wires its listeners and before loadNews's callback uses it.
 */
package com.ixlevel.work.gongSiDongTai;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.ixlevel.base.BaseActivity;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.base.DataCallback;
import com.ixlevel.domain.RequestVo;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.DateUtils;
import com.ixlevel.utils.NetworkUtils;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.widget.XListView;
import com.ixlevel.work.yuanGongFengCai.YuanGongFengCaiShowActivity;
import com.ixlevel.work.yuanGongFengCai.adapter.NewServiceAdapter;
import com.ixlevel.work.yuanGongFengCai.domain.NewServiceVo;
import com.ixlevel.work.yuanGongFengCai.parser.NewServiceParser;
import com.loopj.android.http.RequestParams;

public class GongSiDongTaiActivity extends BaseActivity
        implements AdapterView.OnItemClickListener, XListView.IXListViewListener {
    private XListView listView;

    private NewServiceAdapter adapter;
    /**
     * Set true when a request starts and false in onLoadFinished. Only onRefresh checks it, so a
     * pull-to-refresh is dropped while a request is in flight.
     */
    private boolean loading = false;

    /**
     * The last page requested. It is 0 before any load, so the first request sends page 1.
     */
    private int pageNo = 0;

    @Override
    protected void setupDefaults() {
        // The first load shows a progress dialog and resets paging, so it always asks for page 1.
        loadNews(true, true);
    }

    /*加载数据*/
    private void loadNews(boolean showDialog, final boolean reset) {
        loading = true;

        RequestParams params = new RequestParams();
        // Saved before pageNo changes, so the -2 and -4 branches can put it back.
        final int previousPageNo = pageNo;
        // On reset pageNo becomes 0 and then 1, so a refresh always sends page 1. A load-more
        // after page 2 sends 3.
        if (reset) {
            pageNo = 0;
        }
        pageNo = pageNo + 1;
        params.put("method", "GetAllComTrends");
        params.put("login", BaseApplication.getInstance().getCurrentUsername());
        params.put("page", pageNo);
        params.put("size", 10);

        RequestVo requestVo = new RequestVo(getString(R.string.news_service), params,
                new NewServiceParser());
        requestData(requestVo, new DataCallback<NewServiceVo>() {
            @Override
            public void processData(NewServiceVo result, int resultCode) {
                handleResult(result, resultCode);
            }

            public void handleResult(NewServiceVo newsServiceVo, int resultStatus) {
                switch (resultStatus) {
                    // Codes 1 and -3 both take the data path.
                    case 1:
                    case -3:
                        if (newsServiceVo != null) {
                            // Load-more is offered only while the server reports a further page.
                            listView.setPullLoadEnable(newsServiceVo.isHasNext());
                            // The adapter is created on the first result that carries data; later
                            // results reuse it.
                            if (adapter == null) {
                                adapter = new NewServiceAdapter(getHostContext(),
                                        newsServiceVo.getData());
                                listView.setAdapter(adapter);
                            } else {
                                // A refresh replaces every row, while load-more appends the new
                                // page after the rows already shown.
                                if (reset) {
                                    adapter.setData(newsServiceVo.getData());
                                } else {
                                    adapter.addData(newsServiceVo.getData());
                                }
                            }
                        } else {
                            // A null result on a refresh empties the list; on load-more the shown
                            // rows stay as they were.
                            if (reset && adapter != null) {
                                adapter.setData(null);
                            }
                        }
                        onLoadFinished();
                        break;
                    case -2:
                        ToastUtils.showToast(getApplicationContext(), "获取数据失败！");
                        // Restore the page from before this request, so the next load-more
                        // continues after the rows still shown. For example, if page 3 fails,
                        // pageNo returns to 2 and the next request sends 3.
                        pageNo = previousPageNo;
                        onLoadFinished();
                        break;
                    case -4:
                        ToastUtils.showToast(getApplicationContext(), "您的手机没有注册，请注册后使用！");
                        pageNo = previousPageNo;
                        onLoadFinished();
                        break;
                    // Any other code ends the load without restoring pageNo, so the next load-more
                    // asks for the page after this one.
                    default:
                        onLoadFinished();
                        break;
                }
            }
        }, showDialog, "正在加载数据...");
    }

    /**
     * Every branch of the callback ends here. It closes the dialog, stops both the refresh and
     * load-more indicators whichever one started, stamps the refresh time as month-day
     * hour:minute, and clears loading so refresh works again.
     */
    private void onLoadFinished() {
        dismissProgress();
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(DateUtils.format("MM-dd HH:mm"));
        loading = false;
    }

    @Override
    protected void loadData() {
        // Refresh is always enabled. Load-more stays off until a result's hasNext turns it on.
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void bindListeners() {
        listView = (XListView) findViewById(R.id.listView);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.gong_si_dong_tai_activity_layout);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onRefresh() {
        if (loading) return;
        if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            loadNews(false, true);
        } else {
            // No request is sent here, so onLoadFinished never runs; the refresh indicator has to
            // be stopped directly.
            ToastUtils.showToast(getApplicationContext(), com.hyphenate.easeui.R.string.network_unavailable);
            listView.stopRefresh();
        }
    }

    @Override
    public void onLoadMore() {
        // There is no loading check on this path, so a load-more can start while another request
        // is still running.
        if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            loadNews(false, false);
        } else {
            ToastUtils.showToast(getApplicationContext(), com.hyphenate.easeui.R.string.network_unavailable);
            listView.stopLoadMore();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The cast holds only while the adapter's items are NewServiceVo.NewService objects.
        NewServiceVo.NewService newService = (NewServiceVo.NewService) parent.getItemAtPosition(position);
        Intent intent = new Intent(getHostContext(), YuanGongFengCaiShowActivity.class);
        intent.putExtra("type", 1);
        // The tapped item is passed whole as an extra, so NewServiceVo.NewService must be
        // Serializable or Parcelable for putExtra to accept it.
        intent.putExtra("data", newService);
        startActivity(intent);
    }
}
