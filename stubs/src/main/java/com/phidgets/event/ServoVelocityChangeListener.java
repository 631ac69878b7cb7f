/* Stand-in for the Phidgets Java library (phidget21): hears of the changes of a servo's velocity. */
package com.phidgets.event;

public interface ServoVelocityChangeListener
{
  void servoVelocityChanged(ServoVelocityChangeEvent event);
}
