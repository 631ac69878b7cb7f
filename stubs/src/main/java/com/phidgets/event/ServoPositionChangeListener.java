/* Stand-in for the Phidgets Java library (phidget21): hears of the changes of a servo's position. */
package com.phidgets.event;

public interface ServoPositionChangeListener
{
  void servoPositionChanged(ServoPositionChangeEvent event);
}
