/* Stand-in for mobile-ffmpeg's LogCallback (com.arthenica:mobile-ffmpeg), not served here. */
package com.arthenica.mobileffmpeg;

public interface LogCallback {
    void apply(LogMessage message);
}
