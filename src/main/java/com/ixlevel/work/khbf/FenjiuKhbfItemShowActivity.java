/*
 * Loads one customer-visit record from the server and lays it out as a read-only detail screen.
 * The list entry arrives as the Serializable "data" extra; setupDefaults reads it and
 * bindViewCallback requests the full record by its khbfId. The callback stores the result in
 * showItem and passes it to showDetails, which fills texts, image grids and the visibility of each
 * section from the record's flags. The view fields are filled by bindListeners and the click
 * handlers by loadData, so both must run before a response reaches showDetails. The click handlers
 * open other screens in show mode, passing either showItem itself or ids read from it.
 */
package com.ixlevel.work.khbf;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlevel.adapter.ImageGridAdapter;
import com.ixlevel.base.BaseActivity;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.base.DataCallback;
import com.ixlevel.domain.ImageVo;
import com.ixlevel.domain.RequestVo;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.widget.ExpandGridView;
import com.ixlevel.work.khbf.domain.FenjiuBfjlShowItemVo;
import com.ixlevel.work.khbf.domain.FenjiuKhbfJlListVo;
import com.ixlevel.work.khbf.request.BfjlShowItemParser;
import com.ixlevel.work.khda.KhbfXlsbMainActivity;
import com.ixlevel.work.khda.KhdaSelectShanpinActivity;
import com.ixlevel.work.khda.domain.FenJiuKhdaVo;
import com.ixlevel.work.sale.OrdersActivity;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 客户拜访列表项显示Activity
 */
public class FenjiuKhbfItemShowActivity extends BaseActivity {
    // 客户名称
    private TextView khmcView;
    // 客户类型
    private TextView khlxView;
    // 订单
    private LinearLayout orderLayout;
    /**
     * Row that opens KhbfXlsbMainActivity; showDetails makes it visible only when getHasXlsb() is
     * nonzero.
     */
    private LinearLayout xlsbLayout;
    // 活动
    private LinearLayout cyhdLayout;
    // 竞品设备
    private LinearLayout jpsbLayout;
    // 窜货
    private LinearLayout chqkLayout;
    // 假货
    private LinearLayout jhLayout;
    // 图片列表
    private LinearLayout photoLayout;
    // 客户拜访总结
    private LinearLayout bfzjLayout;
    // 窜货
    private TextView chqkView;
    // 串货备注
    private TextView chbzView;
    // 假货情况
    private TextView jhqkView;
    // 假货备注
    private TextView jhbzView;
    //活动状态
    private TextView cyhdStateView;
    //图片列表
    private ExpandGridView imageGrid;//拜访照片
    //拜访总结
    private TextView contentView;
    /**
     * Shown only when getClmsl() returns non-empty text, which clmView then displays.
     */
    private LinearLayout clmLayout;
    private TextView clmView;
    /**
     * Made visible when either the plain or the 餐饮 display data carries a cllxId, and hidden
     * otherwise; clicking it opens ClggDetailActivity with showItem.
     */
    private LinearLayout clggLayout;
    private LinearLayout xyzpLayout;
    //协议照片
    private ExpandGridView xyImageGrid;
    //产品规格
    private LinearLayout productLayout;
    /**
     * Row shown when getYwjh() is "1"; jhtjCountView under it reports how many comma-separated
     * outbound order numbers came back in getCfckdh().
     */
    private LinearLayout jhtjLayout;
    private TextView jhtjCountView;
    //堆头
    private LinearLayout duiTouLayout;
    //数据
    private FenjiuKhbfJlListVo listItem;
    /**
     * Full record from the server, null until the callback receives code 1 or -3; every navigation
     * handler below reads it or passes it on.
     */
    private FenjiuBfjlShowItemVo showItem;
    private ImageGridAdapter imageAdapter;
    // 陈列检查数据展示
    private LinearLayout displayStateLayout;
    private TextView displayStateView;
    private TextView displayResultView;
    private TextView displayRemarkView;
    private TextView displayCauseView;
    private TextView displayDateView;
    private TextView displayMsgView;
    // 堆头检查数据展示
    private LinearLayout duiTouStateLayout;
    private TextView duiTouStateView;
    private TextView duiTouResultView;
    private TextView duiTouRemarkView;
    private TextView duiTouCauseView;
    private TextView duiTouDateView;
    private TextView duiTouMsgView;
    /**
     * The 青花 and 青花25 groups below follow the same pattern as the display group: a message line, a
     * state line and a detail layout that is shown only once a check has been done.
     */
    private TextView qhStateView; // 青花陈列检查状态
    private LinearLayout qhStateLayout;
    private TextView qhResultView;
    private TextView qhMsgView; // 青花陈列检查
    private TextView qhRemarkView;
    private TextView qhCauseView;
    private TextView qhDateView;
    private LinearLayout qhClggLayout; // 青花陈列详情

    /**
     * Same roles as the 青花 fields above, fed from the qh25-prefixed getters.
     */
    private TextView qh25StateView; // 青花25陈列检查状态
    private LinearLayout qh25StateLayout;
    private TextView qh25ResultView;
    private TextView qh25MsgView; // 青花25陈列检查
    private TextView qh25RemarkView;
    private TextView qh25CauseView;
    private TextView qh25DateView;
    private LinearLayout qh25ClggLayout;


    /**
     * Layout and grid for the getSjzp() photos, handled by bindSjzp.
     */
    private LinearLayout ll_sjpz;
    private ExpandGridView sjImageGrid;

    /**
     * Layout and grid for the getBfyszp() photos.
     */
    private LinearLayout yszpLayout;
    private ExpandGridView ysImageGrid;
    /**
     * The 堆头 (dt) and mt photo sections; each layout is hidden when its list is null or empty.
     */
    private LinearLayout dtPzLayout;
    private LinearLayout mtPzLayout;
    private ExpandGridView dtImageGrid;
    private ExpandGridView mtImageGrid;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_dd:
                /**
                 * 订单
                 */
                Intent orderIntent = new Intent(context, OrdersActivity.class);
                orderIntent.putExtra("isShow", true);
                orderIntent.putExtra("orderId", showItem.getOrderId());
                startActivity(orderIntent);
                break;
            case R.id.ll_jpsb:
                /**
                 * 竞品设备
                 */
                Intent jpsbIntent = new Intent(context, KHBFJPSBaddActivity.class);
                jpsbIntent.putExtra("isShow", true);
                jpsbIntent.putExtra("khbfId", showItem.getKhbfId());
                startActivity(jpsbIntent);
                break;
            case R.id.ll_xlsb:
                Intent xlsbIntent = new Intent(context, KhbfXlsbMainActivity.class);
                xlsbIntent.putExtra("isShow", true);
                xlsbIntent.putExtra("khbfId", showItem.getKhbfId());
                startActivity(xlsbIntent);
                break;
            case R.id.ll_cyhd:
                /**
                 * 促销活动
                 */
                String hasHuoDong = showItem.getHasHuoDong();
                if (TextUtils.isEmpty(hasHuoDong)) {
                    return;
                }
                int tag = (Integer.valueOf(hasHuoDong) == 0) ? 0 : 1;
                if (tag == 0) {
                    return;
                }
                // Passes the activity plan fields hdfabh, hdfabz and hdje so the target screen can
                // show them without another lookup.
                Intent intent = new Intent(context, KHBFCYHDaddActivity.class);
                intent.putExtra("isShow", true);
                intent.putExtra("hdfabh", showItem.getHdfabh());
                intent.putExtra("hdfabz", showItem.getHuoDongBz());
                intent.putExtra("hdje", showItem.getHuoDongMoney());
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void setupDefaults() {
        // The whole screen depends on this extra; without it no request is made and the views keep
        // their layout defaults.
        listItem = (FenjiuKhbfJlListVo) getIntent().getSerializableExtra("data");
        if (listItem == null) {
            ToastUtils.showToast(getApplicationContext(), "对象未找到！");
            return;
        }
        bindViewCallback();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /* 加载数据 */
    private void bindViewCallback()
    {
        // The server receives the logged-in username together with the visit's khbfId.
        RequestParams params = new RequestParams();
        params.put("login", BaseApplication.getInstance().getCurrentUsername());
        params.put("khbfId", listItem.getKhbfId());
        // BfjlShowItemParser turns the response into a FenjiuBfjlShowItemVo, and the callback gets
        // it together with a status code.
        requestData(new RequestVo(
                        getString(R.string.get_fenjiu_khbf_item_by_id), params,
                        new BfjlShowItemParser()),
                (DataCallback<FenjiuBfjlShowItemVo>) (FenjiuBfjlShowItemVo data, int code) -> {
                    // -4 and -2 show a toast and close the progress. -3 and 1 both store and
                    // render the data. Any other code returns without rendering.
                    switch (code) {
                        case -4:
                            ToastUtils.showToast(getApplicationContext(), "您的手机号码未注册！你是咋进来的？");
                            dismissProgress();
                            return;
                        // -3 is rendered the same way as 1, so showDetails must cope with partly
                        // filled data; it returns at once when data is null.
                        case -3:
                        case 1:
                            showItem = data;
                            showDetails(showItem);
                            break;
                        case -2:
                            ToastUtils.showToast(getApplicationContext(), "加载数据失败！");
                            dismissProgress();
                            return;
                        default:
                            return;
                    }
                    // Reached only from the -3/1 branch, after rendering has finished.
                    dismissProgress();
                }, true, "正在加载数据...");
    }

    // 查询是否存在青花25陈列检查结果
    private boolean hasQh25Display(FenjiuBfjlShowItemVo showItem) {
        FenjiuBfjlShowItemVo.QingHuaDisplayData data = showItem.getQh25clData();
        if (data == null) {
            return false;
        }
        return !TextUtils.isEmpty(data.getCllxId());
    }

    // 查询是否存在青花陈列检查结果
    private boolean hasQhDisplay(FenjiuBfjlShowItemVo showItem) {
        FenjiuBfjlShowItemVo.QingHuaDisplayData data = showItem.getQhclData();
        if (data == null) {
            return false;
        }
        return !TextUtils.isEmpty(data.getCllxId());
    }

    // 查询是否存在堆头陈列数据
    private boolean hasDuiTouDisplay(FenjiuBfjlShowItemVo showItem) {
        // Same test for the 堆头 data; it decides whether duiTouLayout, which opens
        // DuiTouDetailActivity, is shown.
        FenJiuKhdaVo.DisplayData data = showItem.getDtData();
        if (data == null) {
            return false;
        }
        return !TextUtils.isEmpty(data.getCllxId());
    }

    // 查询是否存在餐饮陈列数据
    private boolean hasCycleDisplay(FenjiuBfjlShowItemVo showItem) {
        FenJiuKhdaVo.DisplayData data = showItem.getCyclData();
        if (data == null) {
            return false;
        }
        return !TextUtils.isEmpty(data.getCllxId());
    }

    /**
     * Used together with hasCycleDisplay: either one returning true shows clggLayout.
     */
    private boolean hasClDisplay(FenjiuBfjlShowItemVo showItem) {
        FenJiuKhdaVo.DisplayData data = showItem.getClData();
        if (data == null) {
            return false;
        }
        return !TextUtils.isEmpty(data.getCllxId());
    }

    /**
     * Rendering is flag-driven: string flags are compared with "1", and int flags (getHasXlsb and
     * the others) count as set when nonzero. Sections are made VISIBLE when their flag is set;
     * only some of them are also set to GONE here.
     */
    private void showDetails(FenjiuBfjlShowItemVo showItem) {
        if(showItem == null){
            return;
        }

        // 是否陈列检查
        if("1".equals(showItem.getHasCljc())) {
            displayMsgView.setVisibility(View.VISIBLE);
            displayStateView.setVisibility(View.VISIBLE);
            String cljczt = showItem.getCljczt();
            // A state that is null, empty or "0" means not checked, and the detail layout is
            // hidden. Any other value, for example "1", counts as checked and fills result,
            // remark, cause and time.
            if (TextUtils.isEmpty(cljczt) || "0".equals(cljczt)) {
                displayStateView.setText("陈列检查状态：未检查");
                displayStateLayout.setVisibility(View.GONE);
            } else {
                displayStateView.setText("陈列检查状态：已检查");
                displayStateLayout.setVisibility(View.VISIBLE);

                String cljcjg = showItem.getCljcjg();
                displayResultView.setText("陈列检查结果：" + textOrUnknown(cljcjg));

                String cljcbz = showItem.getCljcbz();
                displayRemarkView.setText("陈列检查备注：" + textOrUnknown(cljcbz));

                // The cause line is hidden only when the result is exactly "合格". An empty result
                // shows "未知" and still shows the cause line.
                if ("合格".equals(cljcjg)) {
                    displayCauseView.setVisibility(View.GONE);
                } else {
                    displayCauseView.setVisibility(View.VISIBLE);
                    String clbhgyy = showItem.getClbhgyy();
                    displayCauseView.setText("陈列检查不合格原因：" + (textOrUnknown(clbhgyy)));
                }

                String cljcsj = showItem.getCljcsj();
                displayDateView.setText("陈列检查时间：" + textOrUnknown(cljcsj));
            }
        }

        //是否有餐饮陈列检查
        if("1".equals(showItem.getHasBfsCycldata())) {
            displayMsgView.setVisibility(View.VISIBLE);
            displayStateView.setVisibility(View.VISIBLE);
            String cycljczt = showItem.getCycljczt();
            if (TextUtils.isEmpty(cycljczt) || "0".equals(cycljczt)) {
                displayStateView.setText("(餐饮)陈列检查状态：未检查");
                displayStateLayout.setVisibility(View.GONE);
            } else {
                displayStateView.setText("(餐饮)陈列检查状态：已检查");
                displayStateLayout.setVisibility(View.VISIBLE);

                String cycljcjg = showItem.getCycljcjg();
                displayResultView.setText("(餐饮)陈列检查结果：" + textOrUnknown(cycljcjg));

                String cycljcbz = showItem.getCycljcbz();
                displayRemarkView.setText("(餐饮)陈列检查备注：" + textOrUnknown(cycljcbz));

                if ("合格".equals(cycljcjg)) {
                    displayCauseView.setVisibility(View.GONE);
                } else {
                    displayCauseView.setVisibility(View.VISIBLE);
                    String cyclbhgyy = showItem.getCyclbhgyy();
                    displayCauseView.setText("(餐饮)陈列检查不合格原因：" + (textOrUnknown(cyclbhgyy)));
                }

                String cycljcsj = showItem.getCycljcsj();
                displayDateView.setText("(餐饮)陈列检查时间：" + textOrUnknown(cycljcsj));
            }
        }

        // 是否堆头检查
        if("1".equals(showItem.getHasDtjc())) {
            duiTouMsgView.setVisibility(View.VISIBLE);
            duiTouStateView.setVisibility(View.VISIBLE);
            String dtjczt = showItem.getDtjczt();
            if (TextUtils.isEmpty(dtjczt) || "0".equals(dtjczt)) {
                duiTouStateView.setText("堆头检查状态：未检查");
                duiTouStateLayout.setVisibility(View.GONE);
            } else {
                duiTouStateView.setText("堆头检查状态：已检查");
                duiTouStateLayout.setVisibility(View.VISIBLE);

                String dtjcjg = showItem.getDtjcjg();
                duiTouResultView.setText("堆头检查结果：" + textOrUnknown(dtjcjg));

                String dtjcbz = showItem.getDtjcbz();
                duiTouRemarkView.setText("堆头检查备注：" + textOrUnknown(dtjcbz));

                if ("合格".equals(dtjcjg)) {
                    duiTouCauseView.setVisibility(View.GONE);
                } else {
                    duiTouCauseView.setVisibility(View.VISIBLE);
                    String dtbhgyy = showItem.getDtbhgyy();
                    duiTouCauseView.setText("堆头检查不合格原因：" + (textOrUnknown(dtbhgyy)));
                }

                String dtjcsj = showItem.getDtjcsj();
                duiTouDateView.setText("堆头检查时间：" + textOrUnknown(dtjcsj));
            }
        }

        // 青花 check, same logic, feeding the qh view group.
        if("1".equals(showItem.getHasBfsQhcldata())) {
            qhMsgView.setVisibility(View.VISIBLE);
            qhStateView.setVisibility(View.VISIBLE);
            String qhcljczt = showItem.getQhcljczt();
            if (TextUtils.isEmpty(qhcljczt) || "0".equals(qhcljczt)) {
                qhStateView.setText("青花陈列检查状态：未检查");
                qhStateLayout.setVisibility(View.GONE);
            } else {
                qhStateView.setText("青花陈列检查状态：已检查");
                qhStateLayout.setVisibility(View.VISIBLE);

                String qhcljcjg = showItem.getQhcljcjg();
                qhResultView.setText("青花陈列检查结果：" + textOrUnknown(qhcljcjg));

                String qhcljcbz = showItem.getQhcljcbz();
                qhRemarkView.setText("青花陈列检查备注：" + textOrUnknown(qhcljcbz));

                if ("合格".equals(qhcljcjg)) {
                    qhCauseView.setVisibility(View.GONE);
                } else {
                    qhCauseView.setVisibility(View.VISIBLE);
                    String qhclbhgyy = showItem.getQhclbhgyy();
                    qhCauseView.setText("青花陈列检查不合格原因：" + (textOrUnknown(qhclbhgyy)));
                }

                String qhcljcsj = showItem.getQhcljcsj();
                qhDateView.setText("青花陈列检查时间：" + textOrUnknown(qhcljcsj));
            }

        }
        
        // 青花25 check, same logic, feeding the qh25 view group.
        if("1".equals(showItem.getHasBfsQh25cldata()))
        {
            qh25MsgView.setVisibility(View.VISIBLE);
            qh25StateView.setVisibility(View.VISIBLE);
            String qh25cljczt = showItem.getQh25cljczt();
            if (TextUtils.isEmpty(qh25cljczt) || "0".equals(qh25cljczt)) {
                qh25StateView.setText("青花25陈列检查状态：未检查");
                qh25StateLayout.setVisibility(View.GONE);
            } else {
                qh25StateView.setText("青花25陈列检查状态：已检查");
                qh25StateLayout.setVisibility(View.VISIBLE);

                String qh25cljcjg = showItem.getQh25cljcjg();
                qh25ResultView.setText("青花25陈列检查结果：" + textOrUnknown(qh25cljcjg));

                String qh25cljcbz = showItem.getQh25cljcbz();
                qh25RemarkView.setText("青花25陈列检查备注：" + textOrUnknown(qh25cljcbz));

                if ("合格".equals(qh25cljcjg)) {
                    qh25CauseView.setVisibility(View.GONE);
                } else {
                    qh25CauseView.setVisibility(View.VISIBLE);
                    String qh25clbhgyy = showItem.getQh25clbhgyy();
                    qh25CauseView.setText("青花25陈列检查不合格原因：" + (textOrUnknown(qh25clbhgyy)));
                }

                String qh25cljcsj = showItem.getQh25cljcsj();
                qh25DateView.setText("青花陈列检查时间：" + textOrUnknown(qh25cljcsj));
            }
        }

        // These detail rows open QingHuaChenLieDetailActivity through the listeners set in
        // loadData; here they are only made visible.
        if (hasQhDisplay(showItem)) {
            qhClggLayout.setVisibility(View.VISIBLE);
        }

        if (hasQh25Display(showItem)) {
            qh25ClggLayout.setVisibility(View.VISIBLE);
        }


        if(hasDuiTouDisplay(showItem))
        {
            duiTouLayout.setVisibility(View.VISIBLE);
        }
        // Example: cfckdh "A,B,C" splits into 3 and shows "3个出库单号重复". String.split drops trailing
        // empty pieces, so "A,B," counts 2.
        if("1".equals(showItem.getYwjh()))
        {
            String cfckdh = showItem.getCfckdh();
            if (!TextUtils.isEmpty(cfckdh)) {
                String[] split = cfckdh.split(",");
                jhtjCountView.setVisibility(View.VISIBLE);
                jhtjCountView.setText(String.format("%s个出库单号重复", split.length));
            }
            jhtjLayout.setVisibility(View.VISIBLE);
            // Set here rather than in loadData because the row only matters once ywjh is "1"; the
            // listener passes the whole showItem to KhbfJhtjDetailActivity.
            jhtjLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, KhbfJhtjDetailActivity.class);
                    intent.putExtra("data", showItem);
                    startActivity(intent);
                }
            });
        }

        //协议照片
        bindXyzp(showItem);

        //陈列检查
        boolean hasClData=hasClDisplay(showItem);
        boolean hasCycData=hasCycleDisplay(showItem);
        // Either display-data source is enough to offer the detail row; with neither, the row is
        // hidden.
        if(hasClData||hasCycData){
            clggLayout.setVisibility(View.VISIBLE);
        }else {
            clggLayout.setVisibility(View.GONE);
        }
        // String concatenation turns a null name into the text "null"; the type field is checked
        // for empty first and gets "" instead.
        khmcView.setText("" + listItem.getKhmc());
        String khlxmc = listItem.getKhlxmc();
        if (TextUtils.isEmpty(khlxmc)) {
            khlxView.setText("");
        } else {
            khlxView.setText("" + khlxmc);
        }
        // Each of these int flags only turns its row on; a zero leaves the row as the layout
        // defines it.
        if (showItem.getHasXlsb() != 0) {
            xlsbLayout.setVisibility(View.VISIBLE);
        }
        if (showItem.getHasJpqk() != 0) {
            jpsbLayout.setVisibility(View.VISIBLE);
        }
        if (showItem.getHasDdtj() != 0) {
            orderLayout.setVisibility(View.VISIBLE);
        }
        // The state reads "有" for any nonzero integer flag, and "无" for an empty flag or "0"; a
        // non-numeric value throws from Integer.valueOf.
        if (showItem.getHasCyhd() != 0) {
            cyhdLayout.setVisibility(View.VISIBLE);
            String hasHuoDong = showItem.getHasHuoDong();
            if (TextUtils.isEmpty(hasHuoDong)) {
                cyhdStateView.setText("无");
                cyhdStateView.setVisibility(View.VISIBLE);
            } else {
                int tag = (Integer.valueOf(hasHuoDong) == 0) ? 0 : 1;
                if (tag != 0) {
                    cyhdStateView.setText("有");
                    cyhdStateView.setVisibility(View.VISIBLE);
                } else {
                    cyhdStateView.setText("无");
                    cyhdStateView.setVisibility(View.VISIBLE);
                }
            }
        }
        // Same integer test for 窜货: empty or "0" gives "无窜货". The remark line is hidden when there
        // is no remark.
        if (showItem.getHasChqk() != 0) {
            chqkLayout.setVisibility(View.VISIBLE);
            String hasCuanHuo = showItem.getHasCuanHuo();
            if(!TextUtils.isEmpty(hasCuanHuo)){
                int tag = (Integer.valueOf(hasCuanHuo) == 0) ? 0 : 1;
                if (tag != 0) {
                    chqkView.setText("有窜货");
                } else {
                    chqkView.setText("无窜货");
                }
            }else{
                chqkView.setText("无窜货");
            }

            String cuanHuoBz = showItem.getCuanHuoBz();
            if (TextUtils.isEmpty(cuanHuoBz)) {
                chbzView.setVisibility(View.GONE);
            } else {
                chbzView.setVisibility(View.VISIBLE);
                chbzView.setText("" + cuanHuoBz);
            }
        }
        // Same pattern for 假货, with its remark shown only when non-empty.
        if (showItem.getHasJhqk() != 0) {
            jhLayout.setVisibility(View.VISIBLE);
            String hasJiaHuo = showItem.getHasJiaHuo();
            if(!TextUtils.isEmpty(hasJiaHuo)){
                int tag = (Integer.valueOf(hasJiaHuo) == 0) ? 0 : 1;
                if (tag != 0) {
                    jhqkView.setText("有假货");
                } else {
                    jhqkView.setText("无假货");
                }
            }else{
                jhqkView.setText("无假货");
            }

            String jiaHuoBz = showItem.getJiaHuoBz();
            if (TextUtils.isEmpty(jiaHuoBz)) {
                jhbzView.setVisibility(View.GONE);
            } else {
                jhbzView.setVisibility(View.VISIBLE);
                jhbzView.setText(jiaHuoBz);
            }
        }
        // The adapter is created only for a non-empty list, so with no images the section is
        // visible but its grid keeps whatever adapter it had.
        if (showItem.getHasPhoto() != 0) {
            photoLayout.setVisibility(View.VISIBLE);
            List<ImageVo> imgData = showItem.getImgData();
            if (imgData != null && !imgData.isEmpty()) {
                imageAdapter = new ImageGridAdapter(context, imgData);
                imageGrid.setAdapter(imageAdapter);

            }
        }
        // Concatenation shows the text "null" when the flag is set but the summary is missing.
        if (showItem.getHasBfzj() != 0) {
            bfzjLayout.setVisibility(View.VISIBLE);
            String bfzj = showItem.getBfzj();
            contentView.setText("" + bfzj);
        }
        String clmsl = showItem.getClmsl();
        if (!TextUtils.isEmpty(clmsl)) {
            clmLayout.setVisibility(View.VISIBLE);
            clmView.setText(clmsl);
        }
        if(showItem.getHasCpgg() != 0){
            productLayout.setVisibility(View.VISIBLE);
        }

        // bindSjzp hides or shows ll_sjpz by list emptiness and always installs an adapter.
        bindSjzp(showItem.getSjzp());

        // Only the layout visibility depends on emptiness; the grid receives an adapter even for a
        // null or empty list, here and for the 堆头 and ys photos below.
        List<ImageVo> bfmtzp = showItem.getBfmtzp();
        if(bfmtzp==null||bfmtzp.isEmpty()){
            mtPzLayout.setVisibility(View.GONE);
        }else{
            mtPzLayout.setVisibility(View.VISIBLE);
        }
        mtImageGrid.setAdapter(new ImageGridAdapter(context, bfmtzp));

        //堆头照片
        List<ImageVo> bfdtzp = showItem.getBfdtzp();
        if(bfdtzp==null||bfdtzp.isEmpty()){
            dtPzLayout.setVisibility(View.GONE);
        }else{
            dtPzLayout.setVisibility(View.VISIBLE);
        }
        dtImageGrid.setAdapter(new ImageGridAdapter(context,bfdtzp));

        List<ImageVo> bfyszp = showItem.getBfyszp();
        if(bfyszp==null||bfyszp.isEmpty()){
            yszpLayout.setVisibility(View.GONE);
        }else{
            yszpLayout.setVisibility(View.VISIBLE);
        }
        ysImageGrid.setAdapter(new ImageGridAdapter(context,bfyszp));
    }
    /**
     * Maps null or "" to "未知" so every labelled line reads as label plus value, for example
     * "陈列检查结果：未知".
     */
    private String textOrUnknown(String value) {
        if (TextUtils.isEmpty(value)) {
            return "未知";
        }
        return value;
    }

    // 显示照片列表，无照片时隐藏
    private void bindSjzp(List<ImageVo> permission) {
        if(permission == null || permission.isEmpty()){
            ll_sjpz.setVisibility(View.GONE);
        }else{
            ll_sjpz.setVisibility(View.VISIBLE);
        }
        sjImageGrid.setAdapter(new ImageGridAdapter(context, permission));
    }

    private void bindXyzp(FenjiuBfjlShowItemVo showItem) {
        List<ImageVo> xyImageData = showItem.getXyzp();
        if(xyImageData == null || xyImageData.isEmpty()){
            xyzpLayout.setVisibility(View.GONE);
        }else{
            xyzpLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void loadData() {
        xlsbLayout.setOnClickListener(this);
        jpsbLayout.setOnClickListener(this);
        orderLayout.setOnClickListener(this);
        cyhdLayout.setOnClickListener(this);
        // Both 青花 rows open the same detail screen; only the extra "isQingHua25" true tells it to
        // show the 青花25 data.
        qhClggLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getHostContext(), QingHuaChenLieDetailActivity.class);
                intent.putExtra("data", showItem);
                startActivity(intent);
            }
        });
        qh25ClggLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getHostContext(), QingHuaChenLieDetailActivity.class);
                intent.putExtra("data", showItem);
                intent.putExtra("isQingHua25", true);
                startActivity(intent);
            }
        });

        duiTouLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getHostContext(), DuiTouDetailActivity.class);
                intent.putExtra("data", showItem);
                startActivity(intent);
            }
        });
        // Method references route the long click on the summary text and the clicks on the
        // display-check and product rows to the private handlers below.
        contentView.setOnLongClickListener(this::onContentLongClick);
        clggLayout.setOnClickListener(this::onClggClick);
        productLayout.setOnClickListener(this::onProductClick);
    }
    // 长按弹出复制对话框
    private boolean onContentLongClick(View view) {
        showCopyDialog(contentView.getText().toString().trim());
        return false;
    }

    // 陈列检查点击事件
    private void onClggClick(View view) {
        Intent intent = new Intent(getHostContext(), ClggDetailActivity.class);
        intent.putExtra("data", showItem);
        startActivity(intent);
    }

    // 点击调转到商品信息展示界面
    private void onProductClick(View view) {
        // type 0, otherType 6 and isShow true are passed unchanged to KhdaSelectShanpinActivity.
        Intent intent = new Intent(context, KhdaSelectShanpinActivity.class);
        intent.putExtra("type", 0);
        intent.putExtra("otherType", 6);
        intent.putExtra("isShow", true);
        List<String> pids = showItem.getPids();
        if (pids != null) {
            // putStringArrayListExtra needs an ArrayList, so the List is copied; when getPids() is
            // null the extra is left out entirely.
            ArrayList<String> show = new ArrayList<>(pids);
            intent.putStringArrayListExtra("showPids", show);
        }
        startActivity(intent);
    }

    /* 显示复制对话框 */
    private void showCopyDialog(final String text){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setItems(context.getResources().getStringArray(R.array.ItemArray),
                new DialogInterface.OnClickListener() {
                    @SuppressLint("NewApi")
                    @SuppressWarnings("deprecation")
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            // 复制文本
                            if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.HONEYCOMB) {
                                ClipboardManager clip = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                                clip.setText(text);
                                ToastUtils.showToast(getApplicationContext(), "复制成功！");
                            } else if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.HONEYCOMB) {
                                android.text.ClipboardManager clip = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                                clip.setText(text);
                                ToastUtils.showToast(getApplicationContext(), "复制成功！");
                            }
                        }
                    }
                });
        builder.show();
    }

    @Override
    protected void bindListeners() {
        cyhdStateView= (TextView) findViewById(R.id.tv_cyhd_state);
        khmcView = (TextView) findViewById(R.id.tv_khmc);
        khlxView = (TextView) findViewById(R.id.tv_khlx);
        orderLayout = (LinearLayout) findViewById(R.id.ll_dd);
        xlsbLayout = (LinearLayout) findViewById(R.id.ll_xlsb);
        cyhdLayout = (LinearLayout) findViewById(R.id.ll_cyhd);
        jpsbLayout = (LinearLayout) findViewById(R.id.ll_jpsb);
        chqkLayout = (LinearLayout) findViewById(R.id.ll_ch);
        jhLayout = (LinearLayout) findViewById(R.id.ll_jh);
        photoLayout = (LinearLayout) findViewById(R.id.ll_pz);
        bfzjLayout = (LinearLayout) findViewById(R.id.ll_et_bfzj);
        chqkView = (TextView) findViewById(R.id.tv_chqk);
        chbzView = (TextView) findViewById(R.id.et_chbz);
        jhqkView = (TextView) findViewById(R.id.tv_jhqk);
        jhbzView = (TextView) findViewById(R.id.et_jhbz);
        imageGrid = (ExpandGridView) findViewById(R.id.img_list_GV);
        contentView = (TextView) findViewById(R.id.et_content);
        clmLayout= (LinearLayout) findViewById(R.id.ll_clm);
        clmView = (TextView) findViewById(R.id.tv_clm);
        clggLayout = (LinearLayout) findViewById(R.id.ll_clgg);
        xyzpLayout = (LinearLayout) findViewById(R.id.ll_xyzp);
        xyImageGrid = (ExpandGridView)findViewById(R.id.img_list_GV_clxy);
        //产品规格
        productLayout = (LinearLayout)findViewById(R.id.ll_cp);
        jhtjLayout = (LinearLayout)findViewById(R.id.ll_jhtj);
        jhtjCountView = (TextView) findViewById(R.id.tv_jhtj_msg_number);
        //堆头
        duiTouLayout= (LinearLayout)findViewById(R.id.ll_duitou);
        ll_sjpz = (LinearLayout)findViewById(R.id.ll_sjpz);
        sjImageGrid = (ExpandGridView)findViewById(R.id.sjimg_list_GV);
        dtPzLayout = (LinearLayout)findViewById(R.id.ll_dt_pz);
        mtPzLayout = (LinearLayout)findViewById(R.id.ll_mt_pz);
        dtImageGrid = (ExpandGridView)findViewById(R.id.dt_img_list_GV);
        mtImageGrid = (ExpandGridView)findViewById(R.id.mt_img_list_GV);
        // 陈列检查展示
        displayStateView = (TextView) findViewById(R.id.tv_display_state);
        displayResultView = (TextView) findViewById(R.id.tv_display_result);
        displayRemarkView = (TextView) findViewById(R.id.tv_display_bz);
        displayCauseView = (TextView) findViewById(R.id.tv_display_cause);
        displayDateView = (TextView) findViewById(R.id.tv_display_date);
        displayStateLayout = (LinearLayout) findViewById(R.id.ll_display_state);

        // 堆头展示
        duiTouStateView = (TextView) findViewById(R.id.tv_didui_state);
        duiTouResultView = (TextView) findViewById(R.id.tv_didui_result);
        duiTouRemarkView = (TextView) findViewById(R.id.tv_didui_bz);
        duiTouCauseView = (TextView) findViewById(R.id.tv_didui_cause);
        duiTouDateView = (TextView) findViewById(R.id.tv_didui_date);
        duiTouStateLayout = (LinearLayout) findViewById(R.id.ll_didui_state);

        displayMsgView = (TextView) findViewById(R.id.tv_display_msg);
        duiTouMsgView = (TextView) findViewById(R.id.tv_didui_msg);

        // 青花展示
        qhStateView = (TextView) findViewById(R.id.tv_qing_hua_chen_lie_state);
        qhStateLayout = (LinearLayout) findViewById(R.id.ll_qing_hua_chen_lie_state);
        qhResultView = (TextView) findViewById(R.id.tv_qing_hua_chen_lie_result);
        qhMsgView = (TextView) findViewById(R.id.tv_qing_hua_chen_li_msg);
        qhRemarkView = (TextView) findViewById(R.id.tv_qing_hua_chen_lie_bz);
        qhCauseView = (TextView) findViewById(R.id.tv_qing_hua_chen_lie_cause);
        qhDateView = (TextView) findViewById(R.id.tv_qing_hua_chen_lie_date);
        qhClggLayout = (LinearLayout) findViewById(R.id.ll_qhclgg);

        // 青花25展示
        qh25StateView = (TextView) findViewById(R.id.tv_qing_hua25_chen_lie_state);
        qh25StateLayout = (LinearLayout) findViewById(R.id.ll_qing_hua25_chen_lie_state);
        qh25ResultView = (TextView) findViewById(R.id.tv_qing_hua25_chen_lie_result);
        qh25MsgView = (TextView) findViewById(R.id.tv_qing_hua25_chen_li_msg);
        qh25RemarkView = (TextView) findViewById(R.id.tv_qing_hua25_chen_lie_bz);
        qh25CauseView = (TextView) findViewById(R.id.tv_qing_hua25_chen_lie_cause);
        qh25DateView = (TextView) findViewById(R.id.tv_qing_hua25_chen_lie_date);
        qh25ClggLayout = (LinearLayout) findViewById(R.id.ll_qh25clgg);

        yszpLayout = (LinearLayout) findViewById(R.id.ll_yszp);
        ysImageGrid = (ExpandGridView) findViewById(R.id.img_list_GV_ys);
    }

    @Override
    protected void initViews() {
        // Inflates the screen layout; every findViewById in bindListeners depends on this having
        // run first.
        setContentView(R.layout.fenjiu_khbf_item_show_layout);
    }
}
