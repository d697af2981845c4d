/*
 * Holds one contact for the indexed list: a name, its pinyin, phone numbers, an id and a selection
 * flag. The name doubles as the index field, so getFieldIndexBy returns userName and
 * setFieldIndexBy overwrites it. setFieldPinyinIndexBy fills the same pinyin field as setPinyin.
 */
package com.garlelor.ui.activity.customer;

import java.util.List;

import me.yokeyword.indexablerv.IndexableEntity;

/**
 * 联系人实体类. 实现 IndexableEntity 即可
 */
public class ContactEntity implements IndexableEntity {
    private boolean isSelect;
    /**
     * An entity that never had setId called reports -1, since neither constructor assigns it.
     */
    private int id = -1;
    private String userName;
    private String pinyin;
    private List<String> phoneCall;


    public ContactEntity() {
    }

    public ContactEntity(String userName) {
        this.userName = userName;
    }

    public int getId() {
        return id;
    }

    public String getUserName() {
        return userName;
    }

    public String getPinyin() {
        return pinyin;
    }

    public List<String> getPhoneCall() {
        return phoneCall;
    }

    public boolean isSelect(){
        return isSelect;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public void setPhoneCall(List<String> phoneCall) {
        this.phoneCall = phoneCall;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    @Override
    public String getFieldIndexBy() {
        return userName;
    }

    @Override
    public void setFieldIndexBy(String indexByField) {
        this.userName = indexByField;
    }

    @Override
    public void setFieldPinyinIndexBy(String pinyin) {
        this.pinyin = pinyin;
    }
}
