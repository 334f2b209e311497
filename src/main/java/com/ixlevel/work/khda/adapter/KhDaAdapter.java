/*
 * Lists customer records (KhDaVo) in one of two row layouts, chosen once by the altLayout flag.
 * getView either binds the default layout, which stripes even and odd rows with different colors
 * and icons, or delegates to bindAltView. Both paths turn the record's distance in metres into
 * text and attach click handlers that open other screens with the record as the "data" extra. A
 * view holder caches each row's child views in its tag, so recycled rows skip findViewById.
 * getContext exposes the context the handlers use to start activities.
 */
package com.ixlevel.work.khda.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.ixlevel.base.BaseActivity;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.work.khbf.KhBfFindActivity;
import com.ixlevel.work.khbf.KhbfStartActivity;
import com.ixlevel.work.khda.KhdaAddOrUpdateActivity;
import com.ixlevel.work.khda.domain.KhDaVo;
import com.ixlevel.work.khda.domain.KhLxVo;
import com.ixlevel.work.khsb.KhSbMainActivity;

import java.util.ArrayList;
import java.util.List;

public class KhDaAdapter extends BaseAdapter {
    private List<KhDaVo> items;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Fixed at construction; when true, every row goes through bindAltView and its layout.
     */
    private boolean altLayout; // 是否使用备用布局

    /**
     * A null list becomes an empty one; a given list is kept by reference, not copied.
     */
    public KhDaAdapter(Context context, List<KhDaVo> items, boolean altLayout) {
        items = items == null ? new ArrayList<KhDaVo>() : items;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.items = items;
        this.altLayout = altLayout;
    }

    @Override
    public int getCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    public KhDaVo getItemAt(int position) {
        if (items == null) {
            return null;
        }
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (altLayout) {
            return bindAltView(position, convertView, parent);
        } else {
            KhdaViewHolder holder;
            if (convertView == null) {
                holder = new KhdaViewHolder();
                // Inflated against parent with attachToRoot false, so the row gets layout
                // parameters from the list without being added to it.
                convertView = inflater.inflate(R.layout.khda_item_layout, parent,
                        false);
                holder.nameView = (TextView) convertView
                        .findViewById(R.id.khmc_tv);
                holder.stateView = (TextView) convertView
                        .findViewById(R.id.type_tv);
                holder.addrView = (TextView) convertView
                        .findViewById(R.id.tv_distance);
                holder.remarkView = (TextView) convertView
                        .findViewById(R.id.tv_bz);
                holder.khbfView = (Button) convertView
                        .findViewById(R.id.btn_khbf);
                holder.khbjButton = (Button) convertView
                        .findViewById(R.id.btn_khbj);
                convertView.setTag(holder);
            } else {
                holder = (KhdaViewHolder) convertView.getTag();
            }
            // Even positions (0, 2, 4...) get the khda_item_backgroud background, light text and
            // the khlx_a icon. Odd positions get a white background, dark text and the khlx_b
            // icon. Both branches set every color, so a recycled row never keeps the other
            // stripe's look.
            if (position % 2 == 0) { // 偶数行
                convertView.setBackgroundColor(context.getResources().getColor(
                        R.color.khda_item_backgroud));
                holder.nameView.setTextColor(context.getResources().getColor(
                        R.color.white));
                holder.addrView.setTextColor(context.getResources().getColor(
                        R.color.khda_text));
                holder.stateView.setTextColor(context.getResources().getColor(
                        R.color.white));
                holder.remarkView.setTextColor(context.getResources().getColor(
                        R.color.white));

                Drawable drawable = getContext().getResources().getDrawable(
                        R.drawable.khlx_a);
                // setCompoundDrawables needs explicit bounds; using the minimum size draws the
                // icon at its intrinsic size, left of the type text.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                        drawable.getMinimumHeight());
                holder.stateView.setCompoundDrawables(drawable, null, null, null);
            } else {
                convertView.setBackgroundColor(context.getResources().getColor(
                        R.color.white));
                holder.nameView.setTextColor(context.getResources().getColor(
                        R.color.black));
                holder.addrView.setTextColor(context.getResources().getColor(
                        R.color.khda_text_b));
                holder.stateView.setTextColor(context.getResources().getColor(
                        R.color.black));
                holder.remarkView.setTextColor(context.getResources().getColor(
                        R.color.black));

                Drawable drawable = getContext().getResources().getDrawable(
                        R.drawable.khlx_b);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                        drawable.getMinimumHeight());
                holder.stateView.setCompoundDrawables(drawable, null, null, null);
            }
            final KhDaVo vo = getItemAt(position);
            double distance = vo.getDistance();
            // Double.MAX_VALUE marks an unknown distance. Values above 1000 are shown in
            // kilometres with two decimals, e.g. 1534.0 gives "1.53km". Values up to and including
            // 1000 stay in metres, e.g. 1000.0 gives "1000.00m".
            if (distance == Double.MAX_VALUE) {
                holder.addrView.setText("距离未知");
            } else if (distance > 1000) { // 如果超过1000米
                // 换算成千米
                holder.addrView.setText(String.format("%.2f",
                        (distance / 1000)) + "km");
            } else {
                holder.addrView.setText(String.format("%.2f", distance) + "m");
            }

            holder.nameView.setText(vo.getName());
            // A null or empty remark shows as an empty string, so a recycled row's old remark is
            // cleared.
            holder.remarkView.setText(TextUtils.isEmpty(vo.getRemark()) ? ""
                    : vo.getRemark());
            // Hides the type label, and with it the icon set above, when the record has no KhLxVo.
            if (vo.getKhLxVo() != null) {
                holder.stateView.setVisibility(View.VISIBLE);
                holder.stateView.setText(String.format("%s", vo.getKhLxVo().text));
            } else {
                holder.stateView.setVisibility(View.GONE);
            }

            // Listeners are replaced on every bind, so a recycled row's buttons act on the record
            // now at this position. vo is final so the anonymous classes can capture it.
            holder.khbjButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, KhSbMainActivity.class);
                    intent.putExtra("data", vo);
                    context.startActivity(intent);
                }
            });

            holder.khbfView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, KhBfFindActivity.class);
                    intent.putExtra("data", vo);
                    context.startActivity(intent);
                }
            });
            // 阻止子控件获取焦点
            ViewGroup vg = (ViewGroup) convertView;
            // Keeps the row's buttons from taking focus, so the list's own item focus and click
            // handling are not taken over by them.
            vg.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            return convertView;
        }
    }

    /**
     * Binds the alternate layout: customer name, cooperation state, type, phone with contact, and
     * distance with its unit in a separate view. It wires three actions: start a visit, find
     * visits, and edit. Unlike the default layout it sets no row colors or type icon.
     */
    private View bindAltView(final int position, View convertView,
                             ViewGroup parent) {
        KhdaViewHolder holder;
        if (convertView == null) {
            holder = new KhdaViewHolder();
            convertView = inflater.inflate(R.layout.khda_item_layouta,
                    null);
            holder.nameView = (TextView) convertView.findViewById(R.id.khmc_tv);
            holder.khbhView = (TextView) convertView.findViewById(R.id.tv_hzzt);
            holder.editView = (TextView) convertView.findViewById(R.id.btn_edit);
            holder.stateView = (TextView) convertView
                    .findViewById(R.id.type_tv);
            holder.lxfsView = (TextView) convertView
                    .findViewById(R.id.tv_lxfs);
            holder.addrView = (TextView) convertView
                    .findViewById(R.id.tv_distance);
            holder.jlDwView = (TextView) convertView
                    .findViewById(R.id.tv_jl_dw);
            holder.khbjButton = (Button) convertView
                    .findViewById(R.id.btn_khbj);
            // Looked up as a TextView, which also accepts a Button because Button extends
            // TextView.
            holder.khbfView = (TextView) convertView
                    .findViewById(R.id.btn_khbf);
            convertView.setTag(holder);
        } else {
            holder = (KhdaViewHolder) convertView.getTag();
        }

        final KhDaVo vo = getItemAt(position);
        // Appending "" turns a null name or state into the literal text "null".
        holder.nameView.setText(vo.getName() + ""); // 客户名称
        holder.khbhView.setText(vo.getCooperativeState() + ""); // 合作状态
        KhLxVo lx = vo.getKhLxVo();
        // Shows empty text when the type or its text is missing, so a recycled row's previous type
        // is cleared.
        if (lx == null) {
            holder.stateView.setText("");
        } else {
            String lxText = lx.text;
            if (TextUtils.isEmpty(lxText)) {
                holder.stateView.setText("");
            } else {
                holder.stateView.setText(lxText);
            }
        }
        String contact = vo.getMoble_phone() + ""; // 联系方式
        String linkMan = vo.getContact();
        // Produces the phone followed by the contact in parentheses, e.g. phone 123 and contact Li
        // give "123(Li)". A null contact shows as "(null)".
        holder.lxfsView.setText(contact + "" + ("(" + linkMan + ")"));
        double distance = vo.getDistance();
        // Same thresholds as getView, but the number and unit go to separate views, e.g. 1534.0
        // shows "1.53" with "千米" and 800.0 shows "800.00" with "米".
        if (distance == Double.MAX_VALUE) {
            holder.addrView.setText("距离未知");
        } else if (distance > 1000) { // 如果超过1000米
            // 换算成千米
            holder.addrView.setText(String.format("%.2f",
                    (distance / 1000)));
            holder.jlDwView.setText("千米");
        } else {
            holder.addrView.setText(String.format("%.2f", distance));
            holder.jlDwView.setText("米");
        }

        holder.khbjButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Casts the context to BaseActivity so the visit start screen returns its result
                // to the hosting activity with request code 0. The adapter therefore needs a
                // BaseActivity context for this button.
                BaseActivity activity = (BaseActivity) getContext();
                Intent intent = new Intent(context, KhbfStartActivity.class);
                intent.putExtra("data", vo);
                activity.startActivityForResult(intent, 0);
            }
        });

        holder.khbfView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, KhBfFindActivity.class);
                intent.putExtra("data", vo);
                context.startActivity(intent);
            }
        });
        holder.editView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the add-or-update screen with the record under "dataVo" and type 3.
                // Request code 1 lets the host tell this result apart from the visit start (0).
                Intent intent = new Intent(context, KhdaAddOrUpdateActivity.class);
                intent.putExtra("dataVo", vo);
                intent.putExtra("type", 3);
                ((BaseActivity) context).startActivityForResult(intent, 1);
            }
        });
        return convertView;
    }

    /**
     * Holds the child views of either layout, and each layout fills only the fields it contains.
     * Default rows leave khbhView, lxfsView, jlDwView and editView null; alternate rows leave
     * remarkView null.
     */
    private static class KhdaViewHolder {
        TextView nameView;
        TextView stateView;
        TextView addrView;
        TextView khbhView; // 合作状态
        TextView lxfsView; // 联系方式
        TextView jlDwView; // 距离单位
        TextView remarkView; // 客户备注
        Button khbjButton;
        TextView khbfView; // 客户拜访
        TextView editView;

    }

    /**
     * Returns the constructor's context, which the alternate-layout handlers cast to BaseActivity.
     */
    public Context getContext() {
        return context;
    }

}
