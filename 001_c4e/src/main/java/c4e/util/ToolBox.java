/*
 * Static helpers that pause the calling thread, play one short tone, and clear or shut down the
 * shared JMConnector instance.
 */
package c4e.util;

import c4e.media.ToneEmitter;
import c4e.phidget.JMConnector;

public class ToolBox {
	
	/**
	 * The private constructor blocks instantiation.
	 */
	private ToolBox() {}
	
	public static void sleep(long duration) {
		
		try {
			// An interrupt ends the sleep early without rethrowing.
			Thread.sleep(duration);
		}
		catch (Exception e) {
			// interruptions and other failures are ignored
		}
	}
		
	public static void beep() {
		
		ToneEmitter emitter = new ToneEmitter();
		emitter.setVolume(.5);
		emitter.play(ToneEmitter.NOTE_GSHARP, 0.2);
		emitter.shutdown();
	}
	
	public static void flush() {
		
		JMConnector.getInstance().getHrq().clear();
	}
	
	public static void reset() {
		
		JMConnector.getInstance().shutDown();
	}
}
