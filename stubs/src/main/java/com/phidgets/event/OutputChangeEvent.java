/* Stand-in for the Phidgets Java library (phidget21): a digital output that changed. */
package com.phidgets.event;

import com.phidgets.Phidget;

public class OutputChangeEvent extends StateChangeEvent
{
  public OutputChangeEvent(Phidget source, int index, boolean state)
  { super(source, index, state);
  }
}
