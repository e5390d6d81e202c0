// Stand-in for the Yandex Mobile Ads SDK: the targeting of one ad request.
package com.yandex.mobile.ads;

import android.location.Location;

public class AdRequest {

    private final Location location;
    private final String gender;
    private final String age;

    private AdRequest(Builder builder) {
        location = builder.location;
        gender = builder.gender;
        age = builder.age;
    }

    public Location getLocation() {
        return location;
    }

    public String getGender() {
        return gender;
    }

    public String getAge() {
        return age;
    }

    public static class Builder {

        private Location location;
        private String gender;
        private String age;

        public Builder withLocation(Location location) {
            this.location = location;
            return this;
        }

        public Builder withGender(String gender) {
            this.gender = gender;
            return this;
        }

        public Builder withAge(String age) {
            this.age = age;
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
