/*
 * Holds the figures for the home page carousel as one mutable bean. A producer fills it through
 * setters, and a display reads it through getters. Text counters start at "0" and chart numbers at
 * 0, so a screen bound before any data arrives shows zeros rather than nulls. Pie and column chart
 * data use hellocharts model types. The fh, bh, jh and sj groups each pair a float total with a
 * list of Column bars and a matching list of AxisValue labels. The list fields start as null and
 * stay null until they are set.
 */
package com.lanrivik.tv_wms.entity;

import java.util.ArrayList;

import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.model.SliceValue;

/////////
/////////   首页轮播图 所承接的数据 实体类
/////////
public class MainEntity {

    // 数据类
    private String pWddKh = "0";
    /**
     * These counters are kept as Strings, so they can be shown as they are; the "0" default stands
     * in until data is set.
     */
    private String pYddKh = "0";
    private String pWdd = "0";
    private String pYdd = "0";
    private String pWjzKh = "0";
    private String pYjzKh = "0";
    private String pWjz = "0";
    private String pYjz = "0";
    // 饼图数据
    private ArrayList<SliceValue> pieDdValues;
    private ArrayList<SliceValue> pieCkValues;
    // 条形图数据
    private float pFhNum = 0;
    private ArrayList<Column> fhColumns;
    private ArrayList<AxisValue> fhXValues;
    private float pBhNum = 0;
    private ArrayList<Column> bhColumns;
    private ArrayList<AxisValue> bhXValues;
    private float pJhNum = 0;
    private ArrayList<Column> jhColumns;
    private ArrayList<AxisValue> jhXValues;
    private float pSjNum = 0;
    private ArrayList<Column> sjColumns;
    private ArrayList<AxisValue> sjXValues;


    ////////////// 操作数据 ///////////////
    // =================================
    public float getFhNum() {
        // The getters and setters leave off the p prefix of the field names, so getFhNum reads
        // pFhNum.
        return pFhNum;
    }

    public void setFhNum(float pFhNum) {
        this.pFhNum = pFhNum;
    }

    public float getBhNum() {
        return pBhNum;
    }

    public void setBhNum(float pBhNum) {
        this.pBhNum = pBhNum;
    }

    public float getJhNum() {
        return pJhNum;
    }

    public void setJhNum(float pJhNum) {
        this.pJhNum = pJhNum;
    }

    public float getSjNum() {
        return pSjNum;
    }

    public void setSjNum(float pSjNum) {
        this.pSjNum = pSjNum;
    }

    /**
     * String getters return the stored value as it is, so a null passed to a setter replaces the
     * "0" default.
     */
    public String getWddKh() {
        return pWddKh;
    }

    public void setWddKh(String pWddKh) {
        this.pWddKh = pWddKh;
    }

    public String getYddKh() {
        return pYddKh;
    }

    public void setYddKh(String pYddKh) {
        this.pYddKh = pYddKh;
    }

    public String getWjzKh() {
        return pWjzKh;
    }

    public void setWjzKh(String pWjzKh) {
        this.pWjzKh = pWjzKh;
    }

    public String getYjzKh() {
        return pYjzKh;
    }

    public void setYjzKh(String pYjzKh) {
        this.pYjzKh = pYjzKh;
    }

    public String getWjz() {
        return pWjz;
    }

    public void setWjz(String pWjz) {
        this.pWjz = pWjz;
    }

    public String getYjz() {
        return pYjz;
    }

    public void setYjz(String pYjz) {
        this.pYjz = pYjz;
    }

    public String getWdd() {
        return pWdd;
    }

    public void setWdd(String pWdd) {
        this.pWdd = pWdd;
    }

    public String getYdd() {
        return pYdd;
    }

    public void setYdd(String pYdd) {
        this.pYdd = pYdd;
    }

    public ArrayList<SliceValue> getPieDdValues() {
        // The stored list itself is returned, so changes a caller makes to it also change this
        // entity.
        return pieDdValues;
    }

    public void setPieDdValues(ArrayList<SliceValue> pieDdValues) {
        // The caller's list is stored as it is, so later changes to it are seen here.
        this.pieDdValues = pieDdValues;
    }

    public ArrayList<SliceValue> getPieCkValues() {
        return pieCkValues;
    }

    public void setPieCkValues(ArrayList<SliceValue> pieCkValues) {
        this.pieCkValues = pieCkValues;
    }

    public ArrayList<Column> getFhColumns() {
        // It stays null until setFhColumns is called, which a chart reader must allow for.
        return fhColumns;
    }

    public void setFhColumns(ArrayList<Column> fhColumns) {
        this.fhColumns = fhColumns;
    }

    public ArrayList<AxisValue> getFhXValues() {
        return fhXValues;
    }

    public void setFhXValues(ArrayList<AxisValue> fhXValues) {
        this.fhXValues = fhXValues;
    }

    public ArrayList<Column> getBhColumns() {
        return bhColumns;
    }

    public void setBhColumns(ArrayList<Column> bhColumns) {
        this.bhColumns = bhColumns;
    }

    public ArrayList<AxisValue> getBhXValues() {
        return bhXValues;
    }

    public void setBhXValues(ArrayList<AxisValue> bhXValues) {
        this.bhXValues = bhXValues;
    }

    public ArrayList<Column> getJhColumns() {
        return jhColumns;
    }

    public void setJhColumns(ArrayList<Column> jhColumns) {
        this.jhColumns = jhColumns;
    }

    public ArrayList<AxisValue> getJhXValues() {
        return jhXValues;
    }

    public void setJhXValues(ArrayList<AxisValue> jhXValues) {
        this.jhXValues = jhXValues;
    }

    public ArrayList<Column> getSjColumns() {
        return sjColumns;
    }

    public void setSjColumns(ArrayList<Column> sjColumns) {
        this.sjColumns = sjColumns;
    }

    public ArrayList<AxisValue> getSjXValues() {
        return sjXValues;
    }

    public void setSjXValues(ArrayList<AxisValue> sjXValues) {
        this.sjXValues = sjXValues;
    }
}
