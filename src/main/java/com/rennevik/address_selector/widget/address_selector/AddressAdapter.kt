package com.rennevik.address_selector.widget.address_selector

import com.github.promeg.pinyinhelper.Pinyin

fun String.getPinYinFirstCap(): String {
    return Pinyin.toPinyin(this, "/").first().toString()
}
