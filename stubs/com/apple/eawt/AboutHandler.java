/*
 * Stand-in for Apple's macOS-only com.apple.eawt classes, which no registry serves.
 */
package com.apple.eawt;

public interface AboutHandler {
    void handleAbout(AppEvent.AboutEvent event);
}
