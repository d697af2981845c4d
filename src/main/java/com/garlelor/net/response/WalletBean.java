/*
 * Holds one wallet entry: a coin name and unique code, a cny amount and a coin price stored as
 * doubles, and a selection flag. It has only getters and setters, with no calculation between the
 * fields.
 */
package com.garlelor.net.response;

public class WalletBean
{
    private String coinName;
    private String goodsUniqueCode;
    private double cny;
    private double coinPrice;
    /**
     * Starts as false and changes only through setSelect, independently of the other fields.
     */
    private boolean isSelect;

    public String getCoinName()
    {
        return coinName;
    }

    public String getGoodsUniqueCode()
    {
        return goodsUniqueCode;
    }

    public double getCny()
    {
        return cny;
    }

    public double getCoinPrice()
    {
        return coinPrice;
    }

    public boolean isSelect()
    {
        return isSelect;
    }

    public void setCoinName(String coinName)
    {
        this.coinName = coinName;
    }

    public void setGoodsUniqueCode(String goodsUniqueCode)
    {
        this.goodsUniqueCode = goodsUniqueCode;
    }

    public void setCny(double cny)
    {
        this.cny = cny;
    }

    public void setCoinPrice(double coinPrice)
    {
        this.coinPrice = coinPrice;
    }

    public void setSelect(boolean select)
    {
        isSelect = select;
    }
}
