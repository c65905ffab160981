package adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Base for the text editor's pickers: every item is a fixed-size square, and the item at
 * {@link #selected()} gets a border.
 */
abstract class PickerAdapter extends BaseAdapter {

    private static final int ITEM_SIZE_DP = 60;
    private static final int PADDING_DP = 6;
    private static final int BORDER_DP = 2;
    private static final int BORDER_COLOR = Color.WHITE;

    protected final Context context;
    private final int count;

    PickerAdapter(Context context, int count) {
        this.context = context;
        this.count = count;
    }

    /** The selected position of the concrete adapter class, or -1 for none. */
    protected abstract int selected();

    /** Creates an empty item view. */
    protected abstract View createItem();

    /** Shows the item at position in a view made by {@link #createItem()}. */
    protected abstract void bindItem(View item, int position);

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View item = convertView;
        if (item == null) {
            int size = dp(ITEM_SIZE_DP);
            int padding = dp(PADDING_DP);
            item = createItem();
            item.setLayoutParams(new ViewGroup.LayoutParams(size, size));
            item.setPadding(padding, padding, padding, padding);
        }
        bindItem(item, position);
        item.setBackground(position == selected() ? border() : null);
        return item;
    }

    private GradientDrawable border() {
        GradientDrawable border = new GradientDrawable();
        border.setColor(Color.TRANSPARENT);
        border.setStroke(dp(BORDER_DP), BORDER_COLOR);
        return border;
    }

    private int dp(int value) {
        return Math.round(value * context.getResources().getDisplayMetrics().density);
    }
}
