package com.nokia.mid.sound;

/**
 * Stand-in for the Nokia UI API's Sound, which no registry serves. It makes no noise: it takes
 * the tone data and keeps its own playing/stopped state, with only the members the game calls.
 * getState() is 0 while playing, as the game reads it.
 */
public class Sound {
	public static final int SOUND_PLAYING = 0;
	public static final int SOUND_STOPPED = 1;

	private byte[] data;
	private int gain = 255;
	private int state = SOUND_STOPPED;

	public Sound(byte[] data, int type) {
		init(data, type);
	}

	public void init(byte[] data, int type) {
		if (data == null) {
			throw new NullPointerException();
		}
		this.data = data;
		state = SOUND_STOPPED;
	}

	public void setGain(int gain) {
		this.gain = Math.max(0, Math.min(255, gain));
	}

	public void play(int loops) {
		state = SOUND_PLAYING;
	}

	public void stop() {
		state = SOUND_STOPPED;
	}

	public int getState() {
		return state;
	}
}
