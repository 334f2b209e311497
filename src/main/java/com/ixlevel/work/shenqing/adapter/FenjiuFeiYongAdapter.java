/*
 * Shows expense lines as two-column rows, content on the left and amount on the right, reusing
 * rows through a small holder stored in each view's tag.
 */
package com.ixlevel.work.shenqing.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.work.shenqing.domain.FenjiuFeiYongVo;

import java.util.ArrayList;
import java.util.List;

public class FenjiuFeiYongAdapter extends BaseAdapter {

    private List<FenjiuFeiYongVo> list;
    private Context context;
    private LayoutInflater inflater;

    public FenjiuFeiYongAdapter(Context context, List<FenjiuFeiYongVo> list) {
        // A null list is replaced by an empty one, so getCount is 0 rather than throwing.
        this.list = list == null ? new ArrayList<FenjiuFeiYongVo>() : list;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    public FenjiuFeiYongVo getVo(int position) {
        return list.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getVo(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes when items before it are added
        // or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FeiYongViewHolder holder;

        // Views are looked up only when a row is first inflated; a recycled convertView brings its
        // holder back through getTag.
        if (convertView == null) {
            holder = new FeiYongViewHolder();
            convertView = inflater.inflate(
                    R.layout.fenjiu_gzrb_show_data_item_layout, null);

            holder.leftText = (TextView) convertView.findViewById(R.id.tv_left);
            holder.rightText = (TextView) convertView
                    .findViewById(R.id.tv_right);
            convertView.setTag(holder);
        } else {
            holder = (FeiYongViewHolder) convertView.getTag();
        }

        FenjiuFeiYongVo vo = getVo(position);
        // Concatenating with "" turns any value into text, so a null content or amount is shown as
        // the word null.
        holder.leftText.setText("" + vo.getContent());
        holder.rightText.setText("" + vo.getAmount());

        return convertView;
    }

    private static class FeiYongViewHolder {
        TextView leftText;
        TextView rightText;
    }
}
