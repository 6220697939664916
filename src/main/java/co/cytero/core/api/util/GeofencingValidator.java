/*
 * Decides whether the device's current position lies in an allowed country and, optionally, an
 * allowed state or region. validateCurrentLocation first checks the location settings, then
 * requests high-accuracy updates. The first fix stops the updates and is reverse-geocoded to an
 * address, and the verdict goes to the callback. An address passes when its country code matches
 * an allowed entry and that entry lists either no states or the address's admin-area code.
 * Requesting and stopping updates share one callback object, so cancel must be called on the same
 * instance that started validation.
 */
package co.cytero.core.api.util;

import android.app.Activity;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Looper;
import android.util.Log;

import co.cytero.core.api.model.Geofencing;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.SettingsClient;

import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class GeofencingValidator {

    /**
     * Used as both the normal and the fastest update interval, so fixes arrive no more often than
     * every ten seconds.
     */
    private static final long UPDATE_INTERVAL_IN_MILLISECONDS = 10000;

    /**
     * Converts full US state and territory names from the geocoder into the two-letter codes that
     * geofencing state lists are compared against.
     */
    private static final Map<String, String> US_STATES_ANSI_MAPPING = new HashMap<>();
    static {
        US_STATES_ANSI_MAPPING.put("Alabama", "AL");
        US_STATES_ANSI_MAPPING.put("Alaska", "AK");
        US_STATES_ANSI_MAPPING.put("Arizona", "AZ");
        US_STATES_ANSI_MAPPING.put("Arkansas", "AR");
        US_STATES_ANSI_MAPPING.put("California", "CA");
        US_STATES_ANSI_MAPPING.put("Colorado", "CO");
        US_STATES_ANSI_MAPPING.put("Connecticut", "CT");
        US_STATES_ANSI_MAPPING.put("Delaware", "DE");
        US_STATES_ANSI_MAPPING.put("District of Columbia", "DC");
        US_STATES_ANSI_MAPPING.put("Florida", "FL");
        US_STATES_ANSI_MAPPING.put("Georgia", "GA");
        US_STATES_ANSI_MAPPING.put("Hawaii", "HI");
        US_STATES_ANSI_MAPPING.put("Idaho", "ID");
        US_STATES_ANSI_MAPPING.put("Illinois", "IL");
        US_STATES_ANSI_MAPPING.put("Indiana", "IN");
        US_STATES_ANSI_MAPPING.put("Iowa", "IA");
        US_STATES_ANSI_MAPPING.put("Kansas", "KS");
        US_STATES_ANSI_MAPPING.put("Kentucky", "KY");
        US_STATES_ANSI_MAPPING.put("Louisiana", "LA");
        US_STATES_ANSI_MAPPING.put("Maine", "ME");
        US_STATES_ANSI_MAPPING.put("Maryland", "MD");
        US_STATES_ANSI_MAPPING.put("Massachusetts", "MA");
        US_STATES_ANSI_MAPPING.put("Michigan", "MI");
        US_STATES_ANSI_MAPPING.put("Minnesota", "MN");
        US_STATES_ANSI_MAPPING.put("Mississippi", "MS");
        US_STATES_ANSI_MAPPING.put("Missouri", "MO");
        US_STATES_ANSI_MAPPING.put("Montana", "MT");
        US_STATES_ANSI_MAPPING.put("Nebraska", "NE");
        US_STATES_ANSI_MAPPING.put("Nevada", "NV");
        US_STATES_ANSI_MAPPING.put("New Hampshire", "NH");
        US_STATES_ANSI_MAPPING.put("New Jersey", "NJ");
        US_STATES_ANSI_MAPPING.put("New Mexico", "NM");
        US_STATES_ANSI_MAPPING.put("New York", "NY");
        US_STATES_ANSI_MAPPING.put("North Carolina", "NC");
        US_STATES_ANSI_MAPPING.put("North Dakota", "ND");
        US_STATES_ANSI_MAPPING.put("Ohio", "OH");
        US_STATES_ANSI_MAPPING.put("Oklahoma", "OK");
        US_STATES_ANSI_MAPPING.put("Oregon", "OR");
        US_STATES_ANSI_MAPPING.put("Pennsylvania", "PA");
        US_STATES_ANSI_MAPPING.put("Rhode Island", "RI");
        US_STATES_ANSI_MAPPING.put("South Carolina", "SC");
        US_STATES_ANSI_MAPPING.put("South Dakota", "SD");
        US_STATES_ANSI_MAPPING.put("Tennessee", "TN");
        US_STATES_ANSI_MAPPING.put("Texas", "TX");
        US_STATES_ANSI_MAPPING.put("Utah", "UT");
        US_STATES_ANSI_MAPPING.put("Vermont", "VT");
        US_STATES_ANSI_MAPPING.put("Virginia", "VA");
        US_STATES_ANSI_MAPPING.put("Washington", "WA");
        US_STATES_ANSI_MAPPING.put("West Virginia", "WV");
        US_STATES_ANSI_MAPPING.put("Wisconsin", "WI");
        US_STATES_ANSI_MAPPING.put("Wyoming", "WY");
        US_STATES_ANSI_MAPPING.put("American Samoa", "AS");
        US_STATES_ANSI_MAPPING.put("Guam", "GU");
        US_STATES_ANSI_MAPPING.put("Northern Mariana Islands", "MP");
        US_STATES_ANSI_MAPPING.put("Puerto Rico", "PR");
        US_STATES_ANSI_MAPPING.put("U.S. Minor Outlying Islands", "UM");
        US_STATES_ANSI_MAPPING.put("U.S. Virgin Islands", "VI");
    }

    private final Activity mActivity;
    private final Collection<Geofencing> mGeofencing;
    private final GeofencingValidatorCallback mCallback;

    private final FusedLocationProviderClient mFusedLocationClient;
    private final SettingsClient mSettingsClient;
    private final LocationRequest mLocationRequest;
    private final LocationSettingsRequest mLocationSettingsRequest;
    /**
     * Kept as a field because removeLocationUpdates must receive the same instance that
     * requestLocationUpdates registered.
     */
    private final LocationCallback mLocationCallback;

    public GeofencingValidator(
            Activity activity,
            Collection<Geofencing> geofencing,
            GeofencingValidatorCallback callback
    ) {
        mActivity = activity;
        mGeofencing = geofencing;
        mCallback = callback;
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(activity);
        mSettingsClient = LocationServices.getSettingsClient(activity);
        // High-accuracy priority; the settings request built from it lets the settings check judge
        // whether the device can meet it.
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS);
        mLocationRequest.setFastestInterval(UPDATE_INTERVAL_IN_MILLISECONDS);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        final LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(mLocationRequest);
        mLocationSettingsRequest = builder.build();
        mLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                List<Location> locations = locationResult.getLocations();
                // Only the first location of a batch is used; an empty batch is ignored and
                // updates keep running.
                Location location = locations.isEmpty() ? null : locations.get(0);
                if (location != null) {
                    // Updates are removed before the result is reported, so one validation
                    // produces one verdict from one fix.
                    mFusedLocationClient.removeLocationUpdates(mLocationCallback);
                    mCallback.onValidationCompleted(isValidLocation(location));
                }
            }

            @Override
            public void onLocationAvailability(LocationAvailability locationAvailability) {
                // Fires each time the provider reports location unavailable; updates stay
                // registered, so a fix arriving later can still complete validation.
                if (! locationAvailability.isLocationAvailable()) {
                    mCallback.onEnableGPSRequest();
                }
            }
        };
    }

    @SuppressWarnings({"MissingPermission"})
    public void validateCurrentLocation() {
        // The settings check runs first: a failure goes to onFailure with its exception, and only
        // a success starts updates. Listeners are tied to the activity, and updates are delivered
        // on the calling thread's Looper.
        mSettingsClient
                .checkLocationSettings(mLocationSettingsRequest)
                .addOnSuccessListener(
                        mActivity,
                        locationSettingsResponse -> {
                            try {
                                mFusedLocationClient.requestLocationUpdates(
                                        mLocationRequest,
                                        mLocationCallback,
                                        Looper.myLooper()
                                );
                            } catch (SecurityException e) {
                                mCallback.onValidationCompleted(false);
                            }
                        }
                )
                .addOnFailureListener(mActivity, mCallback::onFailure);
    }

    /**
     * Stops the location updates of a validation still waiting for a fix, e.g. when its activity
     * goes away first.
     */
    public void cancel() {
        // Removing updates with the shared callback means no later fix reaches
        // onValidationCompleted.
        mFusedLocationClient.removeLocationUpdates(mLocationCallback);
    }

    private boolean isValidLocation(Location location) {
        // Uses the device's default locale, so admin-area names may come back in that language;
        // only exact English keys in the US map are converted to codes.
        final Geocoder geocoder = new Geocoder(mActivity, Locale.getDefault());
        try {
            List<Address> addresses = geocoder.getFromLocation(
                    location.getLatitude(),
                    location.getLongitude(),
                    1
            );
            // No address, an IOException or an unmatched geofence all count as not valid.
            if (addresses.size() > 0) {
                final Address address = addresses.get(0);
                return isValidAddress(address);
            }
        } catch (IOException e) {
            Log.d(
                    GeofencingValidator.class.getCanonicalName(),
                    "Cannot get address from location",
                    e
            );
        }
        return false;
    }

    private boolean isValidAddress(Address address) {
        Geofencing allowedGeofencing = null;
        // Only the first geofence whose country equals the address's country code is used; any
        // later entries for that country are ignored.
        for (Geofencing geofencing : mGeofencing) {
            if (
                    geofencing.getCountry() != null
                            && geofencing.getCountry().equals(address.getCountryCode())
            ) {
                allowedGeofencing = geofencing;
                break;
            }
        }
        if (allowedGeofencing != null) {
            // An empty or missing state list allows the whole country.
            if (allowedGeofencing.getStates() == null || allowedGeofencing.getStates().isEmpty()) {
                return true;
            } else {
                Collection<String> states = allowedGeofencing.getStates();
                // For example, country "US" with admin area "California" maps to "CA", which
                // passes if the states list contains "CA". With no admin area the result is false.
                String adminArea = address.getAdminArea();
                String adminAreaCode = adminArea == null
                        ? null
                        : getAdminAreaCode(address.getCountryCode(), adminArea);
                if (adminAreaCode != null) {
                    return states.contains(adminAreaCode);
                }
                return false;
            }
        }
        return false;
    }

    private static String getAdminAreaCode(String country, String adminArea) {
        // Outside the US, or for a name missing from the map, the admin area itself is returned,
        // so those state lists must hold the geocoder's names.
        if ( "US".equals(country) && US_STATES_ANSI_MAPPING.containsKey(adminArea)) {
            return US_STATES_ANSI_MAPPING.get(adminArea);
        }
        return adminArea;
    }

    /**
     * onFailure receives the settings-check error, onValidationCompleted the verdict, and
     * onEnableGPSRequest each report that location is unavailable.
     */
    public interface GeofencingValidatorCallback {
        void onFailure(Exception exception);
        void onValidationCompleted(boolean valid);
        void onEnableGPSRequest();
    }
}
