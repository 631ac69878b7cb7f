package c4e.phidget;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * The one connector to the hardware, holding the hardware requests that
 * are still pending.
 */
public class JMConnector
{
  // the one connector
  private static JMConnector instance;

  // the pending hardware requests
  private final Queue<Object> hrq = new ConcurrentLinkedQueue<Object>();


  private JMConnector()
  {
  }


  /**
   * @return the one connector, a fresh one after shutDown()
   */
  public static synchronized JMConnector getInstance()
  { if (instance == null)
      instance = new JMConnector();

    return instance;
  }


  /**
   * @return the queue of pending hardware requests
   */
  public Queue<Object> getHrq()
  { return hrq;
  }


  /**
   * Drops the pending hardware requests and lets the connector go.
   */
  public void shutDown()
  { hrq.clear();

    synchronized (JMConnector.class)
    { if (instance == this)
        instance = null;
    }
  }
}
