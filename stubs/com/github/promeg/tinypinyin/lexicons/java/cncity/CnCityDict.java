// 替代 TinyPinyin 城市词库（com.github.promeg.tinypinyin.lexicons.java.cncity，仓库里拿不到）的本项目实现：
// 一个小词典，收录 pinyin4j 按第一个读音会读错的城市名（多音字）
package com.github.promeg.tinypinyin.lexicons.java.cncity;

import com.github.promeg.pinyinhelper.PinyinDict;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class CnCityDict implements PinyinDict {

    /**
     * Only the names listed here are covered, unlike TinyPinyin's city lexicon, which ships a much
     * longer list of place names; any other name is read character by character.
     */
    private static final String[] CITIES = {
            "重庆", "CHONG QING", "长沙", "CHANG SHA", "长春", "CHANG CHUN", "长治", "CHANG ZHI",
            "长葛", "CHANG GE", "长兴", "CHANG XING", "长汀", "CHANG TING", "长乐", "CHANG LE",
            "长垣", "CHANG YUAN", "长海", "CHANG HAI", "长白", "CHANG BAI", "厦门", "XIA MEN",
            "蚌埠", "BENG BU", "六安", "LU AN", "六合", "LU HE", "乐清", "YUE QING", "乐亭", "LAO TING",
            "番禺", "PAN YU", "单县", "SHAN XIAN", "莘县", "SHEN XIAN", "铅山", "YAN SHAN",
            "蔚县", "YU XIAN", "泌阳", "BI YANG", "涡阳", "GUO YANG", "荥阳", "XING YANG",
            "洪洞", "HONG TONG", "黄陂", "HUANG PI", "成都", "CHENG DU", "都江堰", "DU JIANG YAN",
            "丰都", "FENG DU", "宁都", "NING DU", "都匀", "DU YUN", "柏乡", "BAI XIANG",
            "那曲", "NA QU", "绿春", "LU CHUN", "莎车", "SHA CHE", "枞阳", "ZONG YANG",
            "浚县", "XUN XIAN", "歙县", "SHE XIAN", "犍为", "QIAN WEI", "筠连", "JUN LIAN",
    };

    private static final CnCityDict INSTANCE = new CnCityDict();

    private final Map<String, String[]> mWords = new HashMap<>();

    private CnCityDict() {
        for (int i = 0; i < CITIES.length; i += 2) {
            mWords.put(CITIES[i], CITIES[i + 1].split(" "));
        }
    }

    public static CnCityDict getInstance() {
        return INSTANCE;
    }

    @Override
    public Set<String> words() {
        return Collections.unmodifiableSet(mWords.keySet());
    }

    @Override
    public String[] toPinyin(String word) {
        String[] pinyins = mWords.get(word);
        return pinyins == null ? null : pinyins.clone();
    }
}
