/*
 * Checks the main screen through what it shows: which of the info card and the find button is
 * visible, the text of the map and ad views, the stored destination preferences and, through
 * simulated GPS fixes, whether a fence was really added or removed. Each test optionally seeds
 * preferences or grants fine location, then starts MainActivity_ and acts through clicks, menu
 * items and activity results. Without a grant, fine location is requested with code 101, both on
 * start and again when a destination is picked.
 */
package it.mf.wakemeatdestination.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import it.mf.wakemeatdestination.R;
import it.mf.wakemeatdestination.prefs.MyPrefs_;
import it.mf.wakemeatdestination.services.GeoFenceIntentService;
import it.mf.wakemeatdestination.utils.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

public class MainActivityTest extends AppTest {

    /**
     * Throws ClassCastException for any view that is not a TextView; the map and ad views are read
     * through it, so here they render as text.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int visibility(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void startShowsMapFindButtonAndAdAndTracksTheStart() throws Exception {
        MainActivity_ activity = start();
        assertEquals(View.GONE, visibility(activity, R.id.destinationInfoCard));
        assertEquals(View.VISIBLE, visibility(activity, R.id.findButton));
        assertEquals("Map", text(activity, R.id.map));
        assertTrue(text(activity, R.id.adViewContainer).startsWith("Ad"));
        // The tracker's log line may come after start returns, so this waits up to 50 × 100 ms = 5
        // s for it before checking.
        for (int i = 0; i < 50 && ShadowLog.getLogsForTag("Tracker").isEmpty(); i++) {
            Thread.sleep(100);
        }
        // The logged hit quotes the screen name, so this checks that the screen was named Main
        // page.
        assertTrue(ShadowLog.getLogsForTag("Tracker").get(0).msg.contains("\"Main page\""));
    }

    @Test
    public void startRestoresTheSavedDestinationAndAsksForLocation() {
        // Coordinates are stored as strings, so 45.4642 and 9.19 come back unchanged in the marker
        // and camera text.
        new MyPrefs_(app).edit().destinationName().put("Via Roma 1, Milano")
                .destinationLat().put("45.4642").destinationLon().put("9.19").apply();
        MainActivity_ activity = start();
        assertTrue(text(activity, R.id.map).contains("marker: Via Roma 1, Milano at 45.4642, 9.19"));
        assertTrue(text(activity, R.id.map).contains("camera: 45.4642, 9.19 zoom 15.0"));
        assertEquals(View.VISIBLE, visibility(activity, R.id.destinationInfoCard));
        assertEquals("Via Roma 1, Milano", text(activity, R.id.destinationTextView));
        // No location grant was given, so start asks for fine location with request code 101.
        assertEquals(101, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void settingsMenuOpensTheScreenWhoseRadiusTheAppReads() {
        MainActivity_ activity = start();
        shadowOf(activity).clickMenuItem(R.id.settings_action);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        ListPreference radius = (ListPreference) settings.findPreference("fence_radius");
        // Checks that 200 is one of the offered choices, so the test sets a value a user could
        // pick.
        assertTrue(Arrays.asList(radius.getEntryValues()).contains("200"));
        radius.setValue("200");
        // The ListPreference writes a string under fence_radius, and MyPrefs_ reads it back as the
        // Integer 200.
        assertEquals(200, new MyPrefs_(app).fence_radius().get().intValue());
    }

    @Test
    public void pickStoresShowsAndFencesTheDestination() {
        grantLocation();
        MainActivity_ activity = start();
        pick(activity, "Via Roma 1, Milano", LAT, LON);
        assertEquals("Via Roma 1, Milano", pref("destinationName"));
        assertEquals("45.4642", pref("destinationLat"));
        assertEquals("9.19", pref("destinationLon"));
        assertTrue(text(activity, R.id.map).contains("marker: Via Roma 1, Milano at 45.4642, 9.19"));
        assertTrue(text(activity, R.id.map).contains("camera: 45.4642, 9.19 zoom 15.0"));
        assertEquals(View.VISIBLE, visibility(activity, R.id.destinationInfoCard));
        assertEquals(View.GONE, visibility(activity, R.id.findButton));
        assertEquals("Via Roma 1, Milano", text(activity, R.id.destinationTextView));
        // No radius is set, so the fence is 500 m: 300 m away is inside it.
        fix(LAT + NEAR, LON);
        // The entry into the 500 m fence sends the service an intent whose action is
        // GEOFENCE_INTENT.
        assertEquals(GeoFenceIntentService.GEOFENCE_INTENT, sentToService().getAction());
    }

    @Test
    public void cancelledPickerChangesNothing() {
        grantLocation();
        MainActivity_ activity = start();
        activity.findViewById(R.id.findButton).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        // A cancelled result with null data must leave the preferences, the info card and the
        // fences untouched.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
        settle();
        assertEquals("", pref("destinationName"));
        assertEquals(View.GONE, visibility(activity, R.id.destinationInfoCard));
        // Standing right on the point would send an entry if a fence had been added.
        fix(LAT, LON);
        assertNull(sentToService());
    }

    @Test
    public void pickWithoutLocationPermissionAsksForItAndAddsNoFence() {
        MainActivity_ activity = start();
        ShadowActivity.PermissionsRequest fromMapReady = shadowOf(activity).getLastRequestedPermission();
        pick(activity, "Via Roma 1, Milano", LAT, LON);
        ShadowActivity.PermissionsRequest fromFence = shadowOf(activity).getLastRequestedPermission();
        // A different request object shows that picking asked for permission again, instead of
        // leaving the start request as the last one.
        assertNotSame(fromMapReady, fromFence);
        assertEquals(101, fromFence.requestCode);
        grantLocation();
        // The grant comes after the pick, and the fix then sends nothing, so no fence was added
        // while permission was missing.
        fix(LAT, LON);
        assertNull(sentToService());
    }

    @Test
    public void deleteRemovesTheFenceAndResetsTheScreen() {
        grantLocation();
        MainActivity_ activity = start();
        pick(activity, "Via Roma 1, Milano", LAT, LON);
        activity.findViewById(R.id.deleteDestinationButton).performClick();
        // settle() lets the removal and the screen reset run before the checks.
        settle();
        assertEquals("", pref("destinationName"));
        assertEquals("", pref("destinationLat"));
        assertEquals("", pref("destinationLon"));
        assertEquals(View.GONE, visibility(activity, R.id.destinationInfoCard));
        assertEquals(View.VISIBLE, visibility(activity, R.id.findButton));
        // An in-fence fix after the delete sends nothing, so the fence itself was removed, not
        // only the screen reset.
        fix(LAT, LON);
        assertNull(sentToService());
    }

    @Test
    public void deleteWithoutCoordinatesStillResets() {
        // Only the name is seeded, with no coordinates and no location grant, yet delete still
        // clears it and brings back the find button.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("destinationName", "Somewhere").apply();
        MainActivity_ activity = start();
        activity.findViewById(R.id.deleteDestinationButton).performClick();
        settle();
        assertEquals("", pref("destinationName"));
        assertEquals(View.VISIBLE, visibility(activity, R.id.findButton));
    }
}
