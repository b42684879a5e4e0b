/*
 * Queues geofences and registers them with the Google Play services location API once a shared
 * GoogleApiClient connects. addAllGeoFences appends to the queue on one shared instance and calls
 * connect, which builds the client once with that instance as its callbacks and starts connecting
 * only when no attempt is pending. onConnected drains the queue, sending each fence as a circular,
 * never-expiring Geofence with a PendingIntent aimed at the geofence service, then disconnects.
 */
package it.mf.wakemeatdestination.utils;

import android.Manifest;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;

import it.mf.wakemeatdestination.data.GeoFence;
import it.mf.wakemeatdestination.services.GeoFenceIntentService;

import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 *
 * Utility for adding geofence
 *
 */
public class GeoFenceAddUtility implements
		GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener {

	protected final static GeoFenceAddUtility gfu = new GeoFenceAddUtility();

    /**
     * Flag to know if the library is connecting to play services
     * */
	protected static boolean isConnecting = false;

    protected static GoogleApiClient mGoogleApiClient = null;

	protected static GeoFenceAddUtility instance = new GeoFenceAddUtility();

	protected static Context con = null;
	
	protected ArrayList<GeoFence> geoFenceToAdd = new ArrayList<GeoFence>();

    // The app context
    protected static Context context;

 	/**
 	 * ctx replaces the stored context on every call, and onConnected uses it for the permission
 	 * check, while con keeps only the first context ever passed.
 	 */
 	public static void addAllGeoFences(Context ctx, GeoFence[] geoFences) {
        context = ctx;
		for (GeoFence gf : geoFences) {
			instance.geoFenceToAdd.add(gf);
		}
		instance.connect(context);
	}
		
	/**
	 * A call made while a connection is pending only adds to the queue, since onConnected reads
	 * the whole list when it runs.
	 */
	private void connect(Context context){
		if(con==null)
			con = context;
		if(mGoogleApiClient==null)
			mGoogleApiClient = new GoogleApiClient.Builder(context)
				.addApi(LocationServices.API)
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this)
				.build();
		if(!isConnecting){
			mGoogleApiClient.connect();
			isConnecting = true;
		}
	}

	/**
	 * GoogleApiClient callback
	 */
	@Override
	public void onConnected(Bundle connectionHint) {
		try{
			int len = geoFenceToAdd.size();
			for(int i=0;i<len;i++){
				GeoFence gf = geoFenceToAdd.get(i);
				PendingIntent transitionPendingIntent = getTransitionPendingIntent(con, gf);
                Log.i("WAKE", "Adding fence with radius " + gf.radius);
				Geofence.Builder builder = new Geofence.Builder();
				builder.setCircularRegion(gf.lat, gf.lon,(float)gf.radius);
				builder.setExpirationDuration(Geofence.NEVER_EXPIRE);
				// whenEnters true fires on entering the circle; false fires on leaving it.
				builder.setTransitionTypes(gf.whenEnters ? Geofence.GEOFENCE_TRANSITION_ENTER
						: Geofence.GEOFENCE_TRANSITION_EXIT);
				builder.setRequestId(createRequestId(gf));
				Geofence geo = builder.build();
				
				GeofencingRequest globalReq = new GeofencingRequest.Builder().addGeofence(geo).build();

                // Without fine location the client is disconnected, the permission is requested
                // with context cast to Activity, and the method returns with the queue intact, so
                // those fences are sent on a later connection; the finally block still resets the
                // flag.
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    String[] perm = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
                    mGoogleApiClient.disconnect();
                    ActivityCompat.requestPermissions((Activity) context, perm, 101);
                    return;
                }

				LocationServices.GeofencingApi.addGeofences(mGoogleApiClient, globalReq, transitionPendingIntent);
			}
			geoFenceToAdd.clear();
			mGoogleApiClient.disconnect();
		}finally{
			isConnecting = false;
		}
	}

	/**
	 * GoogleApiClient callback
	 */
	@Override
	public void onConnectionSuspended(int cause) {}

	protected String createRequestId(GeoFence gf){
        return "WAKEMEATDESTINATION";
	}
	
	/**
	 * Splits an underscore-separated id into whenEnters, lat, lon and radius in that order; for
	 * example "true_45.5_9.2_300" gives an entering fence at 45.5, 9.2 with radius 300. A missing
	 * token or a non-numeric part throws.
	 */
	public static GeoFence getFromRequestId(String reqId){
		StringTokenizer tk = new StringTokenizer(reqId,"_");
		GeoFence gf = new GeoFence();
		gf.whenEnters = tk.nextToken().equals("true");
		gf.lat = Double.parseDouble(tk.nextToken());
		gf.lon = Double.parseDouble(tk.nextToken());
		gf.radius = Double.parseDouble(tk.nextToken());
		return gf;
	}

	private PendingIntent getTransitionPendingIntent(Context context, GeoFence gf) {
		Intent intent = new Intent();
		intent.setAction(GeoFenceIntentService.GEOFENCE_INTENT);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("LATITUDE", gf.lat);
		intent.putExtra("LONGITUDE", gf.lon);
        intent.putExtra("STREET", gf.street);
		intent.putExtra("WHEN_ENTERS", gf.whenEnters);
		// Request code 0 with the same action and category makes every call match the same
		// PendingIntent, and FLAG_UPDATE_CURRENT replaces its extras with this fence's values.
		return PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	public void onDisconnected() {
		isConnecting = false;
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		// Dropping the client makes the next connect build a new one; queued fences stay.
		mGoogleApiClient = null;
		isConnecting = false;
	}
}
