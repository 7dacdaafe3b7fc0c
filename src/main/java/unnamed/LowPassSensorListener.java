/*
 * Turns accelerometer events into a smoothed x, y, z reading kept in a mutable state flow and
 * exposed read-only through filteredReadings. Each onSensorChanged call blends the new sample into
 * the last stored reading and replaces it.
 */
package unnamed;

import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

/**
 * 가속도계 값에 저역 통과 필터(LPF)를 적용해 상태로 넘긴다.
 */
public final class LowPassSensorListener implements SensorEventListener {
    /**
     * False until the first event, so that event uses alpha 1 and the filter starts at the raw
     * sample instead of easing up from zero.
     */
    public boolean initialized;
    public final SensorManager sensorManager;
    public final Sensor sensor;
    public final MutableStateFlow readings;
    public final StateFlow filteredReadings;

    public LowPassSensorListener(Application app) {
        sensorManager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // The reading starts at zero on every axis, and its availability flag, set from whether an
        // accelerometer exists, is copied unchanged into each later reading.
        readings = StateFlowKt.MutableStateFlow(new SensorReading(sensor != null, 0f, 0f, 0f));
        filteredReadings = FlowKt.asStateFlow(readings);
    }

    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {}

    @Override
    public final void onSensorChanged(SensorEvent event) {
        SensorReading current = (SensorReading) readings.getValue();
        // 첫 값은 그대로 받고, 이후에는 alpha=0.15로 필터링한다.
        float alpha = initialized ? 0.15f : 1f;
        initialized = true;

        // Each axis moves 15% of the way toward the sample, e.g. x at 2.0 with a sample of 10.0
        // becomes 2.0 + 0.15 * 8.0 = 3.2.
        float newx = current.x + alpha * (event.values[0] - current.x);
        float newy = current.y + alpha * (event.values[1] - current.y);
        float newz = current.z + alpha * (event.values[2] - current.z);

        readings.setValue(new SensorReading(current.isAvailable, newx, newy, newz));
    }
}
