/*
 * Main screen: it shows a map, lets the user pick a destination with the place picker, and keeps
 * that destination in preferences as string coordinates plus an address name. Picking a place
 * stores it, draws a marker, swaps the find button for a destination card and installs one
 * geofence of the configured radius. Unsetting removes the fence, blanks the preferences, reverses
 * the animation and stops any alarm ringtone. It runs both from the delete button and, through a
 * UI-thread hop, when the service broadcasts that the destination was reached.
 */
package it.mf.wakemeatdestination.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import it.mf.wakemeatdestination.AnalyticsTrackers;
import it.mf.wakemeatdestination.R;
import it.mf.wakemeatdestination.WakeMeApplication;
import it.mf.wakemeatdestination.data.GeoFence;
import it.mf.wakemeatdestination.prefs.MyPrefs_;
import it.mf.wakemeatdestination.services.GeoFenceIntentService;
import it.mf.wakemeatdestination.utils.GeoFenceAddUtility;
import it.mf.wakemeatdestination.utils.GeoFenceRemoveUtility;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.Receiver;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EActivity(R.layout.activity_main)
@OptionsMenu(R.menu.main_menu)
public class MainActivity extends AppCompatActivity implements OnMapReadyCallback {

    @ViewById
    public ViewGroup destinationInfoCard;

    @ViewById
    public Button findButton;

    @ViewById
    public AdView adViewContainer;

    @ViewById
    public TextView destinationTextView;

    @Pref
    public MyPrefs_ myPrefs;

    /**
     * Assigned in onMapReady; showDestination draws through it, so the map must be ready before a
     * destination can be shown.
     */
    private GoogleMap mMap;
    /**
     * Request code for the place picker result; the location permission request uses 101
     * separately.
     */
    private static final int REQUEST_PLACE_PICKER = 100;

    @AfterViews
    public void setUpScreen() {

        //Get the map fragment
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        //Request asyncroniosuly the map
        mapFragment.getMapAsync(this);

        //Initially none place is defined
        destinationInfoCard.setVisibility(View.GONE);

        //Admob init
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("D729D0E388B037149F44DEFED275961B")
                .addTestDevice("B9D2C7CACA9B2813F8A212AAA0D34C70")
                .build();
        adViewContainer.loadAd(adRequest);

        //Analytics init and tracking app start
        trackAppStart();

    }

    /**
     * Runs off the UI thread, and any exception is swallowed so that analytics problems don't
     * interrupt startup.
     */
    @Background
    protected void trackAppStart() {
        try {
            WakeMeApplication application = (WakeMeApplication) getApplication();
            AnalyticsTrackers trackers = application.getDefaultTracker();
            Tracker googleAnalyticsTracker = trackers.get(AnalyticsTrackers.Target.APP);
            googleAnalyticsTracker.setScreenName("Main page");
            googleAnalyticsTracker.enableAdvertisingIdCollection(true);
            googleAnalyticsTracker.send(new HitBuilders.ScreenViewBuilder().build());
        } catch (Exception e) {

        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;

        //If destination exists on prefs draw it on map
        String cachedName = myPrefs.destinationName().get();
        String cachedLat = myPrefs.destinationLat().get();
        String cachedLon = myPrefs.destinationLon().get();
        // Restores a destination saved in an earlier session once the map exists. All three values
        // must be non-empty, because Double.valueOf throws on an empty coordinate string.
        if ((cachedName != null) &&
                (cachedLat != null) &&
                (cachedLon != null) &&
                (!cachedName.equals("")) &&
                (!cachedLat.equals("")) &&
                (!cachedLon.equals(""))) {
            showDestination(cachedName, Double.valueOf(cachedLat), Double.valueOf(cachedLon));
        }

        //Ask for the location permission if missing
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // The request uses code 101; onRequestPermissionsResult later turns a grant into
            // installGeofence when a destination is stored.
            String[] permission = {android.Manifest.permission.ACCESS_FINE_LOCATION};
            ActivityCompat.requestPermissions(this, permission, 101);
        }
    }

    @Click(R.id.findButton)
    void findButtonWasClicked() {
        // Opens the place picker; if Play services is missing or needs repair, the click silently
        // does nothing.
        try {
            PlacePicker.IntentBuilder builder = new PlacePicker.IntentBuilder();
            Intent intent = builder.build(this);
            startActivityForResult(intent, REQUEST_PLACE_PICKER);
        } catch (GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException e) {
        }
    }

    /**
     * Also runs via unsetInUiThread when the alarm is stopped from the notification.
     */
    @Click(R.id.deleteDestinationButton)
    void unsetWasClicked() {
        //remove geofences

        String cachedLat = myPrefs.destinationLat().get();
        String cachedLon = myPrefs.destinationLon().get();
        // The fence is removed only when both coordinates are present. With no destination stored,
        // the preference reset and the animation below still run.
        if ((cachedLat != null) &&
                (cachedLon != null) &&
                (!cachedLat.equals("")) &&
                (!cachedLon.equals(""))) {
            GeoFenceRemoveUtility.removeGeoFence(this,
                    Double.parseDouble(myPrefs.destinationLat().get()),
                    Double.parseDouble(myPrefs.destinationLon().get()));
        }
        //remove destination from prefs

        MyPrefs_.MyPrefsEditor_ config = myPrefs.edit();
        // Each put is applied on its own; either way all three keys end up blank, which is the
        // no-destination state checked in onMapReady and onRequestPermissionsResult.
        config.destinationLat().put("").apply();
        config.destinationLon().put("").apply();
        config.destinationName().put("").apply();
        //hide card view
        findButton.setVisibility(View.VISIBLE);
        // The find button is made visible before it fades in. The card slides down and is set GONE
        // only when the slide ends, so it stays on screen during the animation.
        YoYo.with(Techniques.FadeIn).duration(500).playOn(findButton);
        YoYo.with(Techniques.SlideOutDown).duration(500).withListener(new com.nineoldandroids.animation.Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(com.nineoldandroids.animation.Animator animation) {

            }

            @Override
            public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
                destinationInfoCard.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(com.nineoldandroids.animation.Animator animation) {

            }

            @Override
            public void onAnimationRepeat(com.nineoldandroids.animation.Animator animation) {

            }
        }).playOn(destinationInfoCard);
        //stop the ringtone that the service is playing
        GeoFenceIntentService.stopRingtonePlayback();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On place picker success the coordinates are stored as strings by concatenation, so a
        // latitude of 45.5 becomes "45.5", which installGeofence parses back.
        if (requestCode == REQUEST_PLACE_PICKER && resultCode == RESULT_OK) {
            Place place = PlacePicker.getPlace(data, this);
            LatLng destination = place.getLatLng();

            MyPrefs_.MyPrefsEditor_ config = myPrefs.edit();
            config.destinationLat().put(destination.latitude + "").apply();
            config.destinationLon().put(destination.longitude + "").apply();
            config.destinationName().put(place.getAddress().toString()).apply();

            //Draw it on map
            showDestination(place.getAddress().toString(), destination.latitude, destination.longitude);

            // installGeofence reads its values from the preferences, so it must come after the
            // puts above; apply updates the in-memory values immediately.
            installGeofence();

        } else if (requestCode == 101) {
            // Reached from onRequestPermissionsResult with null data, which this branch never
            // reads; it installs the fence for the already stored destination.
            installGeofence();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A grant reaches the requestCode 101 branch of onActivityResult when a destination is stored.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && !myPrefs.destinationLat().get().equals("")) {
            onActivityResult(requestCode, RESULT_OK, null);
        }
    }

    private void showDestination(String name, double lat, double lon) {
        LatLng destination = new LatLng(lat, lon);
        // Clears earlier markers so that only the current destination shows, then centers the
        // camera on it at zoom level 15.
        mMap.clear();
        mMap.addMarker(new MarkerOptions().position(destination).title(name));
        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(destination, 15));

        // The find button fades out and is set GONE only after the fade. The card is made visible
        // first so that its slide-in can be seen.
        YoYo.with(Techniques.FadeOut).duration(500).withListener(new com.nineoldandroids.animation.Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(com.nineoldandroids.animation.Animator animation) {

            }

            @Override
            public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
                findButton.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(com.nineoldandroids.animation.Animator animation) {

            }

            @Override
            public void onAnimationRepeat(com.nineoldandroids.animation.Animator animation) {

            }
        }).playOn(findButton);
        destinationInfoCard.setVisibility(View.VISIBLE);
        YoYo.with(Techniques.SlideInUp).duration(500).playOn(destinationInfoCard);
        destinationTextView.setText(name);

    }

    @OptionsItem(R.id.settings_action)
    void settingsWasClicked() {
        Intent intent = new Intent(this, SettingsActivity.class);
        startActivity(intent);
    }

    protected void installGeofence() {
        ///////////
        // Install geofence rule
        ///////////
        Log.i("Addign geofences", "Adding geofences");
        // Builds a single fence from the stored values. Double.valueOf throws on an empty
        // coordinate, and both callers reach this only once a latitude has been stored.
        GeoFence fence = new GeoFence();
        fence.street = myPrefs.destinationName().get();
        fence.lat = Double.valueOf(myPrefs.destinationLat().get());
        fence.lon = Double.valueOf(myPrefs.destinationLon().get());

        int radius = myPrefs.fence_radius().get();
        Log.i("WAKE", "RADIUS FROM PREFS "+radius);
        // A radius of zero (the preference default) or a negative value falls back to 500; a
        // stored 300, for example, gives a radius of 300.
        if(radius>0){
            fence.radius = radius;
        } else {
            fence.radius = 500;
        }
        GeoFence[] fences = {fence};
        // Wraps the single destination in a one-element array for the utility's add path.
        GeoFenceAddUtility.addAllGeoFences(this, fences);

    }

    /**
     * Triggered by the broadcast that the service sends after the stop action from the
     * notification.
     */
    @Receiver(actions = "it.mf.wakemeatdestination.services.GeoFenceIntentService.ATDESTINATION")
    protected void onAtDestination() {
        unsetInUiThread();
    }

    @UiThread
    void unsetInUiThread() {
        unsetWasClicked();
    }
}
