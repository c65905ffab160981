/*
 * Supplies one square ImageView per drawable resource id in the list to an adapter-backed view.
 * getView reuses a recycled ImageView when one is offered and otherwise builds a new one, then
 * sets that position's image.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Shows each sticker drawable as a fixed-size square thumbnail.
 */
public class StickerAdapter extends BaseAdapter {

    private static final int ITEM_SIZE_DP = 60;
    private static final int PADDING_DP = 6;

    private final Context context;
    /**
     * Kept by reference, not copied, so later changes to the caller's list show up in getCount and
     * getView.
     */
    private final ArrayList<Integer> stickerIds;

    public StickerAdapter(Context context, ArrayList<Integer> stickerIds) {
        this.context = context;
        this.stickerIds = stickerIds;
    }

    @Override
    public int getCount() {
        return stickerIds.size();
    }

    @Override
    public Object getItem(int position) {
        return stickerIds.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        // instanceof is also false for null, so a missing convertView leads to a new view being
        // built.
        if (convertView instanceof ImageView) {
            imageView = (ImageView) convertView;
        } else {
            // Converts dp to pixels: at a density of 2.0, 60 dp gives a 120-pixel square and 6 dp
            // gives 12 pixels of padding.
            float density = context.getResources().getDisplayMetrics().density;
            int size = Math.round(ITEM_SIZE_DP * density);
            int padding = Math.round(PADDING_DP * density);
            imageView = new ImageView(context);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(size, size));
            imageView.setPadding(padding, padding, padding, padding);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        imageView.setImageResource(stickerIds.get(position));
        return imageView;
    }
}
