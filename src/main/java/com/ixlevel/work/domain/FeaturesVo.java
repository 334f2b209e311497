/*
 * children can be null. DuDaoDispatchActivity checks it before walking a feature's sub-items.
 */
package com.ixlevel.work.domain;

import java.util.List;

/**
 * 功能点：名称和下级功能点（JSON 键 feature、children）
 */
public class FeaturesVo {

	private String feature;
	private List<FeaturesVo> children;

	public String getFeature() {
		return feature;
	}

	public List<FeaturesVo> getChildren() {
		return children;
	}
}
