package com.garlelor.ui.activity.order

import com.google.gson.reflect.TypeToken
import com.zxh.net.bean.BaseResponse

//解析用户删除订单信息
class OrderDeleteResponseType : TypeToken<BaseResponse<Boolean>>()
