/*
 * Renders rows of a tree list used for picking users: each row shows a Node's name, icon and
 * checkbox, and recycled rows are rebound through a ViewHolder kept in the view tag. updateNodes
 * swaps in a new node set and recomputes the shown rows with TreeHelper.filterVisibleNode before
 * the list redraws.
 */
package com.ixlevel.work.select_users;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.work.tree.TreeHelper;
import com.ixlevel.work.tree.TreeListViewAdapter;
import com.ixlevel.work.tree.domain.Node;

import java.util.List;

public class UsersTreeAdapter<T> extends TreeListViewAdapter<T> {

	public UsersTreeAdapter(ListView tree, Context context, List<T> datas,
			int defaultExpandLevel,boolean notHaveMe) throws IllegalArgumentException,
			IllegalAccessException {
		super(tree, context, datas, defaultExpandLevel,notHaveMe);
	}

	@Override
	public View getConvertView(Node node, int position, View convertView,
			ViewGroup parent) {
		// Inflates the row and caches its child views only for a new row; a recycled row takes its
		// holder from the tag.
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.users_tree_dept_item_layout,null);
			holder.checkBox = (CheckBox) convertView
					.findViewById(R.id.id_treeNode_check);

			holder.iconView = (ImageView) convertView
					.findViewById(R.id.id_treenode_icon);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.id_treenode_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 设置内容。。。。
		if (!node.isNode()) {
			// Rows for which isNode() is false get a grey name and an INVISIBLE icon, which keeps
			// the icon's space so the names stay aligned. Each branch sets colour and visibility
			// explicitly because a recycled row may carry the other state.
			holder.nameView.setTextColor(mContext.getResources().getColor(
					R.color.hui));
			holder.iconView.setVisibility(View.INVISIBLE);
		} else {
			holder.nameView.setTextColor(Color.BLACK);
			holder.iconView.setVisibility(View.VISIBLE);
			holder.iconView.setImageResource(node.getIcon());
		}

		// The checked state is shown through the checkbox's background drawable, not through its
		// own checked flag.
		if (node.isHideChecked()) {
			holder.checkBox.setVisibility(View.GONE);
		} else {
			holder.checkBox.setVisibility(View.VISIBLE);
			setCheckBoxBackground(holder.checkBox,node.isChecked());
		}
		holder.nameView.setText(node.getName());

		return convertView;
	}

	private static class ViewHolder {
		TextView nameView;
		ImageView iconView;
		CheckBox checkBox;

	}
	
	/**
	 * 使用背景图片
	 * @param box
	 * @param isChecked
	 */
	private void setCheckBoxBackground(CheckBox box,boolean isChecked){
		if(isChecked){
			box.setBackgroundResource(R.drawable.dx_checkbox_on);
		}else{
			box.setBackgroundResource(R.drawable.dx_checkbox_off);
		}
	}

	/**
	 * 更新节点
	 * 
	 * @param allNodes
	 */
	public void updateNodes(List<Node> allNodes) {
		// Replaces the full node list and then recomputes the visible rows from it before
		// redrawing, so the two lists stay in step.
		this.mAllNodes = allNodes;

		// 更新所有的节点
		this.mNodes = TreeHelper.filterVisibleNode(mAllNodes);
		notifyDataSetChanged();
	}

}
