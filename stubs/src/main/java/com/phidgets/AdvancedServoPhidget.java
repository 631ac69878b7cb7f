/*
 * Stand-in for the Phidgets Java library (phidget21): the servo controller
 * board, with 8 servos. A servo takes a set position at once; its velocity
 * and current are measured by the board, here the lines "velocity I VALUE"
 * and "current I VALUE" on standard input.
 */
package com.phidgets;

import com.phidgets.event.CurrentChangeEvent;
import com.phidgets.event.CurrentChangeListener;
import com.phidgets.event.ServoPositionChangeEvent;
import com.phidgets.event.ServoPositionChangeListener;
import com.phidgets.event.ServoVelocityChangeEvent;
import com.phidgets.event.ServoVelocityChangeListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps, for each of the 8 servos, the last set position and acceleration and the last velocity
 * and current read from standard input, and calls the listeners at once; a set position is reached
 * in one step, with no motion over time as on a real board.
 */
public class AdvancedServoPhidget extends Phidget
{
  private static final int SERVOS = 8;

  // degrees
  private static final double POSITION_MIN = 0;
  private static final double POSITION_MAX = 180;

  // degrees / sec^2
  private static final double ACCELERATION_MIN = 20;
  private static final double ACCELERATION_MAX = 20000;

  private final double[] position = new double[SERVOS];

  private final double[] acceleration = new double[SERVOS];

  private final double[] velocity = new double[SERVOS];

  private final double[] current = new double[SERVOS];

  private final List<ServoPositionChangeListener> positionListeners =
    new CopyOnWriteArrayList<ServoPositionChangeListener>();

  private final List<ServoVelocityChangeListener> velocityListeners =
    new CopyOnWriteArrayList<ServoVelocityChangeListener>();

  private final List<CurrentChangeListener> currentListeners =
    new CopyOnWriteArrayList<CurrentChangeListener>();

  public AdvancedServoPhidget() throws PhidgetException
  {
  }

  /**
   * The one position event carries the requested value, where the real board reports positions as
   * the servo moves.
   */
  public void setPosition(int index, double value) throws PhidgetException
  { position[check(index, SERVOS)] = within(value, POSITION_MIN, POSITION_MAX);

    for (ServoPositionChangeListener listener : positionListeners)
      listener.servoPositionChanged
        (new ServoPositionChangeEvent(this, index, value));
  }

  public double getPosition(int index) throws PhidgetException
  { return position[check(index, SERVOS)];
  }

  /**
   * The limits here are fixed values, where the real class gives limits for the board and the
   * servo type set on it.
   */
  public double getPositionMin(int index) throws PhidgetException
  { check(index, SERVOS);
    return POSITION_MIN;
  }

  public double getPositionMax(int index) throws PhidgetException
  { check(index, SERVOS);
    return POSITION_MAX;
  }

  public void setAcceleration(int index, double value) throws PhidgetException
  { acceleration[check(index, SERVOS)] =
      within(value, ACCELERATION_MIN, ACCELERATION_MAX);
  }

  public double getAcceleration(int index) throws PhidgetException
  { return acceleration[check(index, SERVOS)];
  }

  public double getAccelerationMin(int index) throws PhidgetException
  { check(index, SERVOS);
    return ACCELERATION_MIN;
  }

  public double getAccelerationMax(int index) throws PhidgetException
  { check(index, SERVOS);
    return ACCELERATION_MAX;
  }

  public double getVelocity(int index) throws PhidgetException
  { return velocity[check(index, SERVOS)];
  }

  public double getCurrent(int index) throws PhidgetException
  { return current[check(index, SERVOS)];
  }

  // the stand-in's servos take their positions engaged or not
  public void setEngaged(int index, boolean state) throws PhidgetException
  { check(index, SERVOS);
  }

  public void addServoPositionChangeListener
    (ServoPositionChangeListener listener)
  { positionListeners.add(listener);
  }

  public void addServoVelocityChangeListener
    (ServoVelocityChangeListener listener)
  { velocityListeners.add(listener);
  }

  public void addCurrentChangeListener(CurrentChangeListener listener)
  { currentListeners.add(listener);
  }

  private static double within(double value, double min, double max)
    throws PhidgetException
  { if (value < min || value > max)
      throw new PhidgetException("Out of range: " + value);

    return value;
  }

  boolean take(String[] word) throws PhidgetException
  { if (word[0].equals("velocity"))
    { int index = check(Integer.parseInt(word[1]), SERVOS);
      velocity[index] = Double.parseDouble(word[2]);

      for (ServoVelocityChangeListener listener : velocityListeners)
        listener.servoVelocityChanged
          (new ServoVelocityChangeEvent(this, index, velocity[index]));
    }

    else if (word[0].equals("current"))
    { int index = check(Integer.parseInt(word[1]), SERVOS);
      current[index] = Double.parseDouble(word[2]);

      for (CurrentChangeListener listener : currentListeners)
        listener.currentChanged
          (new CurrentChangeEvent(this, index, current[index]));
    }

    else
      return false;

    return true;
  }
}
