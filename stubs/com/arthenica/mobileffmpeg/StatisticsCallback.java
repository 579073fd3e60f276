/* Stand-in for mobile-ffmpeg's StatisticsCallback (com.arthenica:mobile-ffmpeg), not served here. */
package com.arthenica.mobileffmpeg;

public interface StatisticsCallback {
    void apply(Statistics statistics);
}
