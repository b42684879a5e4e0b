// Stand-in for Play services' GeofencingApi: one registry of fences for the app, kept by request
// id. While any fence is registered it watches the device's GPS through Android's LocationManager;
// when a fix enters a fence's circle (or leaves it) and the fence asks for that transition, the
// fence's PendingIntent is sent with the transition and the fix filled in (see GeofencingEvent).
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GeofencingApi {

    private final Map<String, Geofence> fences = new LinkedHashMap<>();
    private final LocationListener listener = this::onLocationChanged;
    private Context context;
    private LocationManager locationManager;

    public void addGeofences(GoogleApiClient client, GeofencingRequest request, PendingIntent intent) {
        for (Geofence fence : request.geofences) {
            fence.pendingIntent = intent;
            fences.put(fence.requestId, fence);
        }
        stopWatching();
        context = client.getContext().getApplicationContext();
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, listener, Looper.getMainLooper());
    }

    public PendingResult<Status> removeGeofences(GoogleApiClient client, List<String> requestIds) {
        for (String id : requestIds) {
            fences.remove(id);
        }
        if (fences.isEmpty()) {
            stopWatching();
        }
        return new PendingResult<>(new Status(0));
    }

    private void stopWatching() {
        if (locationManager != null) {
            locationManager.removeUpdates(listener);
            locationManager = null;
        }
    }

    private void onLocationChanged(Location fix) {
        for (Geofence fence : new ArrayList<>(fences.values())) {
            float[] distance = new float[1];
            Location.distanceBetween(fence.latitude, fence.longitude, fix.getLatitude(), fix.getLongitude(), distance);
            boolean inside = distance[0] <= fence.radius;
            int transition = inside ? Geofence.GEOFENCE_TRANSITION_ENTER : Geofence.GEOFENCE_TRANSITION_EXIT;
            if (inside != fence.inside && (fence.transitionTypes & transition) != 0) {
                // Addressed to the app that registered the fence, as Play services delivers it.
                Intent event = new Intent().setPackage(fence.pendingIntent.getCreatorPackage())
                        .putExtra(GeofencingEvent.EXTRA_TRANSITION, transition)
                        .putExtra(GeofencingEvent.EXTRA_LOCATION, fix);
                try {
                    fence.pendingIntent.send(context, 0, event);
                } catch (PendingIntent.CanceledException e) {
                    Log.w("GeofencingApi", "fence " + fence.requestId + " has a cancelled PendingIntent");
                }
            }
            fence.inside = inside;
        }
    }
}
