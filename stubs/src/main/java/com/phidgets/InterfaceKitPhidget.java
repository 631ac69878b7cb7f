/*
 * Stand-in for the Phidgets Java library (phidget21): the interface kit board,
 * with 8 digital inputs, 8 digital outputs and 8 analog sensors. Its inputs
 * and sensors change by the lines "input I 0|1" and "sensor I VALUE" on
 * standard input.
 */
package com.phidgets;

import com.phidgets.event.InputChangeEvent;
import com.phidgets.event.InputChangeListener;
import com.phidgets.event.OutputChangeEvent;
import com.phidgets.event.OutputChangeListener;
import com.phidgets.event.SensorChangeEvent;
import com.phidgets.event.SensorChangeListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stores only the outputs: inputs and sensor values go to the listeners unstored, and there is no
 * getInputState or getSensorValue as in the real class, which also skips sensor changes below its
 * sensitivity.
 */
public class InterfaceKitPhidget extends Phidget
{
  private static final int COUNT = 8;

  private final boolean[] output = new boolean[COUNT];

  private final List<InputChangeListener> inputListeners =
    new CopyOnWriteArrayList<InputChangeListener>();

  private final List<OutputChangeListener> outputListeners =
    new CopyOnWriteArrayList<OutputChangeListener>();

  private final List<SensorChangeListener> sensorListeners =
    new CopyOnWriteArrayList<SensorChangeListener>();

  public InterfaceKitPhidget() throws PhidgetException
  {
  }

  public void setOutputState(int index, boolean state) throws PhidgetException
  { output[check(index, COUNT)] = state;

    for (OutputChangeListener listener : outputListeners)
      listener.outputChanged(new OutputChangeEvent(this, index, state));
  }

  public boolean getOutputState(int index) throws PhidgetException
  { return output[check(index, COUNT)];
  }

  public void addInputChangeListener(InputChangeListener listener)
  { inputListeners.add(listener);
  }

  public void addOutputChangeListener(OutputChangeListener listener)
  { outputListeners.add(listener);
  }

  public void addSensorChangeListener(SensorChangeListener listener)
  { sensorListeners.add(listener);
  }

  boolean take(String[] word) throws PhidgetException
  { if (word[0].equals("input"))
    { int index = check(Integer.parseInt(word[1]), COUNT);
      // a switch is open (0) or closed (1)
      boolean state = check(Integer.parseInt(word[2]), 2) == 1;

      for (InputChangeListener listener : inputListeners)
        listener.inputChanged(new InputChangeEvent(this, index, state));
    }

    else if (word[0].equals("sensor"))
    { int index = check(Integer.parseInt(word[1]), COUNT);
      double value = Double.parseDouble(word[2]);

      for (SensorChangeListener listener : sensorListeners)
        listener.sensorChanged(new SensorChangeEvent(this, index, value));
    }

    else
      return false;

    return true;
  }
}
