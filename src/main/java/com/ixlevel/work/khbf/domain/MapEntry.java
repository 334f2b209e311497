/*
 * Minimal Map.Entry with a fixed key and a replaceable value; setValue returns the previous value.
 * equals and hashCode are not overridden, so two entries compare by identity.
 */
package com.ixlevel.work.khbf.domain;

import java.util.Map;

/**
 * 下拉框的一项：键（如陈列面数量）和显示的文字
 */
public class MapEntry<K, V> implements Map.Entry<K, V> {

	private final K key;
	private V value;

	public MapEntry(K key, V value) {
		this.key = key;
		this.value = value;
	}

	@Override
	public K getKey() {
		return key;
	}

	@Override
	public V getValue() {
		return value;
	}

	@Override
	public V setValue(V value) {
		V old = this.value;
		this.value = value;
		return old;
	}
}
