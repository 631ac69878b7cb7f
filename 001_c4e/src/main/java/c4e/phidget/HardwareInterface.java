package c4e.phidget;

import c4e.listener.InterfaceBoard;
import c4e.listener.RFIDBoard;
import c4e.listener.ServoBoard;
import c4e.util.ToolBox;

import com.phidgets.AdvancedServoPhidget;
import com.phidgets.InterfaceKitPhidget;
import com.phidgets.Phidget;
import com.phidgets.PhidgetException;
import com.phidgets.RFIDPhidget;

/**
 * This class takes care of handling the USB Phidgets. It manages
 *<ul>
 * <li>the interface board</li>
 * <li>the RFID reader board</li>
 * <li>the servo control board</li>
 * <li>timer events</li>
 *</ul>
 * In order to handle Phidget input and errors, the subclass must override
 * the respective event handling methods.
 */
public class HardwareInterface implements Runnable
{
  // Should debug messages be printed?
  private boolean debug;
    
  // The Phidgets
  private Phidget[] phidget;
  
  //timer thread
  private Thread timerThread;
  
  // The global lock
  private static Object eLock;
  
  // Some global flags
  private static boolean instantiated = false;
  /**
   * Static like the instance guard, so there is one monitoring state per JVM.
   */
  private static boolean monitoringState =     false; 
  /**
   * Set after every timer firing, which makes timers one-shot. setTimer clears it again.
   */
  private static boolean killTimerThread =     false;
  // when is the next timer callback to come?
  private static long    timerCallbackDelay = -1;

  // for addressing the boards
  private static final int BOARD_COUNT = 3;  

  /**
   * Indices into phidget. startMonitoring opens phidget[0] to phidget[BOARD_COUNT - 1], so
   * BOARD_COUNT must match the number of indices.
   */
  private static final int INTF_BOARD = 0;

  private static final int SRVO_BOARD = 1;

  private static final int RFID_BOARD = 2;


  /**
   * Constructor - initializes hardware but does not activate it.
   * Debugging is off.
   */
  public HardwareInterface()
  { this(false);
  }
  
  
  /**
   * Constructor - initializes hardware but does not activate it.
   * @param debug - print debug messages
   */
  public HardwareInterface(boolean debug)
  { if (instantiated)
    { throw new RuntimeException
        ("This class cannot be instantiatiated twice!");
    }
    
    // The flag is never reset, so any second construction throws, even if the first instance is no
    // longer used.
    instantiated = true;
    
    this.debug = debug;
    
    // Recreated on construction, which happens at most once per JVM because of the guard above.
    eLock = new Object();
    
    // the timer thread
    timerThread = new Thread(this);
       
    // If creating a Phidget fails, the error is printed and the remaining slots stay null. The
    // accessors that catch Exception then fall back to false, NaN or doing nothing.
    try
    { // create all the phidgets
      phidget = new Phidget[BOARD_COUNT];
      
      phidget[INTF_BOARD] = new InterfaceKitPhidget();  
      phidget[SRVO_BOARD] = new AdvancedServoPhidget();
      phidget[RFID_BOARD] = new RFIDPhidget();

    }
    
    catch(PhidgetException err) 
    { System.out.println("Phidget exception " + err);
    }
  }


  /**
   * Sets the output state on the interface board and the RFID board.
   * @param outputID
   * @param state
   */
  public final void setOutputState(int outputID, boolean state)
  { try
    { ((InterfaceKitPhidget)phidget[INTF_BOARD]).setOutputState(outputID, state);
    }
      
    catch(Exception e)
    {
    }
    
    // just in case we have an old board which drives
    // the LED via the Output port
    try
    { ((RFIDPhidget)phidget[RFID_BOARD]).setOutputState(outputID, state);
    }
      
    catch(Exception e)
    {
    }
  }


  /**
   * Gets the output state of the interface board.
   * @param outputID
   * @return the output state, false on error
   */
  public final boolean getOutputState(int outputID)
  { try
    { return ((InterfaceKitPhidget)phidget[INTF_BOARD]).getOutputState(outputID);
    }

    catch(Exception e)
    { return false;
    }
  }


  /**
   * Sets the antenna of the RFID reader on or off
   * @param state
   */
  public final void setAntennaOn(boolean state)
  { try
    { ((RFIDPhidget)phidget[RFID_BOARD]).setAntennaOn(state);
    }

    catch(Exception e)
    {
    }
  }


  /**
   * The LED of the RFID reader.
   * @param state - true if the LED should be turned on 
   */
  public final void setLED(boolean state)
  { try
    { ((RFIDPhidget)phidget[RFID_BOARD]).setLEDOn(state);
    }
    
    catch(Exception e)
    {
    }
  }
  
  
  /**
   * @param index of the servo
   * @param value - position to set
   */
  public final void setServoPosition(int index, double value)
  { try
    { ((AdvancedServoPhidget)phidget[SRVO_BOARD]).setPosition(index, value);
    }

    catch(Exception e)
    {
    }
  }
  
  
  /**
   * @param index of the servo
   * @return current position of the servo arm
   */
  public final double getServoPosition(int index)
  { try
    { return ((AdvancedServoPhidget)phidget[SRVO_BOARD]).getPosition(index);
    }

    catch(Exception e)
    { return Double.NaN;
    }
  }
  
  
  /**
   * @param index of the servo
   * @return minimum position of the servo arm
   */
  public final double getServoPositionMin(int index)
  { try
    { return ((AdvancedServoPhidget)phidget[SRVO_BOARD])
        .getPositionMin(index);
    }

    catch(Exception e)
    { return Double.NaN;
    }
  }
  
  
  /**
   * @param index of the servo
   * @return maximum position of the servo arm
   */
  public final double getServoPositionMax(int index)
  { try
    { return ((AdvancedServoPhidget)phidget[SRVO_BOARD])
        .getPositionMax(index);
    }

    catch(Exception e)
    { return Double.NaN;
    }
  }
  
  
  /**
   * @param index of the servo
   * @param acceleration to set
   */
  public final void setServoAcceleration(int index, double acceleration)
  { try
    { ((AdvancedServoPhidget)phidget[SRVO_BOARD])
        .setAcceleration(index, acceleration);
    }

    catch(Exception e)
    {
    }
  }
  
  
  /**
   * Unit is (degree / sec^2)
   * @param index of the servo
   * @return minimum acceleration of the servo
   */
  public final double getServoAccelerationMin(int index)
  { try
    { return ((AdvancedServoPhidget)phidget[SRVO_BOARD]).
        getAccelerationMin(index);
    }

    catch(Exception e)
    { return Double.NaN;
    }
  }
  
  
  /**
   * Unit is (degree / sec^2)
   * @param index of the servo
   * @return maximum acceleration of the servo
   */
  public final double getServoAccelerationMax(int index)
  { try
    { return ((AdvancedServoPhidget)phidget[SRVO_BOARD]).
        getAccelerationMax(index);
    }

    catch(Exception e)
    { return Double.NaN;
    }
  }
  
  
  /**
   * Unit is (degree / sec^2)
   * @param index of the servo
   * @return current acceleration setting of the servo
   */
  public final double getServoAcceleration(int index)
  { try
    { return ((AdvancedServoPhidget)phidget[SRVO_BOARD]).getAcceleration(index);
    }

    catch(Exception e)
    { return Double.NaN;
    }
  }
  
  
  /**
   * Unit is mA
   * @param index of the servo
   * @return current drawn by the servo
   */
  public final double getServoCurrent(int index)
  { try
    { return ((AdvancedServoPhidget)phidget[SRVO_BOARD]).getCurrent(index);
    }

    catch(Exception e)
    { return Double.NaN;
    }
  }
  
  
  /**
   * Unit is (degree / sec)
   * @param index of the servo
   * @return current velocity of the servo arm
   */
  public final double getServoVelocity(int index)
  { try
    { return ((AdvancedServoPhidget)phidget[SRVO_BOARD]).getVelocity(index);
    }

    catch(Exception e)
    { return Double.NaN;
    }
  }
          
              
  /**
   * Engages or disengages the servo
   * @param index of the servo
   * @param state - engaged
   */
  public final void setServoEngageState(int index, boolean state)
  { try
    { ((AdvancedServoPhidget)phidget[SRVO_BOARD]).setEngaged(index, state);
    }

    catch(Exception e)
    {
    }
  }
  
  
  /**
   * Method for handling updates of Interface Board digital output state. 
   * The event parameter ensures synchronized processing. 
   * @param event - tells the current output states
   */
  public void digitalOutputChanged(Event event)
  { if (debug)
      System.out.println
        ("Digital output changed: " + event);
  }
  
  
  /**
   * Method for handling updates of Interface Board analog input voltages. 
   * The event parameter ensures synchronized processing. 
   * @param event - identifies the input and its current value
   */
  public void analogInputChanged(Event event)
  { if (debug)
      System.out.println
        ("Analog input changed: " + event);
  }
  
  
  /**
   * Method for handling updates of Interface Board digital input voltages. 
   * The event parameter ensures synchronized processing. 
   * @param event - identifies the input and its current state
   */
  public void digitalInputChanged(Event event)
  { if (debug)
      System.out.println
        ("Digital input changed: " + event);
  }
  
  
  /**
   * Method for handling updates of servo motor positions. 
   * The event parameter ensures synchronized processing.
   * @param event - identifies the servo and the current position
   */
  public void servoPositionChanged(Event event)
  { if (debug)
      System.out.println
        ("Servo Position changed: " + event);
  }
  
  
  /**
   * Method for handling updates of servo motor velocities. 
   * The event parameter ensures synchronized processing.
   * @param event - identifies the servo and the current velocity
   */
  public void servoVelocityChanged(Event event)
  { if (debug)
      System.out.println
        ("Servo Velocity changed: " + event);
  }
  
  
  /**
   * Method for handling updates of servo motor current. 
   * The event parameter ensures synchronized processing.
   * @param event - identifies the servo and the current
   */
  public void servoCurrentChanged(Event event)
  { if (debug)
      System.out.println
        ("Servo Current changed: " + event);
  }
  
  
  /**
   * Method for handling arrival of a visible tag. The event parameter ensures
   * synchronized processing.
   * The event provides the tag data, and the protocol of
   * the tag which has arrived.
   */
  public void tagGained(Event event)
  { if (debug)
      System.out.println("RFID Tag Gained: " + event);
  }


  /**
   * Method for handling removal of a visible tag. The event parameter ensures
   * synchronized processing.
   * The event provides the tag data, and the protocol of the tag which has
   * left.
   */
  public void tagLost(Event event)
  { if (debug)
      System.out.println("RFID Tag Lost: " + event);
  }
  
  
  /**
   * Same as digitalOutputChanged except for the RFID board.
   */
  public void rfidOutputChanged(Event event)
  { if (debug)
      System.out.println("RFID Output Changed: " + event);
  }
  
  
  /**
   * A timer event has been fired.
   * Override this method to handle the timer event.
   */
  public void timerCallback()
  { if (debug)
      System.out.println
        ("Timer event fired at: "
          + System.currentTimeMillis());
  }


  /**
   * @return the interface board's Phidget instance (if attached), 
   * else null
   */  
  public final InterfaceKitPhidget getInterfaceBoard()
  { InterfaceKitPhidget result = (InterfaceKitPhidget)phidget[INTF_BOARD];
    
    // A PhidgetException from isAttached also yields null, so callers get null both for a detached
    // board and for a failed query.
    try
    { return result.isAttached() ? result : null;
    }
    
    catch(PhidgetException e)
    { return null;
    }
  }

  
  /**
   * @return the servo board's Phidget instance (if attached),
   * else null
   */  
  public final AdvancedServoPhidget getServoBoard()
  { AdvancedServoPhidget result = (AdvancedServoPhidget)phidget[SRVO_BOARD];
    
    // Null means not attached or not queryable.
    try
    { return result.isAttached() ? result : null;
    }
    
    catch(PhidgetException e)
    { return null;
    }
  }

  
  /**
   * @return the RFID board's Phidget instance (if attached), 
   * else null
   */  
  public final RFIDPhidget getRFIDBoard()
  { RFIDPhidget result = (RFIDPhidget)phidget[RFID_BOARD];
    
    // Null means not attached or not queryable.
    try
    { return result.isAttached() ? result : null;
    }
    
    catch(PhidgetException e)
    { return null;
    }
  }


  /**
   * Starting a timer will also reset the former one if one is still running 
   * (with
   * the current setting, that is).
   * @param delay in milliseconds after which the timerCallback is to be 
   * invoked
   * @throws RuntimeException if delay <= 0 milliseconds
   */  
  public final synchronized void setTimer(long delay)
  { if (delay <= 0)
    { throw new RuntimeException("Invalid timer delay: " + delay);
    }
  
    // The first time around?
    boolean firstTime = timerCallbackDelay == -1;
  
    // The timer thread reads this value on its next sleep. The interrupt below ends a sleep
    // already in progress.
    timerCallbackDelay = delay;
    
    // Clearing the flag re-arms the one-shot timer. When called from inside timerCallback, this
    // undoes the flag the timer thread just set. The self-interrupt below makes its next sleep
    // throw once, after which it sleeps the new delay.
    killTimerThread = false;
    
    if (debug)
      System.out.println("Timer event scheduled after "
        + timerCallbackDelay + " ms.");
  
    // A Thread can be started only once. A finished timer thread is therefore replaced, while a
    // sleeping one is interrupted to restart its wait.
    if (firstTime)
      timerThread.start();
    
    else if (! timerThread.isAlive())
    { timerThread = new Thread(this);
      timerThread.start();
    }
    
    else
      timerThread.interrupt();
  }


  /**
   * The timer thread
   */  
  public final void run()
  { while (! killTimerThread)
    { try
      { // timer may be reset before it runs out by setTimer()
        // The delay is always positive here: the thread is started only after setTimer stored a
        // delay above zero.
        Thread.sleep(timerCallbackDelay);
        
        // synchronize against killTimerThread flag
        synchronized (this)
        { // consider this time gone
          // Set before the callback, so each timer fires once unless the callback calls setTimer
          // again.
          killTimerThread = true; 
          
          // Runs under this instance's lock, which the board listeners also take, so timer and
          // hardware callbacks never overlap.
          try
          { timerCallback();
          }
        
          catch(Exception userError)
          { userError.printStackTrace();
          
            // A failing callback stops monitoring, which ends the process while monitoring is
            // active.
            stopMonitoring();
          }
        }
      }
      
      catch (InterruptedException e)
      { // okay, waiting will continue in the next while iteration
      }
    }
  } 
  
  
  /**
   * Open Phidgets and activate event listeners. The method will not terminate
   * until stopMonitoring() is called. 
   */   
  public final void startMonitoring()
  { if (! monitoringState)
    { monitoringState = true;
      
      // Set up our listeners. This is implemented in the listener
      // classes instead of this one in order to be able to
      // turn on synchronized processing of events
      try 
      { for (int i = 0; i < BOARD_COUNT; i++)
          phidget[i].openAny();
        
        // Listeners are added only after a one second pause following openAny on every board.
        Thread.sleep(1000);//give em some time to get ready
        
        // Interface board callbacks
        InterfaceBoard board = new InterfaceBoard(this);
        ((InterfaceKitPhidget)phidget[INTF_BOARD]).
          addInputChangeListener(board);
        ((InterfaceKitPhidget)phidget[INTF_BOARD]).
          addOutputChangeListener(board);
        ((InterfaceKitPhidget)phidget[INTF_BOARD]).
          addSensorChangeListener(board);
        
        // Phidget Servo Board callbacks
        ServoBoard servoBoard = new ServoBoard(this);
        ((AdvancedServoPhidget)phidget[SRVO_BOARD]).
          addServoPositionChangeListener(servoBoard);
        ((AdvancedServoPhidget)phidget[SRVO_BOARD]).
          addServoVelocityChangeListener(servoBoard);
        ((AdvancedServoPhidget)phidget[SRVO_BOARD]).
          addCurrentChangeListener(servoBoard);
        
        // Phidget RFID callbacks
        RFIDBoard rfidBoard = new RFIDBoard(this);
        ((RFIDPhidget)phidget[RFID_BOARD]).
          addOutputChangeListener(rfidBoard);
        ((RFIDPhidget)phidget[RFID_BOARD]).
          addTagGainListener(rfidBoard);
        ((RFIDPhidget)phidget[RFID_BOARD]).
          addTagLossListener(rfidBoard);
      }
            
      catch (Exception err)
      { System.out.println("Could not monitor the hardware: " + err);
        
        // Any exception while opening boards or adding listeners ends the process with status -1.
        System.exit(-1);
      }
      
      // A second call while monitoring returns at once. Otherwise the caller blocks on eLock until
      // stopMonitoring clears monitoringState. The loop rechecks the flag, so spurious wakeups and
      // interrupts do not end the wait.
      if (debug)
        System.out.println("Hardware monitoring started.");

      // add the processing loop
      synchronized(eLock)
      { while (monitoringState)
        { try
          { eLock.wait();
          }
          
          catch (InterruptedException e)
          { // ignore
          }
        }
      }
    }
  }
  
  
  /**
   * Stops Phidgets monitoring and all their event listeners.
   *
   */
  public final void stopMonitoring()
  { if (monitoringState)
    { monitoringState = false;
      
      // just in case the user had set a timer ...
      killTimerThread   = true; 
   
      // Wakes the thread blocked in startMonitoring.
      synchronized (eLock)
      { eLock.notifyAll();
      }
      
      if (debug)
        System.out.println("Hardware monitoring stopped.");
        
      // All event listeners should have finished processing at this point
      
      ToolBox.sleep(2000);//give them some more time to finish
      
      // Exits the JVM with status 0 after a two second grace period, so stopMonitoring does not
      // return to its caller. Because listeners call it while holding the handler lock, that lock
      // is held through the exit.
      System.exit(0);
      
      try
      { for(int i = 0; i < BOARD_COUNT; i++)
        { phidget[i].close();
        }
      }
      
      catch (Exception e)
      {
      }
    }
  }
}
