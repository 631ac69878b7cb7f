package lab2;

import c4e.media.ToneEmitter;
import c4e.phidget.Event;
import c4e.phidget.HardwareInterface;

public class NotePlayer extends HardwareInterface {

	private ToneEmitter emitter = new ToneEmitter();
	private long delay = 1000;

	public NotePlayer(boolean debug) {
		super(debug);
		// Arms only the first tick; timerCallback re-arms with the same delay, so changing delay
		// changes the note interval.
		setTimer(delay);
	}

	/**
	 * User programmable callback invoked when periodic timer expires.
	 */
	public void timerCallback() {
		System.out.println("Playing C");
		// Volume is full only around the note and returns to 0.0 afterwards.
		emitter.setVolume(1.0);
		emitter.play(ToneEmitter.NOTE_C);
		emitter.setVolume(0.0);
		// reset the timer
		setTimer(delay);
	}

	/**
	 * User programmable callback to handle analog input signal change.
	 *
	 * @param ae the input change event
	 */
	public void analogInputChanged(Event ae) {
		System.out.println("analogInputChange event " + ae);
	}

	/**
	 * Starts the note player.
	 */
	public static void main(String[] args) {
		new NotePlayer(true).startMonitoring();
	}

}
