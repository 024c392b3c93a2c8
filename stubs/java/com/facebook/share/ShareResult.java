/* Stand-in for the Facebook SDK (a sign-in service, not rebuilt): its login, share and invite screens are other apps. */
package com.facebook.share;

/** A finished share; the game reads nothing from it. */
public class ShareResult {
}
