package sticker;

/**
 * Called when a touch outside every sticker should take the current sticker out of edit mode.
 */
public interface DeselectListener {
    void onDeselect();
}
