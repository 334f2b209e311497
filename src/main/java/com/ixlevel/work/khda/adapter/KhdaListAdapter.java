/*
 * Feeds a ListView of customer records, one row per record, showing name, share status, distance,
 * last update time, code and markets, plus buttons that open other screens for that record.
 * allItems holds the full list and visibleItems the rows on screen; they are the same list until
 * KhdaFilter publishes a name search. The customer whose visit is in progress, read through
 * KhbfConfigUtils in the constructor and in setItems, is moved to the top and gets a
 * continue-visit button, and while such a visit exists no other row can start one. reportMode
 * switches the row buttons to stock-report actions.
 */
package com.ixlevel.work.khda.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlevel.base.BaseActivity;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.SearchTextUtils;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.work.jinhuotongji.ZhongDuanJiLuByIdActivity;
import com.ixlevel.work.jinhuotongji.ZhongDuanJinHuoAddActivity;
import com.ixlevel.work.khbf.FenjiuKhbfMainActivity;
import com.ixlevel.work.khbf.KhbfStartActivity;
import com.ixlevel.work.khbf.utils.KhbfConfigUtils;
import com.ixlevel.work.khda.domain.FenJiuKhdaVo;
import com.ixlevel.work.khda.v2.AddXieYiImageActivity;
import com.ixlevel.work.khda.v2.KhdaAddUpdateActivity02;

import java.util.ArrayList;
import java.util.List;

/**
 * 客户建档
 */
public class KhdaListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Rows currently shown: either the same list object as allItems or a list published by
     * KhdaFilter.
     */
    private List<FenJiuKhdaVo> visibleItems;
    /**
     * Full data set. Every search filters this list, and appendItems adds to it.
     */
    private List<FenJiuKhdaVo> allItems;
    private KhdaFilter searchFilter;
    private Context context;
    /**
     * When true, rows hide the edit and image buttons, and the visit and record buttons open
     * stock-report screens. The flag is read at bind time and again at click time, so rows show a
     * change only after they are redrawn.
     */
    private boolean reportMode = false;
    /**
     * getView only ever sets the distance area to GONE and never back to visible.
     */
    private boolean hideDistance = false;

    /**
     * Customer id of the visit in progress. It is reread only in the constructor and setItems, and
     * is compared with each row both when binding and when the visit button is clicked.
     */
    private String currentKhdaId;//当前的客户id

    public KhdaListAdapter(List<FenJiuKhdaVo> items, Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);

        currentKhdaId = KhbfConfigUtils.getKhdaId(getContext());

        if (items == null) {
            items = new ArrayList<FenJiuKhdaVo>();
        }
        // The list is copied so the reordering below leaves the caller's list untouched. A null
        // list becomes an empty one.
        List<FenJiuKhdaVo> volist = new ArrayList<FenJiuKhdaVo>(items);
        //如果正在拜访的用户存在，将其移到第一个
        for (FenJiuKhdaVo vo : items) {
            // Only the first match is pinned, because of the break. For example, ids [a, b, c]
            // with current id c become [c, a, b].
            if (currentKhdaId.equals(vo.getKhdaid())) {
                volist.remove(vo);
                volist.add(0, vo);
                break;
            }
        }
        this.allItems = volist;
        this.visibleItems = allItems;
    }

    public void setHideDistance(boolean hideDistance) {
        this.hideDistance = hideDistance;
    }

    public void setReportMode(boolean isReport) {
        this.reportMode = isReport;
    }

    public Context getContext() {
        return this.context;
    }

    public int getCount() {
        // A null visibleItems counts as zero rows.
        if (visibleItems != null)
            return visibleItems.size();

        return 0;
    }

    public FenJiuKhdaVo getVo(int position) {
        return visibleItems.get(position);
    }

    /**
     * 建立整个客户建档简单的viewholder,以减少为viewholder查找对象资源的时间
     */
    private static class KhdaViewHolder {
        TextView nameView, shareView, unitView;
        TextView codeView;//客户编号
        TextView marketView;//地级市场
        TextView plateMarketView;//板块市场

        TextView distanceView, updateTimeView;
        TextView editButton;//客户编辑按钮
        TextView reportRecordButton;//上报记录按钮
        TextView visitButton;//客户拜访按钮
        TextView imageButton;//图片按钮
        TextView completionView;
        LinearLayout buttonsLayout;//按钮区域
        private LinearLayout distanceLayout;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return getVo(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        KhdaViewHolder khdaViewHolder = null;
        if (convertView == null) {
            /**
             * 如果没有视图，则构建viewholder类得到对象资源减少查找的时间
             */
            convertView = inflater.inflate(R.layout.khda_v2_list_item_layout,
                    null);

            khdaViewHolder = new KhdaViewHolder();

            khdaViewHolder.nameView = (TextView) convertView
                    .findViewById(R.id.khmc_tv);
            khdaViewHolder.shareView = (TextView) convertView
                    .findViewById(R.id.tv_share);
            khdaViewHolder.editButton = (TextView) convertView
                    .findViewById(R.id.btn_edit);

            khdaViewHolder.distanceView = (TextView) convertView
                    .findViewById(R.id.tv_distance);

            khdaViewHolder.updateTimeView = (TextView) convertView
                    .findViewById(R.id.tv_lrsj);

            // 上报记录和客户拜访按钮
            khdaViewHolder.reportRecordButton = (TextView) convertView
                    .findViewById(R.id.btn_khbf);
            khdaViewHolder.visitButton = (TextView) convertView
                    .findViewById(R.id.btn_khbj);

            khdaViewHolder.unitView = (TextView) convertView
                    .findViewById(R.id.tv_jl_dw);
            khdaViewHolder.codeView = (TextView) convertView
                    .findViewById(R.id.tv_khbh);
            khdaViewHolder.marketView = (TextView) convertView
                    .findViewById(R.id.tv_djsc);
            khdaViewHolder.plateMarketView = (TextView) convertView
                    .findViewById(R.id.tv_qysc);

            khdaViewHolder.buttonsLayout = (LinearLayout) convertView
                    .findViewById(R.id.ll_btns);
            khdaViewHolder.distanceLayout = (LinearLayout) convertView
                    .findViewById(R.id.ll_distance);
            khdaViewHolder.imageButton = (TextView) convertView.findViewById(R.id.tv_bczl);//图片按钮
            khdaViewHolder.completionView = (TextView) convertView.findViewById(R.id.tv_wcbl_je);

            convertView.setTag(khdaViewHolder);
        } else {
            /**
             * 复用已有视图的viewholder
             */
            khdaViewHolder = (KhdaViewHolder) convertView.getTag();
        }

        // Visibility is set both ways on each bind because a recycled row may still carry the
        // other mode's state.
        if (reportMode) {
            khdaViewHolder.editButton.setVisibility(View.GONE);
            khdaViewHolder.imageButton.setVisibility(View.GONE);
        } else {
            khdaViewHolder.editButton.setVisibility(View.VISIBLE);
            khdaViewHolder.completionView.setVisibility(View.VISIBLE);
            khdaViewHolder.imageButton.setVisibility(View.VISIBLE);
        }

        final FenJiuKhdaVo vo = getVo(position);

        khdaViewHolder.completionView.setText("完成比例：" + vo.getZdrwwcblStr());

        khdaViewHolder.nameView.setText(vo.getName());
        // fxzt 0 hides the label, and 1 and 2 show their text. Any other value shows the label
        // with the null text from shareStatusText.
        int fxzt = vo.getFxzt();
        if (fxzt == 0) {
            khdaViewHolder.shareView.setVisibility(View.GONE);
        } else {
            khdaViewHolder.shareView.setVisibility(View.VISIBLE);
        }
        String shareStatus = shareStatusText(fxzt);
        khdaViewHolder.shareView.setText(shareStatus);

        double distance = vo.getDistance();
        // Double.MAX_VALUE marks an unknown distance. Above 1000 the value is shown in kilometres,
        // so 1534.0 gives "1.53" 千米. Otherwise it is shown in metres, so 820.456 gives "820.46" 米.
        // Exactly 1000 takes the metre branch.
        if (distance == Double.MAX_VALUE) {
            khdaViewHolder.distanceView.setText("距离未知");
        } else if (distance > 1000d) {
            khdaViewHolder.distanceView.setText(String.format("%.2f",
                    distance / 1000d));
            khdaViewHolder.unitView.setText("千米");
        } else {
            khdaViewHolder.distanceView.setText(String.format("%.2f", distance));
            khdaViewHolder.unitView.setText("米");
        }

        // 上报按钮显示，按钮文本修改
        if (reportMode) {
            khdaViewHolder.visitButton.setText("进货上报");
            khdaViewHolder.reportRecordButton.setText("上报记录");
        } else {
            // A row gets the continue-visit style only when a visit is in progress and its id
            // matches. Every other row is reset to the start-visit style, which a recycled row
            // needs.
            if (TextUtils.isEmpty(currentKhdaId) || !vo.getKhdaid().equals(currentKhdaId)) {
                khdaViewHolder.visitButton.setText("终端店拜访");
                khdaViewHolder.visitButton.setBackgroundResource(R.drawable.btn_khda_bf_stylea);
                khdaViewHolder.visitButton.setTextColor(getContext().getResources().getColor(R.color.khbf_btn_color));

            } else {
                khdaViewHolder.visitButton.setText("继续拜访");
                khdaViewHolder.visitButton.setBackgroundResource(R.drawable.btn_khbf_jxbf_style);
                khdaViewHolder.visitButton.setTextColor(getContext().getResources().getColor(R.color.white));
            }
        }
        final String recordTime = vo.getLastUpdateTime();
        String updateTime = "未知";
        if (!TextUtils.isEmpty(recordTime)) {
            updateTime = recordTime;
        }
        khdaViewHolder.updateTimeView.setText("最后更新时间:" + updateTime);
        // 客户编号
        khdaViewHolder.codeView.setText("客户编号：" + textOrUnknown(vo.getKhbh()));
        // 地级市场
        khdaViewHolder.marketView.setText("地级市场：" + textOrUnknown(vo.getQyscmc()));
        // 板块市场
        khdaViewHolder.plateMarketView.setText("板块市场：" + textOrUnknown(vo.getBkscmc()));

        if (hideDistance) {
            khdaViewHolder.distanceLayout.setVisibility(View.GONE);
        }
        // 客户拜访按钮事件注册
        khdaViewHolder.visitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (reportMode) {
                    // The context must be an Activity here, and the result comes back with request
                    // code 100.
                    ZhongDuanJinHuoAddActivity.start((Activity) getContext(), 100, vo.getKhdaid());
                } else {
                    //未开始拜访或者开始拜访的用户和当前的一致  可以进入拜访界面
                    if (TextUtils.isEmpty(currentKhdaId) || currentKhdaId.equals(vo.getKhdaid())) {
                        BaseActivity baseActivity = (BaseActivity) getContext();
                        Intent intent = new Intent(context, KhbfStartActivity.class);
                        intent.putExtra("data", vo);
                        baseActivity.startActivityForResult(intent,0);
                    } else {
                        if (!currentKhdaId.equals(vo.getKhdaid())) {
                            ToastUtils.show(getContext(), "请先完成之前拜访客户！");
                            return;
                        }
                    }
                }
            }
        });
        // 上报记录按钮事件注册
        khdaViewHolder.reportRecordButton
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // In report mode this opens the customer's stock records by id. Otherwise
                        // the customer's visit main screen opens with the record as the data
                        // extra.
                        if (reportMode) {
                            ZhongDuanJiLuByIdActivity.start(getContext(), vo.getKhdaid());
                        } else {
                            Intent intent = new Intent(context, FenjiuKhbfMainActivity.class);
                            intent.putExtra("data", vo);
                            context.startActivity(intent);
                        }

                    }
                });
        khdaViewHolder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the edit form in update mode with the record as dataVo. The context must
                // be a BaseActivity, which receives the result with request code 0.
                Intent intent = new Intent(context,
                        KhdaAddUpdateActivity02.class);
                intent.putExtra("dataVo", vo);
                intent.putExtra("isUpdate", true);
                BaseActivity activity = (BaseActivity) context;
                activity.startActivityForResult(intent, 0);
            }
        });
        khdaViewHolder.imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddXieYiImageActivity.start(getContext(), vo);
            }
        });
        return convertView;
    }

    /**
     * A null list is ignored and the current rows stay. Otherwise the visit id is reread, the list
     * is copied and the visited customer is pinned first as in the constructor. Any search result
     * on screen is dropped in favour of the full list.
     */
    public void setItems(List<FenJiuKhdaVo> items) {
        if (items == null) {
            return;
        }
        // 设置新数据源之前判断正在拜访的客户，如果存在，将其放在第一个
        currentKhdaId = KhbfConfigUtils.getKhdaId(getContext());
        List<FenJiuKhdaVo> volist = new ArrayList<FenJiuKhdaVo>(items);
        //如果正在拜访的用户存在，将其移到第一个
        for (FenJiuKhdaVo vo : items) {
            if (currentKhdaId.equals(vo.getKhdaid())) {
                volist.remove(vo);
                volist.add(0, vo);
                break;
            }
        }
        allItems = volist;
        this.visibleItems = allItems;
        this.notifyDataSetChanged();
    }

    /**
     * Null is ignored. New rows go to the end with no pinning of the visit in progress. They are
     * added to allItems, and a search result on screen is kept as it is.
     */
    public void appendItems(List<FenJiuKhdaVo> items) {
        if (items == null) {
            return;
        }
        if (this.allItems == null) {
            this.allItems = items;
        } else {
            this.allItems.addAll(items);
        }

        if (this.visibleItems == null) {
            this.visibleItems = allItems;
        }

        this.notifyDataSetChanged();
    }

    public Filter getSearchFilter() {
        // Created on first use and reused, so every caller shares one filter.
        if (searchFilter == null) {
            searchFilter = new KhdaFilter();
        }
        return searchFilter;
    }

    class KhdaFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();
            // A null constraint keeps the rows currently shown, including an earlier search
            // result, rather than restoring allItems.
            if (constraint == null) {
                filterResults.values = visibleItems;
                filterResults.count = visibleItems.size();
                return filterResults;
            }
            List<FenJiuKhdaVo> list = new ArrayList<FenJiuKhdaVo>();
            String searchString = SearchTextUtils.normalize(constraint.toString());// 搜索字符串
            // Runs on the Filter's worker thread. Both the query and each name pass through
            // SearchTextUtils.normalize and match by substring, always against allItems, so a new
            // query does not narrow an old result.
            for (FenJiuKhdaVo vo : allItems) {
                String nameString = SearchTextUtils.normalize(vo.getName());
                if (nameString.contains(searchString)) {
                    list.add(vo);
                }
            }
            filterResults.values = list;
            filterResults.count = list.size();
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint,
                                      FilterResults results) {
            // Runs on the UI thread. An empty result invalidates the list rather than only
            // notifying a change.
            visibleItems = (List<FenJiuKhdaVo>) results.values;
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }

    /**
     * Null or empty text becomes 未知, so each labelled field always shows something.
     */
    private String textOrUnknown(String text) {
        if (TextUtils.isEmpty(text)) {
            return "未知";
        } else {
            return text;
        }
    }

    /**
     * Maps share status 0, 1 and 2 to their labels. Any other value gives null.
     */
    private String shareStatusText(int fxzt) {
        switch (fxzt) {
            case 0:
                return "未分享";
            case 1:
                return "已分享";
            case 2:
                return "分享客户";
            default:
                return null;
        }
    }
}
