package com.landedor.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;

import com.landedor.R;

/**
 * Reads where the device is from the GPS and network providers. Callers make a new tracker for
 * each load, so it takes the last known location at once and asks each enabled provider for one
 * fresh fix, which the next tracker then finds as the last known location.
 */
public class GPSTracker implements LocationListener {

    Context context;
    LocationManager locationManager;
    Location location;
    public boolean isGPSEnabled = false;
    boolean isNetworkEnabled = false;

    public GPSTracker(Context context) {
        this.context = context;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // Screens make a tracker before the location permission is answered; without it there is
        // simply no location yet.
        try {
            if (isGPSEnabled) {
                location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                locationManager.requestSingleUpdate(LocationManager.GPS_PROVIDER, this, null);
            }
            if (isNetworkEnabled) {
                if (location == null) {
                    location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                }
                locationManager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, this, null);
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    /**
     * 0.0 while no location is known; Fragment_Pickup_Place waits for a fix on that.
     */
    public double getLatitude() {
        if (location != null) {
            return location.getLatitude();
        }
        return 0.0;
    }

    public double getLongitude() {
        if (location != null) {
            return location.getLongitude();
        }
        return 0.0;
    }

    /**
     * Asks the user to turn location on, opening the system location settings on Settings.
     */
    public void showSettingsAlert() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setTitle(context.getResources().getString(R.string.utils_gps_title));
        alertDialog.setMessage(context.getResources().getString(R.string.utils_gps_message));
        alertDialog.setPositiveButton(context.getResources().getString(R.string.utils_settings), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
        });
        alertDialog.setNegativeButton(context.getResources().getString(R.string.utils_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialog.show();
    }

    @Override
    public void onLocationChanged(Location location) {
        this.location = location;
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
