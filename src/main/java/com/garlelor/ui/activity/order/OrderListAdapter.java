/*
 * Binds each RecordBean order to an item_order_list row, choosing text, visibility and buttons
 * from the integer orderStatus. convert drives the row: it shows either an expiry countdown for
 * status 0 or a status label from getStateDes, builds span-styled price and refund text, and hands
 * the two action buttons to setLeftBtnDes and setRightBtnDes. Button clicks are reported through
 * an optional ActionListener set by SetActionListener, so the caller decides what cancel, pay,
 * rebuy and delete do. Rows are recycled, so each status branch resets the visibility it uses, and
 * both button setters clear the old click listener first.
 */
package com.garlelor.ui.activity.order;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garlelor.R;
import com.garlelor.net.response.RecordBean;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class OrderListAdapter extends BaseQuickAdapter<RecordBean, BaseViewHolder> {

    /**
     * Stores the context in the base adapter's mContext, which the Glide load and the resource
     * lookups in the button setters use.
     */
    public OrderListAdapter(Context context, List<RecordBean> data) {
        super(R.layout.item_order_list, data);
        this.mContext = context;
    }

    /**
     * Optional and may stay null; each click handler checks it before calling.
     */
    private ActionListener listener;

    public void SetActionListener(ActionListener listener) {
        this.listener = listener;
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void convert(BaseViewHolder holder, RecordBean item) {
        holder.setText(R.id.order_list_order_no_text, "订单:" + item.orderCode);
        holder.setText(R.id.order_list_product_title_text, item.goodsName);
        View countDownView = holder.getView(R.id.order_time_countdown_layout);
        TextView stateDesc = holder.getView(R.id.order_list_state_des_text);
        TextView countDown = holder.getView(R.id.order_list_time_countdown);
        // Status 0 shows the countdown instead of a label. Every other status, including unknown
        // codes, shows getStateDes, which yields an empty string outside 0 to 4.
        if (item.orderStatus == 0) {
            countDownView.setVisibility(View.VISIBLE);
            stateDesc.setVisibility(View.GONE);
            // getTime treats orderTimeExpire as a millisecond duration and formats it as days,
            // hours and minutes.
            countDown.setText(getTime(item.orderTimeExpire));
        } else {
            countDownView.setVisibility(View.GONE);
            stateDesc.setVisibility(View.VISIBLE);
            stateDesc.setText(getStateDes(item.orderStatus));
        }
        showPrice(item, holder.getView(R.id.order_list_price_text));
        Glide.with(mContext).load(item.goodsImg).into((ImageView) holder.getView(R.id.order_list_product_icon));
        TextView refund = holder.getView(R.id.order_list_refund_text);
        View line1 = holder.getView(R.id.order_list_line1);
        // The refund text stays GONE in both branches; only the divider depends on status and is
        // hidden only for status 4.
        if (item.orderStatus == 4) {
            line1.setVisibility(View.GONE);
            refund.setVisibility(View.GONE);
        } else {
            line1.setVisibility(View.VISIBLE);
            refund.setVisibility(View.GONE);
        }
        //实际退款
        showRefund(refund);
        View bottomDrLeftPadding = holder.getView(R.id.order_list_bottom_dr_left_padding);
        View bottomDrRightPadding = holder.getView(R.id.order_list_bottom_dr_right_padding);
        // Completed orders (status 1) hide both bottom padding views; every other status shows
        // them, which also resets recycled rows.
        if (item.orderStatus == 1) {
            bottomDrLeftPadding.setVisibility(View.GONE);
            bottomDrRightPadding.setVisibility(View.GONE);
        } else {
            bottomDrLeftPadding.setVisibility(View.VISIBLE);
            bottomDrRightPadding.setVisibility(View.VISIBLE);
        }
        //操作
        setLeftBtnDes(holder.getView(R.id.order_list_btn_left_text), item);
        setRightBtnDes(holder.getView(R.id.order_list_btn_right_text), item);
        //失效
        TextView invalidBtn = holder.getView(R.id.order_list_btn_invalid_text);
        // INVISIBLE rather than GONE keeps the badge's space in rows whose status is not 4.
        invalidBtn.setVisibility(item.orderStatus == 4 ? View.VISIBLE : View.INVISIBLE);
    }

    //实际退款金额，规格字体
    private void showRefund(TextView refund) {
        // The text is fixed: index 4 is the ¥ sign, which gets 10sp, and index 5 onward is the
        // space and amount, which get 16sp.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("实退款 ¥ 349");
        spannableStringBuilder.setSpan(new AbsoluteSizeSpan((int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, Resources.getSystem().getDisplayMetrics()))),
                4, 5, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableStringBuilder.setSpan(new AbsoluteSizeSpan((int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, Resources.getSystem().getDisplayMetrics()))),
                5, spannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        refund.setText(spannableStringBuilder);
    }

    //价格组装
    private void showPrice(RecordBean item, TextView priceView) {
        // Example: goodsNum 3 and goodsPayAmount 99.0 give "共3件商品" (length 5) followed by " 实付款 ¥
        // 99.0". middleStr starts with a space, three characters and another space, so the ¥ sits
        // at beginStr.length() + 5 = 10.
        String beginStr = "共" + item.goodsNum + "件商品";
        String middleStr = " 实付款 ¥ " + item.goodsPayAmount;
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append(beginStr);
        spannableStringBuilder.append(middleStr);
        // Red runs from the ¥ sign to the end of the amount, so indices 10 to 15 in the example,
        // with the end at 5 + 11 = 16 exclusive.
        spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#FC414E")),
                beginStr.length() + 5, beginStr.length() + middleStr.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        //字体
        spannableStringBuilder.setSpan(new AbsoluteSizeSpan((int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, Resources.getSystem().getDisplayMetrics()))),
                beginStr.length() + 5, beginStr.length() + 6, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        // The span above sets only the ¥ to 10sp; from beginStr.length() + 6 onward, the space and
        // amount are 16sp. applyDimension uses the system display metrics, so both sizes follow
        // the device's font scale.
        spannableStringBuilder.setSpan(new AbsoluteSizeSpan((int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, Resources.getSystem().getDisplayMetrics()))),
                beginStr.length() + 6, beginStr.length() + middleStr.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        priceView.setText(spannableStringBuilder);
    }

    /**
     * Returns the same label getStateDes gives for the status, or an empty string for unknown
     * codes.
     */
    private String setLeftBtnDes(TextView textView, RecordBean item) {
        //左侧按钮，按订单状态设置并返回状态描述（先清掉复用行上一个订单的点击）
        String stateDes = "";
        textView.setOnClickListener(null);
        // Only status 0 gets a click handler (cancel). Status 1 shows the invoice button, but its
        // clicks do nothing because the listener was cleared above. Statuses 2, 3, 4 and unknown
        // codes hide the button with INVISIBLE, so its space remains.
        switch (item.orderStatus) {
            case 0:
                textView.setVisibility(View.VISIBLE);
                textView.setText("取消订单");
                textView.setBackground(mContext.getResources().getDrawable(R.drawable.shape_order_dedede_12));
                textView.setTextColor(mContext.getResources().getColor(R.color.color_1f1f1f));
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onCancle(item);
                        }
                    }
                });
                stateDes = "未完成";
                break;
            case 1:
                textView.setVisibility(View.VISIBLE);
                textView.setText("发票详情");
                textView.setBackground(mContext.getResources().getDrawable(R.drawable.shape_order_dedede_12));
                textView.setTextColor(mContext.getResources().getColor(R.color.color_1f1f1f));
                stateDes = "已完成";
                break;
            case 3:
                textView.setVisibility(View.INVISIBLE);
                stateDes = "退款中";
                break;
            case 2:
                textView.setVisibility(View.INVISIBLE);
                stateDes = "已取消";
                break;
            case 4:
                textView.setVisibility(View.INVISIBLE);
                stateDes = "交易关闭";
                break;
            default:
                textView.setVisibility(View.INVISIBLE);
                break;
        }
        return stateDes;
    }

    /**
     * Right button per status: 0 pay, 1 after-sales, 3 cancel refund, 2 rebuy, 4 delete. Only 0, 2
     * and 4 attach handlers (onPay, onReBuy, onDel), so the buttons for 1 and 3 show but do
     * nothing on click.
     */
    private String setRightBtnDes(TextView textView, RecordBean item) {
        //右侧按钮，按订单状态设置并返回状态描述（先清掉复用行上一个订单的点击）
        String stateDes = "";
        textView.setOnClickListener(null);
        switch (item.orderStatus) {
            case 0:
                textView.setVisibility(View.VISIBLE);
                textView.setText("去支付");
                // Statuses 0 and 2 use the fc414e shape and text color; the other visible buttons
                // use the dedede shape with 1f1f1f text.
                textView.setBackground(mContext.getResources().getDrawable(R.drawable.shape_order_fc414e_12));
                textView.setTextColor(mContext.getResources().getColor(R.color.color_FC414E));
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onPay(item);
                        }
                    }
                });
                stateDes = "未完成";
                break;
            case 1:
                textView.setVisibility(View.VISIBLE);
                textView.setText("申请售后");
                textView.setBackground(mContext.getResources().getDrawable(R.drawable.shape_order_dedede_12));
                textView.setTextColor(mContext.getResources().getColor(R.color.color_1f1f1f));
                stateDes = "已完成";
                break;
            case 3:
                textView.setVisibility(View.VISIBLE);
                textView.setText("取消退款");
                textView.setBackground(mContext.getResources().getDrawable(R.drawable.shape_order_dedede_12));
                textView.setTextColor(mContext.getResources().getColor(R.color.color_1f1f1f));
                stateDes = "退款中";
                break;
            case 2:
                textView.setVisibility(View.VISIBLE);
                textView.setText("再次购买");
                textView.setBackground(mContext.getResources().getDrawable(R.drawable.shape_order_fc414e_12));
                textView.setTextColor(mContext.getResources().getColor(R.color.color_FC414E));
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onReBuy(item);
                        }
                    }
                });
                stateDes = "已取消";
                break;
            case 4:
                textView.setVisibility(View.VISIBLE);
                textView.setText("删除订单");
                textView.setBackground(mContext.getResources().getDrawable(R.drawable.shape_order_dedede_12));
                textView.setTextColor(mContext.getResources().getColor(R.color.color_1f1f1f));
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onDel(item);
                        }
                    }
                });
                stateDes = "交易关闭";
                break;
            default:
                textView.setVisibility(View.INVISIBLE);
                break;
        }
        return stateDes;
    }

    /**
     * Splits millSec into whole days, then the hours left after the days, then the minutes left
     * after the hours; seconds are dropped. Example: 90,061,000 ms gives 1 day, 25 − 24 = 1 hour
     * and 1501 − 1500 = 1 minute, so the result is "1天1时1分".
     */
    private String getTime(long millSec) {
        String text = TimeUnit.MILLISECONDS.toDays(millSec) + "天";
        text += (TimeUnit.MILLISECONDS.toHours(millSec) - TimeUnit.DAYS.toHours(TimeUnit.MILLISECONDS.toDays(millSec))) + "时";
        text += (TimeUnit.MILLISECONDS.toMinutes(millSec) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millSec))) + "分";
        return text;
    }

    /**
     * Maps a status code to its label; codes outside 0 to 4 return an empty string.
     */
    private String getStateDes(int status) {
        String stateDes = "";
        switch (status) {
            case 0:
                stateDes = "未完成";
                break;
            case 1:
                stateDes = "已完成";
                break;
            case 2:
                stateDes = "已取消";
                break;
            case 3:
                stateDes = "退款中";
                break;
            case 4:
                stateDes = "交易关闭";
                break;
            default:
                break;
        }
        return stateDes;
    }

    /**
     * Row action callbacks; the interface is package-private, so implementers must be in this
     * package.
     */
    interface ActionListener {
        void onDel(RecordBean bean);

        void onPay(RecordBean bean);

        void onCancle(RecordBean bean);

        void onReBuy(RecordBean bean);
    }
}
