/*
 * Serializable line of an order: item id, quantity, float price and a moneys string, unvalidated.
 */
package com.ixlevel.work.khbf.domain;

import java.io.Serializable;

/**
 * 订货物资明细
 */
public class Ddmx implements Serializable {
	private static final long serialVersionUID = 3292309570247862490L;
	/** 订货物资Id */
	public String pid;
	/** 订货数量 */
	public int amount;
	public String moneys;
	/** 价格 */
	public float price;
}
