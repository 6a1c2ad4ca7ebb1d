/*
 * Detects shakes from accelerometer readings and reports them to a ShakeListener. register looks
 * up the accelerometer and subscribes at game rate, and unregister unsubscribes. onSensorChanged
 * samples at most once every 50 ms, turns the change since the last sample into a speed, and fires
 * onShake at a speed of 2000 or more.
 */
package com.quarinor.waterglass.models.home;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class ShakeDetector implements SensorEventListener {

  private static final int SPEED_SHRESHOLD = 2000;
  private static final int UPDATERATE = 50;
  private SensorManager sensorManager;
  private Sensor accelerometer;
  private Context context;
  private ShakeListener listener;
  private long lastTime;
  private float lastX;
  private float lastY;
  private float lastZ;

  public ShakeDetector(Context context) {
    this.context = context;
  }

  /**
   * If either the service or the accelerometer is absent, nothing is registered and no events
   * arrive.
   */
  public void register() {
    sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    if (sensorManager != null) {
      accelerometer = sensorManager
          .getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    }
    if (accelerometer != null) {
      sensorManager.registerListener(this, accelerometer,
          SensorManager.SENSOR_DELAY_GAME

      );
    }
  }

  public void setListener(ShakeListener listener) {
    this.listener = listener;
  }

  /**
   * Uses the manager looked up in register, so register must be called first.
   */
  public void unregister() {
    sensorManager.unregisterListener(this);
  }

  @Override
  public void onSensorChanged(SensorEvent event) {

    // lastTime starts at 0, so the first event's diffTime is huge and its speed is close to zero.
    long curTime = System.currentTimeMillis();
    long diffTime = curTime - lastTime;
    if (diffTime < UPDATERATE) {
      //设定间隔UPDATERATE毫秒采集一次位置变化
      return;
    }
    lastTime = curTime;
    //获取三轴数据
    float x = event.values[0];
    float y = event.values[1];
    float z = event.values[2];
    float dx = x - lastX;
    float dy = y - lastY;
    float dz = z - lastZ;

    //记录最后的数据
    lastX = x;
    lastY = y;
    lastZ = z;
    //求得速度值
    double speed = Math.sqrt(dx * dx + dy * dy + dz * dz) / diffTime * 10000;

    if (speed >= SPEED_SHRESHOLD) {
      listener.onShake();
    }
  }

  @Override
  public void onAccuracyChanged(Sensor sensor, int accuracy) {

  }

  public interface ShakeListener {

    void onShake();

  }

}
