/*
 * Supplies a Gson TypeToken that keeps the generic type BaseResponse<CoinBalanceBean> for
 * deserializing.
 */
package com.garlelor.ui.activity.settlement

import com.google.gson.reflect.TypeToken
import com.zxh.net.bean.BaseResponse
import com.garlelor.net.response.CoinBalanceBean

class CoinBalanceResponseType internal constructor() :
    TypeToken<BaseResponse<CoinBalanceBean>>()
