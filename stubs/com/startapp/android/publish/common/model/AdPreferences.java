// Stand-in for the StartApp SDK: the targeting and price floor of one ad request.
package com.startapp.android.publish.common.model;

import com.startapp.android.publish.adsCommon.SDKAdPreferences;

public class AdPreferences {

    private double minCpm;
    private int age;
    private SDKAdPreferences.Gender gender;

    public void setMinCpm(double minCpm) {
        this.minCpm = minCpm;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setGender(SDKAdPreferences.Gender gender) {
        this.gender = gender;
    }

    public int getAge() {
        return age;
    }

    public SDKAdPreferences.Gender getGender() {
        return gender;
    }
}
