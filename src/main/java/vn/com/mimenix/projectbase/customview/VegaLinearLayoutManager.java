/*
 * Measures a RecyclerView whose width or height is not EXACTLY by measuring its items itself, then
 * either sizing the view to fit them or handing the pass to LinearLayoutManager. onMeasure walks
 * positions in order, seeding the shared measuredSizes array through recordSizes and refilling it
 * through measureChild, and sums item sizes along the orientation until the spec size is reached.
 * measuredSizes lives across measure passes, and setOrientation zeroes it so the next pass reseeds
 * it.
 */
package vn.com.mimenix.projectbase.customview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class VegaLinearLayoutManager extends LinearLayoutManager {

    private boolean skipMeasure;
    /**
     * Holds the last measured item's width at index 0 and height at index 1, margins and
     * decorations included; the summing loop reads it after each position.
     */
    private final int[] measuredSizes = new int[2];
    /**
     * Size along the scrolling axis that recordSizes seeds before any item has been measured.
     */
    private int defaultSize=100;

    public VegaLinearLayoutManager(Context context) {
        super(context);
    }

    public VegaLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec,
            int heightSpec) {
        final int widthMode = View.MeasureSpec.getMode(widthSpec);
        final int heightMode = View.MeasureSpec.getMode(heightSpec);
        final int widthSize = View.MeasureSpec.getSize(widthSpec);
        final int heightSize = View.MeasureSpec.getSize(heightSpec);
        final boolean hasExactWidth = widthMode == View.MeasureSpec.EXACTLY;
        final boolean hasExactHeight = heightMode == View.MeasureSpec.EXACTLY;
        final int unspecified = unspecifiedSpec();

        if (hasExactWidth && hasExactHeight) {
            // no need to use wrap content
            super.onMeasure(recycler, state, widthSpec, heightSpec);
            return;
        }
        int width = 0;
        int height = 0;
        final boolean vertical = getOrientation() == VERTICAL;

        // Seeds measuredSizes only on the first pass or after an orientation change, so a position
        // that is not measured still adds a non-zero size.
        recordSizes(widthSize, heightSize, vertical);

        // Drops scrap views before getViewForPosition builds items for measuring.
        recycler.clear();

        // The state's count can differ from the adapter's; positions at or past it are not
        // measured and add the sizes left by the previous item or the seed.
        final int adapterCount = state.getItemCount();
        final int itemCount = getItemCount();

        for (int i = 0; i < itemCount; i++) {
            if (vertical) {
                if (!skipMeasure) {
                    if (i < adapterCount) {
                        // The scroll-direction spec is UNSPECIFIED, so each item reports its full
                        // natural height.
                        measureChild(recycler, i, widthSpec, unspecified, measuredSizes);
                    } else {
                        fillPlaceholder(i);
                    }
                }
                height += measuredSizes[1];
                // Only the first item sets the cross-axis size; later items of other widths don't
                // change it.
                if (i == 0) {
                    width = measuredSizes[0];
                }
                // Stops once the items fill the spec size, e.g. heightSize 500 with 120-pixel
                // items stops after the fifth (600). An UNSPECIFIED spec usually has size 0, so
                // the loop stops after one item and falls through to super.onMeasure.
                if (height >= heightSize) {
                    break;
                }
            } else {
                if (!skipMeasure) {
                    if (i < adapterCount) {
                        measureChild(recycler, i, unspecified, heightSpec, measuredSizes);
                    } else {
                        fillPlaceholder(i);
                    }
                }
                width += measuredSizes[0];
                if (i == 0) {
                    height = measuredSizes[1];
                }
                if (width >= widthSize) {
                    break;
                }
            }
        }

        // The items end short of the spec size, so the view wraps them; e.g. three 120-pixel items
        // with 16 padding top and bottom give height 392. With no items the size is the padding
        // alone.
        if ((vertical && height < heightSize) || (!vertical && width < widthSize)) {
            // An EXACTLY dimension keeps its spec size. Otherwise it is the summed item size plus
            // the left and right padding, or the top and bottom padding for height.
            width = hasExactWidth ? widthSize : getPaddingLeft() + getPaddingRight() + width;
            height = hasExactHeight ? heightSize : getPaddingTop() + getPaddingBottom() + height;
            setMeasuredDimension(width, height);
        } else {
            // The items fill or overflow the available space, so LinearLayoutManager's own measure
            // applies.
            super.onMeasure(recycler, state, widthSpec, heightSpec);
        }
    }

    @Override
    public void setOrientation(int orientation) {
        // Cached sizes belong to the old axis; zeroing both makes recordSizes reseed on the next
        // measure.
        if (measuredSizes != null && getOrientation() != orientation) {
            measuredSizes[0] = 0;
            measuredSizes[1] = 0;
        }
        super.setOrientation(orientation);
    }

    private void fillPlaceholder(int position) {
        //TODO if this item is a placeholder (in your app with adapter),
        // try to set values on measured sizes as your need.
    }

    private void recordSizes(int widthSize, int heightSize, boolean vertical) {
        // only record size if measured sizes have not been initially set
        if (measuredSizes[0] == 0 && measuredSizes[1] == 0) {
            // A vertical list takes the full width and defaultSize as height; a horizontal list
            // takes the reverse.
            if (vertical) {
                // width should define full size
                measuredSizes[0] = widthSize;
                // height does not matter, should just record something to cancel the "0" check
                // until real measure
                measuredSizes[1] = defaultSize;
            } else {
                measuredSizes[0] = defaultSize;
                // height should define full size
                measuredSizes[1] = heightSize;
            }
        }
    }

    /**
     * Measures the item at position against the given specs after subtracting this view's padding
     * and the item's margins and decorations, writes its decorated size plus margins into
     * dimensions, then returns the view to the recycler.
     */
    private void measureChild(RecyclerView.Recycler recycler, int position, int widthSpec,
            int heightSpec, int[] dimensions) {
        View child = recycler.getViewForPosition(position);

        RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) child.getLayoutParams();

        final int hPadding = getPaddingLeft() + getPaddingRight();
        final int vPadding = getPaddingTop() + getPaddingBottom();
        final int hMargin = p.leftMargin + p.rightMargin;
        final int vMargin = p.topMargin + p.bottomMargin;
        final int hDecorated = getLeftDecorationWidth(child) + getRightDecorationWidth(child);
        final int vDecorated = getTopDecorationHeight(child) + getBottomDecorationHeight(child);
        final int hBorders = hPadding + hMargin + hDecorated;
        final int vBorders = vPadding + vMargin + vDecorated;

        final int usedWidth = hBorders;
        final int usedHeight = vBorders;

        // When this manager scrolls along that axis, getChildMeasureSpec lets the item size itself
        // freely instead of bounding it by the parent size.
        int childWidthSpec = getChildMeasureSpec(View.MeasureSpec.getSize(widthSpec), usedWidth, p.width, canScrollHorizontally());
        int childHeightSpec = getChildMeasureSpec(View.MeasureSpec.getSize(heightSpec), usedHeight, p.height, canScrollVertically());

        child.measure(childWidthSpec, childHeightSpec);
        // The result includes margins and the decorations.
        dimensions[0] = getDecoratedMeasuredWidth(child) + p.leftMargin + p.rightMargin;
        dimensions[1] = getDecoratedMeasuredHeight(child) + p.bottomMargin + p.topMargin;

        // hand the measured child back to the recycler
        recycler.recycleView(child);
    }

    /**
     * @return an unspecified measure spec.
     */
    public static int unspecifiedSpec() {
        return View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
    }
}
