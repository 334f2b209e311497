/*
 * Shows and submits an assessment report for one plan, identified by the "faid" extra, against one
 * of six server endpoints chosen by the "type" extra. On setup it fetches a cost summary, which
 * handleResult passes to showSummary to build a paragraph of per-level counts and rewards with
 * amounts in Chinese uppercase. The user fills seven fields and draws a signature in
 * ShenPiPaintActivity, whose file path comes back through onActivityResult. submit() checks every
 * field and the signature file, then posts them as multipart data and returns RESULT_OK to the
 * caller on success.
 */
package com.ixlevel.work.fangandengji.pinggubaogao;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlevel.base.BaseActivity;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.base.DataCallback;
import com.ixlevel.domain.RequestVo;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.NetworkUtils;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.widget.JTitleBar;
import com.ixlevel.work.fangandengji.domain.FeiYongHeJiVo;
import com.ixlevel.work.fangandengji.domain.GongJianFangAnDetailVo;
import com.ixlevel.work.fangandengji.parser.FeiYongHeJiParser;
import com.ixlevel.work.shenpi.ShenPiPaintActivity;
import com.ixlevel.work.shenpi.ShenPiShowActivity;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

import xin.lsxjh.baselibrary.response.BaseResponse;
import xin.lsxjh.baselibrary.utils.GsonUtils;

public class AddPingGuBaoGaoActivity extends BaseActivity {

    private JTitleBar titleBar;
    /**
     * Input fields for the report. submit() sends each trimmed value under its own server
     * parameter name and refuses to send while any of them is empty.
     */
    private EditText editNumber, editAuditCount, editSpotCount, editOtherCount, editPhoneCount, editTotalCount, editRemark;
    private TextView signButton, contentText;
    /**
     * signaturePath is set only from the paint screen's result, and submit() needs it to point to
     * an existing file. faId is read once from the "faid" extra and sent with both requests.
     */
    private String signaturePath, faId;
    private DisplayImageOptions imageOptions;
    private ImageView signatureImage;
    private GongJianFangAnDetailVo detailVo;
    /**
     * Selects the endpoint path in setupDefaults and submit(). Value 105 also drops the reward
     * parts of the summary, and 100 is the fallback when the extra is missing.
     */
    private int type = 100;

    /**
     * Launches this screen for a result. The extra keys "data", "faid" and "type" must match those
     * read in setupDefaults, and the caller gets RESULT_OK on requestCode only after a successful
     * submit.
     */
    public static void start(Activity activity, GongJianFangAnDetailVo vo, String faId, int requestCode, int type) {
        Intent intent = new Intent(activity, AddPingGuBaoGaoActivity.class);
        intent.putExtra("data", vo);
        intent.putExtra("faid", faId);
        intent.putExtra("type", type);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.add_ping_gu_bao_gao_layout);

        // Display options for the signature preview, which shows the same icon while loading, for
        // an empty URI and on failure.
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.noteice_icon)
                .showImageForEmptyUri(R.drawable.noteice_icon)
                .showImageOnFail(R.drawable.noteice_icon)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

    }

    @Override
    protected void setupDefaults() {
        faId = getIntent().getStringExtra("faid");
        type = getIntent().getIntExtra("type", 100);
        detailVo = (GongJianFangAnDetailVo) getIntent().getSerializableExtra("data");
        // Without a plan id neither request can be built, so the screen toasts and closes before
        // any network call.
        if (TextUtils.isEmpty(faId)) {
            ToastUtils.show(getApplicationContext(), "对象未找到！");
            closeActivity();
            return;
        }
        String url = null;
        // Same type-to-path table as in submit() and NeedSubListFragment.loadPage; all three must
        // be kept in step when a type is added. A type outside 100 to 105 leaves url null here.
        if (type == 100) {
            url = "/Platform/clfa/mobile/SendAssessInfo.ashx";
        } else if (type == 101) {
            url = "/Platform/weihu/mobile/SendAssessInfo_wh.ashx";
        } else if (type == 102) {
            url = "/Platform/qhc/mobile/SendAssessInfo_qh.ashx";
        } else if (type == 103) {
            url = "/Platform/dtfa/mobile/SendAssessInfo_dt.ashx";
        } else if (type == 104) {
            url = "/Platform/qh25fa/mobile/SendAssessInfo_qh25.ashx";
        } else if (type == 105) {
            url = "/Platform/cyfa/mobile/SendAssessInfo_cy.ashx";
        }
        RequestParams params = new RequestParams();
        // "get_assess_sum" asks the endpoint for the summary that FeiYongHeJiParser turns into a
        // FeiYongHeJiVo.
        params.put("action", "get_assess_sum");
        params.put("login", BaseApplication.getInstance().getCurrentUsername());
        params.put("faid", faId);
        RequestVo requestVo = new RequestVo(url, params, FeiYongHeJiParser.getInstance());
        requestData(requestVo, (DataCallback<FeiYongHeJiVo>) (data, responseCode) -> handleResult(data, responseCode),
                true, "正在加载数据...");
    }

    /**
     * Routes the summary response by code: -3 and 1 both fall through to showSummary when data is
     * present, -4 and -2 only toast, and any other code does nothing visible. The progress dialog
     * is dismissed in every case.
     */
    private void handleResult(FeiYongHeJiVo data, int responseCode) {
        switch (responseCode) {
            case -3:
            case 1: {
                if (data != null) {
                    showSummary(data);
                }
            }
            break;
            case -4: {
                ToastUtils.show(getApplicationContext(), "您的手机没有注册，请注册后使用！");
            }
            break;
            case -2: {
                ToastUtils.show(getApplicationContext(), "获取数据失败！");
            }
            break;
        }
        dismissProgress();
    }

    /**
     * Builds the summary text in order: expected terminals, then one block per level with each
     * item's date, qualified count and reward, then totals unless type is 105, and last the
     * reported and deducted amounts converted by convertToChinese.
     */
    private void showSummary(FeiYongHeJiVo data) {
        if (data == null) return;
        List<FeiYongHeJiVo.Data> datalist = data.getDatalist();
        StringBuilder builder = new StringBuilder();

        builder.append("方案预计参加活动终端 ").append(data.getYj_khsl()).append(" 家；\n");
        if (datalist != null) {
            // Groups the items by getLcmc(). Within a level the items keep their order in
            // datalist.
            Map<String, List<FeiYongHeJiVo.Data>> map = new HashMap<>();
            for (FeiYongHeJiVo.Data datum : datalist) {
                List<FeiYongHeJiVo.Data> data2 = map.get(datum.getLcmc());
                if (data2 == null) {
                    data2 = new ArrayList<>();
                }
                data2.add(datum);
                map.put(datum.getLcmc(), data2);
            }
            // HashMap iteration order is unspecified, so level blocks may appear in any order, not
            // the server's.
            for (Map.Entry<String, List<FeiYongHeJiVo.Data>> entry : map.entrySet()) {
                String dj = entry.getKey();
                builder.append("\n其中 ").append(dj).append(" 档级 ");
                List<FeiYongHeJiVo.Data> dataList = entry.getValue();
                if (dataList != null && !dataList.isEmpty()) {
                    for (FeiYongHeJiVo.Data dataItem : dataList) {
                        builder.append(dataItem.getDate()).append(" 合格 ").append(dataItem.getNum());
                        // For type 105 each line ends after the count, with no reward amount.
                        if (type == 105) {
                            builder.append(" 家;\n");
                        } else {
                            builder.append(" 家，").append("发放奖励 ").append(dataItem.getJl_jlbz()).append("；\n");
                        }
                    }
                }
            }
        }
        if (type != 105) {
            builder.append("\n共计发放奖励 ").append(data.getSl_sum()).append(" ，")
                    .append("金额 ").append(data.getFy_sum()).append(" \n");
        }
        // convertToChinese needs a non-null numeric string here. An empty string yields "", and a
        // non-number throws NumberFormatException.
        builder.append("本次活动核报金额： ").append(convertToChinese(data.getYj_faje()))
                .append(" ，").append("核减金额： ").append(convertToChinese(data.getHj_num()))
                .append(" 。");
        contentText.setText(builder);
    }

    @Override
    public void onClick(View view) {

    }

    private void onBackClick(View view) {
        closeActivity();
    }

    @Override
    protected void loadData() {
        // Uses titleBar and signButton, so findViews (via bindListeners) must have run before
        // loadData.
        titleBar.setLeftClickListener(view -> onBackClick(view));
        titleBar.addAction(new JTitleBar.TextAction("提交") {

            @Override
            public void performAction(View view) {
                submit();
            }
        });

        signButton.setOnClickListener(view -> onSignClick(view));
    }

    /**
     * Stores the screen size in ShenPiShowActivity's static fields, then opens the paint screen.
     * Request code 100 is the one onActivityResult checks for the signature path.
     */
    private void onSignClick(View view) {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        ShenPiShowActivity.screenWidth = dm.widthPixels;
        ShenPiShowActivity.screenHeight = dm.heightPixels;
        Intent intent = new Intent(context, ShenPiPaintActivity.class);
        startActivityForResult(intent, 100);
    }

    /**
     * Checks fields top to bottom and stops at the first empty one with its own toast. The
     * signature must be both set and present on disk.
     */
    private void submit() {
        String bianhao = editNumber.getText().toString().trim();
        if (TextUtils.isEmpty(bianhao)) {
            ToastUtils.show(getApplicationContext(), "编号不能为空！");
            return;
        }
        String shzl = editAuditCount.getText().toString().trim();
        if (TextUtils.isEmpty(shzl)) {
            ToastUtils.show(getApplicationContext(), "审核资料家数不能为空！");
            return;
        }
        String xccc = editSpotCount.getText().toString().trim();
        if (TextUtils.isEmpty(xccc)) {
            ToastUtils.show(getApplicationContext(), "现场抽查家数不能为空！");
            return;
        }
        String other = editOtherCount.getText().toString().trim();
        if (TextUtils.isEmpty(other)) {
            ToastUtils.show(getApplicationContext(), "其他核查方式家数不能为空！");
            return;
        }
        String phone = editPhoneCount.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.show(getApplicationContext(), "电话抽查家数不能为空！");
            return;
        }
        String all = editTotalCount.getText().toString().trim();
        if (TextUtils.isEmpty(all)) {
            ToastUtils.show(getApplicationContext(), "共计合格家数不能为空！");
            return;
        }
        String remark = editRemark.getText().toString().trim();
        if (TextUtils.isEmpty(remark)) {
            ToastUtils.show(getApplicationContext(), "备注不能为空！");
            return;
        }
        if (TextUtils.isEmpty(signaturePath)) {
            ToastUtils.show(getApplicationContext(), "签名不能为空！");
            return;
        }
        File file = new File(signaturePath);
        if (!file.exists()) {
            ToastUtils.show(getApplicationContext(), "签名不能为空！");
            return;
        }
        // Parameter names are the server's field names for the "send_assess" action. Each value is
        // sent as the trimmed text, with no numeric check.
        RequestParams params = new RequestParams();
        params.put("action", "send_assess");
        params.put("login", BaseApplication.getInstance().getCurrentUsername());
        params.put("faid", faId);
        params.put("asscode", bianhao);
        params.put("shzd_num", shzl);
        params.put("xc_zd_num", xccc);
        params.put("qt_zd_num", other);
        params.put("tel_zd_num", phone);
        params.put("hg_zd_num", all);
        params.put("ddy_bz", remark);
        // On FileNotFoundException only the stack trace is printed and the post still goes ahead.
        try {
            params.put("file", file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        String url = "";
        if (type == 100) {
            url = "/Platform/clfa/mobile/SendAssessInfo.ashx";
        } else if (type == 101) {
            url = "/Platform/weihu/mobile/SendAssessInfo_wh.ashx";
        } else if (type == 102) {
            url = "/Platform/qhc/mobile/SendAssessInfo_qh.ashx";
        } else if (type == 103) {
            url = "/Platform/dtfa/mobile/SendAssessInfo_dt.ashx";
        } else if (type == 104) {
            url = "/Platform/qh25fa/mobile/SendAssessInfo_qh25.ashx";
        } else if (type == 105) {
            url = "/Platform/cyfa/mobile/SendAssessInfo_cy.ashx";
        }
        showProgress("正在提交数据");
        // The endpoint path is appended to a fixed server base, and the body is decoded as UTF-8
        // JSON into BaseResponse.
        NetworkUtils.getAsyncClient().post("http://server.example:8090" + url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                try {
                    String s = new String(bytes, "UTF-8");
                    BaseResponse baseResponse = GsonUtils.fromJson(s, BaseResponse.class);
                    // Only a success flag closes the screen with RESULT_OK. Otherwise the server's
                    // message is shown and the form stays open for another try.
                    if (baseResponse.isSuccess()) {
                        ToastUtils.show(getApplicationContext(), "提交成功！");
                        setResult(RESULT_OK);
                        closeActivity();
                    } else {
                        ToastUtils.show(getApplicationContext(), "提交失败！" + baseResponse.getMsg());
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                ToastUtils.show(getApplicationContext(), "提交数据失败：" + i);
            }

            // onFinish runs after both onSuccess and onFailure, so the progress dialog from
            // showProgress is always dismissed here.
            @Override
            public void onFinish() {
                super.onFinish();
                dismissProgress();
            }
        });
    }

    /**
     * Handles only a RESULT_OK reply to request 100 that carries a "path" extra. A cancelled
     * drawing leaves any earlier signature in place.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 100) {
            if (data == null) {
                return;
            }
            signaturePath = data.getStringExtra("path");
            if (!TextUtils.isEmpty(signaturePath)) {
                String imgLoaderUri = "file:///" + signaturePath;
                ImageLoader.getInstance().displayImage(imgLoaderUri, signatureImage, imageOptions);
                signatureImage.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void bindListeners() {
        // View lookup happens here, so every listener or text set later depends on this having run
        // first.
        findViews();
    }

    private void findViews() {
        titleBar = (JTitleBar) findViewById(R.id.title_bar);
        editNumber = (EditText) findViewById(R.id.et_bianhao);
        editAuditCount = (EditText) findViewById(R.id.et_shzl);
        editSpotCount = (EditText) findViewById(R.id.et_xccc);
        editOtherCount = (EditText) findViewById(R.id.et_other);
        editPhoneCount = (EditText) findViewById(R.id.et_phone);
        editTotalCount = (EditText) findViewById(R.id.et_all);
        editRemark = (EditText) findViewById(R.id.content_et);
        signatureImage = (ImageView) findViewById(org.litepal.R.id.image);
        signButton = (TextView) findViewById(R.id.btn_qianziyijian);
        contentText = (TextView) findViewById(xin.lsxjh.baselibrary.R.id.tv_content);
    }

    /**
     * Writes an amount string in Chinese uppercase currency: integer part in groups of four digits
     * under 圆/万/亿, then at most two decimal digits as 角 and 分. Example "10.05": the integer part
     * gives 壹拾零, then with 圆 becomes 壹拾圆零, the decimals add 零伍分, and the double 零 collapses,
     * giving 壹拾圆零伍分.
     */
    public static String convertToChinese(String num) {
        if (num.length() == 0) {
            return "";
        }
        // Any numeric zero, such as "0.00", short-circuits to the fixed zero amount.
        if (Double.parseDouble(num) == 0)
            return "零圆整";

        String[] chineseSymbol = {"角", "分"};
        //数字
        String[] chineseDigits = new String[]{"零", "壹", "贰", "叁", "肆", "伍", "陆", "柒", "捌", "玖"};
        //单位
        String[][] chineseUnit = new String[][]{{"圆", "万", "亿"}, {"", "拾", "佰", "仟"}};
        // The decimal digits are read from the text after the first dot, so they are truncated,
        // not rounded: "1.239" gives 壹圆贰角叁分.
        String[] numParts = num.split("\\.");
        //数字中的整数部分
        int integerNum = (int) Math.floor(Double.parseDouble(num));
        //结果字符串
        String chineseStr = "";

        // Each pass consumes four decimal digits (one group). i picks the group unit, and the loop
        // ends when the remaining integer is zero or all three units are used.
        for (int i = 0; i < chineseUnit[0].length && integerNum > 0; i++) {
            String section;
            // A whole group of zeros above the first adds only a 零 before what is already built,
            // with no group unit.
            if (integerNum % 10000 == 0 && i != 0) {
                integerNum /= 10000;
                section = "零" + chineseStr;
            } else {
                String digits = "";
                //读取一段，如0000
                for (int q = 0; q < chineseUnit[1].length && integerNum > 0; integerNum /= 10, q++) {
                    digits = chineseDigits[integerNum % 10] + chineseUnit[1][q] + digits;
                }
                // Collapses runs of zero-plus-unit to one 零 (壹仟零佰零拾伍 becomes 壹仟零伍), writes an
                // empty group as 零, then adds the group unit in front of the higher groups already
                // built.
                section = digits.replaceAll("(零.)+", "零").replaceAll("^$", "零").replaceAll("(零零)+", "零") + chineseUnit[0][i] + chineseStr;
            }
            // Moves a 零 that sits before a group unit to after it, so the unit follows real
            // digits. The second replace does the same for the previous group's unit.
            chineseStr = section.replace("零" + chineseUnit[0][i], chineseUnit[0][i] + "零");
            if (i > 0) chineseStr = chineseStr.replace("零" + chineseUnit[0][i - 1], chineseUnit[0][i - 1] + "零");
        }

        String decimalStr = "";
        // A string without a dot has no decimal part, and the result then ends in 整.
        if (numParts.length > 1) {
            String decimalNumStr = numParts[1];
            //最多取角、分两位
            int x = chineseSymbol.length < decimalNumStr.length() ? chineseSymbol.length : decimalNumStr.length();
            for (int i = 0; i < x; i++) {
                int y = Integer.parseInt(decimalNumStr.substring(i, i + 1));
                if (y != 0) {
                    // When 角 is zero but 分 is not and an integer part exists, a 零 is inserted
                    // between them, as in 壹圆零伍分 for "1.05".
                    if (chineseStr.length() > 0 && decimalStr.length() == 0 && i > 0) {//角为零而有分时补零
                        decimalStr = "零";
                    }
                    decimalStr += chineseDigits[y] + chineseSymbol[i];
                }
            }
        }

        //再次去除相同的零
        return (chineseStr + (decimalStr.length() == 0 ? "整" : decimalStr)).replaceAll("(零零)+", "零").replace("零整", "整");
    }

}
