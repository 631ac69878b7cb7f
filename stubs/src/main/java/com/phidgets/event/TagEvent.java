/* Stand-in for the Phidgets Java library (phidget21): a tag that came to or left the RFID reader, with its protocol. */
package com.phidgets.event;

import com.phidgets.Phidget;

public abstract class TagEvent
{
  private final Phidget source;

  private final int protocol;

  private final String value;

  TagEvent(Phidget source, int protocol, String value)
  { this.source = source;
    this.protocol = protocol;
    this.value = value;
  }

  public Phidget getSource()
  { return source;
  }

  public int getProtocol()
  { return protocol;
  }

  public String getValue()
  { return value;
  }
}
