// Stand-in for Facebook Audience Network's error, reported when there is no ad to serve.
package com.facebook.ads;

public class AdError {
}
