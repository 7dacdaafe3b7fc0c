/*
 * Feeds values from three flows into a LocationViewModel, choosing the behaviour by kind. Kind 0
 * turns the compass smoothing setting into a filter factor. Kind 1 throttles location fixes into a
 * private preferences file, and any other kind throttles heading writes into the same file. Both
 * writing paths share the owner's cached location-enabled flag and its check timestamp, write only
 * while that flag is true, and call refreshIfStale after each write. Every call returns Unit at
 * once without suspending.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.ranges.RangesKt;
import kotlinx.coroutines.flow.FlowCollector;

public final class LocationPrefsCollector implements FlowCollector {
    /**
     * Values other than 0 and 1 take the heading path.
     */
    public final int kind;

    public final LocationViewModel owner;

    public LocationPrefsCollector(LocationViewModel owner, int kind) {
        super();
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final Object emit(Object value, Continuation continuation) {
        SharedPreferences preferences;
        SharedPreferences.Editor editor;
        Context context;
        Unit unit = Unit.INSTANCE;
        LocationViewModel owner = this.owner;
        switch(this.kind) {
            case 0: {
                OrientationSensorListener listener = owner.compass;
                SettingsState settings = (SettingsState)value;
                listener.getClass();
                // The setting is clamped to [0, 1], so the factor runs from 0.5 at 0 down to 0.06
                // at 1; at 0.5 it is sqrt(0.12) * 0.5, about 0.173.
                listener.smoothingFactor = Math.pow(0.12, RangesKt.coerceIn(settings.smoothing, 0f, 1f)) * 0.5;
                return unit;
            }
            case 1: {
                LocationState snapshot = (LocationState)value;
                context = owner.app;
                Location location = snapshot.location;
                // Snapshots without a location are ignored and leave every timestamp unchanged.
                if(location != null) {
                    long now = System.currentTimeMillis();
                    // Writes at most one fix every 5 seconds, so an emission 4999 ms after the
                    // last write is dropped.
                    if(now - owner.lastFixWriteMillis >= 5000) {
                        // The location-enabled check is cached for 30 seconds. Both branches share
                        // locationCheckMillis, so either one can refresh it for the other.
                        if(now - owner.locationCheckMillis > 30000) {
                            owner.locationEnabled = LocationAccess.isEnabled(context);
                            owner.locationCheckMillis = now;
                        }

                        // While location is reported disabled, nothing is written and
                        // lastFixWriteMillis stays put, so the next emission checks again.
                        if(owner.locationEnabled) {
                            // The timestamp is set before the write, so the 5-second window counts
                            // from this attempt.
                            owner.lastFixWriteMillis = now;
                            double latitude = location.getLatitude();
                            double longitude = location.getLongitude();
                            Double altitude;
                            if(location.hasAltitude()) {
                                altitude = location.getAltitude();
                            }
                            else {
                                altitude = null;
                            }

                            Float accuracy = location.hasAccuracy() ? location.getAccuracy() : null;
                            context.getClass();
                            preferences = context.getSharedPreferences("lecap_widget_fix", Context.MODE_PRIVATE);
                            preferences.getClass();
                            editor = preferences.edit();
                            editor.getClass();
                            // SharedPreferences has no double type, so coordinates are stored as
                            // raw bit patterns in longs and must be read back with
                            // Double.longBitsToDouble.
                            editor.putLong("lat", Double.doubleToRawLongBits(latitude));
                            editor.putLong("lon", Double.doubleToRawLongBits(longitude));
                            // Absent optional fields are removed, so an older altitude or accuracy
                            // never sits beside a newer position.
                            if(altitude != null) {
                                editor.putLong("alt", Double.doubleToRawLongBits(altitude.doubleValue()));
                            }
                            else {
                                editor.remove("alt");
                            }

                            if(accuracy != null) {
                                editor.putFloat("acc", accuracy.floatValue());
                            }
                            else {
                                editor.remove("acc");
                            }

                            editor.putLong("fix_t", now);
                            // apply() updates the in-memory preferences at once and writes to disk
                            // asynchronously.
                            editor.apply();
                            owner.refreshIfStale(now);
                        }
                    }
                }

                return unit;
            }
            default: {
                OrientationState state = (OrientationState)value;
                context = owner.app;
                StateHolder settingsHolder = owner.uiState;
                // Invalid orientation readings are skipped without touching any timestamp.
                if(state.valid) {
                    long now = System.currentTimeMillis();
                    // Headings are limited to one write every 3 seconds; as with fixes, a disabled
                    // location setting leaves lastHeadingWriteMillis unchanged so the next reading
                    // retries.
                    if(now - owner.lastHeadingWriteMillis >= 3000) {
                        if(now - owner.locationCheckMillis > 30000) {
                            owner.locationEnabled = LocationAccess.isEnabled(context);
                            owner.locationCheckMillis = now;
                        }

                        if(owner.locationEnabled) {
                            owner.lastHeadingWriteMillis = now;
                            Float declination = ((LocationState)owner.locationSource.state.getValue()).declination;
                            // True north needs both the setting and a known declination; otherwise
                            // the magnetic azimuth is stored and head_true is false. For example,
                            // azimuth -10 with declination 5 gives -5, then (-5 + 360) % 360 =
                            // 355.
                            boolean trueHeading = ((SettingsState)settingsHolder.state.getValue()).trueNorth && declination != null;
                            // Normalizes the heading into [0, 360).
                            float heading = (float)(((state.azimuth
                                    + (((SettingsState)settingsHolder.state.getValue()).trueNorth && declination != null ? declination.floatValue() : 0.0f)) % 360.0
                                    + 360.0) % 360.0);
                            context.getClass();
                            preferences = context.getSharedPreferences("lecap_widget_fix", Context.MODE_PRIVATE);
                            preferences.getClass();
                            editor = preferences.edit();
                            editor.getClass();
                            // The heading shares the file with the fix but keeps its own head_t
                            // timestamp.
                            editor.putFloat("head", heading);
                            editor.putBoolean("head_true", trueHeading);
                            editor.putLong("head_t", now);
                            editor.apply();
                            owner.refreshIfStale(now);
                        }
                    }
                }

                return unit;
            }
        }
    }
}
