// Stand-in for Facebook Audience Network (its releases on the registry need play-services, which is
// not served here): an ad service, not rebuilt.
package com.facebook.ads;

public interface Ad {
}
