// Stand-in for the Qonversion billing SDK's introductory offer details (plain Java so Moshi's
// reflective adapter accepts it).
package com.qonversion.android.sdk.dto.purchase;

import java.util.Objects;

public class IntroductoryOfferDetails {
    public String value;
    public String period;

    public IntroductoryOfferDetails(String value, String period) {
        this.value = value;
        this.period = period;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof IntroductoryOfferDetails)) {
            return false;
        }
        IntroductoryOfferDetails d = (IntroductoryOfferDetails) o;
        return Objects.equals(value, d.value) && Objects.equals(period, d.period);
    }

    @Override
    public int hashCode() {
        return Objects.hash(value, period);
    }
}
