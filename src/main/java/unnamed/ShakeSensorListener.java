package unnamed;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

class ShakeSensorListener implements SensorEventListener {

    /**Owner class**/
    final ShakeDetector owner;

    ShakeSensorListener(ShakeDetector outter) {
        this.owner = outter;
    }

    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public void onSensorChanged(SensorEvent event) {
        if(event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];
            // This is the squared magnitude, not the length. For example, (3, 4, 12) gives 169,
            // which is then compared with threshold.
            double sidelength = (double) (x * x) + y * y + z * z;
            // Runs on every accelerometer event, before any of the filters.
            owner.checkCooldown();
            if(x == y && y == z) {
                return;
            }
            if(owner.threshold > sidelength) {
                return;
            }
            // Skips when x and y are both under 1 in size and z is within 1 of 10. For example,
            // (0.5, 0.5, 9.8) never counts as a shake.
            if(Math.abs(x) < 1 && Math.abs(y) < 1 && Math.abs(z - 10) < 1) {
                return;
            }
            owner.onShake();
            return;
        }
    }

}
