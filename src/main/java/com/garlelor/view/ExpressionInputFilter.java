/*
 * Rejects any inserted text containing a character from the listed emoji and symbol code-point
 * ranges and shows the given tip instead.
 */
package com.garlelor.view;

import android.text.InputFilter;
import android.text.Spanned;

import com.garlelor.utils.TipToast;

import java.util.regex.Pattern;

/**
 * 输入框过滤 Emoji 表情，输入表情时提示
 */
public class ExpressionInputFilter implements InputFilter {
    //表情符号、杂项符号与装饰符号
    private static final Pattern EMOJI = Pattern.compile("[\\x{1F000}-\\x{1FAFF}\\x{2600}-\\x{27BF}]");
    private final String mTip;

    public ExpressionInputFilter(String tip) {
        this.mTip = tip;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // One match anywhere drops the whole insertion (returning ""), while null keeps the input
        // as typed.
        if (EMOJI.matcher(source.subSequence(start, end)).find()) {
            TipToast.showTip(mTip);
            return "";
        }
        return null;
    }
}
