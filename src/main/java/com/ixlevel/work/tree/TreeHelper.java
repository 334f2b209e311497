/*
 * Turns any list of objects with id, pid and name fields into a flat, pre-ordered list of Node
 * objects. The adapter then uses filterVisibleNode to pick the rows to show, and the checked
 * helpers keep marks consistent between a node, its descendants and its ancestors. getSortedNodes
 * must run first, because it links the parents and children that every other method walks.
 */
package com.ixlevel.work.tree;

import com.ixlevel.work.tree.domain.Node;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 把数据列表建成树，并处理展开和勾选。
 */
public class TreeHelper {

	/**
	 * 用每个数据的 id、pid、name 字段（以及可选的 boolean 字段 node）建树，
	 * 按先序排好；level 小于 defaultExpandLevel 的节点展开。
	 */
	public static <T> List<Node> getSortedNodes(List<T> datas, int defaultExpandLevel,
			boolean hideChecked) throws IllegalArgumentException, IllegalAccessException {
		List<Node> nodes = new ArrayList<Node>();
		for (T t : datas) {
			// Fields are read by reflection, so id and pid must be numeric and name a String. A
			// missing id or pid comes back as null, and the cast to Number then throws
			// NullPointerException.
			Node node = new Node(((Number) readField(t, "id")).intValue(),
					((Number) readField(t, "pid")).intValue(), (String) readField(t, "name"));
			Object isNode = readField(t, "node");
			node.setNode(Boolean.TRUE.equals(isNode));
			node.setObject(t);
			node.setHideChecked(hideChecked);
			nodes.add(node);
		}
		// 按 pid 找父节点
		for (Node node : nodes) {
			// Links each node to the first other node whose id equals its pid; a node whose pid
			// matches nobody becomes a root. With ids 1 and 2 and pids 0 and 1, node 2 becomes the
			// child of node 1, and node 1 is a root.
			for (Node other : nodes) {
				if (other != node && other.getId() == node.getpId()) {
					node.setParent(other);
					other.getChildren().add(node);
					break;
				}
			}
		}
		List<Node> result = new ArrayList<Node>();
		for (Node node : nodes) {
			if (node.isRoot()) {
				addNode(result, node, defaultExpandLevel);
			}
		}
		return result;
	}

	private static void addNode(List<Node> result, Node node, int defaultExpandLevel) {
		result.add(node);
		// Level counts parents: with defaultExpandLevel 1, only roots (level 0) open; with 0,
		// nothing opens.
		if (node.getLevel() < defaultExpandLevel) {
			node.setExpand(true);
		}
		setNodeIcon(node);
		for (Node child : node.getChildren()) {
			addNode(result, child, defaultExpandLevel);
		}
	}

	/** 展开时向下箭头，收起时向右箭头 */
	public static void setNodeIcon(Node node) {
		node.setIcon(node.isExpand() ? android.R.drawable.arrow_down_float
				: android.R.drawable.ic_media_play);
	}

	/**
	 * 可见的节点：根节点，以及所有祖先都展开的节点
	 */
	public static List<Node> filterVisibleNode(List<Node> nodes) {
		List<Node> result = new ArrayList<Node>();
		for (Node node : nodes) {
			setNodeIcon(node);
			if (isVisible(node)) {
				result.add(node);
			}
		}
		return result;
	}

	private static boolean isVisible(Node node) {
		Node parent = node.getParent();
		while (parent != null) {
			if (!parent.isExpand()) {
				return false;
			}
			parent = parent.getParent();
		}
		return true;
	}

	/**
	 * 勾选（或取消）节点和它的全部子孙，再更新祖先
	 */
	public static void setNodeChecked(Node node, boolean checked) {
		setChildrenChecked(node, checked);
		// Descendants come first, then ancestors, because the ancestor check reads the children's
		// new states.
		setParentNodeChecked(node);
	}

	private static void setChildrenChecked(Node node, boolean checked) {
		node.setChecked(checked);
		for (Node child : node.getChildren()) {
			setChildrenChecked(child, checked);
		}
	}

	/**
	 * 从父节点往上：子节点全部勾选时父节点勾选，否则不勾选
	 */
	public static void setParentNodeChecked(Node node) {
		Node parent = node.getParent();
		while (parent != null) {
			boolean all = true;
			// Example: a parent has children A and B. Checking A alone leaves the parent
			// unchecked, checking B too checks it, and the same test repeats up each level.
			for (Node child : parent.getChildren()) {
				if (!child.isChecked()) {
					all = false;
					break;
				}
			}
			parent.setChecked(all);
			parent = parent.getParent();
		}
	}

	private static Object readField(Object object, String name) throws IllegalAccessException {
		for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field field = c.getDeclaredField(name);
				field.setAccessible(true);
				return field.get(object);
			} catch (NoSuchFieldException e) {
				// 在父类里找
			}
		}
		return null;
	}
}
