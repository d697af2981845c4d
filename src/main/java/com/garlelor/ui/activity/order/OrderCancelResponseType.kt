package com.garlelor.ui.activity.order

import com.google.gson.reflect.TypeToken
import com.zxh.net.bean.BaseResponse

//解析用户退单信息
class OrderCancelResponseType : TypeToken<BaseResponse<Boolean>>()
