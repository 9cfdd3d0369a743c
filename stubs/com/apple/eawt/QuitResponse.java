/*
 * Stand-in for Apple's macOS-only com.apple.eawt classes, which no registry serves. The editor
 * itself decides whether to quit, so the response carries nothing.
 */
package com.apple.eawt;

public class QuitResponse {
}
