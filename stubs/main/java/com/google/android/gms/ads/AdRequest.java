/*
 * Stand-in for Google Mobile Ads (old API): no ad network here, so ads never load.
 */
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;

/** An ad request; it only keeps its test devices. */
public class AdRequest {
    /** The error that loadAd reports: no ad to show. */
    public static final int ERROR_CODE_NO_FILL = 3;

    final List<String> testDevices;

    private AdRequest(List<String> testDevices) {
        this.testDevices = testDevices;
    }

    public static final class Builder {
        private final List<String> testDevices = new ArrayList<>();

        public Builder addTestDevice(String deviceId) {
            testDevices.add(deviceId);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(new ArrayList<>(testDevices));
        }
    }
}
