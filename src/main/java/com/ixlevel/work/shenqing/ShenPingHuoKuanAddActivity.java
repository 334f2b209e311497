/*
 * Builds and submits a goods-payment application made of a title, a remark, one or more detail
 * rows (payee, product, origin, spec, price, quantity), and either a picked approver or a fixed
 * approval flow chosen from a spinner. Each row's six fields live at the same index in six
 * parallel EditText lists: the first row comes from the activity layout and addDetailRow inflates
 * more. On start the form is filled from intent extras when editing, or otherwise rebuilt from a
 * draft in the "sp_huo_kuan" preferences; pressing back saves that draft and a successful submit
 * clears it. The contact picker and the import screen report back through onActivityResult, and an
 * import fetches the record's details before refilling the rows. submit validates the form, works
 * out per-row and total amounts with BigDecimal, and posts everything as form parameters.
 */
package com.ixlevel.work.shenqing;

import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlevel.base.BaseActivity;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.base.DataCallback;
import com.ixlevel.chat.domain.User;
import com.ixlevel.domain.RequestVo;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.NetworkUtils;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.work.shenqing.adapter.GuDingLiuChengAdapter;
import com.ixlevel.work.shenqing.parser.GuDingLiuChengParser;
import com.ixlevel.work.shenqing.parser.HuoKuanItemParser;
import com.ixlevel.work.shenqing.domain.GuDingLiuChengVo;
import com.ixlevel.work.shenqing.domain.HuoKuanItemShowVo;
import com.ixlevel.work.shenqing.domain.HuoKuanServerDataVo;
import com.ixlevel.work.shenqing.domain.HuoKuanVo;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * bindListeners calls findViewById, so it depends on initViews having already called
 * setContentView.
 */
public class ShenPingHuoKuanAddActivity extends BaseActivity {

    private Button addButton, importButton;

    private TextView addTextView, nameTextView;

    /**
     * fillForm keeps child 0 of contentLayout and removes every later child, so rows added by
     * addDetailRow are expected to follow that first child.
     */
    private LinearLayout contentLayout, sendToLayout, importLayout, approvalFlowLayout;
    private Spinner approvalFlowSpinner;
    /**
     * Created only after loadApprovalFlows succeeds. Until then the spinner has no adapter, its
     * getSelectedItem returns null, and submit in fixed-flow mode refuses to continue.
     */
    private GuDingLiuChengAdapter approvalFlowAdapter;

    private EditText titleEdit, remarkEdit;

    /**
     * Parallel lists: index i in every list belongs to the same row, so all six must grow and
     * shrink together. payeeEdits.size() is used as the row count everywhere.
     */
    private List<EditText> payeeEdits, productEdits, originEdits, specEdits, priceEdits, quantityEdits;

    /**
     * Set either from the contact picker's username and nick or from the draft. It is required
     * only when not in fixed-flow mode.
     */
    private User approver;

    /**
     * A reused buffer that saveDraft and submit each clear and refill. It stays null until the
     * first row is added.
     */
    private List<HuoKuanVo> huoKuanList;

    /**
     * Draft store under the keys sp_title, sp_bz, sp_user and sp_data. A successful submit clears
     * the whole file.
     */
    private SharedPreferences preferences;
    private Gson gson;
    /**
     * isUpdate comes from the "update" extra. isGdlcMode comes from "isgdlc" and decides whether
     * the flow spinner or the approver picker is shown and checked.
     */
    private boolean isUpdate = false,

    isGdlcMode = false;

    /**
     * The activity is the listener for the four views registered in loadData. Request code 0
     * (contact picker) and 1 (import) must match the cases in onActivityResult.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_add:
                submit();
                break;
            case R.id.tv_add:
                addDetailRow();
                break;
            case R.id.ll_sendTo:
                //选择接收人
                Intent mIntent = new Intent(context, ShenQingShenPiSelectContactsActivity.class);
                startActivityForResult(mIntent, 0);
                break;

            case R.id.btn_import:
                // 导入货款信息
                startImport();
                break;
        }
    }

    /**
     * The extras type 3 and import=true are passed as they stand. The picked record comes back
     * under request code 1.
     */
    private void startImport() {
        Intent tIntent = new Intent(context, FenjiuQingJiaMainActivity.class);
        tIntent.putExtra("type", 3);
        tIntent.putExtra("import", true);
        startActivityForResult(tIntent, 1);
    }

    /**
     * Writes a snapshot of the form to preferences, including incomplete input, so it can be
     * restored later. Passing null to putString removes the sp_user key, so an earlier approver
     * does not come back.
     */
    private void saveDraft() {
        SharedPreferences.Editor tEditor = preferences.edit();
        tEditor.putString("sp_title", titleEdit.getText().toString().trim());
        tEditor.putString("sp_bz", remarkEdit.getText().toString().trim());

        if (approver != null) {
            tEditor.putString("sp_user", gson.toJson(approver));
        } else {
            tEditor.putString("sp_user", null);
        }

        // Clearing here drops any rows left over from an earlier submit or draft, so that only the
        // current fields are written.
        if (huoKuanList != null) {
            huoKuanList.clear();
        }
        String payee, product, origin, spec, price, quantity;
        // Unlike submit, this loop keeps fully blank rows as well, so restoreDraft recreates the
        // same number of rows.
        for (int i = 0; i < payeeEdits.size(); i++) {
            payee = payeeEdits.get(i).getText().toString().trim();
            product = productEdits.get(i).getText().toString().trim();
            origin = originEdits.get(i).getText().toString().trim();
            spec = specEdits.get(i).getText().toString().trim();
            price = priceEdits.get(i).getText().toString().trim();
            quantity = quantityEdits.get(i).getText().toString().trim();

            // The amount is computed with float here and restoreDraft never reads it. If either
            // number fails to parse, the values parsed before the failure are kept and the rest
            // stay 0. For example, price "2.5" with quantity "4" gives "10.0", while price "2.5"
            // with an empty quantity gives 2.5 × 0 = "0.0".
            String money = null;
            if (!TextUtils.isEmpty(price)) {
                float precentagePrice = 0;
                int precentageQuantity = 0;
                try {
                    precentagePrice = Float.valueOf(price);
                    precentageQuantity = Integer.valueOf(quantity);
                } catch (Exception e) {

                }
                money = precentagePrice * precentageQuantity + "";
            }
            HuoKuanVo tempVo = new HuoKuanVo(payee, product, origin, spec, price, quantity, money);
            if (huoKuanList == null) {
                huoKuanList = new ArrayList<HuoKuanVo>();
            }
            huoKuanList.add(tempVo);
        }
        // commit writes synchronously, so the draft is stored before onBackPressed goes on to
        // finish the screen.
        tEditor.putString("sp_data", gson.toJson(huoKuanList));
        tEditor.commit();
    }

    /**
     * Mirrors saveDraft key by key. It is called from setupDefaults while the form still has only
     * its first row, and it relies on that.
     */
    private void restoreDraft() {
        String tLocalStr = preferences.getString("sp_title", null);
        titleEdit.setText(tLocalStr);

        tLocalStr = preferences.getString("sp_bz", null);
        remarkEdit.setText(tLocalStr);


        tLocalStr = preferences.getString("sp_user", null);
        if (!TextUtils.isEmpty(tLocalStr)) {
            // The anonymous TypeToken subclass captures the generic type so that Gson can rebuild
            // a User, and later a List of HuoKuanVo.
            approver = gson.fromJson(tLocalStr,
                    new TypeToken<User>() {
                    }.getType());
            if (approver != null) {
                nameTextView.setText(approver.getNick());
            }
        }

        tLocalStr = preferences.getString("sp_data", null);
        if (!TextUtils.isEmpty(tLocalStr)) {
            List<HuoKuanVo> tLocalDataList = gson.fromJson(tLocalStr,
                    new TypeToken<List<HuoKuanVo>>() {
                    }.getType());
            if (tLocalDataList != null && !tLocalDataList.isEmpty()) {
                for (int i = 0; i < tLocalDataList.size(); i++) {
                    // Row 0 already exists from the layout, so every later entry inflates one row
                    // first and the lists grow in step with i.
                    if (i != 0) {
                        addDetailRow();
                    }
                    payeeEdits.get(i).setText(tLocalDataList.get(i).getPayee());
                    productEdits.get(i).setText(tLocalDataList.get(i).getProduct());
                    originEdits.get(i).setText(tLocalDataList.get(i).getOrigin());
                    specEdits.get(i).setText(tLocalDataList.get(i).getSpec());
                    priceEdits.get(i).setText(tLocalDataList.get(i).getPrice());
                    quantityEdits.get(i).setText(tLocalDataList.get(i).getQuantity());
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The draft is saved on every back press, in update mode as well as for a new form.
        saveDraft();
        super.onBackPressed();
    }

    /**
     * The checks run in order: approver or flow, then title, then remark, then each row, then at
     * least one row. The first failure shows a toast and returns before any network call.
     */
    private void submit() {
        // This is read before the mode check but is used only in fixed-flow mode, where it is cast
        // to GuDingLiuChengVo.
        Object selectedItem = approvalFlowSpinner.getSelectedItem();
        if (isGdlcMode) { //固定流程
            if (selectedItem == null) {
                ToastUtils.showToast(getApplicationContext(), "审批流程不能为空！");
                return;
            }
        } else {
            if (approver == null || TextUtils.isEmpty(approver.getUsername())) {
                ToastUtils.showToast(getApplicationContext(), "审批人不能为空！");
                return;
            }
        }

        String tempTitle = titleEdit.getText().toString().trim();
        if (TextUtils.isEmpty(tempTitle)) {
            ToastUtils.showToast(getApplicationContext(), "标题不能为空！");
            return;
        }


        String tempRemark = remarkEdit.getText().toString().trim();
        if (TextUtils.isEmpty(tempRemark)) {
            ToastUtils.showToast(getApplicationContext(), "备注不能为空！");
            return;
        }


        if (huoKuanList != null) {
            huoKuanList.clear();
        }
        String payee, product, origin, spec, price, quantity;
        String money;
        BigDecimal transferAll = new BigDecimal(0);
        for (int i = 0; i < payeeEdits.size(); i++) {
            payee = payeeEdits.get(i).getText().toString().trim();
            product = productEdits.get(i).getText().toString().trim();
            origin = originEdits.get(i).getText().toString().trim();
            spec = specEdits.get(i).getText().toString().trim();
            price = priceEdits.get(i).getText().toString().trim();
            quantity = quantityEdits.get(i).getText().toString().trim();
            // A row with all six fields empty is skipped. A row with any field filled must have
            // all six filled.
            if (TextUtils.isEmpty(payee)
                    && TextUtils.isEmpty(product)
                    && TextUtils.isEmpty(origin)
                    && TextUtils.isEmpty(spec)
                    && TextUtils.isEmpty(price)
                    && TextUtils.isEmpty(quantity)) {
                continue;
            }
            if (TextUtils.isEmpty(payee)) {
                ToastUtils.showToast(getApplicationContext(), "收款单位不能为空！");
                return;
            }
            if (TextUtils.isEmpty(product)) {
                ToastUtils.showToast(getApplicationContext(), "货物名称不能为空！");
                return;
            }
            if (TextUtils.isEmpty(origin)) {
                ToastUtils.showToast(getApplicationContext(), "产地不能为空！");
                return;
            }
            if (TextUtils.isEmpty(spec)) {
                ToastUtils.showToast(getApplicationContext(), "数量不能为空！");
                return;
            }
            if (TextUtils.isEmpty(price)) {
                ToastUtils.showToast(getApplicationContext(), "单价不能为空！");
                return;
            }
            if (TextUtils.isEmpty(quantity)) {
                ToastUtils.showToast(getApplicationContext(), "数量不能为空！");
                return;
            }

            BigDecimal tempPrice;
            int tempQuantity;
            // BigDecimal keeps the price exact. A quantity that is not an integer, such as "1.5",
            // fails Integer.valueOf and aborts the submit.
            try {
                tempPrice = new BigDecimal(price);
                tempQuantity = Integer.valueOf(quantity);
            } catch (Exception e) {
                ToastUtils.showToast(getApplicationContext(), "请填写正确的价格和数量");
                dismissProgress();
                return;
            }

            BigDecimal transferPrice = tempPrice;
            BigDecimal transferQuantity = new BigDecimal(tempQuantity);
            BigDecimal transferMultiply = transferPrice.multiply(transferQuantity);


            // Each row is rounded half-up to two places, and the total is summed from these
            // rounded strings, so it always equals the sum of the row amounts. For example, 19.99
            // × 3 = 59.97 plus 0.5 × 7 = 3.50 gives a total of 63.47.
            money = transferMultiply.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
            transferAll = transferAll.add(new BigDecimal(money));
            HuoKuanVo tempVo = new HuoKuanVo(payee, product, origin, spec, price, quantity, money);
            if (huoKuanList == null) {
                huoKuanList = new ArrayList<HuoKuanVo>();
            }
            huoKuanList.add(tempVo);
        }

        // This is reached when every row was blank: either no list was ever created or it was
        // cleared and nothing was added.
        if (huoKuanList == null || huoKuanList.isEmpty()) {
            ToastUtils.showToast(getApplicationContext(), "请填写货款信息后提交!");
            return;
        }

        if (gson == null) {
            gson = new Gson();
        }

        RequestParams tRequestParams = new RequestParams();
        tRequestParams.put("action", "Add");
        tRequestParams.put("login", BaseApplication.getInstance().getCurrentUsername());
        tRequestParams.put("title", tempTitle);
        tRequestParams.put("note", tempRemark);
        tRequestParams.put("totalAmount", transferAll.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());

        // Rows are sent as a JSON array of HuoKuanVo, with the string fields exactly as the user
        // typed them plus the computed money.
        tRequestParams.put("detailInfo", gson.toJson(huoKuanList));
        // Exactly one of gdlcId or approverLogin is sent, which matches the check at the top of
        // the method.
        if (isGdlcMode) {
            GuDingLiuChengVo guDingLiuChengVo = (GuDingLiuChengVo) selectedItem;
            tRequestParams.put("gdlcId", guDingLiuChengVo.getGdlcId());
        } else {
            tRequestParams.put("approverLogin", approver.getUsername());
        }

        String tURL = "http://app.example:8090" + getString(R.string.shenqing_huokuan);

        // The progress dialog opens in onStart and closes in onFinish, whatever the outcome.
        NetworkUtils.getAsyncClient().post(tURL, tRequestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                showProgress("正在提交数据...");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissProgress();
            }

            // The body is read as UTF-8 JSON. Only result "ok" counts as success; any other value
            // shows the server's msg. Parse errors are only printed, with no toast.
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
                try {
                    String tResponseStr = new String(responseBody, "UTF-8");
                    if (TextUtils.isEmpty(tResponseStr)) {
                        ToastUtils.showToast(getApplicationContext(), "提交失败！");
                        return;
                    }
                    JSONObject tJsonObject = new JSONObject(tResponseStr);
                    if ("ok".equals(tJsonObject.getString("result"))) {
                        ToastUtils.showToast(getApplicationContext(), "提交成功！");
                        SharedPreferences.Editor tEditor = preferences.edit();
                        // clear removes every key in sp_huo_kuan, so the next new form starts
                        // empty instead of restoring this submission.
                        tEditor.clear();
                        tEditor.commit();
                        // RESULT_OK lets the caller tell a submitted form from one the user backed
                        // out of.
                        setResult(RESULT_OK);
                        closeActivity();
                    } else {
                        String tMsgStr = tJsonObject.getString("msg");

                        ToastUtils.showToast(getApplicationContext(), tMsgStr + "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // A failure response body is only printed to standard output. The user sees the HTTP
            // status code appended to the message.
            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                if (responseBody != null) {
                    try {
                        String tResponseStr = new String(responseBody, "UTF-8");
                        System.out.println(tResponseStr);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                ToastUtils.showToast(getApplicationContext(), "提交失败！" + statusCode);
            }
        });
    }

    /**
     * Results that are not RESULT_OK are ignored, so cancelling the picker or the import leaves
     * the form as it was.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 0:
                //操作收件人
                if (data == null) {
                    return;
                }

                String username = data.getStringExtra("username");
                String nick = data.getStringExtra("nick");
                // An existing User object is reused, so any other fields restored from the draft
                // stay while username and nick are replaced.
                if (approver == null) {
                    approver = new User();
                }
                approver.setUsername(username);
                approver.setNick(nick);
                nameTextView.setText(nick);
                break;
            case 1:
                // 货款信息导入
                if (data == null) {
                    return;
                }

                // The import screen returns the chosen record as a Serializable "data" extra. Only
                // its id, title and remark are used afterwards.
                HuoKuanServerDataVo.HuoKuanListVo qjlhVo = (HuoKuanServerDataVo.HuoKuanListVo) data.getSerializableExtra("data");
                if (qjlhVo == null) {
                    return;
                }

                loadHuoKuanDetail(qjlhVo);

                break;
            default:
                break;
        }
    }

    /**
     * Asks the server for the full record with action GetSingleDetail and appId taken from the
     * list item, and parses the reply with HuoKuanItemParser. Codes 1 and -3 both fill the form
     * with the list item's title and remark and the fetched rows. Codes -4 and -2 show their
     * toasts, and every path dismisses the progress.
     */
    private void loadHuoKuanDetail(final HuoKuanServerDataVo.HuoKuanListVo listVo) {

        RequestParams tRequestParams = new RequestParams();
        tRequestParams.put("action", "GetSingleDetail");
        tRequestParams.put("appId", listVo.id);

        RequestVo lRequestVo = new RequestVo(getString(R.string.shenqing_huokuan),
            tRequestParams, new HuoKuanItemParser());

        DataCallback lDataCallback = new DataCallback() {
            @Override
            public void processData(Object result, int resultCode) {
                handleResult((HuoKuanItemShowVo) result, resultCode);
            }

            public void handleResult(HuoKuanItemShowVo result, int resultCode) {
                switch (resultCode) {
                    case 1:
                    case -3:
                        if (result != null) {
                            // A null result skips fillForm entirely, so the title and remark are
                            // not replaced either.
                            fillForm(listVo, result);
                        }
                        dismissProgress();
                        break;
                    case -4:
                        ToastUtils.showToast(getApplicationContext(), "手机没有注册！");
                        dismissProgress();
                        break;
                    case -2:
                        ToastUtils.showToast(getApplicationContext(), "获取数据失败！");
                        dismissProgress();
                        break;
                    default:
                        dismissProgress();
                        break;
                }
            }
        };

        requestData(lRequestVo, lDataCallback, true, "正在加载数据...");
    }

    /**
     * Appends one new row at the end of contentLayout and adds each of its fields to the matching
     * list in the same call, which keeps the six lists the same length. The price field gets the
     * same decimal watcher as the first row.
     */
    private void addDetailRow() {
        View tTempView = getLayoutInflater().inflate(R.layout.huokuan_content_add_layout, null);
        EditText payeeEdit = (EditText) tTempView.findViewById(R.id.ed_payee);
        payeeEdits.add(payeeEdit);
        EditText productEdit = (EditText) tTempView.findViewById(R.id.ed_product);
        productEdits.add(productEdit);
        EditText originEdit = (EditText) tTempView.findViewById(R.id.ed_origin);
        originEdits.add(originEdit);
        EditText specEdit = (EditText) tTempView.findViewById(R.id.ed_spec);
        specEdits.add(specEdit);
        EditText priceEdit = (EditText) tTempView.findViewById(R.id.ed_price);
        addPriceFormatWatcher(priceEdit);
        priceEdits.add(priceEdit);
        EditText quantityEdit = (EditText) tTempView.findViewById(R.id.ed_quantity);
        quantityEdits.add(quantityEdit);

        contentLayout.addView(tTempView);
    }

    /**
     * Despite its name, this looks up the views and seeds each row list with the first row's
     * fields from the activity layout at index 0. No listeners are attached here; loadData does
     * that.
     */
    @Override
    protected void bindListeners() {
        addButton = (Button) findViewById(R.id.btn_add);

        titleEdit = (EditText) findViewById(R.id.ed_title);

        contentLayout = (LinearLayout) findViewById(R.id.ll_content);
        addTextView = (TextView) findViewById(R.id.tv_add);

        remarkEdit = (EditText) findViewById(R.id.ed_bz);
        sendToLayout = (LinearLayout) findViewById(R.id.ll_sendTo);
        nameTextView = (TextView) findViewById(R.id.tv_name);

        payeeEdits = new ArrayList<EditText>();
        productEdits = new ArrayList<EditText>();
        originEdits = new ArrayList<EditText>();
        specEdits = new ArrayList<EditText>();
        priceEdits = new ArrayList<EditText>();
        quantityEdits = new ArrayList<EditText>();

        EditText payeeEdit = (EditText) findViewById(R.id.ed_payee);
        payeeEdits.add(payeeEdit);
        EditText productEdit = (EditText) findViewById(R.id.ed_product);
        productEdits.add(productEdit);
        EditText originEdit = (EditText) findViewById(R.id.ed_origin);
        originEdits.add(originEdit);
        EditText specEdit = (EditText) findViewById(R.id.ed_spec);
        specEdits.add(specEdit);
        EditText priceEdit = (EditText) findViewById(R.id.ed_price);
        priceEdits.add(priceEdit);
        addPriceFormatWatcher(priceEdit);
        EditText quantityEdit = (EditText) findViewById(R.id.ed_quantity);
        quantityEdits.add(quantityEdit);

        importLayout = (LinearLayout) findViewById(R.id.ll_import);
        importButton = (Button) findViewById(R.id.btn_import);

        approvalFlowLayout = (LinearLayout) findViewById(R.id.ll_shenpi_liu_cheng);
        approvalFlowSpinner = (Spinner) findViewById(R.id.splclx_spinner);
    }

    /**
     * Registers the activity as the click handler. The branches in onClick depend on these four
     * view ids.
     */
    @Override
    protected void loadData() {
        addButton.setOnClickListener(this);
        addTextView.setOnClickListener(this);
        sendToLayout.setOnClickListener(this);
        importButton.setOnClickListener(this);
    }

    /**
     * In edit mode the form is filled from the "data" and "datas" extras. If either is missing, a
     * toast is shown and the method returns early, which also skips the mode handling below, so
     * isGdlcMode stays false and both layouts keep their inflated visibility.
     */
    @Override
    protected void setupDefaults() {
        isUpdate = getIntent().getBooleanExtra("update", false);
        if (isUpdate) {
            HuoKuanServerDataVo.HuoKuanListVo tListVo = (HuoKuanServerDataVo.HuoKuanListVo) getIntent().getSerializableExtra("data");
            HuoKuanItemShowVo tHuoKuanVo = (HuoKuanItemShowVo) getIntent().getSerializableExtra("datas");
            if (tListVo == null || tHuoKuanVo == null) {
                ToastUtils.showToast(getApplicationContext(), "对象未找到！");
                return;
            }
            fillForm(tListVo, tHuoKuanVo);
        } else {
            restoreDraft();
        }
        //每次都检查一下
        isGdlcMode = getIntent().getBooleanExtra("isgdlc", false);
        if (isGdlcMode) {
            sendToLayout.setVisibility(View.GONE);
            approvalFlowLayout.setVisibility(View.VISIBLE);
        } else {
            sendToLayout.setVisibility(View.VISIBLE);
            approvalFlowLayout.setVisibility(View.GONE);
        }
        // Flows are fetched only in fixed-flow mode. Until the fetch succeeds the spinner stays
        // empty.
        if (isGdlcMode) {
            loadApprovalFlows();
        }
    }

    /**
     * Posts the current login with gdlclx "goods_fees" to the fixed-flow page, and
     * GuDingLiuChengParser turns the reply into a list of GuDingLiuChengVo. Codes 1 and -3 with a
     * non-null list install a new adapter on the spinner. Other codes only show a toast or just
     * dismiss the progress.
     */
    private void loadApprovalFlows() {

        RequestParams tRequestParams = new RequestParams();

        tRequestParams.put("login", BaseApplication.getInstance().getCurrentUsername());
        tRequestParams.put("gdlclx", "goods_fees");

        GuDingLiuChengParser tXmlParser = new GuDingLiuChengParser();

        RequestVo tRequestVo = new RequestVo(
                "/Platform/ApplicationAndApproval/Manager/gdlc/mobile/SendGdlc.aspx",
                tRequestParams, tXmlParser);

        DataCallback tDataCallback = new DataCallback() {
            @Override
            public void processData(Object result, int resultCode) {
                handleResult((List<GuDingLiuChengVo>) result, resultCode);
            }

            public void handleResult(List<GuDingLiuChengVo> result, int bizState) {
                switch (bizState) {
                    case 1:
                    case -3:
                        if (result != null) {
                            approvalFlowAdapter = new GuDingLiuChengAdapter(
                                    android.R.layout.simple_spinner_item,
                                    getHostContext(), result);
                            approvalFlowSpinner.setAdapter(approvalFlowAdapter);
                            approvalFlowAdapter.setDropDownLayout(android.R.layout.simple_spinner_dropdown_item);
                        }
                        dismissProgress();
                        break;
                    case -4:
                        ToastUtils.showToast(BaseApplication.getInstance(), "您的手机没有注册，请注册后使用！");
                        dismissProgress();
                        break;
                    case -2:
                        ToastUtils.showToast(BaseApplication.getInstance(), "获取数据失败！");
                        dismissProgress();
                        break;
                    default:
                        dismissProgress();
                        break;
                }
            }
        };

        requestData(tRequestVo, tDataCallback, true, "正在加载数据．．．");
    }

    /**
     * The title and remark are always overwritten from the list item. The rows are replaced only
     * when showVo has a non-empty detail list; otherwise the current rows are left untouched.
     */
    private void fillForm(HuoKuanServerDataVo.HuoKuanListVo listVo, HuoKuanItemShowVo showVo) {
        titleEdit.setText(listVo.title);
        remarkEdit.setText(listVo.remark);

        if (showVo == null) {
            return;
        }
        List<HuoKuanVo> temp = showVo.getDetailInfo();
        if (temp == null || temp.isEmpty()) {
            return;
        }

        int count = contentLayout.getChildCount();
        // The form is trimmed back to its first row before refilling. For example, 3 rows and 2
        // fetched details leave 1 row here, and then the loop adds exactly one more.
        if (count > 1) {
            contentLayout.removeViews(1, count - 1);
        }

        // Each list is trimmed from its end down to size 1, matching the views removed above, so
        // index 0 still points at the layout's own fields.
        if (payeeEdits != null) {
            for (int i = payeeEdits.size(); i > 1; i--) {
                payeeEdits.remove(i - 1);
            }
        }

        if (productEdits != null) {
            for (int i = productEdits.size(); i > 1; i--) {
                productEdits.remove(i - 1);
            }
        }

        if (originEdits != null) {
            for (int i = originEdits.size(); i > 1; i--) {
                originEdits.remove(i - 1);
            }
        }

        if (specEdits != null) {
            for (int i = specEdits.size(); i > 1; i--) {
                specEdits.remove(i - 1);
            }
        }

        if (priceEdits != null) {
            for (int i = priceEdits.size(); i > 1; i--) {
                priceEdits.remove(i - 1);
            }
        }

        if (quantityEdits != null) {
            for (int i = quantityEdits.size(); i > 1; i--) {
                quantityEdits.remove(i - 1);
            }
        }

        for (int i = 0; i < temp.size(); i++) {
            if (i != 0) {
                addDetailRow();
            }

            payeeEdits.get(i).setText(temp.get(i).getPayee());
            productEdits.get(i).setText(temp.get(i).getProduct());
            originEdits.get(i).setText(temp.get(i).getOrigin());
            specEdits.get(i).setText(temp.get(i).getSpec());
            priceEdits.get(i).setText(temp.get(i).getPrice());
            quantityEdits.get(i).setText(temp.get(i).getQuantity());
        }
    }

    /**
     * Runs before bindListeners. It opens the private draft file and the Gson instance that
     * saveDraft and restoreDraft use, and it sets the layout whose views the other setup methods
     * look up.
     */
    @Override
    protected void initViews() {
        preferences = this.getSharedPreferences("sp_huo_kuan", MODE_PRIVATE);
        gson = new Gson();
        setContentView(R.layout.shenqing_huokuan_add_layout);
    }

    /**
     * 金额输入的时候只能输入两位小数点
     */
    private void addPriceFormatWatcher(EditText editText) {
        // Each correction calls setText, which fires this watcher again. The second pass finds the
        // corrected text already valid and changes nothing.
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // If more than two characters follow the first dot, the text is cut to two. For
                // example, "3.456" has length 5 and the dot at index 1, so 5 - 1 - 1 = 3 > 2; the
                // text is cut to "3.45" and the cursor goes to the end.
                if (s.toString().contains(".")) {
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString()
                            .subSequence(0,
                                s.toString().indexOf(".") + 2 + 1);
                        editText.setText(s);
                        editText.setSelection(s.length());
                    }
                }
                // substring(0) is the whole trimmed string, so only text that is exactly "."
                // becomes "0.", with the cursor placed after the dot.
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    editText.setText(s);
                    editText.setSelection(2);
                }

                // A leading 0 followed by anything but a dot collapses to just "0". For example,
                // "05" and "012" both become "0", while "0.5" is kept.
                if (s.toString().startsWith("0")
                    && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        editText.setText(s.subSequence(0, 1));
                        editText.setSelection(1);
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
    }
}
