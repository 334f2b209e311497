/*
 * Shows one business-trip request record, passed in under the "data" extra, as a read-only detail
 * screen. setupDefaults fills the header, the trip fields and a status button, then calls
 * loadApprovalState, which fetches the approval steps for this request and shows them through
 * showProgressInfo. The "isxs" extra decides whether the header shows the applicant's details from
 * the record or the logged-in user's. findViews must fill the view fields and initViews must build
 * imageOptions before setupDefaults reads them. onClick opens the follow-up screens and hands each
 * one the same record under "data".
 */
package com.ixlevel.work.shenqing;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlevel.base.BaseActivity;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.base.DataCallback;
import com.ixlevel.domain.RequestVo;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.widget.ExpandListView;
import com.ixlevel.work.shenpi.adapter.ShenPiProgressAdapter;
import com.ixlevel.work.shenpi.domain.ChuChaiProgressInfo;
import com.ixlevel.work.shenpi.parser.ChuChaiProgressParser;
import com.ixlevel.work.shenqing.domain.ChuChaiListVo;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class ChuChaiShenQingDetailActivity extends BaseActivity {

    private RelativeLayout titleBar;
    private ImageView avatarView;
    private TextView nameView;
    private TextView deptView;
    private TextView dateView;
    private View divider;
    private TextView shenpiTypeView;
    private TextView qingjiaTimeView;
    private TextView remarkView;
    private Button sendButton;
    private ExpandListView progressListView;
    private DisplayImageOptions imageOptions;

    private ShenPiProgressAdapter progressAdapter;

    private Button addButton;
    private ChuChaiListVo.DataBean chuChaiData;

    //是否是下属的出差申请
    private boolean isXs = false;

    /**
     * Set in setupDefaults: true only when the record names a flow type other than "自由流程".
     */
    private boolean hasApprovalFlow = false;

    private LinearLayout qiandaoLayout;

    private TextView xlsbStateView;

    /**
     * Reads the record passed under "data" and finishes if it is missing. It uses views found in
     * findViews and imageOptions built in initViews, so both must have run before this.
     */
    @Override
    protected void setupDefaults() {
        chuChaiData = (ChuChaiListVo.DataBean) getIntent().getSerializableExtra("data");
        if (chuChaiData == null) {
            ToastUtils.show(getApplicationContext(), "对象未找到！");
            finish();
            return;
        }

        // An empty lclx counts as a free flow, so the label becomes "自由流程" and the record's own
        // flow name is dropped; any other lclx keeps getGdlcmc as the label.
        String approvalFlow = chuChaiData.getGdlcmc();
        String lclx = chuChaiData.getLclx();
        if (TextUtils.isEmpty(lclx) || lclx.equals("自由流程")) {
            hasApprovalFlow = false;
            approvalFlow = "自由流程";
        } else {
            hasApprovalFlow = true;
        }

        // Defaults to false, so a caller that passes no "isxs" extra gets the own-request layout.
        isXs = getIntent().getBooleanExtra("isxs", false);

        String status = chuChaiData.getState();
        // For a subordinate's request the header comes from the record's proposer fields, and the
        // add button stays hidden whatever the status.
        if (isXs) {
            addButton.setVisibility(View.GONE);
            nameView.setText(chuChaiData.getProposerName() + "");
            deptView.setText(chuChaiData.getDept() + "");
            String imgUrl = chuChaiData.getProposerHead();
            if (!TextUtils.isEmpty(imgUrl)) {
                // The record holds only a relative path, which is appended to the server host;
                // with an empty path no load is started and the avatar keeps its layout image.
                String fullUrl = "http://app.example:8090" + imgUrl;
                ImageLoader.getInstance().displayImage(fullUrl, avatarView, imageOptions);
            }
        } else {
            // Only the user's own approved request gets the add button, which opens the sign-in
            // screen.
            if (status.equals("批准")) {
                addButton.setVisibility(View.VISIBLE);
            }
            nameView.setText(BaseApplication.getInstance().getUserInfo().getName() + "");
            deptView.setText(BaseApplication.getInstance().getUserInfo().getF_dept() + "");
            String imgUrl = BaseApplication.getInstance().getUserInfo().getF_Head();
            if (!TextUtils.isEmpty(imgUrl)) {
                String fullUrl = "http://app.example:8090" + imgUrl;
                ImageLoader.getInstance().displayImage(fullUrl, avatarView, imageOptions);
            }
        }
        dateView.setText(chuChaiData.getSqsj() + "");
        String startDate = chuChaiData.getKssj();
        String endData = chuChaiData.getJssj();
        // Labels are bold and values grey; Html.fromHtml turns the markup and <br/> line breaks
        // into styled text in a single TextView.
        qingjiaTimeView.setText(Html.fromHtml("<b>审批流程：</b><font color=\"#666666\">" + approvalFlow + "</font><br/><b>开始时间：</b><font color=\"#666666\">"
                + startDate + "</font><br/><b>结束时间：</b><font color=\"#666666\">" + endData + "</font>"));

        String place = chuChaiData.getCcdd();
        String route = chuChaiData.getZylx();
        String traffic = chuChaiData.getJtgj();
        // formatYesNo turns the flag codes into display words before they go into the markup.
        String car = formatYesNo(chuChaiData.getSfgc());
        String live = formatYesNo(chuChaiData.getSfzs());
        String reason = chuChaiData.getCcsy();
        String remark = "<b>出差地点：</b><font color=\"#666666\">" + place
                + "</font><br/><b>主要线路：</b><font color=\"#666666\">" + route
                + "</font><br/><b>交通工具：</b><font color=\"#666666\">" + traffic
                + "</font><br/><b>是否公车：</b><font color=\"#666666\">" + car
                + "</font><br/><b>是否住宿：</b><font color=\"#666666\">" + live
                + "</font><br/><b>出差事由：</b><font color=\"#666666\">" + reason + "</font>";
        remarkView.setText(Html.fromHtml(remark));
        // Hidden first so that only the approved branch below can show the sign-in list entry.
        qiandaoLayout.setVisibility(View.GONE);
        // A status that matches none of the three branches keeps the button's layout background,
        // and its raw text is still shown.
        if (status.equals("拒绝")) {
            sendButton.setBackgroundResource(R.drawable.btn_red_style);
            if (!isXs) {
                status = "已被驳回，请修改申请";
                // This is the only place the send button gets a click listener, so only the user's
                // own rejected request can open the edit screen from it.
                sendButton.setOnClickListener(this);
            }
        } else if (status.equals("进行中")) {
            sendButton.setBackgroundResource(R.drawable.btn_shenpi_selector);
        } else if (status.equals("批准")) {
            sendButton.setBackgroundResource(R.drawable.btn_lv_style);
            qiandaoLayout.setVisibility(View.VISIBLE);
            String shjg = chuChaiData.getLastCczpShjg();
            // The flag is shown only when the last result is "2"; INVISIBLE rather than GONE keeps
            // its space in the layout.
            if ("2".equals(shjg)) {
                xlsbStateView.setVisibility(View.VISIBLE);
            } else {
                xlsbStateView.setVisibility(View.INVISIBLE);
            }
        }
        // Shows the raw status, or the rejection prompt set above for the user's own request.
        sendButton.setText(status);

        loadApprovalState();
    }

    /**
     * Only "0" maps to "否"; every other value, including null or an empty string, shows "是". For
     * example "1" gives "是".
     */
    private String formatYesNo(String flag) {
        if ("0".equals(flag)) {
            return "否";
        } else {
            return "是";
        }
    }

    /**
     * Sends the logged-in user name, the request id and the approver id to the approval endpoint,
     * and ChuChaiProgressParser turns the reply into a ChuChaiProgressInfo.
     */
    private void loadApprovalState() {
        RequestParams params = new RequestParams();
        params.put("action", "cc_approval_state_data");
        params.put("msid", BaseApplication.getInstance().getCurrentUsername());
        params.put("ccsqId", chuChaiData.getCcsqId());
        params.put("sprId", chuChaiData.getSprId());

        RequestVo vo = new RequestVo("/Platform/Mobile/Application_Approval.ashx", params,
                ChuChaiProgressParser.getInstance());
        requestData(vo, new DataCallback<ChuChaiProgressInfo>() {
            @Override
            public void processData(ChuChaiProgressInfo result, int resultCode) {
                handleResult(result, resultCode);
            }

            public void handleResult(ChuChaiProgressInfo data, int ret) {
                // Every branch calls dismissProgress, so the loading indicator is cleared whatever
                // code comes back.
                switch (ret) {
                    case -2:
                        ToastUtils.show(getApplicationContext(), "获取数据失败！");
                        dismissProgress();
                        break;
                    // Codes 1 and -3 both try to show the steps, but only when parsed data is
                    // present; other codes just dismiss the indicator.
                    case 1:
                    case -3:
                        if (data != null) {
                            showProgressInfo(data);
                        }
                        dismissProgress();
                        break;
                    default:
                        dismissProgress();
                        break;
                }
            }
        }, true, "正在加载数据...");

    }

    /**
     * 显示进度信息
     */
    private void showProgressInfo(ChuChaiProgressInfo data) {
        // The adapter is created on the first result; later results reuse it through setData
        // instead of replacing it.
        if (progressAdapter == null) {
            progressAdapter = new ShenPiProgressAdapter(context, data.getStateInfo());
            progressListView.setAdapter(progressAdapter);
        } else {
            progressAdapter.setData(data.getStateInfo());
        }
    }

    @Override
    protected void loadData() {
        // The send button is not registered here; setupDefaults registers it only for the user's
        // own rejected request.
        addButton.setOnClickListener(this);
        qiandaoLayout.setOnClickListener(this);
    }

    /**
     * Looks up every view field that setupDefaults and the click handling use; it must run after
     * setContentView in initViews.
     */
    private void findViews() {
        qiandaoLayout = (LinearLayout) findViewById(R.id.ll_qdlb);
        addButton = (Button) findViewById(R.id.btnAdd);
        titleBar = (RelativeLayout) findViewById(org.litepal.R.id.title);
        avatarView = (ImageView) findViewById(R.id.iv_avatar);
        nameView = (TextView) findViewById(R.id.tv_name);
        deptView = (TextView) findViewById(R.id.tv_bm);
        dateView = (TextView) findViewById(R.id.date_tv);
        divider = findViewById(R.id.view);
        shenpiTypeView = (TextView) findViewById(R.id.tv_shenpi_type);
        qingjiaTimeView = (TextView) findViewById(R.id.tv_qingjia_shijian);
        remarkView = (TextView) findViewById(R.id.tv_bz);
        sendButton = (Button) findViewById(R.id.btn_send);
        progressListView = (ExpandListView) findViewById(R.id.listview);
        xlsbStateView = (TextView) findViewById(R.id.tv_xlsb_state);
    }

    @Override
    protected void bindListeners() {
        // View lookup is done here rather than in initViews.
        findViews();
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.chuchai_shenqing_detail_layout);
        // The same icon stands in while loading, for an empty URL and on failure; images are
        // cached in memory and on disk, drawn with rounded corners of radius 50, and decoded as
        // RGB_565.
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.noteice_icon)
                .showImageForEmptyUri(R.drawable.noteice_icon)
                .showImageOnFail(R.drawable.noteice_icon)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new RoundedBitmapDisplayer(50))
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    @Override
    public void onClick(View v) {
        // Each target screen receives the current record under the same "data" key that this
        // screen reads.
        switch (v.getId()) {
            case R.id.btnAdd:
                openQianDao();
                break;
            case R.id.btn_send:
                openEvectionAdd();
                break;
            case R.id.ll_qdlb:
                openQianDaoList();
                break;
        }
    }

    private void openEvectionAdd() {
        Intent intent = new Intent(this, EvectionAddActivity.class);
        intent.putExtra("data", chuChaiData);
        startActivity(intent);
    }

    private void openQianDaoList() {
        Intent intent = new Intent(this, ChuChaiQianDaoListActivity.class);
        intent.putExtra("data", chuChaiData);
        startActivity(intent);
    }

    private void openQianDao() {
        Intent intent = new Intent(this, ChuChaiQianDaoActivity.class);
        intent.putExtra("data", chuChaiData);
        startActivity(intent);
    }
}
