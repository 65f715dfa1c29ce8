package com.telmenex.klicenservice.model;

/**
 * One row of the brand list: a section header (type 1, sectionName = the first letter) or a brand
 * (type 0). sectionPosition is the row's section index, listPosition its place in the list.
 */
public class BrandWrap {
    private int type;
    private String sectionName;
    private int sectionPosition;
    private int listPosition;
    private Brand brand;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getSectionName() {
        return sectionName;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    public int getSectionPosition() {
        return sectionPosition;
    }

    public void setSectionPosition(int sectionPosition) {
        this.sectionPosition = sectionPosition;
    }

    public int getListPosition() {
        return listPosition;
    }

    public void setListPosition(int listPosition) {
        this.listPosition = listPosition;
    }

    public Brand getBrand() {
        return brand;
    }

    public void setBrand(Brand brand) {
        this.brand = brand;
    }
}
