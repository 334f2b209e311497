/*
 * Screen for entering a stock-out (出库) or stock-in (入库) record, chosen by the boolean extra
 * "isChuku", which defaults to stock-in. Each product row is one layout, and bindItemView appends
 * its product label, quantity and remark views to parallel lists, so index i in spmcTexts,
 * numEdits and remarkEdits always belongs to one row. Tapping a row's product area opens
 * SearchProductActivity with request code 0, and onActivityResult writes the chosen product into
 * the row kept in selectedSpmcText. submit checks the date and rows, turns the rows into JSON with
 * Gson and posts them. On the reply "success" the screen finishes with RESULT_OK.
 */
package com.ixlevel.work.chukuruku;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixlevel.base.BaseActivity;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.DateUtils;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.utils.NetworkUtils;
import com.ixlevel.widget.DateTimeDialog;
import com.ixlevel.widget.MyDialog;
import com.ixlevel.work.sale.domain.ProductVo;
import com.ixlevel.work.shenqing.SearchProductActivity;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;

/**
 * 出入库信息添加界面
 */
public class AddChukuRukuActivity extends BaseActivity {

    private LinearLayout dateLayout;
    private TextView dateTipText;
    private TextView dateText;

    private Button addButton;
    private LinearLayout contentLayout;
    private TextView submitText;
    private TextView titleText;

    private EditText remarkEdit;
    private EditText handlerEdit;
    /**
     * The row lists grow together, one entry per bound row, in binding order; the first entry is
     * the row built into the main layout.
     */
    private List<LinearLayout> spmcLayouts;
    private List<EditText> numEdits;
    private List<TextView> spmcTexts;
    private List<EditText> remarkEdits;

    /**
     * Read from the intent in setupDefaults; it picks the labels, the JSON keys and the endpoint
     * string resource.
     */
    private boolean isChuku = false;

    /**
     * 0 means no date has been picked yet, and submit rejects that value.
     */
    private long selectedDate; // 日期 毫秒
    /**
     * Holds the product label of the row tapped last. A second tap before a search result arrives
     * sends that result to the newer row.
     */
    private TextView selectedSpmcText;
    private DateTimeDialog dateDialog;

    // 避免重复提交
    private long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add:
                // Taps within 1000 ms of the last accepted one are dropped, so a double tap sends
                // one request. The time is recorded before submit runs, so a submission rejected
                // by validation also starts the window.
                if (System.currentTimeMillis() - lastClickTime > 1000) {
                    lastClickTime = System.currentTimeMillis();
                    submit();
                }
                break;
            // tv_add (submitText) adds a product row, while btn_add (addButton) submits.
            case R.id.tv_add:
                addProductRow();
                break;
            case R.id.ll_select_date:
                showDateDialog();
                break;
            case R.id.ll_select_spmc:
                // v is the tapped row's own layout, so the lookup finds that row's tv_spmc rather
                // than the first one on the screen.
                selectedSpmcText = (TextView) v.findViewById(R.id.tv_spmc);
                openProductSearch(selectedSpmcText);
                break;
            default:
                break;
        }
    }

    /**
     * 弹出日期选择对话框
     */
    private void showDateDialog() {
        // The dialog is kept in a field because the callback reads the picked date back from it.
        dateDialog = new DateTimeDialog(this, 0l, new MyDialog.MyDialogListener() {
            @Override
            public void onClickListener() {
                long date = dateDialog.getDate();
                selectedDate = date;
                dateText.setText(DateUtils.formatDate(date));
            }
        });
        dateDialog.show();
    }

    /**
     * 校验并提交出入库数据
     */
    private void submit() {
        // Checked before the rows, so a missing date is reported first.
        if (this.selectedDate == 0) {
            ToastUtils.show(getApplicationContext(), isChuku ? "出库时间不能为空！" : "入库时间不能为空！");
            return;
        }
        RequestParams params = new RequestParams();

        // 获取表格输入的出入库明细
        List<HashMap<String, String>> mingxi = new ArrayList<HashMap<String, String>>();
        // A row with neither product nor quantity is skipped, and a row with both becomes one
        // detail map. A row with only one of the two stops the submission. For example, a product
        // with quantity "3.5" gives "3.50" under cksl or rksl, plus the product pid and the row
        // remark under mxbz.
        for (int i = 0; i < spmcTexts.size(); i++) {
            ProductVo product = (ProductVo) spmcTexts.get(i).getTag();
            String remark = remarkEdits.get(i).getText().toString().trim();
            String num = numEdits.get(i).getText().toString().trim();
            if (product == null && TextUtils.isEmpty(num)) {
                continue;
            }
            if (product != null && !TextUtils.isEmpty(num)) {
                HashMap<String, String> map = new HashMap<String, String>();
                try {
                    // Text that Double.valueOf rejects, such as "1.2.3", ends the submission with
                    // a toast before anything is sent.
                    double d = Double.valueOf(num);
                    map.put(this.isChuku ? "cksl" : "rksl", String.format("%.2f", d));
                } catch (Exception e) {
                    ToastUtils.show(getApplicationContext(), "请输入正确的数量！");
                    return;
                }
                map.put("pid", product.getPid());
                map.put("mxbz", remark);
                mingxi.add(map);
            } else {
                ToastUtils.show(getApplicationContext(), "请填写完整后提交！");
                return;
            }
        }
        // Reached when every row was skipped as empty.
        if (mingxi.isEmpty()) {
            ToastUtils.show(getApplicationContext(), "请至少提交一个商品！");
            return;
        }
        params.put("login", BaseApplication.getInstance().getCurrentUsername());
        params.put("bz", remarkEdit.getText().toString().trim());
        params.put("jbr", handlerEdit.getText().toString().trim());
        // 接口类型
        String action = getString(R.string.chuku);
        if (isChuku) {
            params.put("cksj", DateUtils.formatDate(this.selectedDate));
            params.put("ckmx", new Gson().toJson(mingxi));
        } else {
            params.put("rksj", DateUtils.formatDate(this.selectedDate));
            params.put("rkmx", new Gson().toJson(mingxi));
            action = getString(R.string.ruku);
        }
        // 显示对话框
        showProgress("正在提交数据...");
        // 发送数据
        String url = "http://api.example:8090" + action;
        // The progress dialog shown above is dismissed in onFinish, which follows both success and
        // failure.
        NetworkUtils.getAsyncClient().post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
                try {
                    String responseString = new String(responseBody, "UTF-8");
                    // Only the exact body "success" counts. Any other body is shown after "提交失败",
                    // and the screen stays open so the user can try again.
                    if ("success".equals(responseString)) {
                        ToastUtils.show(getApplicationContext(), "提交成功！");
                        setResult(RESULT_OK);
                        closeActivity();
                    } else {
                        ToastUtils.show(getApplicationContext(),
                                "提交失败" + responseString);
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] errorResponse, Throwable e) {
                // Network or HTTP failures report only the status code.
                ToastUtils
                        .show(getApplicationContext(), "提交失败！错误代码" + statusCode);

            }

            @Override
            public void onFinish() {
                super.onFinish();
                // 关闭对话框
                dismissProgress();
            }
        });
    }

    /**
     * 打开产品查找
     *
     * @param spmcText 显示所选商品的控件
     */
    private void openProductSearch(TextView spmcText) {
        // Request code 0 is the one onActivityResult handles. The target row is not passed along:
        // onActivityResult uses selectedSpmcText, which onClick sets before calling this method.
        Intent intent = new Intent(context, SearchProductActivity.class);
        startActivityForResult(intent, 0);
    }

    /**
     * 显示新的商品物资UI
     */
    private void addProductRow() {
        // The new row is bound before it is added, so its views join the parallel lists and its
        // product area gets the click listener.
        View view = getLayoutInflater().inflate(
                R.layout.chuku_ruku_add_item_layout, null);
        bindItemView(view);
        contentLayout.addView(view);
    }

    /**
     * 设置默认值
     */
    @Override
    protected void setupDefaults() {
        Intent intent = getIntent();
        // 默认是入库
        isChuku = intent.getBooleanExtra("isChuku", false);
        dateTipText.setText(isChuku ? "出库时间" : "入库时间");
        titleText.setText(isChuku ? "出库" : "入库");
        // The first row's quantity label is set again here from isChuku, because bindItemView
        // labelled it with whatever isChuku held when it ran.
        if (isChuku) {
            ((TextView) contentLayout.findViewById(R.id.tv_dj)).setText("出库数量");
        } else {
            ((TextView) contentLayout.findViewById(R.id.tv_dj)).setText("入库数量");
        }
    }

    @Override
    protected void loadData() {
        // Both views route to onClick, where their ids pick the action.
        addButton.setOnClickListener(this);
        submitText.setOnClickListener(this);
        dateLayout.setOnClickListener(this);
    }

    @Override
    protected void bindListeners() {
        titleText = (TextView) findViewById(R.id.tv_title);
        addButton = (Button) findViewById(R.id.btn_add);
        contentLayout = (LinearLayout) findViewById(R.id.ll_content);
        submitText = (TextView) findViewById(R.id.tv_add);
        remarkEdit = (EditText) findViewById(R.id.et_bz);
        // The main layout contains the first product row, so it is bound like any added row. The
        // lists created in initViews must already exist at this point.
        bindItemView(contentLayout);
        // 经办人
        handlerEdit = (EditText) findViewById(R.id.et_jbr);
        // 出入库时间
        dateLayout = (LinearLayout) findViewById(R.id.ll_select_date);
        dateTipText = (TextView) findViewById(R.id.tv_date_ts);
        dateText = (TextView) findViewById(R.id.tv_date);
    }

    /**
     * 绑定出入库商品的视图事件
     *
     * @param v 商品项视图
     */
    private void bindItemView(View v) {
        LinearLayout spmcLayout = (LinearLayout) v
                .findViewById(R.id.ll_select_spmc);
        spmcLayouts.add(spmcLayout);
        final EditText numEdit = (EditText) v.findViewById(R.id.et_num);
        numEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // More than two decimals are cut to two, so "1.234" becomes "1.23". A lone "."
                // becomes "0.". A leading 0 that is not followed by "." is cut back to "0", so
                // "05" becomes "0". Each setText fires this watcher again, and the second pass
                // finds nothing to change. Because s is reassigned, the later checks see the
                // already shortened text.
                if (s.toString().contains(".")) {
                    if (s.length() - 1 - s.toString().indexOf(".") > 2)// 小数点后最多保留两位
                    {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + 3);
                        numEdit.setText(s);
                        numEdit.setSelection(s.length());
                    }
                }
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    numEdit.setText(s);
                    numEdit.setSelection(2);
                }

                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        numEdit.setText(s.subSequence(0, 1));
                        numEdit.setSelection(1);
                        return;
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        numEdits.add(numEdit);
        TextView spmcText = (TextView) v.findViewById(R.id.tv_spmc);
        spmcTexts.add(spmcText);
        EditText remarkEditText = (EditText) v.findViewById(R.id.et_bz_msg);
        remarkEdits.add(remarkEditText);
        // Each row's own quantity label follows the direction as well.
        if (isChuku) {
            ((TextView) v.findViewById(R.id.tv_dj)).setText("出库数量");
        } else {
            ((TextView) v.findViewById(R.id.tv_dj)).setText("入库数量");
        }
        // 绑定监听
        spmcLayout.setOnClickListener(this);
    }

    @Override
    protected void initViews() {
        // The four row lists are created here; bindItemView appends to them and needs them to be
        // non-null.
        setContentView(R.layout.activity_chuku_ruku_add);
        spmcLayouts = new ArrayList<LinearLayout>();
        numEdits = new ArrayList<EditText>();
        spmcTexts = new ArrayList<TextView>();
        remarkEdits = new ArrayList<EditText>();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with request code 0 is handled, so a cancelled search leaves the row
        // unchanged.
        switch (resultCode) {
            case RESULT_OK: {
                switch (requestCode) {
                    case 0: // 查找商品结果回调
                        if (data != null) {
                            ProductVo product = (ProductVo) data
                                    .getSerializableExtra("data");
                            // Builds the same name(description/spec) label as ProductAdapter, and
                            // uses just the name when spec and description are both empty.
                            StringBuilder builder = new StringBuilder();
                            if (TextUtils.isEmpty(product.getSpec()) && TextUtils.isEmpty(product.getDescription())) {
                                builder.append(product.getProductName());
                            } else {
                                builder.append(product.getProductName()).append('(');
                                builder.append(product.getDescription()).append('/');
                                builder.append(product.getSpec()).append(')');
                            }
                            selectedSpmcText.setText(builder
                            );
                            // The ProductVo is kept in the tag. submit reads it back to
                            // get the pid.
                            selectedSpmcText.setTag(product);
                        }
                        break;
                    default:
                        break;
                }
                break;
            }
            default:
                break;
        }
    }
}
