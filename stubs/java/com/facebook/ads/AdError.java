// Stand-in for the Facebook Audience Network SDK's AdError (not served here).
package com.facebook.ads;

public class AdError {
}
