/*
 * Stand-in for Apple's macOS-only com.apple.eawt classes, which no registry serves. Only the
 * members ZenvaNex uses. The shared instance keeps the handlers it is given, so the host (macOS,
 * or a test in its place) can deliver the About and Quit events to them.
 */
package com.apple.eawt;

public class Application {
    private static final Application application = new Application();

    private AboutHandler aboutHandler;
    private QuitHandler quitHandler;

    public static Application getApplication() {
        return application;
    }

    public void setAboutHandler(AboutHandler handler) {
        aboutHandler = handler;
    }

    public void setQuitHandler(QuitHandler handler) {
        quitHandler = handler;
    }
}
