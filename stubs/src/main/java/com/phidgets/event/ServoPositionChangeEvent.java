/* Stand-in for the Phidgets Java library (phidget21): a servo whose position changed. */
package com.phidgets.event;

import com.phidgets.Phidget;

public class ServoPositionChangeEvent extends ValueChangeEvent
{
  public ServoPositionChangeEvent(Phidget source, int index, double position)
  { super(source, index, position);
  }
}
