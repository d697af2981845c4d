/*
 * Binds each transaction record into an item_transaction_list row, choosing between a recharge
 * layout and a purchase layout from the record's trading direction. The direction sets the title,
 * the icon and the amount color. It also decides whether the goods block, with its image, name and
 * price, is shown.
 */
package com.garlelor.ui.activity.wallet

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.garlelor.R
import com.garlelor.constant.getEColor
import com.garlelor.constant.gone
import com.garlelor.constant.visible
import com.garlelor.net.response.TransactionRecordBean

class TransactionAdapter(
        context:Context,
        data:List<TransactionRecordBean>
        ):BaseQuickAdapter<TransactionRecordBean, BaseViewHolder>(R.layout.item_transaction_list,data){
    init {
        // Set here so that convert can use the context for color lookup and for Glide image
        // loading.
        mContext = context
    }
    override fun convert(helper: BaseViewHolder, item: TransactionRecordBean) {
        // Starts false, so direction 2 and any value other than 1 take the purchase branch.
        var isRecharge = false
        when (item.tradingDirection) {
            1 -> isRecharge = true
            2 -> isRecharge = false
        }
        helper.setText(R.id.tv_title, if (isRecharge) "充值成功" else "购买成功")
        helper.setText(R.id.tv_time, item.createTime)
        helper.setImageResource(R.id.iv_photo, if (isRecharge) R.drawable.icon_transaction_add else R.drawable.icon_transaction_reduce)
        helper.setText(R.id.tv_num, item.completeTime)
        val tvAcount = helper.getView<TextView>(R.id.tv_num)
        tvAcount.text = item.amountDes
        tvAcount.setTextColor(mContext.getEColor(if (isRecharge) R.color.color_404040 else R.color.color_FC414E))
        val line = helper.getView<View>(R.id.line)
        val llGoods = helper.getView<View>(R.id.ll_goods)
        // Rows are recycled, so both branches set visibility explicitly; a purchase row reused for
        // a recharge must hide its goods block again.
        if (isRecharge) {
            line.gone()
            llGoods.gone()
        } else {
            line.visible()
            llGoods.visible()
            //商品图片
            Glide.with(mContext)
                    .load(item.goodsImg)
                    .into(helper.getView<ImageView>(R.id.iv_goods))
            //商品名称
            helper.setText(R.id.tv_goods_name, item.goodsName)
            //价格
            helper.setText(R.id.tv_goods_price, item.priceDes)
        }
    }
}
