/*
 * Carries one boolean voice flag, fixed at construction and read through isVoiceon.
 */
package com.peldetra.bbsq.Event;

public class VoiceEvent {
    private boolean isVoiceon;
    public VoiceEvent(boolean b) {
        isVoiceon = b;
    }

    public boolean isVoiceon() {
        return isVoiceon;
    }
}
