// Stand-in for Google's ads SDK under the names the picker uses: the ad listener, whose
// callbacks do nothing unless overridden. a(int) is the failed load.
package com.google.android.gms.ads;

public class b_2 {
    public void a() {
    }

    public void a(int errorCode) {
    }

    public void c() {
    }

    public void d() {
    }

    public void e() {
    }
}
