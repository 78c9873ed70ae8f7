/*
 * Stand-in for the external TTS engine app (see TtsService): one piece of text to speak, and the
 * broadcast action on which the engine reports how it goes.
 */
package com.snda.tts.service;

public class TtsTask {
    /** The text to speak. */
    public String a;
    /** The broadcast action for the reports. */
    public String b;
}
