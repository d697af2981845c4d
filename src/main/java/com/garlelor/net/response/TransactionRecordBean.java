/*
 * Models one transaction record and passes it between Android components as a Parcel. The
 * protected constructor, reached through CREATOR, reads fields in the same order that
 * writeToParcel writes them, so the two lists must change together. Two helpers turn the raw
 * fields into display text: a signed amount with its unit, and a price-and-quantity line.
 */
package com.garlelor.net.response;

import android.os.Parcel;
import android.os.Parcelable;

public class TransactionRecordBean implements Parcelable
{
    public String accOrderBillCode;
    public String amount;
    public String billName;
    public String completeTime;
    public String createTime;
    public String goodsImg;
    public String goodsName;
    public int goodsNum;
    public String goodsPrice;
    public String goodsUniqueCode;
    public String orderCode;
    public String payChannel;
    public String payTime;
    /**
     * getAmountDes treats only the value 1 as incoming; every other value, including 0, is shown
     * as outgoing.
     */
    public int tradingDirection;
    public String unit;

    /**
     * The reads must follow writeToParcel's order field for field. A mismatch shifts every later
     * value, such as an int read at a spot where a string was written.
     */
    protected TransactionRecordBean(Parcel in) {
        accOrderBillCode = in.readString();
        amount = in.readString();
        billName = in.readString();
        completeTime = in.readString();
        createTime = in.readString();
        goodsImg = in.readString();
        goodsName = in.readString();
        goodsNum = in.readInt();
        goodsPrice = in.readString();
        goodsUniqueCode = in.readString();
        orderCode = in.readString();
        payChannel = in.readString();
        payTime = in.readString();
        tradingDirection = in.readInt();
        unit = in.readString();
    }

    public static final Creator<TransactionRecordBean> CREATOR = new Creator<TransactionRecordBean>() {
        @Override
        public TransactionRecordBean createFromParcel(Parcel in) {
            return new TransactionRecordBean(in);
        }

        @Override
        public TransactionRecordBean[] newArray(int size) {
            return new TransactionRecordBean[size];
        }
    };

    /**
     * Adds + when tradingDirection is 1 and - otherwise, then appends amount and unit. For
     * example, amount "12.5", unit "C" and direction 2 give "-12.5C". A null amount or unit
     * appends the text null.
     */
    public String getAmountDes()
    {
        StringBuilder stringBuilder = new StringBuilder();
        if (tradingDirection == 1)
        {
            //收
            stringBuilder.append("+");
        }
        else
        {
            stringBuilder.append("-");
        }
        stringBuilder.append(amount).append(unit);
        return stringBuilder.toString();
    }

    /**
     * Puts fixed labels around goodsPrice and goodsNum. For example, price "3" and count 2 give
     * 单价：3资源币 数量：2.
     */
    public String getPriceDes()
    {
        return "单价：" + goodsPrice + "资源币" + " 数量：" + goodsNum;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(accOrderBillCode);
        dest.writeString(amount);
        dest.writeString(billName);
        dest.writeString(completeTime);
        dest.writeString(createTime);
        dest.writeString(goodsImg);
        dest.writeString(goodsName);
        dest.writeInt(goodsNum);
        dest.writeString(goodsPrice);
        dest.writeString(goodsUniqueCode);
        dest.writeString(orderCode);
        dest.writeString(payChannel);
        dest.writeString(payTime);
        dest.writeInt(tradingDirection);
        dest.writeString(unit);
    }
}
