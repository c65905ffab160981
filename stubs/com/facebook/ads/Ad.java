// Stand-in for the Facebook ads SDK (not served here; no ad server is reached).
package com.facebook.ads;

public interface Ad {
}
