// Stand-in for AdMob's ad request (com.google.ads.AdRequest), not the SDK: it keeps the test mode
// and targeting it is given.
package com.google.ads;

import android.location.Location;

import java.util.Set;

public class AdRequest {
    public enum Gender { MALE, FEMALE }

    public boolean testing;
    public Gender gender;
    public String birthday;
    public Location location;
    public Set keywords;

    public final void setTesting(boolean testing) {
        this.testing = testing;
    }

    public final void setGender(Gender gender) {
        this.gender = gender;
    }

    public final void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public final void setLocation(Location location) {
        this.location = location;
    }

    public final void setKeywords(Set keywords) {
        this.keywords = keywords;
    }
}
