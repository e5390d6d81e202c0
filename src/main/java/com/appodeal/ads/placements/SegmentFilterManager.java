/*
 * Keeps one shared table of filter values set by the app and, after each set, picks the current
 * segment again from the "segments" array of the config SdkConfig holds. set writes the value
 * under the instance's lock and then calls update, which walks the segments in order and keeps the
 * first one that matches. When none matches, the segment falls back to one built from an empty
 * object. Readers get the result through getCurrentSegment or getSegmentId.
 */
package com.appodeal.ads.placements;

import com.appodeal.ads.utils.SdkConfig;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * The app's custom segment filters and the segment they put the user in: the first segment of the
 * server's config whose filters all equal the values set. A segment may turn ads off.
 */
public class SegmentFilterManager {
    private static final SegmentFilterManager instance = new SegmentFilterManager();
    private final JSONObject filters = new JSONObject();
    /**
     * Until update finds a match, the segment has id -1 and is not disabled.
     */
    private Segment currentSegment = new Segment(new JSONObject());

    public static class Segment {
        private final long id;
        private final boolean disabled;

        Segment(JSONObject json) {
            // Missing keys give id -1 and an enabled segment.
            id = json.optLong("id", -1);
            disabled = json.optBoolean("disabled", false);
        }

        public long getId() {
            return id;
        }

        public boolean isDisabled() {
            return disabled;
        }
    }

    public static SegmentFilterManager getInstance() {
        return instance;
    }

    public static void set(String name, Object value) {
        synchronized (instance) {
            try {
                // A value set again under the same name replaces the earlier one.
                instance.filters.put(name, value);
            } catch (Exception e) {
                com.appodeal.ads.utils.Log.log(e);
            }
        }
        // update takes the instance lock itself before matching against the table.
        instance.update();
    }

    /**
     * Finds the current segment in the segments of the config that SdkConfig holds.
     */
    public synchronized void update() {
        JSONArray segments = SdkConfig.getConfig().optJSONArray("segments");
        // A config without "segments" leaves the default segment.
        for (int i = 0; segments != null && i < segments.length(); i++) {
            JSONObject segment = segments.optJSONObject(i);
            // Entries that aren't objects are skipped.
            if (segment != null && matches(segment.optJSONObject("filters"))) {
                currentSegment = new Segment(segment);
                return;
            }
        }
        currentSegment = new Segment(new JSONObject());
    }

    private boolean matches(JSONObject rules) {
        // A missing or empty filters object matches any user. Each rule key needs a value set
        // under the same name.
        for (Iterator<String> keys = rules != null ? rules.keys() : null; keys != null && keys.hasNext(); ) {
            String key = keys.next();
            Object expected = rules.opt(key);
            Object value = filters.opt(key);
            if (value == null) return false;
            // Numbers are compared as doubles, so a rule of 5 matches a set 5L or 5.0. Other pairs
            // are compared by their string form, so a rule of true matches the string "true".
            if (expected instanceof Number && value instanceof Number) {
                if (((Number) expected).doubleValue() != ((Number) value).doubleValue()) return false;
            } else if (!String.valueOf(expected).equals(String.valueOf(value))) {
                return false;
            }
        }
        return true;
    }

    public synchronized Segment getCurrentSegment() {
        return currentSegment;
    }

    public long getSegmentId() {
        return getCurrentSegment().getId();
    }

    public synchronized JSONObject getFilters() throws Exception {
        // This is a copy made through text, so callers can't change the table.
        return new JSONObject(filters.toString());
    }
}
