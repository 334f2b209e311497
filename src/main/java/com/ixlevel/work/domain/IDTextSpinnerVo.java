/*
 * Contract for items that expose an identifier and a display text.
 */
package com.ixlevel.work.domain;

public interface IDTextSpinnerVo {
	String getId();

	String getText();
}
