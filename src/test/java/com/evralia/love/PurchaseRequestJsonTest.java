/*
 * Checks the Moshi adapter for Qonversion's `PurchaseRequest`: it writes snake_case keys, reads
 * its own output back into an equal object, fails on a missing required key, and fills in the
 * receipt's default when that key is absent.
 */
package com.evralia.love;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.qonversion.android.sdk.dto.Environment;
import com.qonversion.android.sdk.dto.PurchaseRequest;
import com.qonversion.android.sdk.dto.purchase.IntroductoryOfferDetails;
import com.qonversion.android.sdk.dto.purchase.PurchaseDetails;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.Moshi;

import org.junit.Test;

public class PurchaseRequestJsonTest {
    /**
     * The adapter is built without custom factories, so key names and defaults come from the
     * `PurchaseRequest` class itself.
     */
    private final JsonAdapter<PurchaseRequest> adapter = new Moshi.Builder().build().adapter(PurchaseRequest.class);
    private final PurchaseRequest request = new PurchaseRequest(1600000000L, new Environment("1.0.2", "android", "device"),
            "1.0.2", "token", "uid", null, "receipt", "false",
            new PurchaseDetails("year.20190909.moji.subscription", "purchase-token", 1600000001L, "59.99"),
            new IntroductoryOfferDetails("0", "P3D"));

    @Test
    public void writesSnakeCaseKeysAndReadsTheRequestBack() throws Exception {
        String json = adapter.toJson(request);
        for (String key : new String[]{"install_date", "access_token", "q_uid", "receipt", "debug_mode", "introductory_offer"}) {
            assertTrue(json, json.contains("\"" + key + "\":"));
        }
        // The round trip only passes if `PurchaseRequest` compares by value, including the null
        // argument and the nested purchase and offer details.
        assertEquals(request, adapter.fromJson(json));
    }

    @Test
    public void aMissingRequiredKeyFailsAndAnAbsentReceiptTakesTheDefault() throws Exception {
        String json = adapter.toJson(request);
        // The removed text includes the trailing comma, so it relies on `access_token` not being
        // the last key written; the error message must name the key.
        JsonDataException missing = assertThrows(JsonDataException.class,
                () -> adapter.fromJson(json.replace("\"access_token\":\"token\",", "")));
        assertTrue(missing.getMessage().contains("access_token"));
        // Removing the receipt pair still reads, with the receipt taking its default and other
        // fields such as the access token unchanged.
        PurchaseRequest withoutReceipt = adapter.fromJson(json.replace("\"receipt\":\"receipt\",", ""));
        assertEquals("", withoutReceipt.getReceipt());
        assertEquals("token", withoutReceipt.getAccessToken());
    }
}
