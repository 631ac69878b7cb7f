/* Stand-in for the Phidgets Java library (phidget21): an analog sensor whose value changed. */
package com.phidgets.event;

import com.phidgets.Phidget;

public class SensorChangeEvent extends ValueChangeEvent
{
  public SensorChangeEvent(Phidget source, int index, double value)
  { super(source, index, value);
  }
}
