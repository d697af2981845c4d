package com.garlelor.ui.activity.customer

import com.google.gson.reflect.TypeToken
import com.zxh.net.bean.BaseResponse
import com.garlelor.net.response.CustomerBasicResponse

class CustomerCreatActivityRequestBasicCustomerOnResponseTypeClosure1x1 internal constructor() : TypeToken<BaseResponse<CustomerBasicResponse>>()
