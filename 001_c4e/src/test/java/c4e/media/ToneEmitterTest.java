package c4e.media;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import c4e.util.ToolBox;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ShortBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Plays through the stand-in sound card into a file and reads the notes back.
 */
class ToneEmitterTest
{
  // where the emitters of a test play into
  private Path file;

  @BeforeEach
  void record(@TempDir Path dir)
  { file = dir.resolve("tones.raw");
    // set before each test, so every test's emitters play into a file of their own in a fresh
    // temporary folder
    System.setProperty("stubs.audio.file", file.toString());
  }

  // the notes of a recording, each as {frequency (0 for silence), packets}
  private static List<double[]> notes(Path file) throws IOException
  { ShortBuffer sound = ByteBuffer.wrap(Files.readAllBytes(file)).asShortBuffer();
    // samples in one packet; the bytes are read as big-endian 16-bit samples, the default order of
    // ByteBuffer
    int size = ToneEmitter.SINE_PACKET_SIZE / ToneEmitter.SAMPLE_SIZE;
    List<double[]> notes = new ArrayList<double[]>();

    // only whole packets count, and a shorter tail at the end of the file is dropped
    for (int start = 0; start + size <= sound.limit(); start += size)
    { // the frequency is counted from the zero crossings of the packet
      int first = 0, last = 0, crossings = 0;

      for (int i = start + 1; i < start + size; i++)
      { if ((sound.get(i - 1) < 0) != (sound.get(i) < 0))
        { first = crossings++ == 0 ? i : first;
          last = i;
        }
      }

      // a note of under about five periods a packet would be skipped here too and never show
      if (crossings > 0 && crossings < 10)
        continue; // a note began or ended inside this packet

      // crossings - 1 half periods span last - first samples, e.g. 21 crossings over 400 samples
      // at 8000 Hz give 10 periods in 0.05 s, 200 Hz
      double frequency = crossings == 0 ? 0
        : (crossings - 1) / 2.0 * ToneEmitter.SAMPLING_RATE / (last - first);
      double[] note = notes.isEmpty() ? null : notes.get(notes.size() - 1);

      // packets within 3 Hz of the last note extend it, and the note keeps the frequency of its
      // first packet
      if (note != null && Math.abs(note[0] - frequency) < 3)
        note[1]++;

      else
        notes.add(new double[] { frequency, 1 });
    }

    return notes;
  }

  @Test
  void playsNotesAtTheirFrequenciesForTheirDurations() throws IOException
  { ToneEmitter emitter = new ToneEmitter();

    emitter.play(ToneEmitter.NOTE_A, 0.3); // at volume 0
    emitter.setVolume(0.5);
    emitter.play(ToneEmitter.NOTE_A, 0.5);
    emitter.play(ToneEmitter.NOTE_E, 0.5);
    emitter.shutdown();

    // silence, A and E for half a second (5 packets) each, silence
    List<double[]> notes = notes(file);
    assertEquals(4, notes.size());
    assertEquals(0, notes.get(0)[0]);
    assertEquals(ToneEmitter.NOTE_A, notes.get(1)[0], 2);
    // a packet either side may be lost or split where a note begins or ends
    assertEquals(5, notes.get(1)[1], 1);
    assertEquals(ToneEmitter.NOTE_E, notes.get(2)[0], 2);
    assertEquals(5, notes.get(2)[1], 1);
    assertEquals(0, notes.get(3)[0]);
  }

  @Test
  void refusesVolumeOutOfRangeAndFrequencyZero()
  { ToneEmitter emitter = new ToneEmitter();

    assertThrows(RuntimeException.class, () -> emitter.setVolume(-0.1));
    assertThrows(RuntimeException.class, () -> emitter.setVolume(1.1));
    assertThrows(RuntimeException.class, () -> emitter.setFrequency(0));
    emitter.shutdown();
  }

  @Test
  void beepPlaysItsTone() throws IOException
  { ToolBox.beep();

    assertTrue(notes(file).stream().anyMatch
      (note -> Math.abs(note[0] - ToneEmitter.NOTE_GSHARP) < 2));
  }
}
