/*
 * Checks that initialize registers an adapter for every supported name and ignores a setting whose
 * status matches none of them, then that the consent and COPPA updates reach the Tapjoy and
 * myTarget privacy flags.
 */
package com.meldezo.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.my.target.common.MyTargetPrivacy;
import com.tapjoy.Tapjoy;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MeldeZoTest extends MeldeZoTestBase {

    @Test
    public void initializeRegistersEachSupportedAdapterByNameAndSkipsUnknownOnes() throws Exception {
        List<JSONObject> settings = new ArrayList<>();
        for (String name : MeldeZo.getSupportedAdaptersNames()) {
            settings.add(setting(name, name, 1, "sdk_key", "key", "placement", "video"));
        }
        // The registry must still equal exactly the supported set afterwards, so a status that
        // matches no adapter is skipped and does not fail initialization.
        settings.add(setting("unknown", "u", 1));
        MeldeZo.initialize(activity, settings);
        assertEquals(MeldeZo.getSupportedAdaptersNames(), MeldeZo.getRegisteredAdapters().keySet());

        // With every argument true, Tapjoy's consent reads back as the string "1", and its GDPR
        // and age flags and both myTarget flags read true.
        MeldeZo.updateConsent(activity, true, true);
        MeldeZo.updateCoppa(true);
        assertEquals("1", Tapjoy.getUserConsent());
        assertTrue(Tapjoy.isSubjectToGDPR());
        assertTrue(Tapjoy.isBelowConsentAge());
        assertTrue(MyTargetPrivacy.isUserConsent());
        assertTrue(MyTargetPrivacy.isUserAgeRestricted());
    }
}
