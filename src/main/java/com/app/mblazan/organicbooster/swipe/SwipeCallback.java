/*
 * Configures ItemTouchHelper gestures for a RecyclerView whose items come from a ChannelAdapter.
 * getMovementFlags picks the allowed drags and swipes from the layout manager, onChildDraw paints
 * a light gray strip behind an item while it is swiped, and onSelectedChanged and clearView tell
 * any holder implementing SwipeHolder when a gesture starts and ends.
 */
package com.app.mblazan.organicbooster.swipe;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import com.app.mblazan.organicbooster.adapter.ChannelAdapter;

/**
 * Class for managing swipe behaviors and gestures
 * The swipe is disabled if the user is in a Grid view
 */
public class SwipeCallback extends ItemTouchHelper.Callback {

    private final ChannelAdapter listener;
    /**
     * Read by onChildDraw through getBackgroundColor; with no setter it stays Color.LTGRAY.
     */
    private int backgroundColor = Color.LTGRAY;

    /**
     * Constructor
     *
     * @param listener the class listen the swipe gesture
     */
    public SwipeCallback(ChannelAdapter listener) {
        this.listener = listener;
    }

    /**
     * @return the background color drawn behind a swiped item
     */
    public int getBackgroundColor() {
        return backgroundColor;
    }

    /**
     * Allow to clean the view after the gesture is ended
     */
    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Resets alpha to 1 once the gesture ends, so a reused view is fully opaque whatever alpha
        // was set during the gesture.
        viewHolder.itemView.setAlpha(1f);
        if (viewHolder instanceof SwipeHolder)
            ((SwipeHolder) viewHolder).onCleared();
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int dragFlags = 0, swipeFlags = 0;

        RecyclerView.LayoutManager lManager = recyclerView.getLayoutManager();
        // Grid layouts get drag in all four directions and no swipe; any other layout gets
        // vertical drag and start/end swipe. Since isLongPressDragEnabled returns false, a drag
        // starts only when requested in code.
        if (lManager instanceof GridLayoutManager)
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        else {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            swipeFlags = ItemTouchHelper.START | ItemTouchHelper.END;
        }

        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return true;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            final View itemView = viewHolder.itemView;
            final ColorDrawable background = new ColorDrawable();
            background.setColor(getBackgroundColor());

            // Fills only the area the item has uncovered: for an item spanning x 0 to 1080, dX 300
            // paints 0 to 300 and dX -300 paints 780 to 1080.
            if (dX > 0)
                background.setBounds(itemView.getLeft(), itemView.getTop(), itemView.getLeft() + (int) dX, itemView.getBottom());
            else
                background.setBounds(itemView.getRight() + (int) dX, itemView.getTop(), itemView.getRight(), itemView.getBottom());

            background.draw(c);
        }

        // Called after painting, so the default handling, which moves the item by dX and dY, draws
        // the item over the strip.
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Allows a move only between holders of the same view type.
        if (source.getItemViewType() != target.getItemViewType()) {
            return false;
        }

        return true;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Any non-idle state, swipe or drag, notifies a SwipeHolder before the default handling
        // runs.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            if (viewHolder instanceof SwipeHolder)
                ((SwipeHolder) viewHolder).onSelected();
        }

        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir) {
    }

    /**
     * Specific holder to get the swipe gesture event
     */
    public interface SwipeHolder {
        /**
         * Called from onSelectedChanged when a swipe or drag begins on this holder.
         */
        void onSelected();

        /**
         * Called from clearView once the gesture ends and the view's alpha is reset.
         */
        void onCleared();
    }
}
