package com.rennevik.address_selector.db.entity

/** 省 */
data class Province(override val code: String, override val name: String) : Division
