package it.mf.wakemeatdestination.utils;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.google.android.gms.location.places.ui.PlacePicker;

import it.mf.wakemeatdestination.services.GeoFenceIntentService_;
import it.mf.wakemeatdestination.ui.MainActivity_;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/**
 * What the host does around the app's own code: a fresh process for each test (Robolectric keeps
 * static fields between tests), a device with an alarm sound and a GPS, the picker's answer, and
 * starting the service for a sent PendingIntent.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    public static final double LAT = 45.4642, LON = 9.19;
    /** About 300 m and 2 km north of the destination, in degrees of latitude. */
    public static final double NEAR = 0.0027, FAR = 0.018;

    protected Application app;

    @Before
    public void freshProcess() {
        app = RuntimeEnvironment.getApplication();
        GeoFenceAddUtility.mGoogleApiClient = null;
        GeoFenceAddUtility.isConnecting = false;
        GeoFenceAddUtility.con = null;
        GeoFenceAddUtility.instance.geoFenceToAdd.clear();
        GeoFenceRemoveUtility.mGoogleApiClient = null;
        GeoFenceRemoveUtility.isConnecting = false;
        GeoFenceRemoveUtility.con = null;
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)),
                new ShadowMediaPlayer.MediaInfo(10000, 0));
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_RING, audio.getStreamMaxVolume(AudioManager.STREAM_RING), 0);
    }

    protected void grantLocation() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    protected MainActivity_ start() {
        MainActivity_ activity = Robolectric.buildActivity(MainActivity_.class).setup().get();
        settle();
        return activity;
    }

    /** Runs what is due on the main thread, animations included. */
    protected static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Clicks the find button and answers the picker. */
    protected void pick(Activity activity, String address, double lat, double lon) {
        activity.findViewById(it.mf.wakemeatdestination.R.id.findButton).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        Intent data = new Intent().putExtra(PlacePicker.EXTRA_ADDRESS, address)
                .putExtra(PlacePicker.EXTRA_LATITUDE, lat).putExtra(PlacePicker.EXTRA_LONGITUDE, lon);
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, data);
        settle();
    }

    protected void fix(double lat, double lon) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        settle();
    }

    /** The next intent sent to a service, or null. */
    protected Intent sentToService() {
        return shadowOf(app).getNextStartedService();
    }

    /** Starts GeoFenceIntentService_ for the intent, as Android does, and lets it finish. */
    protected void runService(Intent intent) {
        GeoFenceIntentService_ service = Robolectric.buildService(GeoFenceIntentService_.class, intent)
                .create().startCommand(0, 1).get();
        Looper worker = ReflectionHelpers.getField(service, "mServiceLooper");
        shadowOf(worker).idle();
        settle();
    }

    protected String pref(String key) {
        return PreferenceManager.getDefaultSharedPreferences(app).getString(key, "");
    }
}
