/*
 * Gives Gson the full type BaseResponse<String> for parsing this response.
 */
package com.garlelor.ui.activity.customer

import com.google.gson.reflect.TypeToken
import com.zxh.net.bean.BaseResponse

class CreateCustomerResponseType internal constructor() : TypeToken<BaseResponse<String>>()
