/*
 * Describes one downloadable skin through public fields, with no checks on their values.
 */
package com.cn.zenritix.forecast.bean;

public class SkinConfig {
	public int id;
	public String skinName;// 皮肤名称
	public String skinAuthor;// 皮肤制作者
	public String description;// 描述
	public String skinVersion;// 版本
	public String skinEngineVersion;// 皮肤引擎版本
	public String logoUrl;// 皮肤Logo
	public String skinUrl;// 皮肤下载地址
	public int size; // 皮肤文件的大小

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append(skinName).append(",");
		builder.append(skinAuthor).append(",");
		builder.append(description).append(",");
		builder.append(skinVersion).append(",");
		builder.append(skinEngineVersion).append(",");
		builder.append(logoUrl).append(",");
		builder.append(skinUrl);
		return builder.toString();
	}
}
