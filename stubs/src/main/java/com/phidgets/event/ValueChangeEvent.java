/* Stand-in for the Phidgets Java library (phidget21): an analog sensor or a servo whose value changed. */
package com.phidgets.event;

import com.phidgets.Phidget;

public abstract class ValueChangeEvent
{
  private final Phidget source;

  private final int index;

  private final double value;

  ValueChangeEvent(Phidget source, int index, double value)
  { this.source = source;
    this.index = index;
    this.value = value;
  }

  public Phidget getSource()
  { return source;
  }

  public int getIndex()
  { return index;
  }

  public double getValue()
  { return value;
  }
}
