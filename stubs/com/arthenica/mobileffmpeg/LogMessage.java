/* Stand-in for mobile-ffmpeg's LogMessage (com.arthenica:mobile-ffmpeg), not served here: one line of ffmpeg's output. */
package com.arthenica.mobileffmpeg;

public class LogMessage {
    private final String text;

    LogMessage(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
