/*
 * A tree node holding an id, a parent id, a name, display flags and the wrapped data object, plus
 * parent and children links that TreeHelper fills after construction. Level and collapse spreading
 * both follow those links, so a node only makes sense inside a linked tree.
 */
package com.ixlevel.work.tree.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 树的一个节点，包着原始数据 object。
 * 父子关系不随序列化传递（放进 Intent 时只带 id、名称和 object）。
 */
public class Node implements Serializable {

	private int id;
	private int pId;
	private String name;
	private int icon = -1;
	private boolean expand = false;
	private boolean checked = false;
	private boolean hideChecked = false;
	/** 是否部门节点（显示展开图标） */
	private boolean node = false;
	private Object object;
	private transient Node parent;
	/**
	 * Transient, and Java deserialization does not run field initializers here, so a deserialized
	 * node has a null children list; isLeaf and setExpand check for that.
	 */
	private transient List<Node> children = new ArrayList<Node>();

	public Node(int id, int pId, String name) {
		this.id = id;
		this.pId = pId;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public int getpId() {
		return pId;
	}

	public String getName() {
		return name;
	}

	public int getIcon() {
		return icon;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public boolean isExpand() {
		return expand;
	}

	public void setExpand(boolean expand) {
		this.expand = expand;
		// 收起时子节点也一起收起
		if (!expand && children != null) {
			for (Node child : children) {
				child.setExpand(false);
			}
		}
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public boolean isHideChecked() {
		return hideChecked;
	}

	public void setHideChecked(boolean hideChecked) {
		this.hideChecked = hideChecked;
	}

	public boolean isNode() {
		return node;
	}

	public void setNode(boolean node) {
		this.node = node;
	}

	public Object getObject() {
		return object;
	}

	public void setObject(Object object) {
		this.object = object;
	}

	public Node getParent() {
		return parent;
	}

	public void setParent(Node parent) {
		this.parent = parent;
	}

	public List<Node> getChildren() {
		return children;
	}

	public boolean isRoot() {
		return parent == null;
	}

	public boolean isLeaf() {
		return children == null || children.isEmpty();
	}

	/** 根节点为 0 级 */
	public int getLevel() {
		// Counts parent links recursively: a root's child is level 1, and its grandchild is level
		// 2.
		return parent == null ? 0 : parent.getLevel() + 1;
	}
}
