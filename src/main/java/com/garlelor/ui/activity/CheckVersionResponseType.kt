package com.garlelor.ui.activity

import com.google.gson.reflect.TypeToken
import com.zxh.net.bean.BaseResponse
import com.garlelor.net.response.CheckResponse

// 检测版本响应的 Gson 类型
class CheckVersionResponseType internal constructor() :
    TypeToken<BaseResponse<CheckResponse>>()
