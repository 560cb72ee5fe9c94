// Stand-in for the Places compat GeoDataClient (plain; the app makes no call on it).
package com.google.android.libraries.places.compat;

public class GeoDataClient {
}
