/*
 * Shows the detail of one surveyed customer. The name, address and display time come straight from
 * the list item passed in; the rest is fetched from a server endpoint chosen by the scheme type.
 * setupDefaults reads the extras, fills those header lines, opens a progress dialog and calls
 * loadDetail, whose callback hands the result to showDetail to fill the contact lines, four photo
 * grids and the display-type line. Each label/value pair is built as an HTML snippet with the
 * value in grey, and toHtml turns it into styled text. Type 103 switches the time, type and photo
 * captions to the stack-display wording.
 */
package com.ixlevel.work.fangandengji.gongjian;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlevel.adapter.ImageGridAdapter;
import com.ixlevel.base.BaseActivity;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.domain.ImageVo;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.widget.ExpandGridView;
import com.ixlevel.widget.JTitleBar;
import com.ixlevel.work.fangandengji.domain.ChouChaKeHuListVo;
import com.ixlevel.work.fangandengji.domain.KeHuChouChaDetailVo;
import com.ixlevel.work.khda.api.KhdaApi;

import java.util.List;

import xin.lsxjh.baselibrary.response.BaseResponse;
import xin.lsxjh.baselibrary.response.BaseResponseCallBack;

public class ChouChaKeHuDetailActivity extends BaseActivity {

    private JTitleBar titleBar;
    private TextView customerNameText;
    private TextView addressText;
    private TextView contactText;
    private TextView phoneText;
    private TextView salesmanText;
    private TextView typeText;
    private TextView timeText;
    private TextView displayTitleText;

    private LinearLayout displayLayout;
    private ExpandGridView xyImageGrid;
    private ExpandGridView clImageGrid;
    private ExpandGridView mtImageGrid;
    private ExpandGridView sjImageGrid;

    private ChouChaKeHuListVo vo;//详情参数

    private String faId;
    private int type = 100;//方案类型

    /**
     * The list item travels as a Serializable extra and is read back with getSerializableExtra.
     * faId and type are forwarded unchanged to the detail request and to the choice of endpoint.
     */
    public static void start(Context context, String faId, ChouChaKeHuListVo data, int type) {
        Intent intent = new Intent(context, ChouChaKeHuDetailActivity.class);
        intent.putExtra("data", data);
        intent.putExtra("faid", faId);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    private void findViews() {
        titleBar = findViewById(R.id.title_bar);
        customerNameText = findViewById(R.id.tv_khmc);
        addressText = findViewById(R.id.tv_address);
        contactText = findViewById(R.id.tv_lxr);
        phoneText = findViewById(R.id.tv_lxdh);
        salesmanText = findViewById(R.id.tv_ywy);
        typeText = findViewById(R.id.tv_cllx);
        timeText = findViewById(R.id.tv_clsj);
        displayLayout = findViewById(R.id.ll_display);
        xyImageGrid = findViewById(R.id.xy_img_list_GV);
        clImageGrid = findViewById(R.id.cl_img_list_GV);
        mtImageGrid = findViewById(R.id.mt_img_list_GV);
        sjImageGrid = findViewById(R.id.sj_img_list_GV);
        displayTitleText = findViewById(R.id.tv_display_title);

        // 设置无法获取焦点
        xyImageGrid.setFocusable(false);
        clImageGrid.setFocusable(false);
        mtImageGrid.setFocusable(false);
        sjImageGrid.setFocusable(false);
    }

    @Override
    protected void setupDefaults() {
        // A missing type falls back to 100, which selects the default endpoint in loadDetail and
        // the non-stack captions.
        type = getIntent().getIntExtra("type", 100);
        vo = (ChouChaKeHuListVo) getIntent().getSerializableExtra("data");
        faId = getIntent().getStringExtra("faid");

        // Without the list item, neither the header values nor the request ids clid and khbfId
        // exist. The screen therefore closes at once and no request is sent.
        if (vo == null) {
            ToastUtils.show(getApplicationContext(), "对象未找到！");
            closeActivity();
            return;
        }
        // Values go into the markup as they are, so a null field is printed by String.format as
        // the text null.
        String customerName = String.format("客户名称：<font color='#999999'>%s</font>", vo.getKhmc());
        customerNameText.setText(toHtml(customerName));

        String address = String.format("地址：<font color='#999999'>%s</font>", vo.getAddress());
        addressText.setText(toHtml(address));

        if (type == 103) {
            String cllx = String.format("堆头陈列时间：<font color='#999999'>%s</font>", vo.getClsjShow());
            timeText.setText(toHtml(cllx));
        } else {
            String cllx = String.format("陈列时间：<font color='#999999'>%s</font>", vo.getClsjShow());
            timeText.setText(toHtml(cllx));
        }

        // The dialog opened here is closed by whichever loadDetail callback fires.
        showProgress("正在加载数据...");
        loadDetail();
    }

    private void loadDetail() {
        String clid = vo.getClid();
        String khbfId = vo.getKhbfId();
        // Endpoint by type: 103 goes to dtfa, 102 to qhc, 101 to weihu, 104 to qh25fa and 105 to
        // cyfa. Any other value, including the default 100, falls through to clfa; for example,
        // type 106 would also reach the clfa endpoint.
        String getServiceName = type == 103 ? "/Platform/dtfa/mobile/SendKhxq_dtfa.aspx" : type == 102 ? "/Platform/qhc/mobile/SendKhxq_qhfa.aspx" : type == 101 ? "/Platform/weihu/mobile/SendKhxq_whfa.aspx" : type == 104 ? "/Platform/qh25fa/mobile/SendKhxq_qh25fa.aspx" : type == 105 ? "/Platform/cyfa/mobile/SendKhxq_cyfa.aspx" : "/Platform/clfa/mobile/SendKhxq_gjfa.aspx";
        KhdaApi.fetchCustomerSurveyDetail(getServiceName, BaseApplication.getInstance().getCurrentUsername(),
                clid, khbfId, faId, new BaseResponseCallBack<KeHuChouChaDetailVo>() {
                    @Override
                    public void onSuccess(BaseResponse<KeHuChouChaDetailVo> response) {
                        // A non-success response leaves the contact lines and grids empty and only
                        // reports the server message. The dialog is closed on both branches.
                        if (response.isSuccess()) {
                            showDetail(response.getData());
                        } else {
                            ToastUtils.show(getApplicationContext(), "获取数据失败！" + response.getMsg());
                        }
                        dismissProgress();
                    }

                    @Override
                    public void onFail(int code, String message) {
                        // Only the numeric failure code is shown; the message text is not used.
                        ToastUtils.show(getApplicationContext(), "获取数据失败！" + code);
                        dismissProgress();
                    }
                });
    }

    private void showDetail(KeHuChouChaDetailVo data) {
        // A successful response with no body leaves only the header lines set in setupDefaults on
        // screen.
        if (data == null) {
            return;
        }

        String contact = String.format("联系人：<font color='#999999'>%s</font>", data.getContact());
        contactText.setText(toHtml(contact));
        String mobilePhone = String.format("联系电话：<font color='#999999'>%s</font>", data.getMobilePhone());
        phoneText.setText(toHtml(mobilePhone));
        String userName = String.format("业务员：<font color='#999999'>%s</font>", data.getUserName());
        salesmanText.setText(toHtml(userName));

        // Each of the four grids gets its own ImageGridAdapter over the photo list with the
        // matching prefix in the response (cl, xy, mt, sj).
        ImageGridAdapter clImageGridAdapter = new ImageGridAdapter(context, data.getClzp());
        ImageGridAdapter xyImageGridAdapter = new ImageGridAdapter(context, data.getXyzp());
        clImageGrid.setAdapter(clImageGridAdapter);
        xyImageGrid.setAdapter(xyImageGridAdapter);

        // getMtImages returns the response's mt list unchanged.
        List<ImageVo> mtzpList = getMtImages(data);
        ImageGridAdapter mtImageGridAdapter = new ImageGridAdapter(context, mtzpList);
        mtImageGrid.setAdapter(mtImageGridAdapter);

        ImageGridAdapter sjzpNormalGridAdapter = new ImageGridAdapter(context, data.getSjzp());
        sjImageGrid.setAdapter(sjzpNormalGridAdapter);

        // Here only the type line and the photo caption depend on type: 103 uses the stack wording
        // and every other value uses the display wording.
        if (type == 103) {
            String cllx = String.format("堆头类型：<font color='#999999'>%s</font>", data.getCllxNameShow());
            typeText.setText(toHtml(cllx));
            displayTitleText.setText("堆头照片：");
        } else {
            displayTitleText.setText("陈列照片：");
            String cllx = String.format("陈列类型：<font color='#999999'>%s</font>", data.getCllxNameShow());
            typeText.setText(toHtml(cllx));
        }
    }

    private List<ImageVo> getMtImages(KeHuChouChaDetailVo data) {
        return data.getMtzp();
    }

    /**
     * From API 24 the flags overload is used with FROM_HTML_MODE_LEGACY, which keeps the older
     * parsing behaviour. Earlier platforms have only the single-argument form, so both branches
     * render the font-color tags alike.
     */
    public CharSequence toHtml(String content) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(content);
        }
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    protected void loadData() {
        // The title-bar back arrow closes the screen without setting any result.
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeActivity();
            }
        });
    }

    @Override
    protected void bindListeners() {
        findViews();
    }

    @Override
    protected void initViews() {
        // Every findViewById in findViews depends on this content view, so findViews, reached
        // through bindListeners, has to run after initViews.
        setContentView(R.layout.chou_cha_ke_hu_detail_layout);
    }
}
