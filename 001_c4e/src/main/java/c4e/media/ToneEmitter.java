package c4e.media;

import java.nio.ByteBuffer;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;

/**
 * Emits sine tones.
 * 
 * The emitter cannot produce a continuous series of tones without any gaps
 * in between. Instead, it collects tone commands for some tenth of a second
 * and writes them out in one go.
 * This may result in tiny sound discontinuities if the calling thread
 * supplies new tones at irregular intervals. Use a timer or note buffer to 
 * avoid that.
 * 
 * This thing is not exactly state of the art audio streaming ...
 * 
 *
 */
public class ToneEmitter implements Runnable
{
  /*
   * G below middle C 
   */
  public static final double NOTE_G_BELOW_C = 196.0;

  /*
   * Common diatonic frequencies
   */
   public static final double NOTE_A      = 220.0;
   /**
    * Constants are rounded to whole hertz, so intervals are close to, not exactly, equal
    * temperament.
    */
   public static final double NOTE_ASHARP = 233.0;
   public static final double NOTE_B      = 247.0;
   public static final double NOTE_C      = 262.0;
   public static final double NOTE_CSHARP = 277.0;
   public static final double NOTE_D      = 294.0;
   public static final double NOTE_DSHARP = 311.0;
   public static final double NOTE_E      = 330.0;
   public static final double NOTE_F      = 349.0;
   public static final double NOTE_FSHARP = 370.0;
   public static final double NOTE_G      = 392.0;
   public static final double NOTE_GSHARP = 415.0;
   
   
  /**
   * Starts silent. Nothing is audible until setVolume is called with a value above zero.
   */
  private double volume    = 0.0;
  private double frequency = 261.0;

  public static final int SAMPLING_RATE = 44100;

  /**
   * Bytes per sample: 16-bit mono, matching the AudioFormat built in the constructor.
   */
  public static final int SAMPLE_SIZE = 2;

  public static final double BUFFER_DURATION = 0.1;//seconds

  // bytes per packet written to the line
  public static final int SINE_PACKET_SIZE = 8822;
  
  private double fCyclePosition = 0.0;
  private SourceDataLine line = null;
  private ByteBuffer cBuf;
  private boolean alive = true;
  private Thread player = null;

       
  /**
   * Constructor.
   * @throw RuntimeException - if no appropriate mixer is available
   */
  public ToneEmitter()
  {
    try
    { AudioFormat format =
        new AudioFormat
        ( SAMPLING_RATE, //float sampleRate
          16, //int sampleSizeInBits
          1, //int channels
          true, //boolean signed
          true); //boolean bigEndian
          
      // Asks for room for two packets, 2 * 8822 = 17644 bytes, when checking whether a mixer
      // supports the line.
      DataLine.Info info =
        new DataLine.Info
        ( SourceDataLine.class,
          format,
          SINE_PACKET_SIZE * 2);

      Mixer.Info[] mixerInfo = AudioSystem.getMixerInfo();
      line = null;
      
      // Mixers whose names start with "default" are skipped. The first other mixer supporting the
      // line is used; if none does, the constructor throws RuntimeException.
      for(int i=0; i < mixerInfo.length; i++ )
      { Mixer mix = AudioSystem.getMixer(mixerInfo[i]);
      
        // skip the "default" mixers and take the first one supporting the line
        if (! mixerInfo[i].getName().startsWith("default") && mix.isLineSupported(info))
        { line =(SourceDataLine) mix.getLine(info);
        
          break;
        }
    }      
      if (line == null)
        throw new LineUnavailableException();
        
      // Opened with the format only, so the line picks its own buffer size. The writer loop reads
      // getBufferSize() instead of assuming 17644.
      line.open(format);
      
      line.start();
    }

    catch(LineUnavailableException e)
    { throw new RuntimeException("No suitable audio device available");
    }

    // Each packet holds 8822 / 2 = 4411 samples, about 0.1 s at 44100 Hz.
    cBuf = ByteBuffer.allocate(SINE_PACKET_SIZE);
 
    // The player writes packets until shutdown() clears alive.
    player = new Thread(this);
    player.start();
  }
   
   
  /**
   * @param frequency (Hz)
   */ 
  public void setFrequency(double frequency)
  { if (frequency <= 0.0)
    { throw new RuntimeException("setFrequency: frequency must be >= 0");
    }
    
    this.frequency = frequency;
  }
  
  
  /**
   * @return frequency (Hz)
   */
  public double getFrequency()
  { return frequency;
  }
  
      
  /**
   * @param volume - in the range 0..1
   */
  public void setVolume(double volume)
  { if ((volume < 0.0) || (volume > 1.0))
    { throw new RuntimeException("setVolume: volume must be in the range 0..1");
    }
    
    this.volume = volume;
  }
  
  
  /**
   * @return volume in the range 0..1
   */
  public double getVolume()
  { return volume;
  }
  

  public void shutdown()
  { setVolume(0.0);

    // Keeps writing silence for one second, so queued audible packets drain before the loop ends
    // and the line stops.
    play(NOTE_C, 1.0);
  
    alive = false;
  
    try
    { player.join();
    }
  
    catch(InterruptedException e)
    {
    }
  }
  

  /**
   * Plays a note for one second
   * @param note in Hz
   */
  public void play(double note)
  { play(note, 1.0);
  }
  
  
  /**
   * Plays a note
   * @param note in Hz
   * @param duration in seconds
   */
  public void play(double note, double duration)
  { setFrequency(note);
  
    // Only the frequency changes. The tone keeps sounding after the sleep until another note or
    // shutdown. Duration is truncated to whole milliseconds; an interrupt ends the wait early.
    try
    { Thread.sleep((int) (duration * 1000.0));
    }
    
    catch(InterruptedException e)
    {
    }
  }
  
  
  /**
   * Gets called from the player thread.
   */
  public void run()
  { while (alive)
    { double fCycleInc = frequency / SAMPLING_RATE;
      
      // Frequency is read once per packet, so changes take effect at packet boundaries. At 440 Hz
      // the phase advances 440 / 44100 ≈ 0.00998 cycles per sample.
      cBuf.clear();
      
      // Peaks are Short.MAX_VALUE times volume, e.g. 0.5 gives about 16383. Since volume is at
      // most 1, the cast to short stays in range.
      for (int i = 0; i < SINE_PACKET_SIZE / SAMPLE_SIZE; i++)
      { cBuf.putShort
          ((short)( Short.MAX_VALUE 
              * volume
              * Math.sin(2 * Math.PI * fCyclePosition)));
        
        fCyclePosition += fCycleInc;
        
        // Wrapping keeps the phase within one cycle and carries it across packets, so consecutive
        // packets join without a phase jump.
        if (fCyclePosition > 1)
          fCyclePosition -= 1;
      }

      line.write(cBuf.array(), 0, cBuf.position());
    
      // Wait until the buffer is at 
      // least half empty before we add more
      try
      { while(line.getBufferSize() - line.available() > SINE_PACKET_SIZE)
          Thread.sleep(1);
      }
      
      catch(InterruptedException e)
      {
      }
    }
    
    line.stop();
  }
  
  
  public static void main(String[] args)
  { ToneEmitter emitter = new ToneEmitter();
  
    emitter.setVolume(0.5);
    
    //Mary had a little lamb ...
    emitter.play(NOTE_B);
    emitter.play(NOTE_A);
    emitter.play(NOTE_G_BELOW_C);
    emitter.play(NOTE_A);
    emitter.play(NOTE_B);
    emitter.play(NOTE_B);
    emitter.play(NOTE_B);
    emitter.play(NOTE_A);
    emitter.play(NOTE_A);
    emitter.play(NOTE_A);
    emitter.play(NOTE_B);
    emitter.play(NOTE_D);
    emitter.play(NOTE_D);
    
    // Without shutdown the player thread would keep writing packets after the melody ends.
    emitter.shutdown();
  }
}
