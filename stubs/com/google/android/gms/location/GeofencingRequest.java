// Stand-in for Play services' GeofencingRequest: the fences to add in one call.
package com.google.android.gms.location;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds even with no fences, whereas Play services throws IllegalArgumentException.
 */
public class GeofencingRequest {

    final List<Geofence> geofences;

    private GeofencingRequest(List<Geofence> geofences) {
        this.geofences = geofences;
    }

    public static class Builder {
        private final List<Geofence> geofences = new ArrayList<>();

        public Builder addGeofence(Geofence geofence) {
            geofences.add(geofence);
            return this;
        }

        public GeofencingRequest build() {
            return new GeofencingRequest(geofences);
        }
    }
}
