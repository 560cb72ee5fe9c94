// Stand-in for the Places compat Places.
package com.google.android.libraries.places.compat;

import android.content.Context;

public final class Places {
    private Places() {}

    /**
     * Ignores the context; this client has no methods.
     */
    public static GeoDataClient getGeoDataClient(Context context) { return new GeoDataClient(); }

    public static PlaceDetectionClient getPlaceDetectionClient(Context context) { return new PlaceDetectionClient(); }
}
