/*
 * Gson TypeToken that keeps the generic type BaseResponse<CustomerBaseEntity> at runtime, so
 * responses deserialize into it.
 */
package com.garlelor.ui.activity.customer

import com.google.gson.reflect.TypeToken
import com.zxh.net.bean.BaseResponse
import com.garlelor.net.response.CustomerBaseEntity

class CustomerBaseEntityResponseType internal constructor() : TypeToken<BaseResponse<CustomerBaseEntity>>()
