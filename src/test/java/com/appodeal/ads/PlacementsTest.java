/*
 * Tests placements as the base's init answer sets them: reward parameters per placement, the types
 * and show interval a placement allows, and how Appodeal.canShow and show consult them. The
 * assertions expect level_end to give 25 gems and to refuse banners, and any unknown name to fall
 * back to a placement giving 10 coins. The last test shows that a refused show leaves the loaded
 * ad for another placement, bonus_room, whose reward and id then go with the show.
 */
package com.appodeal.ads;

import static org.junit.Assert.*;

import android.util.Pair;

import com.appodeal.ads.placements.AdAsset;
import com.appodeal.ads.placements.PlacementManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlacementsTest extends FacadeTestBase {

    @Test
    public void rewardParametersComeFromThePlacementOrTheDefault() throws Exception {
        initialize(Appodeal.NONE, true);
        assertEquals(new Pair<>(25d, "gems"), Appodeal.getRewardParameters("level_end"));
        assertEquals(new Pair<>(10d, "coins"), Appodeal.getRewardParameters("unknown"));
        // A null name gets neither a placement nor the default: amount 0 and no currency.
        assertEquals(new Pair<>(0d, null), Appodeal.getRewardParameters(null));
    }

    @Test
    public void placementRefusesItsDisabledTypesAndShowsWithinItsInterval() throws Exception {
        initialize(Appodeal.NONE, true);
        AdAsset levelEnd = PlacementManager.getPlacement("level_end");
        // level_end refuses top banners but allows rewarded video until it has been shown.
        assertFalse(levelEnd.canShow(Appodeal.BANNER_TOP, null));
        assertTrue(levelEnd.canShow(Appodeal.REWARDED_VIDEO, null));
        // Recording a show starts level_end's interval, so the same type is refused right after.
        levelEnd.onShown(Appodeal.REWARDED_VIDEO);
        assertFalse(levelEnd.canShow(Appodeal.REWARDED_VIDEO, null));
        AdAsset fallback = PlacementManager.getPlacement("unknown");
        // The fallback placement still allows type 1 right after a show of that type.
        fallback.onShown(1);
        assertTrue(fallback.canShow(1, null));
    }

    @Test
    public void canShowIsFalseBeforeInitForAnUnknownPlacementAndForATypeThePlacementRefuses() throws Exception {
        // Before initialization canShow is expected to be false.
        assertFalse(Appodeal.canShow(Appodeal.INTERSTITIAL));
        initialize(Appodeal.NONE, true);
        assertFalse(Appodeal.canShow(Appodeal.BANNER, "level_end"));
        assertFalse(Appodeal.canShow(Appodeal.INTERSTITIAL, null));
    }

    @Test
    public void aShowRefusedByItsPlacementLeavesTheAdToShowOnAnotherPlacement() throws Exception {
        List<String> finished = new ArrayList<>();
        Appodeal.setRewardedVideoCallbacks(new RewardedVideoCallbacks() {
            public void onRewardedVideoLoaded(boolean isPrecache) {
            }

            public void onRewardedVideoFailedToLoad() {
            }

            public void onRewardedVideoShown() {
            }

            public void onRewardedVideoFinished(double amount, String currency) {
                finished.add(amount + " " + currency);
            }

            public void onRewardedVideoClosed(String placement) {
            }

            public void onRewardedVideoExpired() {
            }

            public void onRewardedVideoClicked() {
            }
        });
        initialize(Appodeal.REWARDED_VIDEO, true);
        await(() -> Appodeal.isLoaded(Appodeal.REWARDED_VIDEO));
        // Puts level_end inside its interval so the first show is refused while the loaded ad
        // stays available.
        PlacementManager.getPlacement("level_end").onShown(Appodeal.REWARDED_VIDEO);
        assertFalse(Appodeal.show(activity, Appodeal.REWARDED_VIDEO, "level_end"));
        assertTrue(Appodeal.show(activity, Appodeal.REWARDED_VIDEO, "bonus_room"));
        // The show report carries bonus_room's placement id, 1.
        assertEquals(1, awaitBody("/show").getInt("placement_id"));
        await(() -> !finished.isEmpty());
        // The reward comes from bonus_room, recorded as amount and currency: 10.0 coins.
        assertEquals("[10.0 coins]", finished.toString());
    }
}
