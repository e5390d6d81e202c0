// Stand-in for the StartApp SDK: the user's age and gender given at init.
package com.startapp.android.publish.adsCommon;

public class SDKAdPreferences {

    public enum Gender {
        MALE, FEMALE
    }

    private int age;
    private Gender gender;

    public void setAge(int age) {
        this.age = age;
    }

    public void setGender(Gender gender) {
        this.gender = gender;
    }

    public int getAge() {
        return age;
    }

    public Gender getGender() {
        return gender;
    }
}
