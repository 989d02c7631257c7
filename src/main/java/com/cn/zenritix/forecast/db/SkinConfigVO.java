/*
 * Carries one fixskin row between SkinConfigDAO and its callers. getAll fills every field from a
 * row, and add and update read every field back to build their SQL. Two fields are ints and the
 * other seven are strings. Because add and update call replace on each string, all seven have to
 * be set before either method is called.
 */
package com.cn.zenritix.forecast.db;

public class SkinConfigVO {

    /**
     * 编号
     */
    private int id;

    /**
     * 皮肤名称
     */
    private String skinName;

    /**
     * 皮肤作者
     */
    private String skinAuthor;

    /**
     * 皮肤描述
     */
    private String description;

    /**
     * 皮肤版本
     */
    private String skinVersion;

    /**
     * 皮肤引擎版本
     */
    private String skinEngineVersion;

    /**
     * 皮肤文件大小
     */
    private int skinSize;

    /**
     * 皮肤logo地址
     */
    private String logoUrl;

    /**
     * 皮肤路径
     */
    private String skinUrl;

    /**
     * id is the value matched in the WHERE clause of update and written to the id column by add.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * skinName is read from and written to the skinname column, with single quotes doubled on
     * write.
     */
    public String getSkinName() {
        return skinName;
    }

    public void setSkinName(String skinName) {
        this.skinName = skinName;
    }

    public String getSkinAuthor() {
        return skinAuthor;
    }

    public void setSkinAuthor(String skinAuthor) {
        this.skinAuthor = skinAuthor;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSkinVersion() {
        return skinVersion;
    }

    public void setSkinVersion(String skinVersion) {
        this.skinVersion = skinVersion;
    }

    public String getSkinEngineVersion() {
        return skinEngineVersion;
    }

    public void setSkinEngineVersion(String skinEngineVersion) {
        this.skinEngineVersion = skinEngineVersion;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getSkinUrl() {
        return skinUrl;
    }

    public void setSkinUrl(String skinUrl) {
        this.skinUrl = skinUrl;
    }

    /**
     * skinSize is stored as an int, read with getInt and written into the SQL as an unquoted
     * number.
     */
    public int getSkinSize() {
        return skinSize;
    }

    public void setSkinSize(int skinSize) {
        this.skinSize = skinSize;
    }
}
