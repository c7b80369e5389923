// Stand-in for the Facebook SDK, which is not rebuilt here: only the members the app calls.
package com.facebook.ads;

public class AdError {
}
