/*
 * Stand-in for the external TTS engine app (see TtsService): the names of its reports. a to d are
 * the "type" extra of a report sent on the task's own action; e and f are actions of their own.
 */
package com.snda.tts.service;

public class b_2 {
    /** Speaking of a task began. */
    public static final String a = "speak_begin";
    /** Speaking of a task finished. */
    public static final String b = "speak_finish";
    /** The engine stopped speaking. */
    public static final String c = "speak_stop";
    /** The engine quit. */
    public static final String d = "engine_quit";
    /** The engine's state changed. */
    public static final String e = "com.snda.tts.service.action.STATUS";
    /** The engine failed. */
    public static final String f = "com.snda.tts.service.action.ERROR";
}
