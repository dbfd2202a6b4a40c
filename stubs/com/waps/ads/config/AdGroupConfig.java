// Stand-in for the ad-mediation layer's layout config (com.waps.ads.config.AdGroupConfig), not a
// rebuild of it: colours as 0 to 255 channels, the cycle time in seconds, and location on (1)/off.
package com.waps.ads.config;

public class AdGroupConfig {
    public int backgroundRed, backgroundGreen, backgroundBlue;
    public int textRed, textGreen, textBlue;
    public int cycleTime;
    public int locationOn;
}
