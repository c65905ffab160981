// Stand-in for Google's ads SDK under the names the picker uses: an interstitial. There is no
// ad server, so a load reports no fill (code 3) to the listener on the main thread, it is never
// loaded and showing it does nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class i_2 {
    public static final int ERROR_CODE_NO_FILL = 3;

    private b_2 listener;

    public i_2(Context context) {
    }

    public void a(String adUnitId) {
    }

    public void a(d_2 request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.a(ERROR_CODE_NO_FILL);
            }
        });
    }

    public void a(b_2 listener) {
        this.listener = listener;
    }

    public boolean b() {
        return false;
    }

    public void c() {
    }
}
