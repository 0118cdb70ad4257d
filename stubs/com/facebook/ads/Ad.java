// Stand-in for Facebook Audience Network's client: what the callbacks name.
package com.facebook.ads;

public interface Ad {
}
