/*
 * Backs a grid of image thumbnails built from GalleryItem entries, each loaded through the
 * injected Universal Image Loader from a file URI made from its path. Selection lives on the
 * items: toggleSelection flips an item's flag and updates its row's mark, and getSelectedItems
 * gathers the flagged items in list order. setItems replaces the whole list and notifies the view.
 * Construction wipes the loader's memory and disk caches.
 */
package vpn.photo.mixer.amzingmixer.mixerphoto.backgroundchanger.AppContent.freeGrid;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

import com.nostra13.universalimageloader.core.ImageLoader;
import vpn.photo.mixer.amzingmixer.mixerphoto.backgroundchanger.R;

public class GalleryAdapter extends BaseAdapter {
    /**
     * Holds copies of the item references, so later adds or removes in the caller's list do not
     * change what the grid shows.
     */
    private ArrayList<GalleryItem> items = new ArrayList<GalleryItem>();
    private LayoutInflater inflater;
    ImageLoader imageLoader;
    private boolean multiSelect;

    DisplayMetrics metrics;

    public GalleryAdapter(Context c, ImageLoader imgloader) {

        inflater = (LayoutInflater) c
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        imageLoader = imgloader;



        metrics = new DisplayMetrics();

        refresh();

    }



    /**
     * Clears both caches of the shared loader instance, so every thumbnail is decoded again from
     * its file.
     */
    public void refresh() {
        imageLoader.clearMemoryCache();

        imageLoader.clearDiskCache();

    }


    public void setItems(ArrayList<GalleryItem> items) {
        // A null argument throws inside addAll and is caught after clear has run, leaving the grid
        // empty but still notified.
        try {
            this.items.clear();
            this.items.addAll(items);
        } catch (Exception e) {
            e.printStackTrace();
        }
        notifyDataSetChanged();
    }

    public void setMultiSelect(boolean multi) {
        multiSelect = multi;
    }

    public ArrayList<GalleryItem> getSelectedItems() {
        ArrayList<GalleryItem> selectedItems = new ArrayList<GalleryItem>();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).selected) {
                selectedItems.add(items.get(i));
            }
        }
        return selectedItems;
    }

    public int getCount() {
        return items.size();
    }

    public GalleryItem getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder;
        // Rows are inflated once and their holder is stored in the tag; the mark's visibility is
        // set only here, when a row is first created.
        if (convertView == null) {

            view = inflater.inflate(R.layout.gallery_item, null);
            holder = new ViewHolder();
            holder.thumbnail = view.findViewById(R.id.imgQueue);
            holder.selectedMark = view
                    .findViewById(R.id.imgQueueMultiSelected);
            holder.selectedMark
                    .setVisibility(multiSelect ? View.VISIBLE : View.GONE);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // The thumbnail's tag records the position this row is currently showing.
        holder.thumbnail.setTag(position);
        try {
            imageLoader.displayImage("file://" + items.get(position).path, holder.thumbnail);


            System.gc();
            if (multiSelect) {
                holder.selectedMark
                        .setSelected(items.get(position).selected);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * v must be a row returned by getView, since its tag is read as a ViewHolder.
     */
    public void toggleSelection(View v, int position) {
        items.get(position).selected = !items.get(position).selected;

        ((ViewHolder) v.getTag()).selectedMark
                .setSelected(items.get(position).selected);
    }

    /**
     * Caches the two image views of one row so that recycled rows skip findViewById.
     */
    public class ViewHolder {
        ImageView thumbnail;
        ImageView selectedMark;
    }
}
