// 替代 TinyPinyin（com.github.promeg.pinyinhelper，仓库里拿不到）的本项目实现：汉字转拼音交给 pinyin4j，
// 先按 init 时给的词典做最长匹配（解决多音字），其余逐字取 pinyin4j 的第一个读音；输出大写、无声调
package com.github.promeg.pinyinhelper;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Pinyin {

    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        FORMAT.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    private static volatile Map<String, String[]> sWords = new HashMap<>();
    private static volatile int sMaxWordLength;

    private Pinyin() {
    }

    /** 设置词典；传 null 清除 */
    public static void init(Config config) {
        Map<String, String[]> words = new HashMap<>();
        int max = 0;
        if (config != null) {
            for (PinyinDict dict : config.dicts) {
                for (String word : dict.words()) {
                    String[] pinyins = dict.toPinyin(word);
                    if (word != null && pinyins != null && pinyins.length == word.length()) {
                        words.put(word, pinyins);
                        max = Math.max(max, word.length());
                    }
                }
            }
        }
        sWords = words;
        sMaxWordLength = max;
    }

    public static Config newConfig() {
        return new Config();
    }

    /** 逐字转拼音，用 separator 连接；非汉字原样保留 */
    public static String toPinyin(String str, String separator) {
        if (str == null || str.isEmpty()) {
            return str;
        }
        Map<String, String[]> words = sWords;
        int max = sMaxWordLength;
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < str.length()) {
            String[] matched = null;
            for (int len = Math.min(max, str.length() - i); len > 0 && matched == null; len--) {
                matched = words.get(str.substring(i, i + len));
            }
            if (matched != null) {
                for (String p : matched) {
                    append(sb, p, separator);
                }
                i += matched.length;
            } else {
                append(sb, toPinyin(str.charAt(i)), separator);
                i++;
            }
        }
        return sb.toString();
    }

    private static String toPinyin(char c) {
        if (c == '〇') {
            return "LING";
        }
        String[] r = c >= 0x4E00 && c <= 0x9FA5 ? readings(c) : null;
        return r != null ? r[0] : String.valueOf(c);
    }

    private static String[] readings(char c) {
        try {
            String[] r = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
            return r == null || r.length == 0 ? null : r;
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            return null;
        }
    }

    private static void append(StringBuilder sb, String s, String separator) {
        if (sb.length() > 0 && separator != null) {
            sb.append(separator);
        }
        sb.append(s);
    }

    public static final class Config {
        final List<PinyinDict> dicts = new ArrayList<>();

        Config() {
        }

        public Config with(PinyinDict dict) {
            if (dict != null) {
                dicts.add(dict);
            }
            return this;
        }
    }
}
