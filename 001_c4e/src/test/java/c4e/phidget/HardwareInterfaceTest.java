/*
 * Shares one Recorder across all tests, and the Recorder turns each handler call into a line in a
 * blocking queue. Each test acts through the lab's setters or prints board lines into a pipe that
 * replaces standard input. It then takes calls off the queue in order and matches them against the
 * Event's toString. Monitoring starts at most once, so the board-free test is ordered first and
 * the unordered tests run after it.
 */
package c4e.phidget;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.io.PrintStream;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * Drives the stand-in boards by the lines of their README, through a lab
 * program that records its handler calls.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class HardwareInterfaceTest
{
  static class Recorder extends HardwareInterface
  { final BlockingQueue<String> calls = new LinkedBlockingQueue<String>();

    public void digitalOutputChanged(Event e) { calls.add("digitalOutputChanged " + e); }
    public void analogInputChanged(Event e) { calls.add("analogInputChanged " + e); }
    public void digitalInputChanged(Event e) { calls.add("digitalInputChanged " + e); }
    public void servoPositionChanged(Event e) { calls.add("servoPositionChanged " + e); }
    public void servoVelocityChanged(Event e) { calls.add("servoVelocityChanged " + e); }
    public void servoCurrentChanged(Event e) { calls.add("servoCurrentChanged " + e); }
    public void tagGained(Event e) { calls.add("tagGained " + e); }
    public void tagLost(Event e) { calls.add("tagLost " + e); }
    public void rfidOutputChanged(Event e) { calls.add("rfidOutputChanged " + e); }
    public void timerCallback() { calls.add("timerCallback"); }
  }

  private static Recorder lab;

  // what a person at the boards does
  private static PrintStream person;

  private static Thread monitor;

  @BeforeAll
  static void create() throws IOException
  { PipedInputStream in = new PipedInputStream();
    person = new PrintStream(new PipedOutputStream(in), true);
    // The board reader wraps System.in once, when the first board opens, so the pipe has to
    // replace it before monitoring ever starts.
    System.setIn(in);
    lab = new Recorder();
  }

  // starts monitoring once and waits until the listeners are in place
  private static void monitor() throws InterruptedException
  { if (monitor == null)
    { monitor = new Thread(lab::startMonitoring);
      // Daemon, so the test JVM can exit while startMonitoring still blocks.
      monitor.setDaemon(true);
      monitor.start();
    }

    // Polls every 10 ms until the monitor thread reports WAITING, the state of a thread in an
    // untimed wait or join.
    while (monitor.getState() != Thread.State.WAITING)
      Thread.sleep(10);
  }

  private static void expect(String handler, String fields) throws InterruptedException
  { String call = lab.calls.poll(5, TimeUnit.SECONDS);
    assertTrue(call != null && call.startsWith(handler) && call.contains(fields),
      "expected " + handler + " with " + fields + ", got " + call);
  }

  @Test
  @Order(1)
  void boardsAreMissingBeforeMonitoring()
  { assertNull(lab.getInterfaceBoard());
    assertNull(lab.getServoBoard());
    assertNull(lab.getRFIDBoard());
    assertTrue(Double.isNaN(lab.getServoPosition(0)));
  }

  @Test
  void secondInstanceIsRefused()
  { assertThrows(RuntimeException.class, HardwareInterface::new);
  }

  @Test
  void timerNeedsPositiveDelayAndFiresAgainAfterItRanOut() throws InterruptedException
  { assertThrows(RuntimeException.class, () -> lab.setTimer(0));

    lab.setTimer(50);
    expect("timerCallback", "");
    // Lets the first 50 ms timer run out, so the second setTimer checks that a spent timer can be
    // set again.
    Thread.sleep(200);
    lab.setTimer(50);
    expect("timerCallback", "");
  }

  @Test
  void interfaceBoardReportsInputsAndSensors() throws InterruptedException
  { monitor();
    person.println("input 3 1");
    // "input 3 1" becomes type 2 (digital input), index 3, value 1.0.
    expect("digitalInputChanged", "type=2, index=3, value=1.0");
    person.println("sensor 5 321");
    expect("analogInputChanged", "type=3, index=5, value=321.0");
  }

  @Test
  void outputsReachBothBoards() throws InterruptedException
  { monitor();
    lab.setOutputState(1, true);
    // One setOutputState is expected to reach both handlers, interface board first, since calls
    // are taken off the queue in order. Index 1 is within the RFID board's two outputs.
    expect("digitalOutputChanged", "type=4, index=1, value=1.0");
    expect("rfidOutputChanged", "type=4, index=1, value=1.0");
    assertTrue(lab.getOutputState(1));
  }

  @Test
  void readerReportsTagsWhileItsAntennaIsOn() throws InterruptedException
  { monitor();
    // The RFID board ignores tag lines while its antenna is off, so the antenna goes on first.
    lab.setAntennaOn(true);
    person.println("tag 1 0102a3b4c5");
    // For tags, index carries the protocol (1) and text carries the tag, with value 0.0.
    expect("tagGained", "type=5, index=1, value=0.0, text=0102a3b4c5");
    person.println("untag 1 0102a3b4c5");
    expect("tagLost", "type=6, index=1, value=0.0, text=0102a3b4c5");
  }

  @Test
  void servosTakePositionsInRangeAndReport() throws InterruptedException
  { monitor();
    lab.setServoPosition(2, 90);
    expect("servoPositionChanged", "type=7, index=2, value=90.0");
    // One above the maximum is expected to be refused, leaving the position at 90.
    lab.setServoPosition(2, lab.getServoPositionMax(2) + 1);
    assertEquals(90, lab.getServoPosition(2));

    lab.setServoAcceleration(2, lab.getServoAccelerationMax(2));
    assertEquals(lab.getServoAccelerationMax(2), lab.getServoAcceleration(2));

    // Velocity and current come only from board lines, and the getters are expected to return the
    // last reported value.
    person.println("velocity 2 12.5");
    expect("servoVelocityChanged", "type=8, index=2, value=12.5");
    assertEquals(12.5, lab.getServoVelocity(2));
    person.println("current 2 0.25");
    expect("servoCurrentChanged", "type=9, index=2, value=0.25");
    assertEquals(0.25, lab.getServoCurrent(2));
  }
}
