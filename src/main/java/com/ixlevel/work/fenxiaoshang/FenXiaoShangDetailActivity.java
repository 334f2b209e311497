/*
 * Shows the detail screen for one distributor record that arrives through an Intent. start puts
 * the record into the Intent, and setupDefaults reads it back and asks FenXiaoShangApi for the
 * full record by its fxsid and the current username. On success the reply replaces detail and
 * bindData fills the screen: first the text fields, then the rows built by showGycp, showGzdcp and
 * showJinHuo, then one row per contract product with a progress bar. All view fields are filled by
 * findViews, which bindListeners calls, so that must happen before loadData or bindData touch any
 * view.
 */
package com.ixlevel.work.fenxiaoshang;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixlevel.base.BaseActivity;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.DensityUtils;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.widget.JTitleBar;
import com.ixlevel.work.fenxiaoshang.domain.FenXiaoShangListResponse;
import com.ixlevel.work.fenxiaoshang.network.FenXiaoShangApi;
import com.ixlevel.work.khda.KhdaSelectShanpinActivity;
import com.ixlevel.work.khda.domain.FenJiuKhdaVo;
import com.ixlevel.work.khda.holder.ProductItemHolder;

import java.util.ArrayList;
import java.util.List;

import xin.lsxjh.baselibrary.response.BaseResponse;
import xin.lsxjh.baselibrary.response.BaseResponseCallBack;

public class FenXiaoShangDetailActivity extends BaseActivity {

    /**
     * With a null record this shows a toast and starts nothing. Otherwise the record goes into the
     * Intent under the key "data", the same key setupDefaults reads with getSerializableExtra.
     */
    public static void start(Context context, FenXiaoShangListResponse data) {
        if (data == null) {
            ToastUtils.show(context.getApplicationContext(), "对象未找到！");
            return;
        }
        Intent intent = new Intent(context, FenXiaoShangDetailActivity.class);
        intent.putExtra("data", data);
        context.startActivity(intent);
    }

    private JTitleBar titleBar;

    private TextView fxsbhView, jdscView, bkscView, fxsmcView, addressView, phoneView, userView;

    private LinearLayout jhlyLayout;
    private TextView ghspMsgView;
    private LinearLayout htspContainer, sjjhsContainer, gzkcpContainer, jinhuoContainer;

    /**
     * Holds the record from the Intent at first, then the server reply; showGycp, showGzdcp and
     * showJinHuo read this field, not a parameter.
     */
    private FenXiaoShangListResponse detail;

    @Override
    protected void initViews() {
        // Only sets the layout; the view lookups happen in findViews.
        setContentView(R.layout.fen_xiao_shang_detail_layout);
    }

    @Override
    protected void loadData() {
        // titleBar is assigned in findViews, so this throws NullPointerException unless
        // bindListeners has already run.
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeActivity();
            }
        });
    }

    /**
     * Looks up every view that loadData, bindData and the show methods write to.
     */
    private void findViews() {
        titleBar = findViewById(R.id.title_bar);
        fxsbhView = findViewById(R.id.tv_fxsbh);
        jdscView = findViewById(R.id.tv_jdsc);
        bkscView = findViewById(R.id.tv_bksc);
        fxsmcView = findViewById(R.id.tv_fxsmc);
        addressView = findViewById(R.id.tv_address);
        phoneView = findViewById(R.id.tv_phone);
        userView = findViewById(R.id.tv_user);
        jhlyLayout = findViewById(R.id.ll_jhly);
        ghspMsgView = findViewById(R.id.tv_ghsp_msg_number);
        htspContainer = findViewById(R.id.ll_htsp_content);
        sjjhsContainer = findViewById(R.id.ll_sjjhs);
        gzkcpContainer = findViewById(R.id.ll_gzkcp);
        jinhuoContainer = findViewById(R.id.ll_jinhuo_content);
        jinhuoContainer.setVisibility(View.GONE);
    }

    @Override
    protected void bindListeners() {
        findViews();
    }

    @Override
    protected void setupDefaults() {
        // If the extra is missing, the screen shows a toast and closes without any network call.
        detail = (FenXiaoShangListResponse) getIntent().getSerializableExtra("data");
        if (detail == null) {
            ToastUtils.show(getApplicationContext(), "对象未找到！");
            closeActivity();
            return;
        }
        // The progress indicator is dismissed in every callback path, including a reply that
        // reports failure.
        showProgress("正在获取数据...");
        // From the Intent record only fxsid is used for the request; all shown values come from
        // the reply.
        FenXiaoShangApi.fetchFxsDetail(BaseApplication.getInstance().getCurrentUsername(), detail.getFxsid(), new BaseResponseCallBack<FenXiaoShangListResponse>() {
            @Override
            public void onSuccess(BaseResponse<FenXiaoShangListResponse> response) {
                if (response.isSuccess()) {
                    // Assign the field before bindData, because showGycp, showGzdcp and
                    // showJinHuo read detail rather than the parameter.
                    detail = response.getData();
                    bindData(detail);
                } else {
                    ToastUtils.show(getApplicationContext(), "获取数据失败:" + response.getMsg());
                }
                dismissProgress();
            }

            @Override
            public void onFail(int status, String msg) {
                ToastUtils.show(getApplicationContext(), "获取数据失败!" + msg);
                dismissProgress();
            }
        });
    }

    /**
     * Contract rows are appended to htspContainer and the other show methods append too, with
     * nothing cleared first, so a second call would add a second set of rows.
     */
    private void bindData(FenXiaoShangListResponse quyu) {

        fxsbhView.setText(quyu.getFxsbh());
        jdscView.setText(quyu.getQyscmc());
        bkscView.setText(quyu.getBkscmc());
        fxsmcView.setText(quyu.getFxsmc());
        addressView.setText(quyu.getAddress());
        phoneView.setText(quyu.getPhone());
        userView.setText(quyu.getContact());

        showGycp();
        showGzdcp();
        showJinHuo();

        // The badge shows the size of pids, for example three entries show "3". A null list shows
        // "0" and leaves the row without a click listener.
        final List<String> pids = quyu.getPids();
        if (pids == null) {
            ghspMsgView.setText("0");
        } else {
            ghspMsgView.setText(pids.size() + "");
            jhlyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the product selection screen with the fixed extras type 0, otherType 6
                    // and isShow true. It also passes pids as a new ArrayList under "showPids",
                    // because putStringArrayListExtra needs an ArrayList.
                    Intent intent = new Intent(context, KhdaSelectShanpinActivity.class);
                    intent.putExtra("type", 0);
                    intent.putExtra("otherType", 6);
                    intent.putExtra("isShow", true);
                    if (pids != null) {
                        intent.putStringArrayListExtra("showPids", new ArrayList<>(pids));
                    }
                    startActivity(intent);
                }
            });
        }

        // A null contract list ends bindData here. This is the last step, so no earlier output is
        // lost.
        List<FenXiaoShangListResponse.HtspBean> htsps = quyu.getHtsp();
        if (htsps == null) {
            return;
        }

        for (FenXiaoShangListResponse.HtspBean htsp : htsps) {
            View item = getLayoutInflater().inflate(R.layout.khda_contract_detail_layout, null);
            TextView name = item.findViewById(R.id.tv_product_name);
            TextView htl = item.findViewById(R.id.tv_htrwl);
            TextView xl = item.findViewById(R.id.tv_xl);
            TextView wlxl = item.findViewById(R.id.tv_wlxl);
            ProgressBar bar = item.findViewById(R.id.progressBar_rwwcbl);
            TextView msgRwwcbl = item.findViewById(R.id.tv_progress_msg_rwwcbl);

            // The title joins name, unit, a slash and spec with no spaces. For example "A", "B",
            // "C" gives "AB/C".
            name.setText(htsp.getProductName() + htsp.getUnit() + '/' + htsp.getSpec());
            htl.setText(htsp.getHtrwl());
            xl.setText(htsp.getJhl_jhtj());
            wlxl.setText(htsp.getJhl_wlpt());
            msgRwwcbl.setText(htsp.getRwwclShow());

            // rwwclShow is text such as "75%": split on "%" gives ["75"], which parses to 75 and
            // becomes the bar progress. Text that is not a whole number, such as "7.5%", throws in
            // valueOf. The exception is caught, so the bar keeps its default and the row is still
            // added.
            if (!TextUtils.isEmpty(htsp.getRwwclShow())) {
                try {
                    String[] rwwclShows = htsp.getRwwclShow().split("%");
                    if (rwwclShows != null && rwwclShows.length > 0) {
                        int x = Integer.valueOf(rwwclShows[0]);
                        bar.setProgress(x);
                    }
                } catch (Exception e) {
                }
            }
            htspContainer.addView(item);
        }
    }

    private void showJinHuo() {
        // With no purchase rows the method returns early, and the container stays as findViews
        // left it.
        List<FenJiuKhdaVo.JinHuoProduct> jinhuos = detail.getFxsjhmx();
        if (jinhuos == null || jinhuos.isEmpty()) {
            return;
        }

        // The container was hidden in findViews and is shown only when there is at least
        // one row.
        jinhuoContainer.setVisibility(View.VISIBLE);
        for (FenJiuKhdaVo.JinHuoProduct jinHuo : jinhuos) {
            // Passing the container as parent with attachToRoot false gives the row the
            // container's layout params without attaching it, so addView below attaches it exactly
            // once. The holder is kept as the view's tag.
            View view = getLayoutInflater().inflate(R.layout.khda_jinhuo_product_item_layout, jinhuoContainer, false);
            ProductItemHolder holder = new ProductItemHolder(view);
            view.setTag(holder);
            holder.getNameView().setText(jinHuo.getProductName());
            holder.getSpecView().setText("规格：" + jinHuo.getSpec() + " / " + jinHuo.getSpec());
            holder.getDescriptionView().setText("描述：" + jinHuo.getDescription());
            holder.getJhlView().setText(jinHuo.getJhl());
            holder.getJinhuoliangView().setText(jinHuo.getPtjhl());
            jinhuoContainer.addView(view);
        }
    }

    /**
     * 初始化组件
     */
    private void showGzdcp() {
        // An empty or null list hides the whole section. A group whose detail list is empty is
        // skipped by continue, so not even its header row is added.
        List<FenXiaoShangListResponse.GzdcpBean> gzdcps = detail.getGzdcp();
        if (gzdcps == null || gzdcps.isEmpty()) {
            gzkcpContainer.setVisibility(View.GONE);
            return;
        }
        // marginFive holds 10dp and marginTen holds 5dp. The entries get 10dp left and right
        // margins, 5dp top and bottom margins, and 10dp padding.
        int marginFive = DensityUtils.dip2px(getHostContext(), 10);
        int marginTen = DensityUtils.dip2px(getHostContext(), 5);
        for (FenXiaoShangListResponse.GzdcpBean gzdcp : gzdcps) {
            View item = getLayoutInflater().inflate(R.layout.fen_xiao_shang_gong_huo_shang_list_item_layout, null);
            TextView bksc = item.findViewById(xin.lsxjh.baselibrary.R.id.tv_text);
            bksc.setText(gzdcp.getBkscmc());
            List<FenXiaoShangListResponse.GycpBean.GycpmxBean> datas = gzdcp.getGzdcpmx();
            if (datas == null || datas.isEmpty()) {
                continue;
            }
            LinearLayout cpmxLayout = item.findViewById(R.id.ll_cp);
            for (FenXiaoShangListResponse.GycpBean.GycpmxBean data : datas) {
                // Each detail entry becomes a full-width TextView with the listbox background,
                // built in code instead of inflated.
                TextView view = new TextView(this);
                view.setBackgroundResource(R.drawable.listbox);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(marginFive, marginTen, marginFive, marginTen);
                view.setLayoutParams(layoutParams);
                String pname = data.getProductName();
                String spec = data.getSpec();
                String unit = data.getUnit();
                String description = data.getDescription();
                // The text joins name, spec, a slash, unit, a space and description. For example
                // "A", "B", "C", "D" gives "AB/C D". A null part appears as "null" through string
                // concatenation.
                view.setText(pname + spec + "/" + unit + " " + description);
                cpmxLayout.addView(view);
                view.setPadding(marginFive, marginFive, marginFive, marginFive);
            }
            gzkcpContainer.addView(item);
        }
    }

    // 显示供应产品
    private void showGycp() {
        // Same row building as showGzdcp, but each group is titled by agentName, and margins and
        // padding are all 10dp.
        List<FenXiaoShangListResponse.GycpBean> gycps = detail.getGycp();
        if (gycps == null || gycps.isEmpty()) {
            sjjhsContainer.setVisibility(View.GONE);
            return;
        }
        int marginFive = DensityUtils.dip2px(getHostContext(), 10);
        int marginTen = DensityUtils.dip2px(getHostContext(), 10);

        for (FenXiaoShangListResponse.GycpBean gycp : gycps) {
            View item = getLayoutInflater().inflate(R.layout.fen_xiao_shang_gong_huo_shang_list_item_layout, null);
            TextView title = item.findViewById(xin.lsxjh.baselibrary.R.id.tv_text);
            title.setText(gycp.getAgentName());
            List<FenXiaoShangListResponse.GycpBean.GycpmxBean> datas = gycp.getGycpmx();
            if (datas == null || datas.isEmpty()) {
                continue;
            }
            LinearLayout cpmxLayout = item.findViewById(R.id.ll_cp);
            for (FenXiaoShangListResponse.GycpBean.GycpmxBean data : datas) {
                TextView view = new TextView(this);
                view.setBackgroundResource(R.drawable.listbox);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(marginFive, marginTen, marginFive, marginTen);
                view.setLayoutParams(layoutParams);
                String pname = data.getProductName();
                String spec = data.getSpec();
                String unit = data.getUnit();
                String description = data.getDescription();
                // Same text layout as in showGzdcp: name+spec/unit description.
                view.setText(pname + spec + "/" + unit + " " + description);
                cpmxLayout.addView(view);
                view.setPadding(marginTen, marginTen, marginTen, marginTen);
            }
            sjjhsContainer.addView(item);
        }
    }

    /**
     * Does nothing. The clicks on this screen are handled by the anonymous listeners set in
     * loadData and bindData.
     */
    @Override
    public void onClick(View view) {
    }
}
