/*
 * Declares the application-default preference keys that hold the chosen destination's name, its
 * coordinates as strings, and the fence radius.
 */
package it.mf.wakemeatdestination.prefs;

import org.androidannotations.annotations.sharedpreferences.SharedPref;

@SharedPref(SharedPref.Scope.APPLICATION_DEFAULT)
public interface MyPrefs {
    String destinationName();
    String destinationLat();
    String destinationLon();
    int fence_radius();
}
