package com.cn.zenritix.forecast.bean.old;

/**
 * One old life index, read only by DBManager's migration.
 */
public class Index {
	// 名称
	private String name;
	// 值
	private String value;
	// 详细
	private String detail;

	public final String getName() {
		return name;
	}

	public final String getValue() {
		return value;
	}

	public final String getDetail() {
		return detail;
	}

}
