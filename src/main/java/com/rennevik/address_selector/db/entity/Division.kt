/*
 * Contract for a division record: a code and a display name.
 */
package com.rennevik.address_selector.db.entity

/** 行政区划：省、市、区、街道共有的编码与名称 */
interface Division {
    val code: String
    val name: String
}
