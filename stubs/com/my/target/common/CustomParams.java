// Stand-in for the myTarget SDK: the user's age, gender and custom values that a request carries.
package com.my.target.common;

import java.util.HashMap;
import java.util.Map;

public class CustomParams {
    private int age;
    private int gender;
    private final Map<String, String> customParams = new HashMap<>();

    public void setAge(int age) {
        this.age = age;
    }

    public int getAge() {
        return age;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getGender() {
        return gender;
    }

    public void setCustomParam(String key, String value) {
        customParams.put(key, value);
    }
}
