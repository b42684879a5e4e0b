/*
 * Queues geofence request ids and removes them through Google Play services once a shared
 * GoogleApiClient connects. The removeGeoFence overloads append to a static id list and call
 * connect on the single shared instance, which builds the client once and starts connecting only
 * when no attempt is pending; onConnected sends the removal, logs its status when it arrives, and
 * disconnects.
 */
package it.mf.wakemeatdestination.utils;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.LocationServices;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * Utility for removing geofence
 *
 */
public class GeoFenceRemoveUtility implements
		GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener {

	protected final static GeoFenceRemoveUtility gfu = new GeoFenceRemoveUtility();

    /**
     * Flag to know if the library is connecting to play services
     * */
	protected static boolean isConnecting = false;

    protected static GoogleApiClient mGoogleApiClient = null;

	protected static GeoFenceRemoveUtility instance = new GeoFenceRemoveUtility();

	protected static Context con = null;

    protected static List<String> idsToRemove = new ArrayList<String>();

	protected ArrayList<Geofence> geoFenceToRemove = new ArrayList<Geofence>();

 	public static void removeGeoFence(Context ctx, List<String> ids) {
        for(String id : ids)
        idsToRemove.add(id);
        instance.connect(ctx);
	}

    /**
     * Queues the same fixed id that the add utility assigns to each fence it creates.
     */
    public static void removeGeoFence(Context ctx, double latitude, double longitude) {
        String id = "WAKEMEATDESTINATION";
        Log.d("WAKE", "Trying to remove geofence with id " + id);
        idsToRemove.add(id);
        instance.connect(ctx);
    }
	
	/**
	 * Resets the flag even when no client exists, so a later connect can start a new attempt.
	 */
	private static void disconnect(){
		if(mGoogleApiClient!=null)
			mGoogleApiClient.disconnect();
		isConnecting = false;
	}

	/**
	 * A call made while a connection is pending only adds ids, which onConnected then sends
	 * together.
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
            Log.d("WAKE", "Removing geofences");
			// All queued ids go in one request, and the queue is emptied once it is sent.
			LocationServices.GeofencingApi.removeGeofences(mGoogleApiClient, idsToRemove).setResultCallback(new ResultCallback<Status>() {
				@Override
				public void onResult(@NonNull Status status) {
                    // Logs the outcome only; the queue is cleared without waiting for this result.
                    Log.d("WAKE", status.getStatus().toString());
				}
			});
			idsToRemove.clear();

			geoFenceToRemove.clear();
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

	public void onDisconnected() {
		isConnecting = false;
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		// Dropping the client makes the next connect build a new one, while queued ids stay in the
		// static list.
		mGoogleApiClient = null;
		isConnecting = false;
	}
}
