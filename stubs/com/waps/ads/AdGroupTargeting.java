// Stand-in for the ad-mediation layer's targeting (com.waps.ads.AdGroupTargeting), not a rebuild
// of it: the app's test mode, gender, birth date and keywords, as the host sets them.
package com.waps.ads;

import java.util.Calendar;
import java.util.Set;

public class AdGroupTargeting {
    public enum Gender { UNKNOWN, MALE, FEMALE }

    public static boolean testMode;
    public static Gender gender = Gender.UNKNOWN;
    public static Calendar birthDate;
    public static Set keywords;

    public static boolean getTestMode() {
        return testMode;
    }

    public static Gender getGender() {
        return gender;
    }

    public static Calendar getBirthDate() {
        return birthDate;
    }

    public static Set getKeywords() {
        return keywords;
    }
}
