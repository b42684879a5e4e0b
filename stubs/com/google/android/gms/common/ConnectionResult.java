// Stand-in for Play services' ConnectionResult; the stand-in GoogleApiClient always connects.
package com.google.android.gms.common;

public class ConnectionResult {
}
