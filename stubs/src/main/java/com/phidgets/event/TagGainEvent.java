/* Stand-in for the Phidgets Java library (phidget21): a tag that came to the RFID reader. */
package com.phidgets.event;

import com.phidgets.Phidget;

public class TagGainEvent extends TagEvent
{
  public TagGainEvent(Phidget source, int protocol, String tag)
  { super(source, protocol, tag);
  }
}
