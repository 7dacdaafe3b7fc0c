/*
 * Collects location, magnetic declination and barometric pressure into one state flow.
 * startUpdates seeds the state from the newest last-known fix, then registers for GPS updates and
 * the pressure sensor. Pressure readings and GPS altitudes together maintain a reference pressure,
 * from which a barometric altitude is derived. stopUpdates unregisters both, and enabling GPS
 * restarts the whole cycle.
 */
package unnamed;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Iterator;

import kotlin.Result;
import kotlin.ResultKt;

import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.SharedFlow;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

/**
 * Tracks the GPS location, magnetic declination and barometric pressure, and publishes them
 * through one observable state. referencePressure holds a smoothed sea-level pressure.
 */
public final class LocationSensorTracker implements LocationListener, SensorEventListener {
    public final Application application;
    public final LocationManager locationManager;
    public final SensorManager sensorManager;
    public final Sensor pressureSensor;
    /**
     * Mutable source of truth. Every update replaces its value with a modified copy of the current
     * one.
     */
    public final MutableStateFlow state;
    /**
     * Read-only view of state for observers.
     */
    public final SharedFlow stateFlow;
    /**
     * Exponentially smoothed pressure from the sensor. It stays null until the first reading
     * arrives.
     */
    public Float lastPressure;
    /**
     * Smoothed sea-level pressure. It stays null until a location with altitude arrives after at
     * least one pressure reading.
     */
    public Float referencePressure;

    public LocationSensorTracker(Application application) {
        this.application = application;
        Object locationService = application.getSystemService(Context.LOCATION_SERVICE);
        locationService.getClass();
        this.locationManager = (LocationManager) locationService;
        Object sensorService = application.getSystemService(Context.SENSOR_SERVICE);
        sensorService.getClass();
        this.sensorManager = (SensorManager) sensorService;
        // Null on devices without a pressure sensor. In that case no pressure or altitude values
        // are ever produced.
        this.pressureSensor = this.sensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE);
        this.state = StateFlowKt.MutableStateFlow(new LocationState(false, true, null, null, null, null, null));
        this.stateFlow = FlowKt.asStateFlow(this.state);
    }

    public static float declinationAt(Location location) {
        // Uses altitude 0 when the fix has none, and the current wall-clock time for the field
        // model. The result is the declination in degrees.
        return new GeomagneticField((float) location.getLatitude(), (float) location.getLongitude(), location.hasAltitude() ? (float) location.getAltitude() : 0.0f, System.currentTimeMillis()).getDeclination();
    }

    public final void startUpdates() {
        // Without fine-location permission, nothing is registered and the state is reset through
        // the final branch.
        if (ContextCompat.checkSelfPermission(this.application, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationManager locationManager = this.locationManager;
            // Read before querying locations. Only this flag decides whether GPS updates are
            // requested below.
            boolean isProviderEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            Iterable providers = ComposeUtils.listOfArray(new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER});
            ArrayList knownLocations = new ArrayList();
            Iterator providerIterator = providers.iterator();
            while (providerIterator.hasNext()) {
                String provider = (String) providerIterator.next();
                Object lastKnownLocation = null;
                // Any failure from a provider, such as an unknown or unavailable one, is wrapped
                // as a Result failure and then treated as no location, so one bad provider does
                // not stop the others.
                try {
                    lastKnownLocation = locationManager.getLastKnownLocation(provider);
                } catch (Throwable error) {
                    lastKnownLocation = ResultKt.createFailure(error);
                }
                if (lastKnownLocation instanceof Result.Failure) {
                    lastKnownLocation = null;
                }
                Location location = (Location) lastKnownLocation;
                if (location != null) {
                    knownLocations.add(location);
                }
            }
            // Pick the most recent of the last known locations
            Iterator locationIterator = knownLocations.iterator();
            Object newest = null;
            if (locationIterator.hasNext()) {
                newest = locationIterator.next();
                if (locationIterator.hasNext()) {
                    long time = ((Location) newest).getTime();
                    do {
                        Object candidate = locationIterator.next();
                        long candidateTime = ((Location) candidate).getTime();
                        // Strict comparison keeps the earlier entry on equal times, so providers
                        // earlier in the list win ties. If there are no locations at all, newest
                        // stays null and no declination is published.
                        if (time < candidateTime) {
                            newest = candidate;
                            time = candidateTime;
                        }
                    } while (locationIterator.hasNext());
                }
            }
            Location newestLocation = (Location) newest;
            this.state.setValue(LocationState.copy((LocationState) this.state.getValue(), true, isProviderEnabled, null, newestLocation, null, null, newestLocation != null ? Float.valueOf(declinationAt(newestLocation)) : null, 52));
            if (isProviderEnabled) {
                try {
                    // Asks for GPS fixes at most every 1000 ms, with no minimum distance. Any
                    // exception from the request is swallowed.
                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000L, 0.0f, this);
                } catch (Throwable error) {
                }
            }
            Sensor sensor = this.pressureSensor;
            if (sensor != null) {
                // Registers for pressure readings at the normal delay only when the sensor exists.
                this.sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
                return;
            }
            return;
        }
        // Permission-denied state: both leading flags false and all values cleared.
        this.state.setValue(LocationState.copy((LocationState) this.state.getValue(), false, false, null, null, null, null, null, 126));
    }

    public final void stopUpdates() {
        try {
            // Removal may throw, for example if permission was revoked. That is ignored so the
            // sensor listener is still unregistered.
            this.locationManager.removeUpdates(this);
        } catch (Throwable error) {
        }
        this.sensorManager.unregisterListener(this);
    }

    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public final void onLocationChanged(Location location) {
        location.getClass();
        // Sea-level reference pressure from the current pressure and the GPS altitude, smoothed
        if (this.lastPressure != null && location.hasAltitude()) {
            // Standard barometric formula p0 = p / (1 - h/44330)^5.255. Example: 1000 hPa at 443.3
            // m gives 1000 / 0.9486, about 1054.2 hPa.
            float seaLevelPressure = this.lastPressure / ((float) Math.pow(1.0d - (location.getAltitude() / 44330.0d), 5.255d));
            Number previous = this.referencePressure;
            if (previous != null) {
                float previousValue = previous.floatValue();
                // Moves the stored reference 10% of the way toward the new estimate. Example: 1013
                // previous and 1023 new gives 1014.
                seaLevelPressure = ((seaLevelPressure - previousValue) * 0.1f) + previousValue;
            }
            this.referencePressure = Float.valueOf(seaLevelPressure);
        }
        MutableStateFlow mutableState = this.state;
        LocationState current = (LocationState) mutableState.getValue();
        float declinationAt = declinationAt(location);
        Float pressure = this.lastPressure;
        Double altitudeValue = null;
        if (pressure != null) {
            float pressureValue = pressure.floatValue();
            Float reference = this.referencePressure;
            if (reference != null) {
                // Altitude appears only once both the smoothed pressure and the reference exist.
                // It is derived from the smoothed pressure against the reference.
                altitudeValue = Double.valueOf(SensorManager.getAltitude(reference.floatValue(), pressureValue));
            }
        }
        // Publishes the new location, its declination and the possibly null altitude.
        mutableState.setValue(LocationState.copy(current, false, false, location, null, null, altitudeValue, Float.valueOf(declinationAt), 27));
    }

    @Override
    public final void onProviderDisabled(String provider) {
        provider.getClass();
        // Only the GPS provider affects state. Disabling it clears the flags and values.
        if (provider.equals(LocationManager.GPS_PROVIDER)) {
            MutableStateFlow mutableState = this.state;
            mutableState.setValue(LocationState.copy((LocationState) mutableState.getValue(), false, false, null, null, null, null, null, 125));
        }
    }

    @Override
    public final void onProviderEnabled(String provider) {
        provider.getClass();
        if (provider.equals(LocationManager.GPS_PROVIDER)) {
            // Stop comes before start so listeners are not registered twice, and start re-reads
            // the last-known fix and provider state.
            stopUpdates();
            startUpdates();
        }
    }

    @Override
    public final void onSensorChanged(SensorEvent sensorEvent) {
        sensorEvent.getClass();
        float reading = sensorEvent.values[0];
        Float smoothed;
        Number previous = this.lastPressure;
        if (previous != null) {
            float previousValue = previous.floatValue();
            // Moves the smoothed pressure 5% toward the new reading. Example: 1000 previous and
            // 1002 reading gives 1000.1.
            smoothed = Float.valueOf(((reading - previousValue) * 0.05f) + previousValue);
        } else {
            smoothed = Float.valueOf(reading);
        }
        this.lastPressure = smoothed;
        MutableStateFlow mutableState = this.state;
        LocationState current = (LocationState) mutableState.getValue();
        Float shownPressure = current.pressure;
        // Publishes only when the raw reading differs from the shown pressure by more than 0.05. A
        // missing shown pressure counts as 0, so the first normal reading always publishes.
        if (Math.abs((shownPressure != null ? shownPressure.floatValue() : 0.0f) - reading) > 0.05f) {
            Float pressure = this.lastPressure;
            Double altitude = null;
            if (pressure != null) {
                float pressureValue = pressure.floatValue();
                Float reference = this.referencePressure;
                if (reference != null) {
                    altitude = Double.valueOf(SensorManager.getAltitude(reference.floatValue(), pressureValue));
                }
            }
            // Publishes the smoothed pressure and, when a reference exists, the barometric
            // altitude.
            mutableState.setValue(LocationState.copy(current, false, false, null, null, pressure, altitude, null, 79));
        }
    }

    @Override
    public final void onStatusChanged(String provider, int status, Bundle extras) {

    }
}
