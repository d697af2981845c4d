package com.rennevik.address_selector.db.entity

/** 市 */
data class City(override val code: String, override val name: String, val provinceCode: String) : Division
