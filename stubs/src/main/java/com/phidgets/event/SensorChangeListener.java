/* Stand-in for the Phidgets Java library (phidget21): hears of the changes of a board's analog sensors. */
package com.phidgets.event;

public interface SensorChangeListener
{
  void sensorChanged(SensorChangeEvent event);
}
