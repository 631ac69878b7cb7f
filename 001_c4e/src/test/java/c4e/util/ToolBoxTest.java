/*
 * Checks ToolBox against the shared JMConnector. flush empties the pending requests, and reset
 * empties the old connector's queue and makes getInstance return a new one, as
 * JMConnector.shutDown does.
 */
package c4e.util;

import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import c4e.phidget.JMConnector;

import org.junit.jupiter.api.Test;

class ToolBoxTest
{
  @Test
  void flushEmptiesThePendingRequests()
  { JMConnector.getInstance().getHrq().add("request");
    ToolBox.flush();
    assertTrue(JMConnector.getInstance().getHrq().isEmpty());
  }

  @Test
  void resetGivesAFreshConnector()
  { JMConnector connector = JMConnector.getInstance();
    connector.getHrq().add("request");
    ToolBox.reset();
    assertTrue(connector.getHrq().isEmpty());
    assertNotSame(connector, JMConnector.getInstance());
  }
}
