/*
 * Shows the detail of one expense application passed in through the "data" intent extra.
 * setupDefaults fills the applicant header, either from that list entry (when the "isxs" extra is
 * true) or from the logged-in user, then writes the title and flow type. It then requests the
 * single record from the server, and the callback fills the expense-item list, the approval-state
 * list and the status button. setupDefaults reads the view fields and imageOptions that initViews
 * assigns, so it relies on initViews having run first. The edit button forwards listVo and the
 * fetched itemVo to the editing screen.
 */
package com.ixlevel.work.shenqing;

import android.content.Intent;
import android.graphics.Bitmap;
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
import com.ixlevel.work.shenqing.adapter.FenjiuFeiYongAdapter;
import com.ixlevel.work.shenqing.adapter.StateInfoAdapter;
import com.ixlevel.work.shenqing.parser.FeiYongItemParser;
import com.ixlevel.work.shenqing.domain.FeiYongItemShowVo;
import com.ixlevel.work.shenqing.domain.FenjiuFeiYongListVo;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * 费用详情界面
 */
public class FeiYongShowActivity extends
        com.ixlevel.base.BaseActivity {

    /**
     * List entry from the intent; its id keys the detail request, it feeds the header in isxs
     * mode, and it is forwarded when editing.
     */
    private FenjiuFeiYongListVo listVo;
    /**
     * Set by the detail callback to whatever object arrives, whatever the result code, and
     * forwarded to the edit screen.
     */
    private FeiYongItemShowVo itemVo;
    private StateInfoAdapter stateAdapter;
    private FenjiuFeiYongAdapter detailAdapter;
    private DisplayImageOptions imageOptions;
    /**
     * From the "isxs" extra; when true the header shows the proposer from listVo and a rejected
     * record gets no click listener on the button.
     */
    private boolean isXsMode = false;
    /**
     * True when the flow type is set and is not 自由流程, false otherwise; written in setupDefaults.
     */
    private boolean isProcessFlow = false;

    private TextView leftLabelView;
    private TextView rightLabelView;
    private ExpandListView contentListView;
    private TextView titleView;
    private ExpandListView stateListView;
    private ImageView avatarView;
    private TextView nameView;
    private TextView deptView;
    private TextView shenpiTypeView;
    private TextView dateView;
    private TextView reasonView;
    private Button sendButton;

    /*
     * (non-Javadoc)
     *
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        // The only listener registration on btn_send happens in the callback, for a rejected
        // record outside isxs mode, so this branch is reached only then.
        switch (v.getId()) {
            case R.id.btn_send:
                // 强制弹出编辑界面
                Intent intent = new Intent(context, FenjiuShenQingFeiYongActivity.class);
                // update=true plus both objects let the editor open prefilled; this detail screen
                // is then closed rather than left underneath it.
                intent.putExtra("update", true);
                intent.putExtra("data", listVo);
                intent.putExtra("datas", itemVo);
                startActivity(intent);
                closeActivity();

                break;
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ixlevel.base.BaseActivity#setupDefaults()
     */
    @Override
    protected void setupDefaults() {
        listVo = (FenjiuFeiYongListVo) getIntent().getSerializableExtra("data");
        isXsMode = getIntent().getBooleanExtra("isxs", false);

        // Returning here leaves every view empty and sends no request.
        if (listVo == null) {
            ToastUtils.showToast(getApplicationContext(), "对象未找到！");
            return;
        }

        if (isXsMode) {
            String deptText = listVo.getProposerDept();
            String nameText = listVo.getProposerName();
            // String concatenation turns a null value into the text "null".
            nameView.setText("" + nameText);
            if (!TextUtils.isEmpty(deptText)) {
                deptView.setText("" + deptText);
            }
            String imgUrl = listVo.getProposerHead();
            if (!TextUtils.isEmpty(imgUrl)) {
                // The server returns a relative path, which is appended to the image host prefix.
                String avatarUrl = "http://images.example:8090" + imgUrl;
                ImageLoader.getInstance().displayImage(
                        avatarUrl, avatarView, imageOptions);
            }
        } else {
            User user = BaseApplication.getInstance().getCurrentUser();
            if (user != null) {
                String nick = user.getNick();
                // Only a null nick falls back to the username; an empty nick is shown as is.
                if (nick == null) {
                    nick = user.getUsername();
                }
                nameView.setText("" + nick);
                deptView.setText("" + user.getF_dept());
                String avatarUrl = user.getF_Head();
                if (!TextUtils.isEmpty(avatarUrl)) {
                    avatarUrl = "http://images.example:8090" + avatarUrl;
                    ImageLoader.getInstance().displayImage(
                            avatarUrl, avatarView, imageOptions);
                }
            }
        }

        // The inner fromHtml strips markup from the title, and concatenation turns it back into
        // plain text before the labelled string is parsed again.
        titleView.setText(Html.fromHtml("标题：" + Html.fromHtml(listVo.getTitle())));
        String gdlc = listVo.getGdlcmc();
        String lclx = listVo.getLclx();
        String prefix;
        // Example: lclx "" or "自由流程" gives "审批流程：自由流程"; lclx "固定" gives "审批流程：" followed by the
        // gdlc name.
        if (TextUtils.isEmpty(lclx) || lclx.equals("自由流程")) {
            prefix = "审批流程：自由" + "流程\n";
            isProcessFlow = false;
        } else {
            prefix = "审批流程：" + gdlc + "\n";
            isProcessFlow = true;
        }
        reasonView.setText(prefix + "费用详情：");

        // The request asks for action GetSingleDetail with appId set to the list entry's id, and
        // the reply is parsed by FeiYongItemParser.
        RequestParams params = new RequestParams();
        params.put("action", "GetSingleDetail");
        params.put("appId", listVo.getId());
        requestData(
                new RequestVo(getString(R.string.shenqing_feiyong), params,
                        new FeiYongItemParser()),
                new DataCallback() {
                    @Override
                    public void processData(Object object, int what) {
                        bindDetail((FeiYongItemShowVo) object, what);
                    }

                    public void bindDetail(FeiYongItemShowVo vo, int what) {
                        itemVo = vo;
                        // Codes 1 and -3 are both treated as carrying data; -4 and -2 only show a
                        // toast, and any other code just closes the progress dialog.
                        switch (what) {
                            case -3:
                            case 1:
                                if (vo != null) {
                                    dateView.setText("" + vo.getTime());
                                    detailAdapter = new FenjiuFeiYongAdapter(context, vo.getDetailInfo());
                                    contentListView.setAdapter(detailAdapter);
                                    String aprlState = vo.getAprlInfo().getProcessState();
                                    // A rejected record turns the button red; outside isxs mode
                                    // its text becomes a prompt to revise and the button becomes
                                    // clickable. In progress and approved records only change the
                                    // background. Any other state keeps the layout's default
                                    // background, but its text is still shown.
                                    if (aprlState.equals("拒绝")) {
                                        if (!isXsMode) {
                                            aprlState = "已被驳回，请修改申请";
                                            sendButton.setOnClickListener(FeiYongShowActivity.this);
                                        }
                                        sendButton.setBackgroundResource(R.drawable.btn_red_style);
                                    } else if (aprlState.equals("进行中")) {
                                        sendButton.setBackgroundResource(R.drawable.btn_shenpi_selector);
                                    } else if (aprlState.equals("批准")) {
                                        sendButton.setBackgroundResource(R.drawable.btn_lv_style);
                                    }
                                    sendButton.setText(aprlState);
                                    stateAdapter = new StateInfoAdapter(context, vo.getAprlInfo().getStateInfo());
                                    stateAdapter.setMode(1);
                                    stateListView.setAdapter(stateAdapter);
                                }
                                break;

                            case -4:
                                ToastUtils.showToast(getApplicationContext(), "您的手机未注册");
                                break;
                            case -2:
                                ToastUtils.showToast(getApplicationContext(), "获取数据失败！");
                                break;
                        }
                        // Runs for every result code, so the loading dialog never stays open after
                        // the callback.
                        dismissProgress();
                    }

                }, true, "正在加载数据...");

    }

    /*
     * (non-Javadoc)
     *
     * @see com.ixlevel.base.BaseActivity#initViews()
     */
    @Override
    protected void initViews() {
        // Sets the layout and builds imageOptions before any findViewById, since the views exist
        // only after setContentView.
        initContentView();
        titleView = (TextView) findViewById(R.id.tv_liyou_ts);
        avatarView = (ImageView) findViewById(R.id.iv_avatar);
        nameView = (TextView) findViewById(R.id.tv_name);
        deptView = (TextView) findViewById(R.id.tv_bm);
        shenpiTypeView = (TextView) findViewById(R.id.tv_shenpi_type);
        dateView = (TextView) findViewById(R.id.date_tv);
        reasonView = (TextView) findViewById(R.id.tv_liyou);
        contentListView = (ExpandListView) findViewById(R.id.listview_content);
        sendButton = (Button) findViewById(R.id.btn_send);
        stateListView = (ExpandListView) findViewById(R.id.listview);
        leftLabelView = (TextView) findViewById(R.id.tv_left);
        rightLabelView = (TextView) findViewById(R.id.tv_right);

        leftLabelView.setText("费用内容");
        rightLabelView.setText("金额");
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ixlevel.base.BaseActivity#initContentView()
     */
    protected void initContentView() {
        setContentView(R.layout.feiyong_show_layout);
        // Avatars use one placeholder for loading, an empty URI and failure; they are cached in
        // memory and on disk, drawn with rounded corners of radius 50 and decoded as RGB_565.
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.noteice_icon)
                .showImageForEmptyUri(R.drawable.noteice_icon)
                .showImageOnFail(R.drawable.noteice_icon).cacheInMemory(true)
                .cacheOnDisk(true).displayer(new RoundedBitmapDisplayer(50))
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ixlevel.base.BaseActivity#bindListeners()
     */
    @Override
    protected void bindListeners() {

    }

    @Override
    protected void loadData() {
    }

}
