// Stand-in for the Qonversion billing SDK's purchase details (plain Java so Moshi's
// reflective adapter accepts it).
package com.qonversion.android.sdk.dto.purchase;

import java.util.Objects;

public class PurchaseDetails {
    public String productId;
    public String purchaseToken;
    public long purchaseTime;
    public String price;

    public PurchaseDetails(String productId, String purchaseToken, long purchaseTime, String price) {
        this.productId = productId;
        this.purchaseToken = purchaseToken;
        this.purchaseTime = purchaseTime;
        this.price = price;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PurchaseDetails)) {
            return false;
        }
        PurchaseDetails p = (PurchaseDetails) o;
        return purchaseTime == p.purchaseTime && Objects.equals(productId, p.productId)
                && Objects.equals(purchaseToken, p.purchaseToken) && Objects.equals(price, p.price);
    }

    @Override
    public int hashCode() {
        return Objects.hash(productId, purchaseToken, purchaseTime, price);
    }
}
