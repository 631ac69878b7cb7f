package c4e.phidget;

import com.phidgets.Phidget;

/**
 * An event of one of the boards, as the handlers of HardwareInterface get it.
 */
public class Event
{
  // when it came, in milliseconds since 1970
  private final long time;

  // 2 digital input, 3 analog input (sensor), 4 output, 5 tag gained,
  // 6 tag lost, 7 servo position, 8 servo velocity, 9 servo current
  private final int type;

  // the input, output or servo; the protocol of a tag
  private final int index;

  // the state (1 or 0) or value
  private final double value;

  // the tag, else ""
  private final String text;

  // the board
  private final Phidget source;


  /**
   * Constructor
   * @param time - when the event came, in milliseconds since 1970
   * @param type - 2 digital input, 3 analog input (sensor), 4 output,
   * 5 tag gained, 6 tag lost, 7 servo position, 8 servo velocity,
   * 9 servo current
   * @param index - the input, output or servo; the protocol of a tag
   * @param value - the state (1 or 0) or value
   * @param text - the tag, else ""
   * @param source - the board
   */
  public Event(long time, int type, int index, double value, String text,
    Phidget source)
  { this.time = time;
    this.type = type;
    this.index = index;
    this.value = value;
    this.text = text;
    this.source = source;
  }


  /**
   * @return the fields of the event on one line
   */
  public String toString()
  { return "Event[time=" + time + ", type=" + type + ", index=" + index
      + ", value=" + value + ", text=" + text + ", source=" + source + "]";
  }
}
