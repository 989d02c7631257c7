package com.cn.zenritix.forecast.manager;

/**
 * Base for steps that map one input object to one result object.
 */
public abstract class ProcessSource {
	public abstract  Object  processingData(Object object);
}
