/*
 * Holds one purchase's fields, each filled through its own setter; of these only the purchase time
 * can be read back here, through getPurchaseTime.
 */
package de.drarator.taiga.pojo.taigaQhash;

/**
 * A store purchase (subscription) as read from the billing service, kept in UserStore.
 */
public class SubInfo {
    private String orderId;
    private String packageName;
    private String productId;
    /**
     * A long kept exactly as set and the one field with a getter, so it is the only value of a
     * purchase that other code can read from this class.
     */
    private long purchaseTime;
    private int purchaseState;
    private String developerPayload;
    private String purchaseToken;

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public void setPurchaseTime(long purchaseTime) {
        this.purchaseTime = purchaseTime;
    }

    public void setPurchaseState(int purchaseState) {
        this.purchaseState = purchaseState;
    }

    public void setDeveloperPayload(String developerPayload) {
        this.developerPayload = developerPayload;
    }

    public void setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }
}
