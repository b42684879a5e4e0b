/*
 * Gives typed access to the default shared preferences under the keys destinationName,
 * destinationLat, destinationLon and fence_radius. The read accessors return fields with defaults:
 * an empty string for the three strings and zero for the radius. Writes go through edit(), which
 * returns an editor whose field puts can be chained. A chain of puts is saved only when it ends
 * with apply().
 */
package it.mf.wakemeatdestination.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.androidannotations.api.sharedpreferences.EditorHelper;
import org.androidannotations.api.sharedpreferences.IntPrefEditorField;
import org.androidannotations.api.sharedpreferences.IntPrefField;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;
import org.androidannotations.api.sharedpreferences.StringPrefEditorField;
import org.androidannotations.api.sharedpreferences.StringPrefField;

public final class MyPrefs_
    extends SharedPreferencesHelper
{


    public MyPrefs_(Context context) {
        super(PreferenceManager.getDefaultSharedPreferences(context));
    }

    public MyPrefsEditor_ edit() {
        return new MyPrefsEditor_(getSharedPreferences());
    }

    public StringPrefField destinationName() {
        // An empty-string default is what callers test for to decide that no destination is
        // stored.
        return stringField("destinationName", "");
    }

    public StringPrefField destinationLat() {
        return stringField("destinationLat", "");
    }

    public StringPrefField destinationLon() {
        return stringField("destinationLon", "");
    }

    public IntPrefField fence_radius() {
        // A default of zero means the radius is unset; installGeofence treats any value not above
        // zero as missing and falls back to 500.
        return intField("fence_radius", 0);
    }

    /**
     * Each editor field's put returns this editor, which is what lets clearDestination chain three
     * puts and a single apply.
     */
    public static final class MyPrefsEditor_
        extends EditorHelper<MyPrefsEditor_>
    {


        MyPrefsEditor_(SharedPreferences sharedPreferences) {
            super(sharedPreferences);
        }

        public StringPrefEditorField<MyPrefsEditor_> destinationName() {
            return stringField("destinationName");
        }

        public StringPrefEditorField<MyPrefsEditor_> destinationLat() {
            return stringField("destinationLat");
        }

        public StringPrefEditorField<MyPrefsEditor_> destinationLon() {
            return stringField("destinationLon");
        }

        public IntPrefEditorField<MyPrefsEditor_> fence_radius() {
            return intField("fence_radius");
        }

    }

}
