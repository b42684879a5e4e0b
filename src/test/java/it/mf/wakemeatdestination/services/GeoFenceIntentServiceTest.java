/*
 * Drives the arrival path end to end. A destination is picked and fenced, simulated GPS fixes
 * cross the fence, and the intent the fence sends is run through GeoFenceIntentService_. The tests
 * then check the stored destination, notification 1, the alarm ringtone and the main screen.
 * arrive() is the shared first half, and the stop-button and delete tests continue from the state
 * it leaves. An exit-only fence is used to check that leaving does not set off the arrival
 * handling.
 */
package it.mf.wakemeatdestination.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.view.View;

import it.mf.wakemeatdestination.R;
import it.mf.wakemeatdestination.data.GeoFence;
import it.mf.wakemeatdestination.ui.MainActivity_;
import it.mf.wakemeatdestination.utils.AppTest;
import it.mf.wakemeatdestination.utils.GeoFenceAddUtility;

import org.junit.Test;

public class GeoFenceIntentServiceTest extends AppTest {

    /**
     * Id 1 is the id the arrival notification is posted under, and null means none is showing.
     */
    private Notification notification() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
    }

    /** Picks the destination and lets the device arrive 300 m from it. */
    private MainActivity_ arrive() {
        grantLocation();
        MainActivity_ activity = start();
        pick(activity, "Via Roma 1, Milano", LAT, LON);
        // The fix about 2 km north puts the device outside the fence and sends nothing, so the 300
        // m fix after it counts as an entry.
        fix(LAT + FAR, LON);
        assertNull(sentToService());
        fix(LAT + NEAR, LON);
        Intent entered = sentToService();
        assertEquals(GeoFenceIntentService.GEOFENCE_INTENT, entered.getAction());
        // runService idles the service's worker looper as well as the main one, so the arrival
        // handling has finished when arrive returns.
        runService(entered);
        return activity;
    }

    @Test
    public void arrivalRemovesTheFenceClearsPrefsNotifiesAndRings() {
        arrive();
        assertEquals("", pref("destinationName"));
        assertEquals("", pref("destinationLat"));
        assertEquals("", pref("destinationLon"));
        Notification notification = notification();
        assertEquals(app.getString(R.string.notification_destination_title), notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(app.getString(R.string.notification_destination_message), notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(app.getString(R.string.notification_button_text), notification.actions[0].title);
        // Dismissing the notification sends the same PendingIntent as the stop button, so both end
        // the alarm in the same way.
        assertEquals(notification.actions[0].actionIntent, notification.deleteIntent);
        // Besides the phone's button, the wearable extension carries exactly one action of its
        // own.
        assertEquals(1, new NotificationCompat.WearableExtender(notification).getActions().size());
        assertTrue(GeoFenceIntentService.ringtone.isPlaying());
        // The fence is gone: going out and in again fires nothing.
        fix(LAT + FAR, LON);
        // Coming back to the exact destination point after leaving would count as an entry if the
        // fence still existed.
        fix(LAT, LON);
        assertNull(sentToService());
    }

    @Test
    public void theRadiusSetInSettingsBoundsTheFence() {
        // The radius is stored as a string. At 200 m the fence is smaller than the 300 m that NEAR
        // leaves between device and destination, so no entry happens.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("fence_radius", "200").apply();
        grantLocation();
        pick(start(), "Via Roma 1, Milano", LAT, LON);
        fix(LAT + NEAR, LON);
        assertNull(sentToService());
    }

    @Test
    public void stopButtonCancelsTheNotificationStopsTheRingtoneAndResetsTheScreen() {
        MainActivity_ activity = arrive();
        // The host starts the service for the button's PendingIntent.
        runService(shadowOf(notification().actions[0].actionIntent).getSavedIntent());
        assertNull(notification());
        // After stopping, the static ringtone field is cleared as well as silenced.
        assertNull(GeoFenceIntentService.ringtone);
        assertEquals(View.GONE, activity.findViewById(R.id.destinationInfoCard).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.findButton).getVisibility());
    }

    @Test
    public void deleteWhileRingingStopsTheAlarm() {
        MainActivity_ activity = arrive();
        // The ringtone is saved before the click, so it can still be checked even if deleting
        // clears the static field.
        Ringtone ringing = GeoFenceIntentService.ringtone;
        activity.findViewById(R.id.deleteDestinationButton).performClick();
        assertFalse(ringing.isPlaying());
    }

    @Test
    public void exitTransitionIsIgnored() {
        grantLocation();
        MainActivity_ activity = start();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("destinationName", "Via Roma 1, Milano").apply();
        GeoFence fence = new GeoFence();
        fence.lat = LAT;
        fence.lon = LON;
        fence.radius = 500;
        // With whenEnters false and a radius of 500 m, this fence reports exits only.
        fence.whenEnters = false;
        GeoFenceAddUtility.addAllGeoFences(activity, new GeoFence[]{fence});
        // The fence is added only after the client connection answers on the main thread, so
        // settle() must run before the first fix.
        settle();
        fix(LAT, LON);
        // Standing at the centre sends nothing, because this fence watches only exits.
        assertNull(sentToService());
        fix(LAT + FAR, LON);
        Intent exited = sentToService();
        // The service receives the exit intent, yet it keeps the stored destination and posts no
        // notification.
        runService(exited);
        assertEquals("Via Roma 1, Milano", pref("destinationName"));
        assertNull(notification());
    }
}
