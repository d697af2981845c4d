// 替代 TinyPinyin（com.github.promeg.pinyinhelper，仓库里拿不到）的本项目实现：词典接口，词 → 每个字的拼音
package com.github.promeg.pinyinhelper;

import java.util.Set;

public interface PinyinDict {

    /** 词典收录的词 */
    Set<String> words();

    /** 词的读音，每个字一项（大写、无声调） */
    String[] toPinyin(String word);
}
