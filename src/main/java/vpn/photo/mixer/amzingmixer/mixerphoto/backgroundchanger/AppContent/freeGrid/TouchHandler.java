package vpn.photo.mixer.amzingmixer.mixerphoto.backgroundchanger.AppContent.freeGrid;

import android.view.MotionEvent;

/**
 * Turns touch events into move, pinch-scale and rotate gestures on the item picked by the
 * listener's hitTest. All changes are computed from the state read at the start of the gesture
 * (or at the last finger change), so rejected updates never accumulate errors.
 */
public class TouchHandler<T> {

    /**
     * Finger spans below this many pixels are too small to scale or rotate by.
     */
    private static final float MIN_SPAN = 10f;

    private final SelectionListener<T> listener;
    private final TouchPoint current = new TouchPoint();
    private final TouchPoint start = new TouchPoint();
    private final TransformTarget startTransform = new TransformTarget();
    private final TransformTarget transform = new TransformTarget();
    private T selected;

    public TouchHandler(SelectionListener<T> listener) {
        this.listener = listener;
    }

    /**
     * Returns false for a gesture that started on no item, so the views behind receive it, and
     * true for every event of a gesture that started on an item.
     */
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            current.set(event, -1);
            selected = listener.hitTest(current);
            listener.selectImage(selected, current);
            if (selected == null) {
                return false;
            }
            rebase();
            return true;
        }
        if (selected == null) {
            return false;
        }
        switch (action) {
            case MotionEvent.ACTION_POINTER_DOWN:
                current.set(event, -1);
                rebase();
                break;
            case MotionEvent.ACTION_MOVE:
                current.set(event, -1);
                move();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Leaves out the lifting finger so the remaining ones take over without a jump.
                current.set(event, event.getActionIndex());
                rebase();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                selected = null;
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Reads the item's current state and makes the current fingers the new gesture start.
     */
    private void rebase() {
        listener.applyTransform(selected, startTransform);
        start.set(current);
    }

    private void move() {
        if (current.count != start.count
                || (current.count >= 2 && start.span < MIN_SPAN && current.span >= MIN_SPAN)) {
            // Finger count changed without a pointer event, or a too-close pinch opened up.
            rebase();
            return;
        }
        TransformTarget s = startTransform;
        float scale = s.scale, scaleX = s.scaleX, scaleY = s.scaleY, angle = s.angle;
        if (current.count >= 2 && start.span >= MIN_SPAN && current.span >= MIN_SPAN) {
            float ratio = current.span / start.span;
            if (s.updateScale) {
                scale *= ratio;
            }
            if (s.updateScaleXY) {
                scaleX *= ratio;
                scaleY *= ratio;
            }
            if (s.updateAngle) {
                angle += normalize(current.angle - start.angle);
            }
        }
        transform.set(s.x + current.x - start.x, s.y + current.y - start.y,
                s.updateScale, scale, s.updateScaleXY, scaleX, scaleY, s.updateAngle, angle);
        listener.updateTransform(selected, transform, current);
    }

    /**
     * Brings an angle difference into (-PI, PI], so crossing the atan2 seam is not a full turn.
     */
    private static float normalize(float angle) {
        while (angle > Math.PI) {
            angle -= 2 * Math.PI;
        }
        while (angle <= -Math.PI) {
            angle += 2 * Math.PI;
        }
        return angle;
    }

    public interface SelectionListener<T> {
        /**
         * Returns the item under the touch, or null.
         */
        T hitTest(TouchPoint touch);

        /**
         * Called on every first finger down, with null when nothing was hit.
         */
        void selectImage(T image, TouchPoint touch);

        /**
         * Fills transform with the item's current state.
         */
        void applyTransform(T image, TransformTarget transform);

        /**
         * Applies transform to the item; returns whether it was accepted.
         */
        boolean updateTransform(T image, TransformTarget transform, TouchPoint touch);

        boolean canMove(TouchPoint touch, T image);
    }

    /**
     * Touch position: the first finger, or the midpoint of the first two fingers, together with
     * their distance and angle (radians).
     */
    public static class TouchPoint {
        private float x, y, span, angle;
        private int count;

        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }

        public void set(TouchPoint other) {
            x = other.x;
            y = other.y;
            span = other.span;
            angle = other.angle;
            count = other.count;
        }

        /**
         * Reads up to two fingers from the event, leaving out the pointer at skipIndex (-1 for
         * none).
         */
        void set(MotionEvent event, int skipIndex) {
            int first = -1, second = -1;
            for (int i = 0; i < event.getPointerCount() && second < 0; i++) {
                if (i == skipIndex) {
                    continue;
                }
                if (first < 0) {
                    first = i;
                } else {
                    second = i;
                }
            }
            count = first < 0 ? 0 : second < 0 ? 1 : 2;
            span = 0;
            angle = 0;
            if (count == 1) {
                x = event.getX(first);
                y = event.getY(first);
            } else if (count == 2) {
                float dx = event.getX(second) - event.getX(first);
                float dy = event.getY(second) - event.getY(first);
                x = event.getX(first) + dx / 2;
                y = event.getY(first) + dy / 2;
                span = (float) Math.hypot(dx, dy);
                angle = (float) Math.atan2(dy, dx);
            }
        }
    }

    /**
     * Position, scale and rotation (radians) of an item, plus which of them a gesture may change.
     */
    public static class TransformTarget {
        private float x, y, scale, scaleX, scaleY, angle;
        private boolean updateScale, updateScaleXY, updateAngle;

        public void set(float x, float y, boolean updateScale, float scale, boolean updateScaleXY,
                        float scaleX, float scaleY, boolean updateAngle, float angle) {
            this.x = x;
            this.y = y;
            this.updateScale = updateScale;
            this.scale = scale;
            this.updateScaleXY = updateScaleXY;
            this.scaleX = scaleX;
            this.scaleY = scaleY;
            this.updateAngle = updateAngle;
            this.angle = angle;
        }

        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }

        public float getScale() {
            return scale;
        }

        public float getScaleX() {
            return scaleX;
        }

        public float getScaleY() {
            return scaleY;
        }

        public float getAngle() {
            return angle;
        }
    }
}
