/*
 * Watches the accelerometer and, on a shake, stops listening, vibrates briefly and broadcasts
 * Broadcast_Sensor_Occured through GlobalManager. The threshold is computed from the stored
 * sensitivity when the detector is built. lastShakeTime works as a latch: onShake acts only while
 * it is zero, and checkCooldown clears it once 1500 ms have passed. After a shake, start must be
 * called again to resume listening.
 */
package unnamed;

import android.app.KeyguardManager;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.os.Vibrator;

public class ShakeDetector {

	private Context 				context;
	
	private SensorManager 			sensorManager;
	private KeyguardManager 		keyguardManager;
	private SensorEventListener 	sensorListener;
	private boolean 				listening;
	private long 					lastShakeTime;	
	private Vibrator 				vibrator;
	
	private long 					cooldownMillis						= 1500;  
	double threshold;
	
	public ShakeDetector(Context context) {
		super();
		this.context = context;
		this.computeThreshold(context);
		sensorListener = new ShakeSensorListener(this);
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
	}

	private synchronized boolean isKeyguardLocked() {
		return keyguardManager.inKeyguardRestrictedInputMode();
	}

	/**
	 * The latch is set even when not listening or while the keyguard is locked, so those shakes
	 * still start a cooldown.
	 */
	final void onShake() {
		long now = SystemClock.uptimeMillis();

        if (lastShakeTime == 0L) {
            lastShakeTime = now;

            if (listening && !isKeyguardLocked()) {
	            stop();
				try {
	            	// A failing vibrate is retried once and then ignored, so the broadcast is
	            	// still sent.
	            	vibrator.vibrate(120);
	            } catch (Exception e) {
	            	try {
	            		vibrator.vibrate(120);
	                } catch (Exception e2) {
	                    //ignore, if we can not vibrate.
	                }
	            }
	            GlobalManager.getInstance().sendAction("Broadcast_Sensor_Occured");
            }
        }
	}

	final void checkCooldown() {
		long now = SystemClock.uptimeMillis();
		// For example, a shake at uptime 10000 is cleared at the first check after 11500.
		if (lastShakeTime > 0 && now - lastShakeTime > cooldownMillis) {
			lastShakeTime = 0;
		}
	}

	public void start() {
		if (!listening && sensorManager != null) {
			listening = true;
			sensorManager.registerListener(sensorListener, sensorManager
					.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
					SensorManager.SENSOR_DELAY_UI);
		}
	}

	/**
	 * Threshold is sensitivity^2 * g^2, with the stored sensitivity (default 2) and g as standard
	 * gravity; e.g. 3 gives 9 * 96.17 ≈ 865.5.
	 */
	public void computeThreshold(Context context) {
		
		float px = PreferenceUtil.getSensitivity(context, 2.0F);
		threshold = px * px;
		threshold *= SensorManager.GRAVITY_EARTH;
		threshold *= SensorManager.GRAVITY_EARTH;
	
		
	}
	public void stop() {
		if (listening && sensorManager != null) {
			listening = false;
			sensorManager.unregisterListener(sensorListener);
		}
	}

	/**
	 * After release, start does nothing because the sensor manager is gone.
	 */
	public void release() {
		stop();
		sensorManager = null;
		vibrator = null;
		keyguardManager = null;
	}

}
