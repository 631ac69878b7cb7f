/*
 * Turns interface-kit callbacks for digital inputs, digital outputs and sensors into Event objects
 * and passes each one to the matching HardwareInterface method. HardwareInterface.startMonitoring
 * creates one instance with itself as handler and registers it for all three listener kinds. Each
 * callback locks the handler. The timer callback and setTimer lock the same object, so none of
 * these ever run at the same time.
 */
package c4e.listener;

import c4e.phidget.Event;
import c4e.phidget.HardwareInterface;

import com.phidgets.event.InputChangeEvent;
import com.phidgets.event.InputChangeListener;
import com.phidgets.event.OutputChangeEvent;
import com.phidgets.event.OutputChangeListener;
import com.phidgets.event.SensorChangeEvent;
import com.phidgets.event.SensorChangeListener;

import java.util.Date;

/**
 * Event listener for any interface box forwarding the Phidget callbacks 
 * to its handler.
 *
 */
public class InterfaceBoard implements InputChangeListener, OutputChangeListener, SensorChangeListener
{
  /**
   * Set once by the constructor. Its monitor serializes the callbacks, and its overridable methods
   * receive the events.
   */
  HardwareInterface handler;
  
      
  /**
   * Constructor
   * @param handler - HardwareInterface
   */
  public InterfaceBoard(HardwareInterface handler)
  {
    this.handler = handler;
  }
  
  
  /**
   * @see com.phidgets.event.SensorChangeListener#sensorChanged(com.phidgets.event.SensorChangeEvent)
   */
  public void sensorChanged (SensorChangeEvent e)
  { synchronized (handler)
    { Event event = new Event
      ( new Date().getTime(),
        3,
        e.getIndex(),
        e.getValue(),
        "",
        e.getSource() );
      
      // An exception from a handler override is printed and ends monitoring; it never reaches the
      // Phidget library.
      try
      { handler.analogInputChanged(event);
      }
      
      catch(Exception userError)
      { userError.printStackTrace();
      
        // While monitoring is on, stopMonitoring sleeps about two seconds and then calls
        // System.exit. It does this still holding the handler lock, so other callbacks block until
        // the process ends.
        handler.stopMonitoring();
      }
    }
  }
  
  
  /**
   * @see com.phidgets.event.OutputChangeListener#outputChanged(com.phidgets.event.OutputChangeEvent)
   */
  public void outputChanged (OutputChangeEvent e)
  { synchronized (handler)
    { Event event = new Event
      ( new Date().getTime(),
        4,
        e.getIndex(),
        e.getState() ? 1 : 0,
        "",
        e.getSource() );
      
      // The boolean state is sent as the value 1 or 0. For example, an output switched on arrives
      // with value 1.
      try
      { handler.digitalOutputChanged(event);
      }
      
      catch(Exception userError)
      { userError.printStackTrace();
      
        handler.stopMonitoring();
      }
    }
  }
  
  
  /**
   * @see com.phidgets.event.InputChangeListener#inputChanged(com.phidgets.event.InputChangeEvent)
   */
  public void inputChanged (InputChangeEvent e)
  { synchronized (handler)
    { Event event = new Event
      ( new Date().getTime(),
        2,
        e.getIndex(),
        e.getState() ? 1 : 0,
        "",
        e.getSource() );
      
      try
      { handler.digitalInputChanged(event);
      }
      
      catch(Exception userError)
      { userError.printStackTrace();
      
        handler.stopMonitoring();
      }
    }
  }
}
