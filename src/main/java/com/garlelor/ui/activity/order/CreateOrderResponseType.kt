package com.garlelor.ui.activity.order

import com.google.gson.reflect.TypeToken
import com.zxh.net.bean.BaseResponse
import com.garlelor.net.response.CreateOrderResponse

//创建订单 bean 数据
class CreateOrderResponseType : TypeToken<BaseResponse<CreateOrderResponse>>()
