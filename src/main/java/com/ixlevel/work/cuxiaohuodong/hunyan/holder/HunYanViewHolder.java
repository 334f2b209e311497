/*
 * Caches the views of one list row so a recycled row can be refilled without repeated lookups;
 * HunYanAdapter stores it in the row's tag and reads only the content and date texts.
 */
package com.ixlevel.work.cuxiaohuodong.hunyan.holder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlevel.fenjiugongjian.R;

public class HunYanViewHolder {
    private LinearLayout content;
    private TextView dateText;
    private TextView loadMoreText;
    private TextView contentText;
    private View nameView;
    private TextView deptText;
    private TextView nameText;

    public HunYanViewHolder(View convertView) {
        // All other views are looked up inside ll_content, so a layout without it throws a
        // NullPointerException on the next lookup.
        content = (LinearLayout) convertView.findViewById(R.id.ll_content);
        nameText = (TextView) content.findViewById(R.id.tv_name);
        deptText = (TextView) content.findViewById(R.id.tv_dept);
        nameView = content.findViewById(R.id.name_view);
        // This id comes from the base library's resources, not the app's.
        contentText = (TextView) content.findViewById(xin.lsxjh.baselibrary.R.id.tv_content);
        loadMoreText = (TextView) content.findViewById(R.id.tv_load_more);
        dateText = (TextView) content.findViewById(R.id.tv_date);
    }

    public TextView getContent() {
        return contentText;
    }

    public TextView getDate() {
        return dateText;
    }
}
