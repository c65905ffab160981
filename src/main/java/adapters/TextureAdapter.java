/*
 * Shows drawable resources as pattern swatches in a picker. PickerAdapter sizes the items and
 * borders the one at selectedPosition, while this class supplies the ImageViews and their images.
 */
package adapters;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

/**
 * Pattern swatches for texturing the text.
 */
public class TextureAdapter extends PickerAdapter {

    public static int selectedPosition = -1;

    private final int[] drawableIds;

    public TextureAdapter(Context context, int[] drawableIds) {
        super(context, drawableIds.length);
        this.drawableIds = drawableIds;
    }

    @Override
    protected int selected() {
        return selectedPosition;
    }

    @Override
    public Object getItem(int position) {
        return drawableIds[position];
    }

    @Override
    protected View createItem() {
        ImageView swatch = new ImageView(context);
        // CENTER_CROP fills the square inside the padding and cuts off any part of the pattern
        // that overflows it.
        swatch.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return swatch;
    }

    @Override
    protected void bindItem(View item, int position) {
        ((ImageView) item).setImageResource(drawableIds[position]);
    }
}
