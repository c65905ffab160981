package adapters;

import android.content.Context;

/**
 * Colour swatches for the text background; same as {@link TextColorAdapter} but with its own
 * selection.
 */
public class BackgroundColorAdapter extends TextColorAdapter {

    public static int selectedPosition = -1;

    public BackgroundColorAdapter(Context context, int[] colors) {
        super(context, colors);
    }

    @Override
    protected int selected() {
        return selectedPosition;
    }
}
