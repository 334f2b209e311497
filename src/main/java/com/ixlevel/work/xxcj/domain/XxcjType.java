/*
 * Adds nothing but a serialVersionUID, giving the inherited fields their own distinct type.
 */
package com.ixlevel.work.xxcj.domain;

import com.ixlevel.work.database.domain.DataBaseType;

/**
 * Gson fills these fields (id, name, inherited) from the JSON keys of the same names.
 */
public class XxcjType extends DataBaseType {

	private static final long serialVersionUID = 1L;
}
