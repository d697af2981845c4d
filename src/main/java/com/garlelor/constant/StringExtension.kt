/*
 * Joins list items with a bare comma, so [1, 2] becomes "1,2".
 */
package com.garlelor.constant

/**
 *   desc: 字符串拓展
 */

public fun <T> List<T>.joinToString(): String {
    return joinTo(StringBuilder(), ",").toString()
}
