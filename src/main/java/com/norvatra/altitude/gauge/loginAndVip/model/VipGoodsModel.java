/*
 * Describes one purchasable VIP product, with text fields for its names, key, prices and display
 * copy. Prices stay strings until getSubPrice parses the original and current price and passes
 * both to PriceCalculator.subtract. getAccName and getName both prefer accName and fall back to
 * productName.
 */
package com.norvatra.altitude.gauge.loginAndVip.model;

import android.text.TextUtils;

import com.norvatra.altitude.gauge.util.PriceCalculator;

import java.io.Serializable;

public class VipGoodsModel implements Serializable {

    private String cardDayNum;
    private String key;

    private int status;

    public String getAccName() {
        // TextUtils.isEmpty is true for null or "", so either case falls back to productName,
        // which may itself be null.
        if(TextUtils.isEmpty(accName)){
            return productName;
        }
        return accName;
    }

    public String getProductName() {
        return productName;
    }

    private String accName;
    private String productName;
    private String productKey;
    private String productPrice;
    private String productOriginalPrice;
    /**
     * productPriceReal also has accessors, while id has none and is read and written only
     * directly.
     */
    public String productPriceReal;

    public String id;
    private String productState;

    private String zPrice;
    private String zPaperWork;
    private String paperWork;
    private String accNum;
    private String appName;
    private int isSelect;


    public String getCardDayNum() {
        return cardDayNum;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        // Gives the same value as getAccName, by the same fallback.
        if(TextUtils.isEmpty(accName)){
            return productName;
        }
        return accName;
    }

    public int getStatus() {
        return status;
    }

    public String getProductKey() {
        return productKey;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public String getProductPriceReal() {
        return productPriceReal;
    }

    public String getProductState() {
        return productState;
    }

    public void setCardDayNum(String cardDayNum) {
        this.cardDayNum = cardDayNum;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setProductKey(String productKey) {
        this.productKey = productKey;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductPrice(String productPrice) {
        this.productPrice = productPrice;
    }

    public void setProductPriceReal(String productPriceReal) {
        this.productPriceReal = productPriceReal;
    }

    public void setProductState(String productState) {
        this.productState = productState;
    }

    public String getAccNum() {
        return accNum;
    }

    public String getAppName() {
        return appName;
    }

    public String getPaperWork() {
        return paperWork;
    }

    public String getZPaperWork() {
        return zPaperWork;
    }

    public void setAccName(String accName) {
        this.accName = accName;
    }

    public void setAccNum(String accNum) {
        this.accNum = accNum;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setPaperWork(String paperWork) {
        this.paperWork = paperWork;
    }

    public void setZPaperWork(String zPaperWork) {
        this.zPaperWork = zPaperWork;
    }

    /**
     * Leaves every field null or 0.
     */
    public VipGoodsModel() {
    }


    public String getZPrice() {
        return zPrice;
    }

    public void setZPrice(String zPrice) {
        this.zPrice = zPrice;
    }

    public int getIsSelect() {
        return isSelect;
    }

    public void setIsSelect(int isSelect) {
        this.isSelect = isSelect;
    }

    public String getProductOriginalPrice() {
        return productOriginalPrice;
    }
    /**
     * Empty or null prices are replaced by "0" in the fields themselves, so this getter changes
     * the model it reads. For example, original "30" and price "18" pass 30.0 and 18.0 to
     * subtract, with 0 as the last argument. A non-numeric string makes Double.parseDouble throw
     * NumberFormatException.
     */
    public double getSubPrice() {
        if(TextUtils.isEmpty(productOriginalPrice)){
            productOriginalPrice = "0";
        }
        if(TextUtils.isEmpty(productPrice)){
            productPrice = "0";
        }
        return PriceCalculator.subtract(Double.parseDouble(productOriginalPrice), Double.parseDouble(productPrice),0);
    }

    /**
     * Sets only the key and the two prices; names and the rest stay null, so getName returns null
     * until a name is set.
     */
    public VipGoodsModel(String productKey,String productPrice, String productOriginalPrice) {
        this.productKey = productKey;
        this.productPrice = productPrice;
        this.productOriginalPrice = productOriginalPrice;
    }

    public void setProductOriginalPrice(String productOriginalPrice) {
        this.productOriginalPrice = productOriginalPrice;
    }
}
