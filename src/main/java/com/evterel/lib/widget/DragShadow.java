package com.evterel.lib.widget;

import android.graphics.Point;
import android.view.View;

public final class DragShadow extends View.DragShadowBuilder {

    private Point _point = null;

    private DragShadow(View view, Point point) {
        super(view);
        this._point = point;
    }

    public static DragShadow newInstance(View v) {
        return new DragShadow(v, null);
    }

    /**
     * Offsets are measured from the shadow's bottom-right corner. A 100×50 view with offset (-10,
     * -10) is held at (90, 40).
     */
    public static DragShadow newInstance(View v, int offsetX, int offsetY) {
        return new DragShadow(v, new Point(offsetX, offsetY));
    }

    @Override
    public void onProvideShadowMetrics(Point outShadowSize, Point outShadowTouchPoint) {
        // Sizes are read when the drag starts; a view not yet laid out reports 0 for both.
        int width = getView().getWidth();
        int height = getView().getHeight();

        // The shadow has the same size as the dragged view.
        outShadowSize.set(width, height);

        // Without an offset, the touch point is centred horizontally, 20px below the shadow.
        if (this._point == null)
            outShadowTouchPoint.set(width / 2, height + 20);
        else
            outShadowTouchPoint.set(width + this._point.x, height + this._point.y);
    }
}
