package vpn.photo.mixer.amzingmixer.mixerphoto.backgroundchanger.AppContent;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays out every item of its adapter in a single row that can be dragged sideways. A tap on an
 * item is reported to the OnItemClickListener. Meant for short lists: one child per item.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter adapter;
    private boolean dataChanged;
    private int contentWidth;
    private final int touchSlop;
    private float downX;
    private float lastX;
    private boolean dragging;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            dataChanged = true;
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter newAdapter) {
        if (adapter != null) {
            adapter.unregisterDataSetObserver(observer);
        }
        adapter = newAdapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        // Views of the old adapter must not be offered to the new one for reuse.
        removeAllViewsInLayout();
        dataChanged = true;
        scrollTo(0, 0);
        requestLayout();
        invalidate();
    }

    /** There is no selection; always null. */
    @Override
    public View getSelectedView() {
        return null;
    }

    /** Selection is not supported; does nothing. */
    @Override
    public void setSelection(int position) {
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (adapter == null) {
            removeAllViewsInLayout();
            contentWidth = 0;
            scrollTo(0, 0);
            return;
        }
        if (dataChanged || getChildCount() != adapter.getCount()) {
            fillChildren();
        }
        int innerHeight = Math.max(0, getHeight() - getPaddingTop() - getPaddingBottom());
        int heightSpec = MeasureSpec.makeMeasureSpec(innerHeight, MeasureSpec.EXACTLY);
        int x = getPaddingLeft();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureItem(child, heightSpec);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            int y = getPaddingTop() + (innerHeight - h) / 2;
            child.layout(x, y, x + w, y + h);
            x += w;
        }
        contentWidth = x + getPaddingRight();
        scrollTo(getScrollX(), 0);
        invalidate();
    }

    /** Replaces the children with one view per adapter item, offering the old ones for reuse. */
    private void fillChildren() {
        List<View> old = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            old.add(getChildAt(i));
        }
        removeAllViewsInLayout();
        boolean reuse = adapter.getViewTypeCount() == 1;
        for (int i = 0; i < adapter.getCount(); i++) {
            View convert = reuse && i < old.size() ? old.get(i) : null;
            View child = adapter.getView(i, convert, this);
            LayoutParams params = child.getLayoutParams();
            addViewInLayout(child, -1, params != null ? params : generateDefaultLayoutParams(), true);
        }
        dataChanged = false;
    }

    /** Measures an item at its own width (or the fixed one it asks for) within the given height. */
    private void measureItem(View child, int heightSpec) {
        LayoutParams params = child.getLayoutParams();
        if (params == null) {
            params = generateDefaultLayoutParams();
        }
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        child.measure(getChildMeasureSpec(unspecified, 0, params.width),
                getChildMeasureSpec(heightSpec, getPaddingTop() + getPaddingBottom(), params.height));
    }

    /** Keeps the offset within [0, contentWidth - width]; there is no vertical scrolling. */
    @Override
    public void scrollTo(int x, int y) {
        int max = Math.max(0, contentWidth - getWidth());
        super.scrollTo(Math.max(0, Math.min(x, max)), 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        track(ev);
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        track(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    int dx = (int) (lastX - ev.getX());
                    scrollBy(dx, 0);
                    lastX -= dx;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    clickItemAt(ev.getX());
                }
                dragging = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
            default:
                break;
        }
        return true;
    }

    /** Starts a gesture on a finger down, and a drag once the finger moves past the touch slop. */
    private void track(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = lastX = ev.getX();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !dragging
                && Math.abs(ev.getX() - downX) > touchSlop) {
            startDrag(ev.getX());
        }
    }

    private void startDrag(float x) {
        dragging = true;
        lastX = x;
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    /** Reports a click on the item under x (in view coordinates), if any. */
    private void clickItemAt(float x) {
        int contentX = (int) x + getScrollX();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (contentX >= child.getLeft() && contentX < child.getRight()) {
                performItemClick(child, i, adapter.getItemId(i));
                return;
            }
        }
    }
}
