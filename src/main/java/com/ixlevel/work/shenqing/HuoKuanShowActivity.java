/*
 * Shows one payment request: the header from the passed row, then the detail rows and approval
 * steps fetched by loadDetail. The status button's colour and text follow the returned process
 * state; only when the user's own request was rejected does it get a listener, which hands the row
 * and the fetched detail to ShenPingHuoKuanAddActivity in update mode and closes this screen.
 */
package com.ixlevel.work.shenqing;

import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlevel.base.BaseActivity;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.base.DataCallback;
import com.ixlevel.chat.domain.User;
import com.ixlevel.domain.RequestVo;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.widget.ExpandListView;
import com.ixlevel.work.shenqing.adapter.DetailListAdapter;
import com.ixlevel.work.shenqing.adapter.StateInfoAdapter;
import com.ixlevel.work.shenqing.domain.HuoKuanItemShowVo;
import com.ixlevel.work.shenqing.domain.HuoKuanServerDataVo;
import com.ixlevel.work.shenqing.parser.HuoKuanItemParser;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 货款申请详情：货款明细和审批进度；自己被驳回的申请可以修改后重新提交
 */
public class HuoKuanShowActivity extends BaseActivity {

    /**
     * Row passed in as data; required, as setupDefaults closes the screen without it.
     */
    private HuoKuanServerDataVo.HuoKuanListVo listVo;
    /**
     * Set in loadDetail's callback, even to null on failure; the click listener is attached only
     * after a load with a non-null result, so onClick always passes a filled value.
     */
    private HuoKuanItemShowVo itemVo;
    /**
     * Decides whose name and avatar are shown and whether a rejected request can be edited.
     */
    private boolean isXs = false;//是否是下属的申请

    private ImageView avatarView;
    private TextView nameView, deptView, dateView, titleView, remarkView, amountView;
    private ExpandListView contentListView, stateListView;
    private Button sendButton;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_send) {
            // Starts the editor in update mode with both the row and the fetched detail, then
            // closes this screen.
            Intent intent = new Intent(context, ShenPingHuoKuanAddActivity.class);
            intent.putExtra("update", true);
            intent.putExtra("data", listVo);
            intent.putExtra("datas", itemVo);
            startActivity(intent);
            closeActivity();
        }
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.huokuan_show_layout);
    }

    @Override
    protected void bindListeners() {
        avatarView = (ImageView) findViewById(R.id.iv_avatar);
        nameView = (TextView) findViewById(R.id.tv_name);
        deptView = (TextView) findViewById(R.id.tv_bm);
        dateView = (TextView) findViewById(R.id.date_tv);
        titleView = (TextView) findViewById(R.id.tv_title);
        remarkView = (TextView) findViewById(R.id.tv_bz);
        amountView = (TextView) findViewById(R.id.tv_amount);
        contentListView = (ExpandListView) findViewById(R.id.listview_content);
        stateListView = (ExpandListView) findViewById(R.id.listview);
        sendButton = (Button) findViewById(R.id.btn_send);
    }

    @Override
    protected void loadData() {
    }

    @Override
    protected void setupDefaults() {
        listVo = (HuoKuanServerDataVo.HuoKuanListVo) getIntent().getSerializableExtra("data");
        isXs = getIntent().getBooleanExtra("isxs", false);
        // The return is needed because closeActivity does not stop the rest of this method from
        // reading the null row.
        if (listVo == null) {
            ToastUtils.show(getApplicationContext(), "对象未找到！");
            closeActivity();
            return;
        }
        // A subordinate's request takes name, department and avatar from the row; the user's own
        // request takes them from the current user, keeping the row's avatar only when there is no
        // current user.
        String head = listVo.proposerHead;
        if (isXs) {
            nameView.setText("" + listVo.proposerName);
            deptView.setText("" + listVo.proposerDept);
        } else {
            User user = BaseApplication.getInstance().getCurrentUser();
            if (user != null) {
                // Falls back to the username only when the nickname is null; an empty nickname is
                // still shown.
                nameView.setText("" + (user.getNick() == null ? user.getUsername() : user.getNick()));
                deptView.setText("" + user.getF_dept());
                head = user.getF_Head();
            }
        }
        // A null or empty head leaves the default image; otherwise the path is appended to the
        // image host.
        if (!TextUtils.isEmpty(head)) {
            ImageLoader.getInstance().displayImage("http://images.example:8090" + head, avatarView);
        }
        String lclx = listVo.getLclx();
        // An empty lclx or 自由流程 shows 自由流程; any other value shows the fixed workflow name from
        // gdlcmc.
        String flow = TextUtils.isEmpty(lclx) || lclx.equals("自由流程") ? "自由流程" : listVo.getGdlcmc();
        dateView.setText("" + listVo.time);
        // Html.fromHtml is used so the <br/> breaks the text onto two lines.
        titleView.setText(Html.fromHtml("审批流程：" + flow + "<br/>标题：" + listVo.title));
        // A null remark prints as empty text.
        remarkView.setText("备注：" + (listVo.remark == null ? "" : listVo.remark));
        amountView.setText("总金额：" + listVo.amount);
        // Called last, so the header is already filled while the details load.
        loadDetail();
    }

    /**
     * 加载货款明细和审批进度
     */
    private void loadDetail() {
        RequestParams params = new RequestParams();
        params.put("action", "GetSingleDetail");
        // Asks for one application's details by the row's id.
        params.put("appId", listVo.id);
        RequestVo requestVo = new RequestVo(getString(R.string.shenqing_huokuan), params, new HuoKuanItemParser());
        requestData(requestVo, new DataCallback<HuoKuanItemShowVo>() {
            @Override
            public void processData(HuoKuanItemShowVo vo, int code) {
                itemVo = vo;
                // Codes 1 and -3 with a result both count as loaded; -2 shows a failure toast, and
                // any other outcome only closes the progress.
                if ((code == 1 || code == -3) && vo != null) {
                    contentListView.setAdapter(new DetailListAdapter(context, vo.getDetailInfo()));
                    String state = vo.getAprlInfo().getProcessState();
                    // Only the three known states change the colour; any other text is shown as is
                    // on the unchanged button.
                    if ("拒绝".equals(state)) {
                        sendButton.setBackgroundResource(R.drawable.btn_red_style);
                        // For a subordinate's rejected request the button turns red but keeps the
                        // raw state text and gets no listener, so only the proposer can edit.
                        if (!isXs) {
                            state = "已被驳回，请修改申请";
                            sendButton.setOnClickListener(HuoKuanShowActivity.this);
                        }
                    } else if ("进行中".equals(state)) {
                        sendButton.setBackgroundResource(R.drawable.btn_shenpi_selector);
                    } else if ("批准".equals(state)) {
                        sendButton.setBackgroundResource(R.drawable.btn_lv_style);
                    }
                    sendButton.setText(state);
                    stateListView.setAdapter(new StateInfoAdapter(context, vo.getAprlInfo().getStateInfo()));
                } else if (code == -2) {
                    ToastUtils.show(getApplicationContext(), "获取数据失败！");
                }
                // Closes the progress on every path, unknown codes included.
                dismissProgress();
            }
        }, true, "正在加载数据...");
    }
}
