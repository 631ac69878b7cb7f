/* Stand-in for the Phidgets Java library (phidget21): a digital input or output of a board that changed its state. */
package com.phidgets.event;

import com.phidgets.Phidget;

public abstract class StateChangeEvent
{
  private final Phidget source;

  private final int index;

  private final boolean state;

  StateChangeEvent(Phidget source, int index, boolean state)
  { this.source = source;
    this.index = index;
    this.state = state;
  }

  public Phidget getSource()
  { return source;
  }

  public int getIndex()
  { return index;
  }

  public boolean getState()
  { return state;
  }
}
