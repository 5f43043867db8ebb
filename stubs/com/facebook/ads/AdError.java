// Stand-in for Facebook Audience Network (not served whole here): an ad service, not rebuilt.
package com.facebook.ads;

public class AdError {
}
