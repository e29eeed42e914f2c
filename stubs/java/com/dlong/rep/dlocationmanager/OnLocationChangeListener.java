/*
 * Stand-in for the DLocationManager library's listener (not served by any registry).
 */
package com.dlong.rep.dlocationmanager;

import android.location.Location;
import android.os.Bundle;

public interface OnLocationChangeListener {

    /** The last fix the system knows, given once on register. */
    void getLastKnownLocation(Location location);

    void onLocationChanged(Location location);

    void onStatusChanged(String provider, int status, Bundle extras);
}
