/*
 * Stand-in for the Phidgets Java library (phidget21) and the USB boards behind
 * it: no registry serves the library, and this machine has no boards. What a
 * person at the boards would do comes as lines on standard input while they
 * are open (see the README).
 */
package com.phidgets;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class Phidget
{
  // the open boards, which the lines on standard input are for
  private static final List<Phidget> open = new CopyOnWriteArrayList<Phidget>();

  private static Thread reader;

  private volatile boolean attached;

  public void openAny()
  { attached = true;
    open.add(this);

    synchronized (Phidget.class)
    { if (reader == null)
      { reader = new Thread(Phidget::read, "board input");
        reader.setDaemon(true);
        reader.start();
      }
    }
  }

  public void close()
  { attached = false;
    open.remove(this);
  }

  public boolean isAttached() throws PhidgetException
  { return attached;
  }

  void checkAttached() throws PhidgetException
  { if (! attached)
      throw new PhidgetException("Board not attached");
  }

  // the index, if the board is attached and has it
  int check(int index, int count) throws PhidgetException
  { checkAttached();

    if (index < 0 || index >= count)
      throw new PhidgetException("No such index: " + index);

    return index;
  }

  // acts on the words of a line from standard input; false if not for this board
  abstract boolean take(String[] word) throws PhidgetException;

  private static void read()
  { BufferedReader in = new BufferedReader(new InputStreamReader(System.in));

    try
    { for (String line; (line = in.readLine()) != null; )
      { boolean taken = false;

        for (Phidget board : open)
        { try
          { taken |= board.take(line.trim().split("\\s+"));
          }

          catch (PhidgetException | RuntimeException e)
          { // reported below as a line that cannot be read
          }
        }

        if (! taken)
          System.err.println("Cannot read the line: " + line);
      }
    }

    catch (IOException e)
    { System.err.println("Board input failed: " + e);
    }
  }
}
