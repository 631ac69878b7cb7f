/* Stand-in for the Phidgets Java library (phidget21): hears of the tags that leave the RFID reader. */
package com.phidgets.event;

public interface TagLossListener
{
  void tagLost(TagLossEvent event);
}
