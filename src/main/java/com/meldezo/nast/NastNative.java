/*
 * Turns a native-ad JSON response into a populated NativeAdObject and reports the outcome to a
 * NativeListener. load() first flattens the raw response with getAdObject() into an object with
 * fixed keys and defaults. It then copies the tracker arrays into the three lists, checks the
 * landing URL, sets the ad fields and runs isNativeValid(). Failures, including any exception, end
 * in onNativeFailedToLoad(AdError.InternalError), and success ends in onNativeLoaded(this). After
 * loading, onImpression and onAdClick fire the stored impression and click tracker URLs.
 */
package com.meldezo.nast;

import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;
import android.util.Log;

import com.meldezo.sdk.AdError;
import com.meldezo.sdk.NativeAdObject;
import com.meldezo.sdk.NativeListener;
import com.meldezo.sdk.utils.HttpTools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NastNative extends NativeAdObject {

    /**
     * Asset ids compared with each asset's "id" in getAdObject(); an asset whose id matches none
     * of these is ignored.
     */
    private static final int TITLE_ID = 123;
    private static final int ICON_ID = 124;
    private static final int IMAGE_ID = 128;
    private static final int DESCRIPTION_ID = 127;
    private static final int RATING_ID = 7;
    private static final int CTA_ID = 8;
    private static final int VIDEO_ID = 4;

    /**
     * Filled by load() from the flattened object; load() only appends to these lists and never
     * clears them.
     */
    @VisibleForTesting
    List<String> clickTrackers = new ArrayList<>();

    @VisibleForTesting
    List<String> impTrackers = new ArrayList<>();
    @VisibleForTesting
    List<String> finishTrackers = new ArrayList<>();

    private NativeListener listener;
    private JSONObject adInfo;

    /**
     * Only stores the raw response; nothing is parsed until load().
     */
    NastNative(JSONObject adInfo, NativeListener listener) {
        this.adInfo = adInfo;
        this.listener = listener;
    }


    public void load() {
        try {
            // A null response fails here before parsing; optJson(null, ...) would return null and
            // the parse would throw anyway.
            if (adInfo == null) {
                listener.onNativeFailedToLoad(AdError.InternalError);
                return;
            }
            JSONObject adObject = getAdObject();

            //check if parsing data was successful
            if (adObject == null) {
                listener.onNativeFailedToLoad(AdError.InternalError);
                return;
            }

            //get trackers
            JSONArray imps = adObject.optJSONArray("impTrackers");
            // The array is null when getAdObject() put a null array, because org.json's put with a
            // null value removes the key; in that case the list stays empty.
            if (imps != null) {
                for (int i = 0; i < imps.length(); i++) {
                    impTrackers.add(imps.getString(i));
                }
            }
            JSONArray clicks = adObject.optJSONArray("clickTrackers");
            if (clicks != null) {
                for (int i = 0; i < clicks.length(); i++) {
                    clickTrackers.add(clicks.getString(i));
                }
            }

            JSONArray finishes = adObject.optJSONArray("finishTrackers");

            if (finishes != null) {
                for (int i = 0; i < finishes.length(); i++) {
                    finishTrackers.add(finishes.getString(i));
                }
            }
            //mandatory url check
            if (TextUtils.isEmpty(adObject.getString("url"))) {
                listener.onNativeFailedToLoad(AdError.InternalError);
                return;
            }

            //put native ad parameters

            setTitle(adObject.getString("title"));
            setDescription(adObject.optString("description", ""));

            setCta(adObject.getString("cta"));
            setRating(adObject.getDouble("rating"));
            setImage(adObject.getString("image"));
            setIcon(adObject.getString("icon"));

            setUrl(adObject.getString("url"));
            setVideoTag(adObject.optString("videoTag"));

            // Description defaults to "", so an ad without a description asset fails here.
            // Example: assets with only TITLE_ID and CTA_ID give description "", so
            // isNativeValid() is false and onNativeFailedToLoad is called.
            if (isNativeValid()) {
                listener.onNativeLoaded(this);
            } else {
                listener.onNativeFailedToLoad(AdError.InternalError);
            }
        } catch (Exception e) {
            Log.e("Meldezo-Nast", e.getMessage());
            listener.onNativeFailedToLoad(AdError.InternalError);
        }
    }


    /**
     * Reads the response and returns a flat object with keys title, description, icon, image,
     * rating, cta, impTrackers, clickTrackers, finishTrackers, url and videoTag. It returns null
     * when a required part is missing, such as creative.link.url, the assets array or an asset id.
     */
    private JSONObject getAdObject() {
        try {
            JSONObject adObject = new JSONObject();
            String title = "";
            String description = "";
            String icon = "";
            String image = "";
            float rating = 0;
            // Defaults used when the matching asset is absent: cta falls back to "Learn more" and
            // the rest to empty or zero.
            String cta = "Learn more";
            String videoTag = "";

            // If "creative" is missing, is not an object, or is a string that fails to parse,
            // optJson returns adInfo itself, so link and assets are then read from the top level.
            JSONObject creative = optJson(adInfo, "creative");

            JSONObject direct = creative.getJSONObject("link");
            String landingUrl = direct.getString("url");

            JSONArray clickTrackers = direct.optJSONArray("clicktrackers");
            JSONArray impTags = creative.optJSONArray("imptrackers");
            // Starts as an empty array but takes optJSONArray's result when ext exists, which is
            // null if ext has no finishtrackers array.
            JSONArray finishTags = new JSONArray();
            if (creative.has("ext") && !creative.isNull("ext")) {
                JSONObject ext = creative.getJSONObject("ext");
                finishTags = ext.optJSONArray("finishtrackers");
            }


            JSONArray assets = creative.getJSONArray("assets");

            for (int i = 0; i < assets.length(); i++) {
                // Non-object entries are skipped, but an object without a numeric id throws and
                // makes the whole parse return null.
                JSONObject asset = assets.optJSONObject(i);
                if (asset == null) {
                    continue;
                }

                int id = asset.getInt("id");

                // A later asset with the same id overwrites an earlier one. The title text, the
                // icon url and the data object of description, rating and cta assets are required,
                // as is the cta value, so a missing one makes the parse fail; image and video
                // assets may lack their inner fields.
                if (id == TITLE_ID) {
                    JSONObject titledata = asset.getJSONObject("title");
                    title = titledata.getString("text");

                } else if (id == ICON_ID) {
                    JSONObject img = asset.getJSONObject("img");

                    if (img != null) {
                        icon = img.getString("url");
                    }

                } else if (id == IMAGE_ID) {
                    JSONObject img = asset.optJSONObject("img");

                    if (img != null) {
                        image = img.optString("url");
                    }

                } else if (id == VIDEO_ID) {
                    JSONObject video = asset.optJSONObject("video");
                    if (video != null) {
                        videoTag = video.optString("vasttag");
                    }

                } else if (id == DESCRIPTION_ID) {
                    JSONObject data = asset.getJSONObject("data");

                    description = data.optString("value");
                } else if (id == RATING_ID) {
                    JSONObject data = asset.getJSONObject("data");
                    // Rating defaults to 0 when the value is absent or not numeric, and it is
                    // narrowed to float before being stored.
                    rating = (float) data.optDouble("value", 0);
                } else if (id == CTA_ID) {
                    JSONObject data = asset.getJSONObject("data");
                    cta = data.getString("value");

                }
            }
            adObject.put("title", title);
            adObject.put("description", description);
            adObject.put("icon", icon);
            adObject.put("image", image);
            adObject.put("rating", rating);
            adObject.put("cta", cta);

            // A null tracker array passed to put removes the key, which load() treats as no
            // trackers.
            adObject.put("impTrackers", impTags);
            adObject.put("clickTrackers", clickTrackers);
            adObject.put("finishTrackers", finishTags);

            adObject.put("url", landingUrl);
            adObject.put("videoTag", videoTag);

            return adObject;
        } catch (Exception e) {
            Log.e("Meldezo-Nast", e.getMessage());
        }

        return null;
    }


    @VisibleForTesting
    static JSONObject optJson(@Nullable JSONObject json, @Nullable String key) {
        JSONObject jsonObject = null;
        if (json != null) {
            if (!TextUtils.isEmpty(key)) {
                Object jsonObj = json.opt(key);
                if (jsonObj instanceof JSONObject) {
                    jsonObject = (JSONObject) jsonObj;
                } else if (jsonObj instanceof String) {
                    try {
                        jsonObject = new JSONObject(jsonObj.toString());
                    } catch (Exception e) {
                        Log.e("Meldezo-Nast", e.getMessage());
                        jsonObject = json;
                    }
                } else {
                    jsonObject = json;
                }
            } else {
                jsonObject = json;
            }
        }
        return jsonObject;
    }

    @Override
    public void onImpression(int placementId) {
        super.onImpression(placementId);
        // Each URL is fired once per call with a listener that ignores the result, so a second
        // call fires every URL again.
        for (String tracker : impTrackers) {
            HttpTools.fireUrl(tracker, new HttpTools.TrackingListener() {
                @Override
                public void onComplete(boolean success) {
                    //do nothing
                }
            });
        }
    }

    @Override
    public void onAdClick() {
        super.onAdClick();
        for (String tracker : clickTrackers) {
            HttpTools.fireUrl(tracker, new HttpTools.TrackingListener() {
                @Override
                public void onComplete(boolean success) {
                    //do nothing
                }
            });
        }
    }

    @Override
    public boolean containsVideo() {
        return !TextUtils.isEmpty(getVideoTag());
    }

    @Override
    public void destroy() {
        //no need to do anything
    }

    /**
     * Image, icon and rating are not checked, so an ad without them still loads.
     */
    private boolean isNativeValid() {
        return !TextUtils.isEmpty(getTitle())
                && !TextUtils.isEmpty(getDescription())
                && !TextUtils.isEmpty(getCta());
    }
}
