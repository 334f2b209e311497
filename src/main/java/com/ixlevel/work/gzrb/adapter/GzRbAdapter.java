/*
 * Binds daily-report records to list rows, each showing a date, a plan section and an optional
 * summary section, each with text and an image grid. getView reuses inflated rows through a
 * ViewHolder and resets every visibility and line limit on each bind. Whether a section is fully
 * shown is kept in expandStates, keyed by record id, so it survives row recycling. The "more"
 * click handlers write that map and call notifyDataSetChanged, and the next getView reads it back
 * to pick the collapsed or expanded layout. Dates are reformatted by formatDate before display.
 */
package com.ixlevel.work.gzrb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlevel.adapter.ImageGridAdapter;
import com.ixlevel.domain.ImageVo;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.DateUtils;
import com.ixlevel.widget.ExpandGridView;
import com.ixlevel.work.gzrb.domain.GzRbVo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class GzRbAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<GzRbVo> records;
    /**
     * Record id to expand state: 1 means the plan is expanded, 2 the summary, 3 both; a missing id
     * means both are collapsed.
     */
    private HashMap<String, Integer> expandStates;
    // 前面是否显示用户信息
    private boolean showUser;
    // 是否自定义用户名 ,部门信息,用户名定义在customName和customDept中
    private boolean customUser;
    private String customName, customDept;

    /**
     * A null list becomes an empty list, so getCount and getRecord never meet null; a non-null
     * list is kept as given, not copied.
     */
    public GzRbAdapter(Context context, List<GzRbVo> list) {
        this.records = list == null ? new ArrayList<GzRbVo>() : list;
        this.context = context;
        showUser = false;
        expandStates = new HashMap<String, Integer>();
        inflater = LayoutInflater.from(context);
    }

    public void setCustomName(String customName) {
        this.customName = customName;
    }

    public void setCustomDept(String customDept) {
        this.customDept = customDept;
    }

    public void setCustomUser(boolean customUser) {
        this.customUser = customUser;
    }

    public Context getContext() {
        return context;
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        return getRecord(position);
    }

    public GzRbVo getRecord(int i) {
        return records.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // final so the click listeners created below can capture the holder of this row.
        final ViewHolder holder;
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.gzrb_item_layouta, null);
            holder.timeText = (TextView) convertView.findViewById(R.id.time_tv);
            holder.planText = (TextView) convertView.findViewById(R.id.tv_plan);
            holder.summaryText = (TextView) convertView.findViewById(R.id.tv_summary);
            holder.planImageLayout = (LinearLayout) convertView.findViewById(R.id.ll_jh_image);
            holder.summaryImageLayout = (LinearLayout) convertView.findViewById(R.id.ll_zj_image);
            holder.planGrid = (ExpandGridView) convertView.findViewById(R.id.egv_jh_img);
            holder.summaryGrid = (ExpandGridView) convertView.findViewById(R.id.egv_zj_img);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
            holder.deptText = (TextView) convertView.findViewById(R.id.tv_dept);
            holder.nameView = convertView.findViewById(R.id.name_view);

            // Keeps the image grids from taking focus away from the list row that holds them.
            holder.planGrid.setFocusable(false);
            holder.summaryGrid.setFocusable(false);

            holder.planMoreText = (TextView) convertView.findViewById(R.id.tv_jh_gd);
            holder.summaryMoreText = (TextView) convertView.findViewById(R.id.tv_zj_gd);
            holder.xsgzLayout = (LinearLayout) convertView.findViewById(R.id.ll_xsgz);
            // The holder is stored on the row view so later binds of a recycled row skip the
            // findViewById calls.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final GzRbVo record = getRecord(position);
        String time = formatDate(record.getTime());
        holder.timeText.setText(time);

        // plan is used with no null check, so each record needs a plan; summary may be null and is
        // checked each time it is used.
        final GzRbVo.GzrbVoBuder plan = record.getPlan();
        final GzRbVo.GzrbVoBuder summary = record.getSummary();

        // 设置内容
        holder.planText.setText(plan.getContent());

        // Clears the text when there is no summary, so a recycled row does not keep the previous
        // record's summary.
        if(summary!=null) {
            holder.summaryText.setText(summary.getContent());
        } else {
            holder.summaryText.setText(null);
        }

        // 设置图片
        final List<ImageVo> imgData = plan.getImgData();
        // Sets the first image visibility from the data alone; the expand logic below may hide it
        // again.
        if (null != imgData && imgData.size() > 0) {
            ImageGridAdapter planImgAdapter = new ImageGridAdapter(getContext(), imgData);
            holder.planGrid.setAdapter(planImgAdapter);

            holder.planImageLayout.setVisibility(View.VISIBLE);
        } else {
            holder.planImageLayout.setVisibility(View.GONE);
        }

        // 设置图片
        if(summary!=null) {
            List<ImageVo> summaryPics = summary.getImgData();
            if (null != summaryPics && summaryPics.size() > 0) {
                ImageGridAdapter summaryImgAdapter = new ImageGridAdapter(getContext(), summaryPics);
                holder.summaryGrid.setAdapter(summaryImgAdapter);

                holder.summaryImageLayout.setVisibility(View.VISIBLE);
            } else {
                holder.summaryImageLayout.setVisibility(View.GONE);
            }
        }else{
            holder.summaryImageLayout.setVisibility(View.GONE);
        }
        // Both flags stay false when the record has no entry in expandStates, so both sections
        // start collapsed.
        boolean planExpandFlag = false;
        boolean summaryExpandFlag = false;
        // 根据之前状态设置更多显示
        if (expandStates.containsKey(record.getId())) {
            Integer state = expandStates.get(record.getId());

            // Decodes the stored state: 3 sets both flags, 1 sets only the plan flag, 2 only the
            // summary flag.
            if (3 == state) {
                // 说明计划和总结更多都被点中
                planExpandFlag = true;
                summaryExpandFlag = true;
            } else {
                planExpandFlag = 1 == state;
                summaryExpandFlag = 2 == state;
            }
        }

        // Expanded: the "more" link is made INVISIBLE rather than GONE, and the text has no line
        // limit.
        if (planExpandFlag) {
            holder.planMoreText.setVisibility(View.INVISIBLE);
            holder.planImageLayout.setVisibility(null != imgData && imgData.size() > 0 ? View.VISIBLE : View.GONE);
            holder.planText.setMaxLines(Integer.MAX_VALUE);
        } else {
            // A plan collapses when its text has 100 or more characters or it has any image: 3
            // lines, "more" shown, images hidden. Shorter text with no images is shown in full
            // with no link.
            if (holder.planText.getText().length() >=100 || (imgData != null && !imgData.isEmpty())) {
                holder.planText.setMaxLines(3);
                holder.planMoreText.setVisibility(View.VISIBLE);
                holder.planImageLayout.setVisibility(View.GONE);
            } else {
                holder.planText.setMaxLines(Integer.MAX_VALUE);
                holder.planMoreText.setVisibility(View.INVISIBLE);
            }
        }

        if (summaryExpandFlag) {
            holder.summaryMoreText.setVisibility(View.INVISIBLE);
            holder.summaryImageLayout.setVisibility(summary != null && summary.getImgData() != null && !summary.getImgData().isEmpty() ? View.VISIBLE : View.GONE);
            holder.summaryText.setMaxLines(Integer.MAX_VALUE);
        } else {
            // The summary is tested on getLineCount, not on character count, together with whether
            // it has images.
            if (holder.summaryText.getLineCount() >=100 || (summary != null && summary.getImgData() != null && !summary.getImgData().isEmpty())) {
                holder.summaryText.setMaxLines(3);
                holder.summaryMoreText.setVisibility(View.VISIBLE);
                holder.summaryImageLayout.setVisibility(View.GONE);
            } else {
                holder.summaryText.setMaxLines(Integer.MAX_VALUE);
                holder.summaryMoreText.setVisibility(View.INVISIBLE);
            }
        }

        // New listeners are set on each bind, capturing this position's record, so a recycled row
        // never acts on the record it showed before.
        holder.planMoreText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Widens the row at once; the notifyDataSetChanged below rebinds it from
                // expandStates.
                holder.planImageLayout.setVisibility(View.VISIBLE);
                holder.planText.setMaxLines(Integer.MAX_VALUE);

                // 保留状态
                if (expandStates.containsKey(record.getId())) {
                    // Any existing entry must be 2, because the plan link is hidden once the plan
                    // is expanded, so this makes it 3. Example: summary clicked first stores 2,
                    // then a plan click stores 3.
                    expandStates.put(record.getId(), 3);
                } else {
                    expandStates.put(record.getId(), 1);
                }
                notifyDataSetChanged();
            }
        });

        // Mirrors the plan listener: an existing entry becomes 3, otherwise 2 is stored.
        holder.summaryMoreText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                holder.summaryText.setMaxLines(Integer.MAX_VALUE);
                holder.summaryImageLayout.setVisibility(View.VISIBLE);

                // 保留状态
                if (expandStates.containsKey(record.getId())) {
                    expandStates.put(record.getId(), 3);
                } else {
                    expandStates.put(record.getId(), 2);
                }
                notifyDataSetChanged();
            }
        });

        // When user info is shown, customUser makes every row show the same customName and
        // customDept instead of the record's own values.
        if (showUser) {
            holder.xsgzLayout.setVisibility(View.VISIBLE);
            if (customUser) {
                holder.nameText.setText(customName);
                holder.deptText.setText(customDept);
            } else {
                holder.nameText.setText(record.getUserName());
                holder.deptText.setText(record.getDept());
            }
        } else {
            holder.xsgzLayout.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Caches the child views of one inflated row; one instance lives in each row's tag.
     */
    private static class ViewHolder {
        TextView timeText;
        TextView planText;
        TextView summaryText;
        LinearLayout planImageLayout;
        ExpandGridView planGrid;
        LinearLayout summaryImageLayout;
        ExpandGridView summaryGrid;
        TextView nameText;
        TextView deptText;
        View nameView;

        TextView planMoreText;
        TextView summaryMoreText;

        LinearLayout xsgzLayout;
    }

    /**
     * Turns slashes into dashes, parses the result as yyyy-MM-dd, then returns it as yyyy.MM.dd
     * followed by the text from DateUtils.getDateSuffix. For example, a value shaped yyyy/MM/dd
     * becomes yyyy.MM.dd plus that suffix.
     */
    public String formatDate(String time) {
        String date = time.replaceAll("/", "-");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // Starts empty so that nothing is appended if parsing fails before the suffix is computed.
        String timerStr = "";
        try {
            Date parseDate = sdf.parse(date);
            timerStr = DateUtils.getDateSuffix(parseDate);

            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy.MM.dd");
            date = sdf1.format(parseDate);
            date = date + timerStr;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }
}
