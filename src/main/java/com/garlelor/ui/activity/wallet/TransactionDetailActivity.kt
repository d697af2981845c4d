/*
 * Shows the full details of one transaction passed in by the list screen under the "record" extra.
 * initView sets up the status bar, back button and title, then initData reads the record and
 * freshView fills the fields. Recharge records show the amount and bill code rows and hide the
 * goods. Purchase records show the goods, the payment count and the operation line, and hide the
 * amount and bill code rows.
 */
package com.garlelor.ui.activity.wallet

import android.view.View
import com.bumptech.glide.Glide
import com.gyf.immersionbar.ImmersionBar
import com.garlelor.R
import com.garlelor.net.response.TransactionRecordBean
import com.garlelor.ui.activity.base.BaseActivity
import kotlinx.android.synthetic.main.activity_transaction_detail.*

class TransactionDetailActivity : BaseActivity() {
    override fun getRootLayout(): Int {
        return R.layout.activity_transaction_detail
    }

    override fun initView() {
        ImmersionBar.with(context)
                .statusBarDarkFont(true)
                .statusBarColor(R.color.color_FFFFFF)
                .init()
        img_back.setOnClickListener { finish() }
        txt_title.text = "交易详情"
    }

    override fun initData() {
        // The key must match the one TransactionListFragment uses when it starts this screen; a
        // missing extra gives null here.
        val bean  = intent.getParcelableExtra<TransactionRecordBean>("record")
        freshView(bean)
    }

    /**
     * 刷新界面
     */
    private fun freshView(bean: TransactionRecordBean?){
        // A null bean, or a direction other than 1 or 2, matches neither branch, so every view
        // keeps its layout default.
        if (bean?.tradingDirection == 1){
            //充值
            img_tradingDirection.setImageResource(R.drawable.icon_transaction_add)
            tv_tradingDirection.text = "充值成功"
            ll_goods.visibility = View.GONE
            ll_amount.visibility = View.VISIBLE
            tv_amount.text = bean.amountDes
            line_operate.visibility = View.GONE
            ll_payCount.visibility = View.GONE
            ll_billCode.visibility = View.VISIBLE
            //交易流水号
            tv_orderCode.text = bean.orderCode
            //交易单号
            tv_billCode.text = bean.accOrderBillCode
            //交易支付渠道
            tv_payChannel.text = bean.unit
            //创建时间
            tv_createTime.text = bean.createTime
            //支付时间
            tv_payTime.text = bean.payTime
            //交易时间
            tv_completeTime.text = bean.completeTime
        }else if (bean?.tradingDirection == 2){
            //购买成功
            img_tradingDirection.setImageResource(R.drawable.icon_transaction_reduce)
            tv_tradingDirection.text = "购买成功"
            ll_goods.visibility = View.VISIBLE
            Glide.with(this)
                    .load(bean.goodsImg)
                    .into(img_goods)
            txt_goodsName.text = bean.goodsName
            txt_goodsNum.text = bean.priceDes
            line_operate.visibility = View.VISIBLE
            ll_payCount.visibility = View.VISIBLE
            // Amount and unit are joined with no separator, so an amount of 30 with unit "U" shows
            // as "30U".
            tv_payCount.text = "${bean.amount}${bean.unit}"
            ll_amount.visibility = View.GONE
            ll_billCode.visibility = View.GONE
            //交易流水号
            tv_orderCode.text = bean.orderCode
            //交易支付渠道
            tv_payChannel.text = bean.unit
            //创建时间
            tv_createTime.text = bean.createTime
            //支付时间
            tv_payTime.text = bean.payTime
            //交易时间
            tv_completeTime.text = bean.completeTime
        }
    }
}
