// Stand-in for the Mintegral SDK: the user data reported to it.
package com.mintegral.msdk;

public class MIntegralUser {

    private int gender;
    private int age;
    private double lat;
    private double lng;

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getGender() {
        return gender;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getAge() {
        return age;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }
}
