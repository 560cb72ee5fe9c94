// Stand-in for Google Play services' SettingsClient: the settings are adequate when the device's
// LocationManager has a provider enabled, else the user is asked to turn location on.
package com.google.android.gms.location;

import android.content.Context;
import android.location.LocationManager;

import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.tasks.Task;

public class SettingsClient {
    private final LocationManager manager;

    SettingsClient(Context context) {
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public Task<LocationSettingsResponse> checkLocationSettings(LocationSettingsRequest request) {
        Task<LocationSettingsResponse> task = new Task<>();
        if (manager != null && (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))) {
            task.setResult(new LocationSettingsResponse());
        } else {
            task.setException(new ResolvableApiException(LocationSettingsStatusCodes.RESOLUTION_REQUIRED, "location is off"));
        }
        return task;
    }
}
