/*
 * A customer entry that the indexable list sorts by name: cuName serves as the index field, and
 * pinyin receives the computed pinyin.
 */
package com.garlelor.net.response;

import me.yokeyword.indexablerv.IndexableEntity;

public class CustomerEntity implements IndexableEntity {

    public String cuName;
    public String cuTelZ;
    public int id;
    public int isRecognition;//0=未识别，1=已识别
    public String pinyin;
    public boolean isNew;

    @Override
    public String getFieldIndexBy() {
        return cuName;
    }

    @Override
    public void setFieldIndexBy(String indexField) {
         // Writes straight into cuName, so the index field and the shown name are always one
         // value.
         this.cuName = indexField;
    }

    @Override
    public void setFieldPinyinIndexBy(String pinyin) {
         this.pinyin = pinyin;
    }

}
