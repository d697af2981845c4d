package com.rennevik.address_selector.db.entity

/** 区县 */
data class Area(override val code: String, override val name: String, val cityCode: String) : Division
