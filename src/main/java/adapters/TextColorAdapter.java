package adapters;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;

/**
 * Colour swatches for the text colour.
 */
public class TextColorAdapter extends PickerAdapter {

    public static int selectedPosition = -1;

    private final int[] colors;

    public TextColorAdapter(Context context, int[] colors) {
        super(context, colors.length);
        this.colors = colors;
    }

    @Override
    protected int selected() {
        return selectedPosition;
    }

    @Override
    public Object getItem(int position) {
        return colors[position];
    }

    @Override
    protected View createItem() {
        ImageView swatch = new ImageView(context);
        swatch.setScaleType(ImageView.ScaleType.FIT_XY);
        return swatch;
    }

    @Override
    protected void bindItem(View item, int position) {
        // The colour fills the area inside the padding, leaving room for the selection border.
        ((ImageView) item).setImageDrawable(new ColorDrawable(colors[position]));
    }
}
