/*
 * Stand-in for a sound card: this machine has none, so Java Sound lists no
 * mixer. This provider, registered in META-INF/services, gives one mixer with
 * one kind of line, a SourceDataLine for 16-bit signed big-endian mono PCM at
 * 44100 Hz, which plays what is written to it at the real rate of its format.
 * What it plays is appended, as written, to the file named by the system
 * property stubs.audio.file, and dropped where that property is unset.
 */
package stubs.audio;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Control;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.spi.MixerProvider;

public class SoundCard extends MixerProvider
{
  private static final AudioFormat FORMAT =
    new AudioFormat(44100, 16, 1, true, true);

  private static final DataLine.Info SPEAKER =
    new DataLine.Info(SourceDataLine.class, FORMAT);

  private static final long SECOND = 1000000000L;

  // one mixer for all providers: Java Sound compares mixer infos by identity
  private static final Mixer MIXER = new Card();

  public Mixer.Info[] getMixerInfo()
  { return new Mixer.Info[] { MIXER.getMixerInfo() };
  }

  public Mixer getMixer(Mixer.Info info)
  { if (! isMixerSupported(info))
      throw new IllegalArgumentException("Not this card's mixer: " + info);

    return MIXER;
  }

  // what lines without controls or listeners have in common
  private abstract static class PlainLine implements Line
  {
    public Control[] getControls()
    { return new Control[0];
    }

    public boolean isControlSupported(Control.Type type)
    { return false;
    }

    public Control getControl(Control.Type type)
    { throw new IllegalArgumentException("No control " + type);
    }

    public void addLineListener(LineListener listener)
    {
    }

    public void removeLineListener(LineListener listener)
    {
    }
  }

  private static class Card extends PlainLine implements Mixer
  {
    private final Mixer.Info info = new Mixer.Info
      ("Stand-in sound card", "stubs", "plays into a file or nowhere", "1")
    {
    };

    public Mixer.Info getMixerInfo()
    { return info;
    }

    public Line.Info getLineInfo()
    { return new Line.Info(Mixer.class);
    }

    public Line.Info[] getSourceLineInfo()
    { return new Line.Info[] { SPEAKER };
    }

    public Line.Info[] getTargetLineInfo()
    { return new Line.Info[0];
    }

    public Line.Info[] getSourceLineInfo(Line.Info info)
    { return isLineSupported(info) ? getSourceLineInfo() : new Line.Info[0];
    }

    public Line.Info[] getTargetLineInfo(Line.Info info)
    { return new Line.Info[0];
    }

    public boolean isLineSupported(Line.Info info)
    { return info.matches(SPEAKER);
    }

    public Line getLine(Line.Info info)
    { if (! isLineSupported(info))
        throw new IllegalArgumentException("Not supported: " + info);

      return new Speaker();
    }

    public int getMaxLines(Line.Info info)
    { return AudioSystem.NOT_SPECIFIED;
    }

    public Line[] getSourceLines()
    { return new Line[0];
    }

    public Line[] getTargetLines()
    { return new Line[0];
    }

    public void synchronize(Line[] lines, boolean maintainSync)
    { throw new IllegalArgumentException("No synchronization");
    }

    public void unsynchronize(Line[] lines)
    { throw new IllegalArgumentException("No synchronization");
    }

    public boolean isSynchronizationSupported(Line[] lines, boolean sync)
    { return false;
    }

    public void open()
    {
    }

    public void close()
    {
    }

    public boolean isOpen()
    { return true;
    }
  }

  private static class Speaker extends PlainLine implements SourceDataLine
  {
    private AudioFormat format = FORMAT;

    private long bytesPerSecond;

    private int bufferSize;

    // where what is played goes, null to drop it
    private OutputStream file;

    private boolean open;

    private boolean running;

    // bytes taken since the line was opened
    private long written;

    // bytes played until the time "since" (System.nanoTime())
    private long played;

    private long since;

    public Line.Info getLineInfo()
    { return SPEAKER;
    }

    // half a second's buffer
    public void open(AudioFormat format) throws LineUnavailableException
    { open(format, (int) (format.getFrameRate() / 2) * format.getFrameSize());
    }

    public synchronized void open(AudioFormat format, int bufferSize)
      throws LineUnavailableException
    { String name = System.getProperty("stubs.audio.file");

      try
      { file = name == null ? null : new FileOutputStream(name, true);
      }

      catch (IOException e)
      { throw new LineUnavailableException("Cannot play into " + name);
      }

      this.format = format;
      this.bufferSize = bufferSize;
      bytesPerSecond = (long) (format.getFrameRate() * format.getFrameSize());
      open = true;
    }

    public void open() throws LineUnavailableException
    { open(format);
    }

    public synchronized void close()
    { stop();
      open = false;

      try
      { if (file != null)
          file.close();
      }

      catch (IOException e)
      { throw new UncheckedIOException(e);
      }
    }

    public synchronized boolean isOpen()
    { return open;
    }

    // brings "played" up to now: a running line plays until it runs dry
    private void settle()
    { long now = System.nanoTime();
      long due = running ? (now - since) * bytesPerSecond / SECOND : 0;

      if (played + due < written)
      { played += due;
        since += due * SECOND / bytesPerSecond;
      }

      else
      { played = written;
        since = now;
      }
    }

    public synchronized int write(byte[] data, int offset, int length)
    { int done = 0;

      while (done < length)
      { int room = Math.min(available(), length - done);

        if (room > 0)
        { try
          { if (file != null)
              file.write(data, offset + done, room);
          }

          catch (IOException e)
          { throw new UncheckedIOException(e);
          }

          written += room;
          done += room;
        }

        else if (! pause())
          break;
      }

      return done;
    }

    // waits a millisecond for the line to play on; false if interrupted
    private boolean pause()
    { try
      { wait(1);
        return true;
      }

      catch (InterruptedException e)
      { return false;
      }
    }

    public synchronized void start()
    { settle();
      running = true;
      since = System.nanoTime();
    }

    public synchronized void stop()
    { settle();
      running = false;
    }

    public synchronized void drain()
    { while (running && available() < bufferSize && pause())
      {
      }
    }

    public synchronized void flush()
    { settle();
      played = written;
    }

    public synchronized boolean isRunning()
    { return running;
    }

    public boolean isActive()
    { return isRunning();
    }

    public AudioFormat getFormat()
    { return format;
    }

    public int getBufferSize()
    { return bufferSize;
    }

    public synchronized int available()
    { settle();
      return (int) (bufferSize - (written - played));
    }

    public int getFramePosition()
    { return (int) getLongFramePosition();
    }

    public synchronized long getLongFramePosition()
    { settle();
      return played / format.getFrameSize();
    }

    public long getMicrosecondPosition()
    { return getLongFramePosition() * 1000000L / (long) format.getFrameRate();
    }

    public float getLevel()
    { return AudioSystem.NOT_SPECIFIED;
    }
  }
}
