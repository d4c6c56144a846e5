package com.peldetra.bbsq.Presentation.Framework.FlowGridLayoutModule.MutiTouch;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

/**
 * Reports a drag as the movement of its focus point, the mean position of the fingers down.
 * A gesture begins on the first finger down, if onMoveBegin() agrees, and ends when the last
 * finger lifts. getFocusDelta() is the focus movement since the last move the listener consumed.
 * A finger added or lifted mid-gesture restarts the measuring point, so the focus does not jump.
 */
public class MoveGestureDetector {

    public static class SimpleOnMoveGestureListener {

        public boolean onMove(MoveGestureDetector detector) {
            return false;
        }

        public boolean onMoveBegin(MoveGestureDetector detector) {
            return true;
        }

        public void onMoveEnd(MoveGestureDetector detector) {
        }
    }

    private final SimpleOnMoveGestureListener mListener;
    private boolean mGestureInProgress;
    private final PointF mPrevFocus = new PointF();
    private final PointF mFocusDelta = new PointF();

    public MoveGestureDetector(Context context, SimpleOnMoveGestureListener listener) {
        mListener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                setFocus(mPrevFocus, event, -1);
                mFocusDelta.set(0, 0);
                mGestureInProgress = mListener.onMoveBegin(this);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                setFocus(mPrevFocus, event, -1);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The lifting finger still counts in this event, so it is left out.
                setFocus(mPrevFocus, event, event.getActionIndex());
                break;
            case MotionEvent.ACTION_MOVE:
                if (mGestureInProgress) {
                    PointF focus = new PointF();
                    setFocus(focus, event, -1);
                    mFocusDelta.set(focus.x - mPrevFocus.x, focus.y - mPrevFocus.y);
                    if (mListener.onMove(this)) {
                        mPrevFocus.set(focus);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mGestureInProgress) {
                    mListener.onMoveEnd(this);
                }
                mGestureInProgress = false;
                mFocusDelta.set(0, 0);
                break;
        }
        return true;
    }

    public PointF getFocusDelta() {
        return mFocusDelta;
    }

    private static void setFocus(PointF out, MotionEvent event, int skipIndex) {
        float x = 0;
        float y = 0;
        int count = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i == skipIndex) {
                continue;
            }
            x += event.getX(i);
            y += event.getY(i);
            count++;
        }
        if (count > 0) {
            out.set(x / count, y / count);
        }
    }
}
