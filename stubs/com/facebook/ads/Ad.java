// Stand-in for the ad SDK, which is not served here: lets the screens run. Not the real SDK.
package com.facebook.ads;

public interface Ad {
}
