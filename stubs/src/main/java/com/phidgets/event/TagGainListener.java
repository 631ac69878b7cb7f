/* Stand-in for the Phidgets Java library (phidget21): hears of the tags that come to the RFID reader. */
package com.phidgets.event;

public interface TagGainListener
{
  void tagGained(TagGainEvent event);
}
