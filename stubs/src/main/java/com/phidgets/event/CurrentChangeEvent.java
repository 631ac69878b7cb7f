/* Stand-in for the Phidgets Java library (phidget21): a servo whose current changed. */
package com.phidgets.event;

import com.phidgets.Phidget;

public class CurrentChangeEvent extends ValueChangeEvent
{
  public CurrentChangeEvent(Phidget source, int index, double current)
  { super(source, index, current);
  }
}
