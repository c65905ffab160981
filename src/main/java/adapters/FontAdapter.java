/*
 * Shows font files from the app's assets as "Abc" samples in a picker. PickerAdapter sizes each
 * item and borders the one at selectedPosition, while this class builds a white single-line
 * TextView and sets its typeface for each position.
 */
package adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * Font samples: each item shows "Abc" in the font at the given asset path.
 */
public class FontAdapter extends PickerAdapter {

    /**
     * Static, so every FontAdapter shares it; -1 borders no item.
     */
    public static int selectedPosition = -1;

    private final String[] fontPaths;

    public FontAdapter(Context context, String[] fontPaths) {
        super(context, fontPaths.length);
        this.fontPaths = fontPaths;
    }

    @Override
    protected int selected() {
        return selectedPosition;
    }

    @Override
    public Object getItem(int position) {
        return fontPaths[position];
    }

    @Override
    protected View createItem() {
        TextView sample = new TextView(context);
        sample.setText("Abc");
        sample.setTextColor(Color.WHITE);
        sample.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        sample.setGravity(Gravity.CENTER);
        sample.setSingleLine(true);
        return sample;
    }

    /**
     * A new Typeface is loaded from the asset on every bind, including rebinds of reused views.
     */
    @Override
    protected void bindItem(View item, int position) {
        ((TextView) item).setTypeface(Typeface.createFromAsset(context.getAssets(), fontPaths[position]));
    }
}
