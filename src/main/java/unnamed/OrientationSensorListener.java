/*
 * Turns device sensor events into a smoothed compass heading and publishes it through a state flow
 * of OrientationState, along with magnetic-field strength, a spike flag and magnetometer accuracy.
 * Rotation-vector events fill the shared rotation matrix directly. Accelerometer events are
 * low-pass filtered into accelValues. Magnetometer events update accuracy and field-strength
 * tracking, and they build the matrix from accelerometer and magnetometer data only when no
 * rotation-vector sensor exists. updateAzimuth then reads the matrix, picks a device axis from the
 * mode flag and the display rotation, smooths the angle and writes it into the state.
 */
package unnamed;

import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.hardware.display.DisplayManager;
import android.view.Display;
import android.view.Surface;

import kotlin.ranges.RangesKt;
import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.SharedFlow;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

public final class OrientationSensorListener implements SensorEventListener {
   public final Sensor accelerometerSensor;
   public final float[] accelValues;
   public final DisplayManager displayManager;
   public final boolean isSupported;
   public final float[] magValues;
   public final Sensor magneticFieldSensor;
   public final SensorManager sensorManager;
   public final Sensor rotationVectorSensor;
   public final float[] rotationMatrix;
   /**
    * Holds the latest OrientationState; every update replaces it with a copy derived from the
    * current value.
    */
   public final MutableStateFlow state;
   public final SharedFlow stateFlow;
   public final CircularLowPassFilter angleFilter;
   /**
    * Set once in the constructor to about 0.14 and used as the per-sample weight of the circular
    * heading filter.
    */
   public double smoothingFactor = 0.0;
   /**
    * Mode flag with hysteresis, read by updateAzimuth to choose both its threshold and the device
    * axis used for the heading.
    */
   public boolean isFlat = false;
   public Accuracy accuracy;
   public boolean hasAccelValues = false;
   public boolean hasMagValues = false;
   /**
    * Running average of the magnetic-field magnitude, weight 0.02 per sample, seeded by the first
    * reading.
    */
   public float smoothedMagnitude = 0.0F;
   public int sampleCount = 0;
   /**
    * Millisecond timestamp at which the current field disturbance began; 0 means no disturbance is
    * in progress.
    */
   public long spikeStartTime = 0L;

   public OrientationSensorListener(Application application) {
      super();
      SensorManager sensorManager = (SensorManager) application.getSystemService(Context.SENSOR_SERVICE);
      this.sensorManager = sensorManager;
      DisplayManager displayManager = (DisplayManager) application.getSystemService(Context.DISPLAY_SERVICE);
      this.displayManager = displayManager;
      Sensor rotationVector = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
      this.rotationVectorSensor = rotationVector;
      Sensor magneticField = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
      this.magneticFieldSensor = magneticField;
      Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
      this.accelerometerSensor = accelerometer;
      boolean supported;
      // Heading needs a magnetometer plus either a rotation-vector sensor or an accelerometer to
      // build the matrix from.
      if (magneticField != null && (rotationVector != null || accelerometer != null)) {
         supported = true;
      } else {
         supported = false;
      }

      this.isSupported = supported;
      Accuracy initialAccuracy = Accuracy.UNKNOWN;
      // Seeds the state with the computed support flag and UNKNOWN accuracy, with the other values
      // zero or false.
      this.state = StateFlowKt.MutableStateFlow(new OrientationState(supported, false, 0.0F, false, initialAccuracy, 0.0F, false, false));
      this.stateFlow = FlowKt.asStateFlow(this.state);
      this.angleFilter = new CircularLowPassFilter();
      // coerceIn leaves 0.6 unchanged, so the factor is 0.12^0.6 * 0.5 ≈ 0.14: each new sample
      // moves the filtered sine and cosine about 14% toward it.
      this.smoothingFactor = Math.pow(0.12, RangesKt.coerceIn(0.6F, 0.0F, 1.0F)) * 0.5;
      this.rotationMatrix = new float[9];
      this.accelValues = new float[3];
      this.magValues = new float[3];
      this.accuracy = initialAccuracy;
   }

   public final void updateAzimuth() {
      float[] matrix = this.rotationMatrix;
      // matrix[8] is the up component of the device Z axis. The mode turns on once its absolute
      // value drops below 0.62 and stays on until it reaches 0.75, so a value of 0.7 keeps
      // whichever mode is current.
      float absZ = Math.abs(matrix[8]);
      boolean flat;
      // The threshold depends on the current mode so the mode does not flicker near the boundary.
      if (this.isFlat) {
         flat = absZ < 0.75F;
      } else {
         flat = absZ < 0.62F;
      }

      this.isFlat = flat;
      int rotation;
      double degrees;
      if (flat) {
         // Multiplying the matrix rows by a device axis gives that axis's east and north
         // components, and atan2(east, north) is its heading clockwise from north. This branch
         // uses the device's negative Z axis.
         degrees = Math.toDegrees(Math.atan2(matrix[0] * 0.0F + matrix[1] * 0.0F + matrix[2] * -1.0F, matrix[3] * 0.0F + matrix[4] * 0.0F + matrix[5] * -1.0F));
      } else {
         Display display = this.displayManager.getDisplay(Display.DEFAULT_DISPLAY);
         if (display != null) {
            rotation = display.getRotation();
         } else {
            // A missing display is treated as the natural orientation.
            rotation = 0;
         }

         // Each screen rotation selects the device axis that points toward the top of the
         // displayed screen: 0 uses +Y, 90 uses -X, 180 uses -Y and 270 uses +X.
         if (rotation != Surface.ROTATION_90) {
            if (rotation != Surface.ROTATION_180) {
               if (rotation != Surface.ROTATION_270) {
                  degrees = Math.toDegrees(Math.atan2(matrix[0] * 0.0F + matrix[1] * 1.0F + matrix[2] * 0.0F, matrix[3] * 0.0F + matrix[4] * 1.0F + matrix[5] * 0.0F));
               } else {
                  degrees = Math.toDegrees(Math.atan2(matrix[0] * 1.0F + matrix[1] * 0.0F + matrix[2] * 0.0F, matrix[3] * 1.0F + matrix[4] * 0.0F + matrix[5] * 0.0F));
               }
            } else {
               degrees = Math.toDegrees(Math.atan2(matrix[0] * 0.0F + matrix[1] * -1.0F + matrix[2] * 0.0F, matrix[3] * 0.0F + matrix[4] * -1.0F + matrix[5] * 0.0F));
            }
         } else {
            degrees = Math.toDegrees(Math.atan2(matrix[0] * -1.0F + matrix[1] * 0.0F + matrix[2] * 0.0F, matrix[3] * -1.0F + matrix[4] * 0.0F + matrix[5] * 0.0F));
         }
      }

      // Folds atan2's range into [0, 360); for example, -30 becomes (-30 + 360) % 360 = 330.
      degrees = (degrees % 360.0 + 360.0) % 360.0;
      double factor = this.smoothingFactor;
      double radians = Math.toRadians(degrees);
      CircularLowPassFilter filter = this.angleFilter;
      double cos;
      // The angle is smoothed through its sine and cosine so the wrap at 360 degrees does not jump.
      if (!filter.initialized) {
         // The first sample seeds the filter directly, so the heading does not sweep in from zero.
         filter.sinValue = Math.sin(radians);
         cos = Math.cos(radians);
         filter.cosValue = cos;
         filter.initialized = true;
      } else {
         filter.sinValue = filter.sinValue + (Math.sin(radians) - filter.sinValue) * factor;
         cos = filter.cosValue + (Math.cos(radians) - filter.cosValue) * factor;
         filter.cosValue = cos;
      }

      // The smoothed sine and cosine are recombined and normalized. Going from 350 to 10 degrees
      // with factor 0.14, sin moves from -0.174 to -0.125 and cos stays near 0.985, giving about
      // 352.8 instead of a swing through 180.
      float azimuth = (float) ((Math.toDegrees(Math.atan2(filter.sinValue, cos)) % 360.0 + 360.0) % 360.0);
      MutableStateFlow currentState = this.state;
      // Publishes a state derived from the current one, carrying the smoothed azimuth and the mode
      // flag.
      currentState.setValue(OrientationState.copy((OrientationState) currentState.getValue(), true, azimuth, null, 0.0F, false, this.isFlat, 115));
   }

   /**
    * Maps the SensorManager status constants onto Accuracy, with any other value becoming UNKNOWN,
    * then stores the result and publishes it into the state.
    */
   public final void setAccuracy(int sensorAccuracy) {
      Accuracy newAccuracy;
      if (sensorAccuracy != SensorManager.SENSOR_STATUS_UNRELIABLE) {
         if (sensorAccuracy != SensorManager.SENSOR_STATUS_ACCURACY_LOW) {
            if (sensorAccuracy != SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM) {
               if (sensorAccuracy != SensorManager.SENSOR_STATUS_ACCURACY_HIGH) {
                  newAccuracy = Accuracy.UNKNOWN;
               } else {
                  newAccuracy = Accuracy.HIGH;
               }
            } else {
               newAccuracy = Accuracy.MEDIUM;
            }
         } else {
            newAccuracy = Accuracy.LOW;
         }
      } else {
         newAccuracy = Accuracy.UNRELIABLE;
      }

      this.accuracy = newAccuracy;
      MutableStateFlow currentState = this.state;
      currentState.setValue(OrientationState.copy((OrientationState) currentState.getValue(), false, 0.0F, this.accuracy, 0.0F, false, false, 239));
   }

   @Override
   public void onAccuracyChanged(Sensor sensor, int sensorAccuracy) {
      // Only magnetometer accuracy is tracked, since it dominates heading quality; other sensors'
      // changes are ignored.
      if (sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
         this.setAccuracy(sensorAccuracy);
      }

   }

   @Override
   public void onSensorChanged(SensorEvent event) {
      int type = event.sensor.getType();
      if (type != Sensor.TYPE_ACCELEROMETER) {
         if (type != Sensor.TYPE_MAGNETIC_FIELD) {
            if (type == Sensor.TYPE_ROTATION_VECTOR) {
               // The rotation vector yields the matrix directly, so no accelerometer or
               // magnetometer fusion is needed on this path.
               SensorManager.getRotationMatrixFromVector(this.rotationMatrix, event.values);
               this.updateAzimuth();
            }

            return;
         }

         // Accuracy is also taken from every magnetometer event, not only from onAccuracyChanged
         // callbacks.
         this.setAccuracy(event.accuracy);
         System.arraycopy(event.values, 0, this.magValues, 0, 3);
         this.hasMagValues = true;
         float x = event.values[0];
         float y = event.values[1];
         float z = event.values[2];
         // Field strength is the length of the three-axis reading, in microtesla as Android
         // reports it.
         float magnitude = (float) Math.sqrt(z * z + (y * y + x * x));
         // Event timestamps are in nanoseconds; dividing by 10^6 gives milliseconds for the 800 ms
         // spike window.
         long timestampMs = event.timestamp / 1000000L;
         int count = this.sampleCount + 1;
         this.sampleCount = count;
         float smoothed;
         if (count == 1) {
            smoothed = magnitude;
         } else {
            float previous = this.smoothedMagnitude;
            // Exponential average with weight 0.02: a previous value of 50 and a reading of 60
            // give 50.2.
            smoothed = (magnitude - previous) * 0.02F + previous;
         }

         this.smoothedMagnitude = smoothed;
         // Readings outside 15 to 80 microtesla count as disturbed immediately.
         boolean outOfRange = magnitude < 15.0F || magnitude > 80.0F;
         // Relative deviation from the average is checked only after 60 samples, once the average
         // has settled. With an average of 50, a reading of 66 deviates by 0.32 and counts as
         // disturbed.
         boolean deviates = count > 60 && smoothed > 0.0F && Math.abs(magnitude - smoothed) / this.smoothedMagnitude > 0.3F;

         long spikeStart;
         // A single normal reading clears any pending disturbance.
         if (!outOfRange && !deviates) {
            this.spikeStartTime = 0L;
            spikeStart = 0L;
         } else {
            spikeStart = this.spikeStartTime;
            // Only the first disturbed reading records the start time; later ones keep it, so the
            // duration keeps growing.
            if (spikeStart == 0L) {
               this.spikeStartTime = timestampMs;
               spikeStart = timestampMs;
            }
         }

         // A disturbance counts as a spike only once it lasts longer than 800 ms.
         boolean spike = spikeStart != 0L && timestampMs - spikeStart > 800L;

         MutableStateFlow currentState = this.state;
         OrientationState current = (OrientationState) currentState.getValue();
         // Republishes only when the spike flag flips or the magnitude moves by more than 0.5,
         // which limits state emissions.
         if (current.spike != spike || Math.abs(current.magnitude - magnitude) > 0.5F) {
            currentState.setValue(OrientationState.copy(current, false, 0.0F, null, magnitude, spike, false, 159));
         }

         // Fallback path used when no rotation-vector sensor exists. It needs at least one reading
         // from each sensor and is skipped whenever getRotationMatrix reports failure.
         if (this.rotationVectorSensor == null && this.hasAccelValues && this.hasMagValues
               && SensorManager.getRotationMatrix(this.rotationMatrix, null, this.accelValues, this.magValues)) {
            this.updateAzimuth();
         }
      } else {
         float[] accel = this.accelValues;
         for (int i = 0; i < 3; ++i) {
            if (this.hasAccelValues) {
               float previous = accel[i];
               // Low-pass filter with weight 0.2 per axis: a previous value of 9.0 and a reading
               // of 10.0 give 9.2.
               accel[i] = (event.values[i] - previous) * 0.2F + previous;
            } else {
               accel[i] = event.values[i];
            }
         }

         // Set after the loop so that the first event copies all three axes unfiltered.
         this.hasAccelValues = true;
      }

   }
}
