/*
 * Renders department tree nodes for a ListView on top of TreeListViewAdapter; getConvertView
 * receives a Node and draws its row. Each row shows an optional icon, an optional checkbox and the
 * node name, and checked state is shown only through the checkbox background drawable. Row views
 * are recycled through a TreeNodeHolder kept in the view tag, and the inflater used is mInflater
 * from the base class.
 */
package com.ixlevel.work.fangandengji.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.work.tree.TreeListViewAdapter;
import com.ixlevel.work.tree.domain.Node;

import java.util.List;

public class TreeDeptAdapter<T> extends TreeListViewAdapter<T> {
    public TreeDeptAdapter(ListView mTree, Context context, List<T> datas, int defaultExpandLevel,
                           boolean showCheckBox) throws IllegalArgumentException,
            IllegalAccessException {
        super(mTree, context, datas, defaultExpandLevel, showCheckBox);
        // Called right after the base constructor, so the relevance-child setting is false for
        // this adapter from creation on.
        setRelevanceChild(false);
    }

    @Override
    public View getConvertView(Node node, int position, View convertView, ViewGroup parent) {
        TreeNodeHolder holder;
        if (convertView == null) {
            holder = new TreeNodeHolder();
            convertView = mInflater.inflate(R.layout.users_tree_dept_item_layout, null);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.id_treeNode_check);
            holder.iconView = (ImageView) convertView.findViewById(R.id.id_treenode_icon);
            holder.nameView = (TextView) convertView.findViewById(R.id.id_treenode_name);
            convertView.setTag(holder);
        } else {
            holder = (TreeNodeHolder) convertView.getTag();
        }
        // 叶子节点不要图标
        if (!node.isNode()) {
            // Nodes that are not branches keep their icon INVISIBLE rather than GONE, so the icon
            // still takes up space and leaf names stay aligned with branch names.
            holder.iconView.setVisibility(View.INVISIBLE);
        } else {
            holder.nameView.setTextColor(Color.BLACK);
            holder.iconView.setVisibility(View.VISIBLE);
            holder.iconView.setImageResource(node.getIcon());
        }

        if (node.isHideChecked()) {// 隐藏勾选框
            holder.checkBox.setVisibility(View.GONE);
        } else {// 显示勾选框
            holder.checkBox.setVisibility(View.VISIBLE);
            // The checkbox's own checked flag is not set here; only its background drawable
            // reflects node.isChecked().
            setCheckBoxBackground(holder.checkBox, node.isChecked());
        }

        holder.nameView.setText(node.getName());
        return convertView;
    }

    /**
     * 根据CheckBox的选中状态，设置对应的背景图片
     */
    private void setCheckBoxBackground(CheckBox checkBox, boolean isChecked) {
        if (isChecked) {
            checkBox.setBackgroundResource(R.drawable.dx_checkbox_on);
        } else {
            checkBox.setBackgroundResource(R.drawable.dx_checkbox_off);
        }
    }

    private static class TreeNodeHolder {
        CheckBox checkBox;
        ImageView iconView;
        TextView nameView;
    }
}
