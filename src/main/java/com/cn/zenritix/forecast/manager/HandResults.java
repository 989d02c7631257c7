package com.cn.zenritix.forecast.manager;

/**
 * Callback that receives one processing result as an untyped object.
 */
public interface HandResults {

	/**
	 * 处理结果
	 */
	public void results(Object result);
}
