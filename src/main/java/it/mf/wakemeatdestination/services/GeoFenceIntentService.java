/*
 * Handles two kinds of intent on the IntentService worker thread: a geofence transition and the
 * stop request sent from the notification. On an enter transition it removes the fence at the
 * triggering location, blanks the stored destination, posts an alarm notification and starts the
 * default alarm ringtone. Any other action cancels the notification, stops the ringtone and
 * broadcasts an at-destination action that MainActivity listens for. The ringtone sits in a static
 * field so that the activity can also stop it directly.
 */
package it.mf.wakemeatdestination.services;

import android.app.IntentService;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Log;

import br.com.goncalves.pugnotification.notification.PugNotification;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;

import it.mf.wakemeatdestination.R;
import it.mf.wakemeatdestination.prefs.MyPrefs_;
import it.mf.wakemeatdestination.utils.GeoFenceRemoveUtility;

import org.androidannotations.annotations.EService;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EService
public class GeoFenceIntentService extends IntentService {

    /**
     * Only this action is routed to geofence handling; every other action, STOPRINGTONE_INTENT
     * included, goes down the stop path.
     */
    public static final String GEOFENCE_INTENT = "it.mf.wakemeatdestination.services.GeoFenceIntentService.ENTER";
    public static final String STOPRINGTONE_INTENT = "it.mf.wakemeatdestination.services.GeoFenceIntentService.STOPRINGTONE";
    @Pref
    public MyPrefs_ myPrefs;
    /**
     * Static so that stopRingtonePlayback can run from the activity without a service instance;
     * null means nothing is playing.
     */
    protected static Ringtone ringtone = null;

    public GeoFenceIntentService() {
        super("GeoFenceIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Any exception ends handling and is logged.
        try {
            String action = intent.getAction();
            Log.d("WAKE", action);
            //Distinguish between geofence and notification actions
            if (GEOFENCE_INTENT.equals(action)) {
                handleGeofenceIntent(intent);
            } else {
                handleStopRingtone();
            }
        } catch (Exception e) {
            Log.e("WAKE", "Handling failed", e);
        }
    }

    private void handleStopRingtone() {

        //Remove the notification
        PugNotification.with(this).cancel(1);

        //Stop the ringtone
        stopRingtonePlayback();

        // MainActivity's receiver for this action runs its unset flow on the UI thread, so the
        // destination card and the stored values are reset there as well.
        Intent intent = new Intent("it.mf.wakemeatdestination.services.GeoFenceIntentService.ATDESTINATION");
        sendBroadcast(intent);

    }

    private void handleGeofenceIntent(Intent intent) {

        GeofencingEvent event = GeofencingEvent.fromIntent(intent);
        // Only enter transitions act; exit or dwell events fall through without doing anything.
        if (event.getGeofenceTransition() == Geofence.GEOFENCE_TRANSITION_ENTER) {
            // The coordinates come from the location that fired the event, not from the stored
            // destination, and they are what gets passed to removeGeoFence below.
            double lat = event.getTriggeringLocation().getLatitude();
            double lon = event.getTriggeringLocation().getLongitude();
            Log.i("WAKE", "ENTERING GEOFENCE");

            //Deleting geofence
            GeoFenceRemoveUtility.removeGeoFence(getApplicationContext(), lat, lon);

            //Deleting prefs
            clearDestination();

            //Post the notification and start ringtone
            postNotification();
            // Playback starts after the notification is posted and continues until the
            // notification's stop intent arrives or the activity stops it.
            startRingtonePlayback();
        }

    }

    /**
     * Static and null-checked so it can run from either the service or the activity; setting the
     * field to null after stopping makes repeated calls do nothing.
     */
    public static void stopRingtonePlayback() {
        Log.i("WAKE", "STOP RINGTONE");
        if (ringtone != null) {
            Log.i("WAKE", "STOPPING");
            ringtone.stop();
            ringtone = null;
        }
    }

    private void startRingtonePlayback() {
        // Stops any earlier ringtone first, so a second enter event doesn't overwrite the static
        // field while the old ringtone keeps playing out of reach.
        stopRingtonePlayback();
        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
        ringtone = RingtoneManager.getRingtone(getApplicationContext(), alarmSound);
        ringtone.play();
    }

    private void postNotification() {

        // Intent delivered back to this service to stop the ringtone
        Intent stopIntent = new Intent(STOPRINGTONE_INTENT);
        stopIntent.addCategory(Intent.CATEGORY_DEFAULT);
        // One pending intent serves as both the button action and the dismiss action, so tapping
        // the button or dismissing the notification sends STOPRINGTONE_INTENT back to this
        // service.
        PendingIntent pintent = PendingIntent.getService(this, 0, stopIntent, 0);

        PugNotification.with(this)
                .load()
                .identifier(1)
                .title(getString(R.string.notification_destination_title))
                .message(getString(R.string.notification_destination_message))
                .smallIcon(R.drawable.sveglia)
                .largeIcon(R.drawable.sveglia)
                .button(R.drawable.ic_alarm_off_black_24dp, getString(R.string.notification_button_text), pintent)
                .flags(Notification.DEFAULT_ALL)
                .dismiss(pintent)
                .simple()
                .build();
        // Uses the same identifier 1 as the phone notification and the same stop button;
        // handleStopRingtone cancels by that identifier.
        PugNotification.with(this)
                .load()
                .identifier(1)
                .wear()
                .button(R.drawable.ic_alarm_off_black_24dp, getString(R.string.notification_button_text), pintent)
                .build();

    }

    private void clearDestination() {
        // Blanks all three destination keys in a single apply; empty strings are the state that
        // MainActivity reads as no destination.
        myPrefs.edit().destinationLat().put("").destinationLon().put("").destinationName().put("").apply();

    }
}
