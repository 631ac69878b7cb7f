/* Stand-in for the Phidgets Java library (phidget21): hears of the changes of a servo's current. */
package com.phidgets.event;

public interface CurrentChangeListener
{
  void currentChanged(CurrentChangeEvent event);
}
