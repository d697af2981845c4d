/*
 * Gson type token used to parse an order reply into BaseResponse<OrderBean>.
 */
package com.garlelor.ui.activity.order

import com.google.gson.reflect.TypeToken
import com.zxh.net.bean.BaseResponse
import com.garlelor.net.response.OrderBean

class OrderDataResponseType : TypeToken<BaseResponse<OrderBean>>()
