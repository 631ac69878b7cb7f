/* Stand-in for the Phidgets Java library (phidget21): a tag that left the RFID reader. */
package com.phidgets.event;

import com.phidgets.Phidget;

public class TagLossEvent extends TagEvent
{
  public TagLossEvent(Phidget source, int protocol, String tag)
  { super(source, protocol, tag);
  }
}
