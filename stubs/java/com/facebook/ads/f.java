// Stand-in for the Facebook Audience Network SDK's AdSize (not served here); a is the standard banner.
package com.facebook.ads;

public class f {
    public static final f a = new f();
}
