/*
 * Lets the user pick one or more terminal types from a list fetched from the server, and sends the
 * picked items back to the calling activity. Callers use start, which can pass a preselection
 * under the "select" extra. The result comes back as an ArrayList under "data" with RESULT_OK. The
 * code needs the base class to call initViews and bindListeners before setupDefaults, because
 * setupDefaults uses the list view that findViews looks up. The adapter is the one piece of shared
 * state: it holds the fetched items and the selection, and both item clicks and the confirm button
 * work through it.
 */
package com.ixlevel.work.fangandengji.gongjian;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlevel.base.BaseActivity;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.widget.XListView;
import com.ixlevel.work.fangandengji.adapter.IdTextSelectAdapter;
import com.ixlevel.work.fangandengji.domain.IDText;
import com.ixlevel.work.khda.api.KhdaApi;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.litepal.R;

import xin.lsxjh.baselibrary.response.BaseResponse;
import xin.lsxjh.baselibrary.response.BaseResponseCallBack;

public class ZhongDuanLeiXingSelectActivity extends BaseActivity implements AdapterView.OnItemClickListener{

    private RelativeLayout titleLayout;
    private RelativeLayout searchBarLayout;
    private TextView titleText;
    private Button addButton;
    private XListView listView;
    private LinearLayout buttonsLayout;
    private Button qxButton;
    private Button fxButton;
    private Button cancelButton;

    /**
     * A null list and an empty list both leave out the "select" extra, so setupDefaults then reads
     * null. The result reaches the caller's onActivityResult under requestCode.
     */
    public static void start(Activity activity, List<IDText> areas,int requestCode){
        Intent intent=new Intent(activity, ZhongDuanLeiXingSelectActivity.class);
        if(areas!=null&&!areas.isEmpty()){
            // The list is copied into an ArrayList because putExtra needs a Serializable, and the
            // List interface is not one.
            intent.putExtra("select", new ArrayList<>(areas));
        }
        activity.startActivityForResult(intent,requestCode);
    }

    private IdTextSelectAdapter adapter;

    /**
     * Besides looking up views, sets the title and turns off the search bar and both pull
     * gestures, because the whole list comes from one request with no paging.
     */
    private void findViews() {
        this.titleLayout = (RelativeLayout)this.findViewById(R.id.title);
        this.searchBarLayout = (RelativeLayout)this.findViewById(com.hyphenate.easeui.R.id.search_bar_view);
        this.titleText = (TextView)this.findViewById(com.ixlevel.fenjiugongjian.R.id.title_tv);
        this.addButton = (Button)this.findViewById(com.ixlevel.fenjiugongjian.R.id.btn_add);
        this.listView = (XListView)this.findViewById(com.ixlevel.fenjiugongjian.R.id.listview);
        this.buttonsLayout = (LinearLayout)this.findViewById(com.ixlevel.fenjiugongjian.R.id.ll_btns);
        this.qxButton = (Button)this.findViewById(com.ixlevel.fenjiugongjian.R.id.btn_qx);
        this.fxButton = (Button)this.findViewById(com.ixlevel.fenjiugongjian.R.id.btn_fx);
        this.cancelButton = (Button)this.findViewById(com.ixlevel.fenjiugongjian.R.id.btn_cancel);
        this.titleText.setText("终端类型");
        this.searchBarLayout.setVisibility(View.GONE);
        this.listView.setPullLoadEnable(false);
        this.listView.setPullRefreshEnable(false);
    }

    @Override
    protected void setupDefaults() {
        // The preselection is applied before the items exist; the list itself is filled later by
        // the request in loadCustomerTypes.
        ArrayList<IDText> areas = (ArrayList<IDText>) getIntent().getSerializableExtra("select");
        adapter=new IdTextSelectAdapter(null, this);
        adapter.addSelected(areas);
        this.listView.setAdapter(adapter);
        loadCustomerTypes();
    }

    private void loadCustomerTypes(){
        showProgress("正在加载客户类型...");
        KhdaApi.fetchCustomerTypes(BaseApplication.getInstance().getCurrentUsername(), new BaseResponseCallBack<List<IDText>>() {
            @Override
            public void onSuccess(BaseResponse<List<IDText>> response) {
                // An unsuccessful response keeps whatever items the adapter already has and only
                // shows the server's message.
                if(response.isSuccess()){
                    adapter.setItems(response.getData());
                }else {
                    ToastUtils.show(getApplicationContext(),response.getMsg());
                }
                // The progress shown in loadCustomerTypes is closed on both branches here and
                // again in onFail, so every answer from the request closes it.
                dismissProgress();
            }

            @Override
            public void onFail(int status, String message) {
                ToastUtils.show(getApplicationContext(),"获取数据失败"+message);
                dismissProgress();
            }
        });
    }

    @Override
    protected void loadData() {
        this.listView.setOnItemClickListener(this);
        // The add button is the confirm action; the selection is only sent back when it is
        // pressed.
        this.addButton.setOnClickListener(this::onConfirmClick);
    }

    private void onConfirmClick(View view){
        returnSelection();
    }

    /**
     * 返回已选中的类型
     */
    private void returnSelection() {
        // The selection is sent even when it is empty, so the caller gets RESULT_OK with an empty
        // list rather than a cancel.
        Collection<IDText> collection=adapter.getSelectedItems();
        Intent intent=new Intent();
        intent.putExtra("data",new ArrayList<>(collection));
        // setResult has to run before the activity closes, or the caller does not receive the
        // result.
        setResult(RESULT_OK,intent);
        closeActivity();
    }

    @Override
    protected void bindListeners() {
        // Only looks views up; the listeners are attached later in loadData.
        findViews();
    }

    @Override
    protected void initViews() {
        setContentView(com.ixlevel.fenjiugongjian.R.layout.khda_select_chanpin_layout);
    }


    @Override
    public void onClick(View v) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 列表头部占用第0项
        adapter.toggleSelected(position-1);
    }
}
