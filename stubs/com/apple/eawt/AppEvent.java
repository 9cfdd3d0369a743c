/*
 * Stand-in for Apple's macOS-only com.apple.eawt classes, which no registry serves.
 */
package com.apple.eawt;

public class AppEvent {
    public static class AboutEvent extends AppEvent {
    }

    public static class QuitEvent extends AppEvent {
    }
}
