/*
 * Serializable record of one purchasable product: identifier, store name and description, display
 * price, price as a long amount in micros, currency code and a subscription flag. Every field has
 * a setter. All fields except the flag have public getters; the flag is read only through getType.
 */
package de.drarator.taiga.pojo.taigaQhash;

import java.io.Serializable;

public class InAppProduct implements Serializable {
    private String productId;
    private String storeName;
    private String storeDescription;
    /**
     * The display price is free text and priceAmountMicros is a separate number; the setters are
     * independent, so nothing keeps the two consistent.
     */
    private String price;
    private boolean isSubscription;
    private long priceAmountMicros;
    private String currencyIsoCode;

    /**
     * Package-private. Maps the flag to "subs" for a subscription and to "inapp" otherwise.
     */
    String getType() {
        return isSubscription ? "subs" : "inapp";
    }

    public String getProductId() {
        return productId;
    }

    public String getStoreName() {
        return storeName;
    }

    public String getStoreDescription() {
        return storeDescription;
    }

    public String getPrice() {
        return price;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public String getCurrencyIsoCode() {
        return currencyIsoCode;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public void setStoreDescription(String storeDescription) {
        this.storeDescription = storeDescription;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setSubscription(boolean subscription) {
        isSubscription = subscription;
    }

    public void setPriceAmountMicros(long priceAmountMicros) {
        this.priceAmountMicros = priceAmountMicros;
    }

    public void setCurrencyIsoCode(String currencyIsoCode) {
        this.currencyIsoCode = currencyIsoCode;
    }
}
