/*
 * Lets a finger drag the given view within its parent's bounds. On ACTION_DOWN it stores the
 * offset between the view's position and the raw screen touch point. Each ACTION_MOVE places the
 * view at the raw point plus that offset, clamped to between 0 and the parent's size minus the
 * view's size.
 */
package com.brarono.body.photo.editor.views;

import android.view.MotionEvent;
import android.view.View;

/**
 * Lets a finger drag the view around inside its parent; the view stays wholly inside it.
 */
public class OnDragTouchListener implements View.OnTouchListener {
    private final View view;
    private float dX, dY;

    public OnDragTouchListener(View view) {
        this.view = view;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dX = view.getX() - event.getRawX();
                dY = view.getY() - event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                View parent = (View) view.getParent();
                // Math.max(0, ...) keeps the upper bound at zero when the view is larger than its
                // parent, so the view pins at 0 instead of getting a negative range.
                float maxX = Math.max(0, parent.getWidth() - view.getWidth());
                float maxY = Math.max(0, parent.getHeight() - view.getHeight());
                view.setX(Math.max(0, Math.min(maxX, event.getRawX() + dX)));
                view.setY(Math.max(0, Math.min(maxY, event.getRawY() + dY)));
                break;
        }
        return true;
    }
}
