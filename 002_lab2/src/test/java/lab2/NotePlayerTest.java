/*
 * Runs lab2.NotePlayer in its own JVM and turns knob 0 to 500 by writing "sensor 0 500" once
 * monitoring has started. The test passes when "Playing C" has come twice and an analogInputChange
 * line shows index 0 at 500.0.
 */
package lab2;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.Writer;
import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

public class NotePlayerTest {

	@Test
	public void playsCAgainAndPrintsAnalogInputChanges() throws Exception {
		Process player = new ProcessBuilder(
				Path.of(System.getProperty("java.home"), "bin", "java").toString(),
				"-cp", System.getProperty("java.class.path"), "lab2.NotePlayer")
				.redirectErrorStream(true).start();
		// Kills the player after 30 seconds if it stalls, which ends the read loop below.
		CompletableFuture.runAsync(player::destroyForcibly,
				CompletableFuture.delayedExecutor(30, TimeUnit.SECONDS));

		BufferedReader out = player.inputReader();
		Writer in = player.outputWriter();
		String output = "";
		int played = 0;
		boolean changed = false;

		try {
			// Stops reading as soon as both have been seen, or at end of output. The finally then
			// kills the player either way.
			for (String line; (played < 2 || !changed) && (line = out.readLine()) != null;) {
				output += line + "\n";
				if (line.equals("Hardware monitoring started.")) {
					// a turned knob
					in.write("sensor 0 500\n");
					in.flush();
				}
				played += line.equals("Playing C") ? 1 : 0;
				changed |= line.startsWith("analogInputChange event") && line.contains("index=0, value=500.0");
			}
		} finally {
			player.destroyForcibly();
		}

		assertTrue(played == 2 && changed, output);
	}

}
