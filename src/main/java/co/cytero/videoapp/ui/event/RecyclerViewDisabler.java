/*
 * When added to a RecyclerView, it intercepts only move events. Returning true sends the rest of
 * the gesture to onTouchEvent, which only logs, so dragging does not scroll the list, while taps
 * still reach the children.
 */
package co.cytero.videoapp.ui.event;

import android.util.Log;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewDisabler implements RecyclerView.OnItemTouchListener {

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
        Log.d("RecyclerViewDisabler onInterceptTouchEvent", motionEvent.toString());
        return motionEvent.getAction() == MotionEvent.ACTION_MOVE;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
        Log.d("RecyclerViewDisabler onTouchEvent", motionEvent.toString());
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {  }
}
