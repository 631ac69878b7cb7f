/*
 * Stand-in for the Phidgets Java library (phidget21): the RFID reader board,
 * with 2 digital outputs, an LED and an antenna. While its antenna is on, a
 * tag held to it and taken away are the lines "tag PROTOCOL TAG" and
 * "untag PROTOCOL TAG" on standard input.
 */
package com.phidgets;

import com.phidgets.event.OutputChangeEvent;
import com.phidgets.event.OutputChangeListener;
import com.phidgets.event.TagGainEvent;
import com.phidgets.event.TagGainListener;
import com.phidgets.event.TagLossEvent;
import com.phidgets.event.TagLossListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RFIDPhidget extends Phidget
{
  private static final int OUTPUTS = 2;

  private volatile boolean antennaOn;

  private final List<OutputChangeListener> outputListeners =
    new CopyOnWriteArrayList<OutputChangeListener>();

  private final List<TagGainListener> gainListeners =
    new CopyOnWriteArrayList<TagGainListener>();

  private final List<TagLossListener> lossListeners =
    new CopyOnWriteArrayList<TagLossListener>();

  public RFIDPhidget() throws PhidgetException
  {
  }

  public void setOutputState(int index, boolean state) throws PhidgetException
  { check(index, OUTPUTS);

    for (OutputChangeListener listener : outputListeners)
      listener.outputChanged(new OutputChangeEvent(this, index, state));
  }

  public void setAntennaOn(boolean state) throws PhidgetException
  { checkAttached();
    antennaOn = state;
  }

  // nobody sees the stand-in's LED
  public void setLEDOn(boolean state) throws PhidgetException
  { checkAttached();
  }

  public void addOutputChangeListener(OutputChangeListener listener)
  { outputListeners.add(listener);
  }

  public void addTagGainListener(TagGainListener listener)
  { gainListeners.add(listener);
  }

  public void addTagLossListener(TagLossListener listener)
  { lossListeners.add(listener);
  }

  boolean take(String[] word) throws PhidgetException
  { boolean gained = word[0].equals("tag");

    if (! gained && ! word[0].equals("untag"))
      return false;

    int protocol = Integer.parseInt(word[1]);
    String tag = word[2];

    if (antennaOn && gained)
    { for (TagGainListener listener : gainListeners)
        listener.tagGained(new TagGainEvent(this, protocol, tag));
    }

    else if (antennaOn)
    { for (TagLossListener listener : lossListeners)
        listener.tagLost(new TagLossEvent(this, protocol, tag));
    }

    return true;
  }
}
