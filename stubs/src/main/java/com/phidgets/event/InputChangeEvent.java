/* Stand-in for the Phidgets Java library (phidget21): a digital input that changed. */
package com.phidgets.event;

import com.phidgets.Phidget;

public class InputChangeEvent extends StateChangeEvent
{
  public InputChangeEvent(Phidget source, int index, boolean state)
  { super(source, index, state);
  }
}
