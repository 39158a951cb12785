/*
 * One row of a ranking page (colour, name and number) or of the near-expiry page (name, expiry
 * shown as the remark, and batch).
 */
package com.lanrivik.tv_wms.entity;

public class ColumnEntity {

    private int color;
    private String name;
    private int num;
    private String remark;
    private String ph;

    public ColumnEntity(int color, String name, int num) {
        this.color = color;
        this.name = name;
        this.num = num;
    }

    public ColumnEntity(String name, String xq, String ph) {
        this.name = name;
        this.remark = xq;
        this.ph = ph;
    }

    public int getColor() {
        return color;
    }

    public String getName() {
        return name;
    }

    public int getNum() {
        return num;
    }

    public String getRemark() {
        return remark;
    }

    public String getPh() {
        return ph;
    }
}
