/*
 * Gson TypeToken keeping BaseResponse<CustomerBasicResponse> generic information so JSON parses
 * into that exact type.
 */
package com.garlelor.ui.activity.customer

import com.google.gson.reflect.TypeToken
import com.zxh.net.bean.BaseResponse
import com.garlelor.net.response.CustomerBasicResponse

class CustomerBasicResponseType internal constructor() : TypeToken<BaseResponse<CustomerBasicResponse>>()
