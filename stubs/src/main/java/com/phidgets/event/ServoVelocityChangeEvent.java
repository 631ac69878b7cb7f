/* Stand-in for the Phidgets Java library (phidget21): a servo whose velocity changed. */
package com.phidgets.event;

import com.phidgets.Phidget;

public class ServoVelocityChangeEvent extends ValueChangeEvent
{
  public ServoVelocityChangeEvent(Phidget source, int index, double velocity)
  { super(source, index, velocity);
  }
}
