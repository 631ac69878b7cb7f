/* Stand-in for the Phidgets Java library (phidget21): hears of the changes of a board's digital outputs. */
package com.phidgets.event;

public interface OutputChangeListener
{
  void outputChanged(OutputChangeEvent event);
}
