/*
 * Checks that trackInAppPurchase sends an /iap request with amount and currency only after
 * initialization with consent and when a currency is given. Refused cases wait 300 ms for an /iap
 * body and expect none.
 */
package com.appodeal.ads;

import static org.junit.Assert.*;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest extends FacadeTestBase {

    @Test
    public void purchaseIsReportedWithAmountAndCurrency() throws Exception {
        initialize(Appodeal.NONE, true);
        Appodeal.trackInAppPurchase(activity, 4.99, "USD");
        JSONObject purchase = awaitBody("/iap").getJSONObject("purchase");
        // Delta 0: the amount must arrive exactly as 4.99.
        assertEquals(4.99, purchase.getDouble("amount"), 0);
        assertEquals("USD", purchase.getString("currency"));
    }

    @Test
    public void purchaseIsRefusedBeforeInit() throws Exception {
        Appodeal.trackInAppPurchase(activity, 4.99, "USD");
        assertNull(awaitBody("/iap", 300));
    }

    @Test
    public void purchaseIsRefusedWithoutConsentOrCurrency() throws Exception {
        initialize(Appodeal.NONE, false);
        // Waiting for /init first makes sure initialization happened, so the refusals come from
        // the missing consent or currency.
        assertNotNull(awaitBody("/init"));
        Appodeal.trackInAppPurchase(activity, 4.99, "USD");
        Appodeal.trackInAppPurchase(activity, 4.99, null);
        assertNull(awaitBody("/iap", 300));
    }
}
