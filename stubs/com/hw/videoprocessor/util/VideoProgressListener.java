/*
 * Stand-in for the outside video library's progress listener (no registry serves the library).
 */
package com.hw.videoprocessor.util;

public interface VideoProgressListener {
    /** progress from 0 to 1.0 */
    void onProgress(float progress);
}
