/*
 * Turns servo controller callbacks for position, velocity and current into Event objects and
 * passes each one to the matching HardwareInterface method. HardwareInterface.startMonitoring
 * builds one instance around itself and registers it for all three listener kinds. The library's
 * numeric value passes through unchanged as the event value, along with the servo index and a
 * timestamp taken when the callback runs. Callbacks lock the handler, which serializes them with
 * the other boards' callbacks and the timer callback.
 */
package c4e.listener;

import c4e.phidget.Event;
import c4e.phidget.HardwareInterface;

import com.phidgets.event.CurrentChangeEvent;
import com.phidgets.event.CurrentChangeListener;
import com.phidgets.event.ServoPositionChangeEvent;
import com.phidgets.event.ServoPositionChangeListener;
import com.phidgets.event.ServoVelocityChangeEvent;
import com.phidgets.event.ServoVelocityChangeListener;

import java.util.Date;

/**
 * Event listener for the servo controller board forwarding the Phidget 
 * callbacks 
 * to its handler.
 *
 */
public class ServoBoard implements ServoPositionChangeListener, 
                                         ServoVelocityChangeListener,
                                         CurrentChangeListener
{
  /**
   * Receives the forwarded events and is the monitor every callback synchronizes on.
   */
  HardwareInterface handler;
  
      
  /**
   * Constructor
   * @param handler - HardwareInterface
   */
  public ServoBoard(HardwareInterface handler)
  {
    this.handler = handler;
  }
  
  
  /**
   * @see com.phidgets.event.ServoPositionChangeListener#servoPositionChanged(com.phidgets.event.ServoPositionChangeEvent)
   */
  public void servoPositionChanged(ServoPositionChangeEvent e)
  { synchronized (handler)
    { Event event = new Event
      ( new Date().getTime(),
        7,
        e.getIndex(),
        e.getValue(),
        "",
        e.getSource() );
      
      try
      { handler.servoPositionChanged(event);
      }
      
      catch(Exception userError)
      { userError.printStackTrace();
      
        // stopMonitoring acts only while monitoring is on. In that case it ends the process
        // through System.exit after a two-second pause.
        handler.stopMonitoring();
      }
    }
  }
  
  
  /**
   * @see com.phidgets.event.CurrentChangeListener#currentChanged(com.phidgets.event.CurrentChangeEvent)
   */
  public void currentChanged(CurrentChangeEvent e)
  { synchronized (handler)
    { Event event = new Event
      ( new Date().getTime(),
        9,
        e.getIndex(),
        e.getValue(),
        "",
        e.getSource() );
      
      // Current changes go to servoCurrentChanged, the only servo callback whose handler name
      // differs from the listener method.
      try
      { handler.servoCurrentChanged(event);
      }
      
      catch(Exception userError)
      { userError.printStackTrace();
      
        handler.stopMonitoring();
      }
    }
  }
  
  
  /**
   * @see com.phidgets.event.ServoVelocityChangeListener#servoVelocityChanged(com.phidgets.event.ServoVelocityChangeEvent)
   */
  public void servoVelocityChanged(ServoVelocityChangeEvent e)
  { synchronized (handler)
    { Event event = new Event
      ( new Date().getTime(),
        8,
        e.getIndex(),
        e.getValue(),
        "",
        e.getSource() );
      
      try
      { handler.servoVelocityChanged(event);
      }
      
      catch(Exception userError)
      { userError.printStackTrace();
      
        handler.stopMonitoring();
      }
    }
  }
}
