/*
 * 替代 IndexableRecyclerView（me.yokeyword.indexablerv，仓库里拿不到）的本项目实现：
 * 可按拼音索引的条目。
 */
package me.yokeyword.indexablerv;

public interface IndexableEntity {

    String getFieldIndexBy();

    void setFieldIndexBy(String indexField);

    void setFieldPinyinIndexBy(String pinyin);
}
