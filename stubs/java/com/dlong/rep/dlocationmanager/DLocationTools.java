/*
 * Stand-in for the DLocationManager library's DLocationTools (not served by any registry):
 * place names from android.location.Geocoder.
 */
package com.dlong.rep.dlocationmanager;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import java.util.List;
import java.util.Locale;

public class DLocationTools {

    private static Address getAddressOf(Context context, double latitude, double longitude) {
        try {
            List<Address> list = new Geocoder(context, Locale.getDefault()).getFromLocation(latitude, longitude, 1);
            return list == null || list.isEmpty() ? null : list.get(0);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getCountryName(Context context, double latitude, double longitude) {
        Address address = getAddressOf(context, latitude, longitude);
        return address == null ? "unknown" : address.getCountryName();
    }

    public static String getAddress(Context context, double latitude, double longitude) {
        Address address = getAddressOf(context, latitude, longitude);
        return address == null ? "unknown" : address.getAddressLine(0);
    }

    public static String getLocality(Context context, double latitude, double longitude) {
        Address address = getAddressOf(context, latitude, longitude);
        return address == null ? "unknown" : address.getLocality();
    }

    public static String getStreet(Context context, double latitude, double longitude) {
        Address address = getAddressOf(context, latitude, longitude);
        return address == null ? "unknown" : address.getThoroughfare();
    }
}
