/*
 * Shows a tree of nodes as list rows with a radio button, keeps at most one stored check, and
 * remembers the node last tapped. getView takes the node for the position from the inherited
 * mNodes list and builds or reuses the row through getConvertView. It then indents the row by tree
 * level and wires its radio button to checkedStates, a map from node id to checked flag that all
 * rows share. A tap clears every stored flag, stores the tapped node's flag and selectedNode, then
 * redraws, so each visible row re-reads its flag.
 */
package com.ixlevel.work.location.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.work.tree.TreeListViewAdapter;
import com.ixlevel.work.tree.domain.Node;

import java.util.HashMap;
import java.util.List;

/**
 * 单选
 * */
public class DeptTreeAdapter<T> extends TreeListViewAdapter<T> {
	/**
	 * Keyed by node id rather than position, so a flag follows its node when rows are reused or
	 * the tree expands or collapses.
	 */
	private HashMap<Integer, Boolean> checkedStates = new HashMap<Integer, Boolean>();
	/**
	 * Last node whose radio button was tapped; null until the first tap.
	 */
	private Node selectedNode;

	public Node getSelectedNode() {
		return selectedNode;
	}

	public DeptTreeAdapter(ListView mTree, Context context, List<T> datas,
			int defaultExpandLevel, boolean showCheckBox)
			throws IllegalArgumentException, IllegalAccessException {
		super(mTree, context, datas, defaultExpandLevel, showCheckBox);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Node node = mNodes.get(position);
		convertView = getConvertView(node, position, convertView, parent);
		// Indents 50 px per tree level, so a level 2 node gets 100 px of left padding.
		convertView.setPadding(node.getLevel() * 50, 3, 3, 3);
		if (!node.isHideChecked()) {
			// Relies on the radio button being the third child of the row's LinearLayout.
			final RadioButton checkBox = (RadioButton) ((LinearLayout) convertView)
					.getChildAt(2);
			checkBox.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 加入判断，当选择一个时，其他选项改为未选择的状态
					for (Integer id : checkedStates.keySet())
						checkedStates.put(id, false);
					// Every flag was set to false just above, so after this put only the tapped
					// node can be true, and the redraw unchecks the other visible rows.
					selectedNode=node;
					checkedStates.put(node.getId(), checkBox.isChecked());
					notifyDataSetChanged();

				}
			});
			// A missing or false flag forces the button off and stores false, so a reused row
			// never shows the check of the node it showed before.
			Boolean checkedState = checkedStates.get(node.getId());
			if (checkedState != null && checkedStates.get(node.getId())) {
				checkBox.setChecked(true);
			} else {
				checkBox.setChecked(false);
				checkedStates.put(node.getId(), false);
			}
		}

		return convertView;
	}

	@Override
	public View getConvertView(Node node, int position, View convertView,
			ViewGroup parent) {
		ViewHolder viewHolder;
		// Inflates only when the list offers no row to reuse; the holder kept in the tag avoids
		// repeated findViewById calls.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.users_dept_item_radio_layout, null);
			viewHolder.checkBox = (RadioButton) convertView
					.findViewById(R.id.id_treeNode_check);
			viewHolder.iconImage = (ImageView) convertView
					.findViewById(R.id.id_treenode_icon);
			viewHolder.nameText = (TextView) convertView
					.findViewById(R.id.id_treenode_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// INVISIBLE rather than GONE keeps the icon's space, so names line up whether or not an
		// icon is shown.
		if (!node.isNode()) {
			viewHolder.iconImage.setVisibility(View.INVISIBLE);
		} else {
			viewHolder.iconImage.setVisibility(View.VISIBLE);
			viewHolder.iconImage.setImageResource(node.getIcon());

		}

		// GONE removes the radio button and its space; getView also skips wiring it for these
		// nodes.
		if (node.isHideChecked()) {
			viewHolder.checkBox.setVisibility(View.GONE);
		} else
			viewHolder.checkBox.setVisibility(View.VISIBLE);

		viewHolder.nameText.setText(node.getName());
		return convertView;
	}

	private static class ViewHolder {
		RadioButton checkBox;
		ImageView iconImage;
		TextView nameText;
	}
}
