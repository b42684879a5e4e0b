// Stand-in for Play services' GooglePlayServicesRepairableException; the stand-ins here never throw it.
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
}
