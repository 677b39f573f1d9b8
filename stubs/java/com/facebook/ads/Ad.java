// Stand-in for the Facebook Audience Network SDK's Ad interface (not served here).
package com.facebook.ads;

public interface Ad {
}
