package vpn.photo.mixer.amzingmixer.mixerphoto.backgroundchanger;

import android.view.MotionEvent;
import android.view.View;

final class Touches {
    private Touches() {
    }

    /** Dispatches one event to v with a pointer per (x, y) pair; returns whether v took it. */
    static boolean touch(View v, int action, float... xy) {
        int n = xy.length / 2;
        int[] ids = new int[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            ids[i] = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1;
        }
        MotionEvent e = MotionEvent.obtain(0, 0, action, n, ids, coords, 0, 1, 1, 0, 0, 0, 0);
        boolean taken = v.dispatchTouchEvent(e);
        e.recycle();
        return taken;
    }
}
