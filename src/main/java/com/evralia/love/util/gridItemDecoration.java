/*
 * Gives every RecyclerView item left and bottom spacing of the given number of pixels, and top
 * spacing only to the item at position 0.
 */
package com.evralia.love.util;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class gridItemDecoration extends RecyclerView.ItemDecoration {
    private int space;
    public gridItemDecoration(int space) {
        this.space = space;
    }
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {
        // The right offset is never set, so it stays zero.
        outRect.left = space;
        outRect.bottom = space;
// Add top margin only for the first item
        if (parent.getChildPosition(view) == 0)
            outRect.top = space;
    }
}
