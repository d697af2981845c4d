/*
 * City item for the indexable list. The library reads the index text from getFieldIndexBy, stores
 * the pinyin it computes through setFieldPinyinIndexBy, and can write the index field back through
 * setFieldIndexBy.
 */
package com.garlelor.ui.activity.address;

import me.yokeyword.indexablerv.IndexableEntity;

/**
 * 城市实体类. 实现 IndexableEntity 即可
 */
public class CityEntity implements IndexableEntity {

    private String cityName;
    /**
     * Stays null until the index library supplies it.
     */
    private String pinyin;

    public CityEntity(String cityName) {
        this.cityName = cityName;
    }

    public String getCityName() {
        return cityName;
    }

    public String getPinyin() {
        return pinyin;
    }

    @Override
    public String getFieldIndexBy() {
        return cityName;
    }

    @Override
    public void setFieldIndexBy(String indexField) {
        this.cityName = indexField;
    }

    @Override
    public void setFieldPinyinIndexBy(String pinyin) {
        this.pinyin = pinyin;
    }
}
