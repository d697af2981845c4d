package com.rennevik.address_selector.db.entity

/** 街道 */
data class Street(override val code: String, override val name: String, val areaCode: String) : Division
