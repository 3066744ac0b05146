/*
 * Adds grid spacing to RecyclerView items from their adapter position: items past the first row
 * get a top gap, and items outside the first column get a horizontal gap on one side.
 */
package app.ui;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.util.DisplayUtils;
import app.ui.util.RtlUtils;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final String logTag = "GridSpaceItemDecoration";

    private int spanCount;
    private int spacing;
    private int topSpacing;
    private int leftSpacing = 0;
    private int rightSpacing = 0;
    public GridSpacingItemDecoration(Context context, int numColumns, int topSpacingDp, int spacingDp) {
        this.spanCount = numColumns;
        this.topSpacing = DisplayUtils.dpToPx(context, topSpacingDp);
        this.spacing = DisplayUtils.dpToPx(context, spacingDp);

        // The gap goes on the left in left-to-right layouts and on the right in right-to-left
        // ones, placing it between a cell and the column before it.
        if (RtlUtils.isRtl()) {
            rightSpacing = spacing;
        } else {
            leftSpacing = spacing;
        }
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int itemPosition = parent.getChildAdapterPosition(view);
        // With spanCount 3, position 4 is column 1 of the second row and gets topSpacing plus the
        // horizontal gap; position 2 is column 2 of the first row and gets only the horizontal
        // gap.
        int column = itemPosition % spanCount;

        if (itemPosition >= spanCount) {
            outRect.top = topSpacing;
        }

        // 水平布局(左右)
        if (column != 0) {
            outRect.left = leftSpacing;
            outRect.right = rightSpacing;
        }
    }
}
