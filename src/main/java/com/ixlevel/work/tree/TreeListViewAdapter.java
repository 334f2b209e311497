/*
 * List adapter over a tree: the constructor builds the full pre-ordered node list through
 * TreeHelper, keeps the visible subset in mNodes and hooks row clicks on the ListView. A row click
 * toggles expansion and then tells the listener; a check-box click updates check state and reports
 * every checked node. Subclasses build each row in getConvertView, and getView adds the indent and
 * the check handler on top.
 */
package com.ixlevel.work.tree;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.work.tree.domain.Node;

import java.util.ArrayList;
import java.util.List;

/**
 * 树形列表的适配器。点部门行展开/收起；点勾选框改变勾选状态并回调全部已勾选的节点。
 * 子类用 getConvertView 生成每一行，行里勾选框的 id 为 id_treeNode_check。
 */
public abstract class TreeListViewAdapter<T> extends BaseAdapter {

	protected Context mContext;
	protected ListView mTree;
	protected LayoutInflater mInflater;
	/** 全部节点（先序） */
	protected List<Node> mAllNodes;
	/** 当前显示的节点 */
	protected List<Node> mNodes;
	/** 勾选时是否连带子节点 */
	private boolean relevanceChild = true;
	private OnTreeNodeClickListener onTreeNodeClickListener;

	/**
	 * @param hideChecked 是否隐藏勾选框
	 */
	public TreeListViewAdapter(ListView mTree, Context context, List<T> datas,
			int defaultExpandLevel, boolean hideChecked)
			throws IllegalArgumentException, IllegalAccessException {
		this.mContext = context;
		this.mTree = mTree;
		this.mInflater = LayoutInflater.from(context);
		this.mAllNodes = TreeHelper.getSortedNodes(datas, defaultExpandLevel, hideChecked);
		// Must come after mAllNodes, because the visible list is filtered from it; this class
		// later replaces mNodes but not mAllNodes.
		this.mNodes = TreeHelper.filterVisibleNode(mAllNodes);
		mTree.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions count ListView header views, so with one header, position 1 is the
				// first node; header and footer clicks fall outside the range and are ignored.
				int index = position - TreeListViewAdapter.this.mTree.getHeaderViewsCount();
				if (index < 0 || index >= mNodes.size()) {
					return;
				}
				Node node = mNodes.get(index);
				// Toggles first, so the listener sees the node after its expand state changed.
				expandOrCollapse(index);
				if (onTreeNodeClickListener != null) {
					onTreeNodeClickListener.onClick(node, index);
				}
			}
		});
	}

	/** 展开或收起这一行 */
	public void expandOrCollapse(int position) {
		Node node = mNodes.get(position);
		if (!node.isLeaf()) {
			node.setExpand(!node.isExpand());
			// Rebuilt from mAllNodes after every toggle, because collapsing hides whole subtrees
			// at once.
			mNodes = TreeHelper.filterVisibleNode(mAllNodes);
			notifyDataSetChanged();
		}
	}

	public List<Node> getAllNode() {
		return mAllNodes;
	}

	public void setRelevanceChild(boolean relevanceChild) {
		this.relevanceChild = relevanceChild;
	}

	public void setOnTreeNodeClickListener(OnTreeNodeClickListener listener) {
		this.onTreeNodeClickListener = listener;
	}

	/** 把勾选变化交给监听者 */
	public void onCheckChange(Node node, int position, List<Node> checkedNodes) {
		if (onTreeNodeClickListener != null) {
			onTreeNodeClickListener.onCheckChange(node, position, checkedNodes);
		}
	}

	@Override
	public int getCount() {
		return mNodes.size();
	}

	@Override
	public Object getItem(int position) {
		return mNodes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Node node = mNodes.get(position);
		convertView = getConvertView(node, position, convertView, parent);
		// 每一级缩进 30 像素
		convertView.setPadding(node.getLevel() * 30, 3, 3, 3);
		View checkView = convertView.findViewById(R.id.id_treeNode_check);
		if (checkView != null && !node.isHideChecked()) {
			// Set on every bind because rows are recycled, so the handler must point at the node
			// shown now.
			checkView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					boolean checked = !node.isChecked();
					if (relevanceChild) {
						TreeHelper.setNodeChecked(node, checked);
					} else {
						node.setChecked(checked);
					}
					List<Node> checkedNodes = new ArrayList<Node>();
					// Collected from mAllNodes, so checked nodes inside collapsed branches are
					// reported too.
					for (Node n : mAllNodes) {
						if (n.isChecked()) {
							checkedNodes.add(n);
						}
					}
					onCheckChange(node, position, checkedNodes);
					// Redraws the rows so the check boxes of changed descendants and ancestors
					// show their new state.
					notifyDataSetChanged();
				}
			});
		}
		return convertView;
	}

	public abstract View getConvertView(Node node, int position, View convertView, ViewGroup parent);

	public interface OnTreeNodeClickListener {
		void onClick(Node node, int position);

		void onCheckChange(Node node, int position, List<Node> checkedNodes);
	}
}
