// Stand-in for Play services' LocationServices: geofencing runs in this process here.
package com.google.android.gms.location;

public class LocationServices {

    public static final Object API = "LocationServices.API";

    public static final GeofencingApi GeofencingApi = new GeofencingApi();
}
