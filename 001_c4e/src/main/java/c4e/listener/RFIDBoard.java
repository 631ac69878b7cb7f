/*
 * Turns RFID reader callbacks for output changes, tag gains and tag losses into Event objects for
 * the matching HardwareInterface methods. HardwareInterface.startMonitoring registers one
 * instance, built with itself as handler, for all three listener kinds. Each callback holds the
 * handler's monitor while it builds and delivers its event, so it never overlaps other board
 * callbacks or the timer callback.
 */
package c4e.listener;

import c4e.phidget.Event;
import c4e.phidget.HardwareInterface;

import com.phidgets.event.OutputChangeEvent;
import com.phidgets.event.OutputChangeListener;
import com.phidgets.event.TagGainEvent;
import com.phidgets.event.TagGainListener;
import com.phidgets.event.TagLossEvent;
import com.phidgets.event.TagLossListener;

import java.util.Date;

/**
 * Event listener for the RFID board forwarding the Phidget callbacks 
 * to its handler.
 *
 */
public class RFIDBoard implements OutputChangeListener, TagGainListener, TagLossListener
{
  /**
   * Receives the events. It is also the lock shared with the other board listeners and the timer
   * thread.
   */
  HardwareInterface handler;
  
      
  /**
   * Constructor
   * @param handler - HardwareInterface
   */
  public RFIDBoard(HardwareInterface handler)
  {
    this.handler = handler;
  }
  
  
  /**
   * @see com.phidgets.event.OutputChangeListener#outputChanged(com.phidgets.event.OutputChangeEvent)
   */
  public void outputChanged(OutputChangeEvent e)
  { synchronized (handler)
    { Event event = new Event
      ( new Date().getTime(),
        4,
        e.getIndex(),
        e.getState() ? 1 : 0,
        "",
        e.getSource() );
      
      try
      { handler.rfidOutputChanged(event);
      }
      
      catch(Exception userError)
      { userError.printStackTrace();
      
        // A failing handler stops monitoring, which exits the process.
        handler.stopMonitoring();
      }
    }
  }
  
  
  /**
   * @see com.phidgets.event.TagGainListener#tagGained(com.phidgets.event.TagGainEvent)
   */
  public void tagGained(TagGainEvent e)
  { synchronized (handler)
    { Event event = new Event
      ( new Date().getTime(),
        5,
        e.getProtocol(),
        0.0,
        e.getValue(),
        e.getSource() );
      
      // For tags, the protocol fills the index slot, the value is fixed at 0.0 and the tag string
      // fills the text slot. The output event uses an empty string there instead.
      try
      { handler.tagGained(event);
      }
      
      catch(Exception userError)
      { userError.printStackTrace();
      
        handler.stopMonitoring();
      }
    }
  }
  
  
  /**
   * @see com.phidgets.event.TagLossListener#tagLost(com.phidgets.event.TagLossEvent)
   */
  public void tagLost(TagLossEvent e)
  { synchronized (handler)
    { Event event = new Event
      ( new Date().getTime(),
        6,
        e.getProtocol(),
        0.0,
        e.getValue(),
        e.getSource() );
      
      try
      { handler.tagLost(event);
      }
      
      catch(Exception userError)
      { userError.printStackTrace();
      
        handler.stopMonitoring();
      }
    }
  }
}
