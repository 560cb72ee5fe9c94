// The host's geocoder (a Robolectric shadow of android.location.Geocoder): answers with the
// addresses the host was given that lie within 50 km of the point asked, nearest first.
package standin;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

@Implements(Geocoder.class)
public class HostGeocoder {
    public static final List<Address> KNOWN = new ArrayList<>();

    @Implementation
    protected static boolean isPresent() { return true; }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        List<Address> near = new ArrayList<>();
        for (Address a : KNOWN) if (distance(a, latitude, longitude) < 50000) near.add(a);
        near.sort(Comparator.comparingDouble(a -> distance(a, latitude, longitude)));
        return near.size() > maxResults ? new ArrayList<>(near.subList(0, maxResults)) : near;
    }

    private static float distance(Address a, double lat, double lon) {
        float[] d = new float[1];
        Location.distanceBetween(a.getLatitude(), a.getLongitude(), lat, lon, d);
        return d[0];
    }
}
