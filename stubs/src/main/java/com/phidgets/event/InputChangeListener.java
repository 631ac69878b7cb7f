/* Stand-in for the Phidgets Java library (phidget21): hears of the changes of a board's digital inputs. */
package com.phidgets.event;

public interface InputChangeListener
{
  void inputChanged(InputChangeEvent event);
}
