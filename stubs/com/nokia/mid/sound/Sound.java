// Stand-in for the phone's Nokia UI API (com.nokia.mid.sound.Sound), which no registry serves.
// The tone player is a device: this one plays no audio and does not decode the tone data.
package com.nokia.mid.sound;

public class Sound {

    public static final int FORMAT_TONE = 1;

    private final byte[] data;
    private int gain;

    public Sound(byte[] data, int type) {
        this.data = data;
    }

    public void setGain(int gain) {
        this.gain = gain;
    }

    /** Prints one line, so a run shows that the tone was started. */
    public void play(int loop) {
        System.out.println("Sound: playing " + data.length + " bytes of tone data, loop " + loop);
    }

    public void stop() {
    }
}
