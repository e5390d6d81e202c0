package com.appodeal.ads;

import android.location.Location;

import com.appodeal.ads.utils.CacheUtils;

import org.json.JSONObject;

/**
 * What the app tells about its user; the networks and the server requests read it. The coordinates
 * are the device location the SDK cached at start, when location use is allowed.
 */
public class UserSettings {
    public enum Gender {
        OTHER, FEMALE, MALE
    }

    /**
     * Boxed so an age that was never set stays null and toJson leaves the key out.
     */
    private Integer age;
    private Gender gender;
    private String userId;

    public UserSettings setAge(int age) {
        this.age = age;
        return this;
    }

    public Integer getAge() {
        return age;
    }

    public UserSettings setGender(Gender gender) {
        this.gender = gender;
        return this;
    }

    public Gender getGender() {
        return gender;
    }

    public UserSettings setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Read from the cache on each call; null when no location is cached.
     */
    public Double getLatitude() {
        Location location = CacheUtils.getLocation();
        return location != null ? location.getLatitude() : null;
    }

    public Double getLongitude() {
        Location location = CacheUtils.getLocation();
        return location != null ? location.getLongitude() : null;
    }

    /**
     * putOpt skips null values, so fields the app never set are absent from the object rather than
     * sent as null.
     */
    JSONObject toJson() throws Exception {
        JSONObject json = new JSONObject();
        json.putOpt("age", age);
        // The enum name goes out in lower case, e.g. FEMALE as "female".
        json.putOpt("gender", gender != null ? gender.name().toLowerCase() : null);
        json.putOpt("user_id", userId);
        return json;
    }
}
