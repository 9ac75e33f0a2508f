/*
 * Turns touch events on one view into changes of its translation, scale and rotation. onTouch
 * keeps a mode. With one finger down it is DRAG, which adds the finger's screen movement to the
 * translation. A second finger starts PINCH, which records the finger vector, scale and rotation
 * at that moment, then sets scale and rotation relative to them on each move. Lifting any finger
 * returns to NONE, and the next move restarts whichever mode matches the fingers still down.
 */
package touch;

import android.view.MotionEvent;
import android.view.View;

/**
 * Moves the view with one finger, and scales and turns it with two.
 */
public class TouchListener implements View.OnTouchListener {
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int PINCH = 2;
    // Keeps the photo from shrinking out of reach or growing without end.
    private static final float MIN_SCALE = 0.1f;
    private static final float MAX_SCALE = 10f;

    private int mode = NONE;
    private float lastX, lastY;
    private float startDistance, startAngle, startScale, startRotation;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startDrag(event);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                startPinch(view, event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    drag(view, event);
                } else if (mode == PINCH) {
                    pinch(view, event);
                } else if (event.getPointerCount() == 1) {
                    startDrag(event);
                } else {
                    startPinch(view, event);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The fingers left take over from the next move.
                mode = NONE;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                break;
        }
        // Returning true consumes every event, so the view keeps receiving the rest of the
        // gesture.
        return true;
    }

    private void startDrag(MotionEvent event) {
        // Raw coordinates are on the screen, so they do not change as the view moves.
        lastX = event.getRawX();
        lastY = event.getRawY();
        mode = DRAG;
    }

    private void drag(View view, MotionEvent event) {
        float x = event.getRawX();
        float y = event.getRawY();
        // Example: down at raw (10, 10) and a move to (30, 40) add 20 and 30 to the translation.
        view.setTranslationX(view.getTranslationX() + x - lastX);
        view.setTranslationY(view.getTranslationY() + y - lastY);
        lastX = x;
        lastY = y;
    }

    private void startPinch(View view, MotionEvent event) {
        if (event.getPointerCount() < 2) {
            return;
        }
        float[] vector = fingerVector(view, event);
        startDistance = length(vector);
        startAngle = angle(vector);
        startScale = view.getScaleX();
        startRotation = view.getRotation();
        mode = PINCH;
    }

    private void pinch(View view, MotionEvent event) {
        if (event.getPointerCount() < 2) {
            return;
        }
        float[] vector = fingerVector(view, event);
        float distance = length(vector);
        // A zero start distance would divide by zero, and a zero current distance would snap to
        // MIN_SCALE, so both cases skip scaling; the rotation still updates.
        if (startDistance > 0f && distance > 0f) {
            // The scale is relative to the start: fingers 100 px apart at the start and 150 px
            // apart now, on a view that started at scale 2, give 2 * 150 / 100 = 3, then clamped
            // to 0.1 through 10.
            float scale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, startScale * distance / startDistance));
            view.setScaleX(scale);
            view.setScaleY(scale);
        }
        // The rotation follows the change in the fingers' angle: if the fingers turn from 0 to 30
        // degrees, the view ends 30 degrees past startRotation.
        view.setRotation(startRotation + angle(vector) - startAngle);
    }

    /**
     * The vector from the first finger to the second, in the parent's pixels. The event holds
     * the view's own coordinates, which the view's scale and rotation are undone from, so they
     * are applied to the vector again.
     */
    private static float[] fingerVector(View view, MotionEvent event) {
        float x = (event.getX(1) - event.getX(0)) * view.getScaleX();
        float y = (event.getY(1) - event.getY(0)) * view.getScaleY();
        double radians = Math.toRadians(view.getRotation());
        float cos = (float) Math.cos(radians);
        float sin = (float) Math.sin(radians);
        return new float[]{x * cos - y * sin, x * sin + y * cos};
    }

    private static float length(float[] vector) {
        return (float) Math.hypot(vector[0], vector[1]);
    }

    // In degrees, clockwise on the screen, like View.setRotation.
    private static float angle(float[] vector) {
        return (float) Math.toDegrees(Math.atan2(vector[1], vector[0]));
    }
}
