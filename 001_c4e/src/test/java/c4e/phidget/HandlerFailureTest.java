/*
 * Runs Failing in a JVM of its own with this test's class path and waits for its "Hardware
 * monitoring started." line. It then writes "input 0 1" to the program's standard input, so the
 * board reader calls the throwing digitalInputChanged. The test expects exit code 0 and output
 * holding both the exception's message and "Hardware monitoring stopped."
 */
package c4e.phidget;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.Writer;
import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/**
 * A handler that throws stops monitoring, which ends the program: run in a
 * JVM of its own.
 */
class HandlerFailureTest
{
  public static class Failing extends HardwareInterface
  {
    public Failing()
    { super(true);
    }

    public void digitalInputChanged(Event event)
    { throw new IllegalStateException("handler failed");
    }

    public static void main(String[] args)
    { new Failing().startMonitoring();
    }
  }

  @Test
  void failingHandlerEndsTheProgram() throws Exception
  { Process lab = new ProcessBuilder
      ( Path.of(System.getProperty("java.home"), "bin", "java").toString(),
        "-cp", System.getProperty("java.class.path"), Failing.class.getName())
      .redirectErrorStream(true).start();
    // Kills the program after 30 seconds if it hangs, which closes its output and ends the read
    // loop below.
    CompletableFuture.runAsync(lab::destroyForcibly,
      CompletableFuture.delayedExecutor(30, TimeUnit.SECONDS));

    BufferedReader out = lab.inputReader();
    Writer in = lab.outputWriter();
    String output = "";

    // Standard error is merged into this stream, so the exception's message is read here too.
    for (String line; (line = out.readLine()) != null; )
    { output += line + "\n";

      if (line.equals("Hardware monitoring started."))
      { in.write("input 0 1\n");
        in.flush();
      }
    }

    assertEquals(0, lab.waitFor(), output);
    assertTrue(output.contains("handler failed")
      && output.contains("Hardware monitoring stopped."), output);
  }
}
