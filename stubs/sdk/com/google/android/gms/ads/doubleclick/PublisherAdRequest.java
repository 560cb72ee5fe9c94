// Stand-in for the Google Mobile Ads PublisherAdRequest.
package com.google.android.gms.ads.doubleclick;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps only test device ids; the library's request also carries targeting.
 */
public final class PublisherAdRequest {
    private final List<String> testDevices;

    private PublisherAdRequest(List<String> testDevices) { this.testDevices = testDevices; }

    public static final class Builder {
        private final List<String> testDevices = new ArrayList<>();

        public Builder addTestDevice(String deviceId) { testDevices.add(deviceId); return this; }

        public PublisherAdRequest build() { return new PublisherAdRequest(new ArrayList<>(testDevices)); }
    }
}
