/*
 * Reports taps and long presses on list rows as callbacks that carry the row's adapter position
 * and view. Each constructor builds a gesture detector and registers the view as its own item
 * touch listener. Intercepted touch events are fed to the detector, which finds the row under the
 * touch point with findChildViewUnder. The view never claims the gesture, so normal scrolling and
 * child click handling continue alongside the callbacks. Both listeners are optional and can be
 * replaced or cleared at any time.
 */
package com.ixvavel.sixninexiu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.view.GestureDetectorCompat;
import androidx.recyclerview.widget.RecyclerView;

public class BaseRecyclerView extends RecyclerView implements RecyclerView.OnItemTouchListener,GestureDetector.OnGestureListener {

    /**
     * Created by initGestureDetector in every constructor; the touch callbacks assume it is
     * non-null.
     */
    private GestureDetectorCompat gestureDetector;
    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;
    public BaseRecyclerView(Context context) {
        super(context);
        initGestureDetector(context);
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // Only observes the event; returning false leaves the gesture with the RecyclerView and
        // its children, so scrolling is not blocked.
        gestureDetector.onTouchEvent(e);
        return false;
    }

    /*GestureDetector.onGestureListener监听 start*/
    @Override
    public void onLongPress(MotionEvent e) {
        View childView = findChildViewUnder(e.getX(),e.getY());
        if (childView != null) {
            int childLayoutPosition = getChildAdapterPosition(childView);
            if (onItemLongClickListener != null) {
                onItemLongClickListener.onItemLongClick(childLayoutPosition, childView);
            }
        }

    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        View childView = findChildViewUnder(e.getX(), e.getY());
        if (childView != null) {
            int childLayoutPosition = getChildAdapterPosition(childView);
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(childLayoutPosition, childView);
            }
        }
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }
    /*GestureDetector.onGestureListener监听 end*/

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        gestureDetector.onTouchEvent(e);

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }



    /**
     * The position comes from getChildAdapterPosition, so it can be RecyclerView.NO_POSITION when
     * the touched row has no current adapter position.
     */
    public interface OnItemClickListener {
        void onItemClick(int position, View view);
    }

    public void setOnItemClickLinstener(OnItemClickListener onItemClickLinstener) {
        this.onItemClickListener = onItemClickLinstener;
    }

    public interface OnItemLongClickListener {
        /**
         * The return type is the boxed Void, so implementations have to return null.
         */
        Void onItemLongClick(int position, View view);
    }

    public void setOnItemLongClickLinstener(OnItemLongClickListener onItemClickLinstener) {
        this.onItemLongClickListener = onItemClickLinstener;
    }

    /**
     * The detector uses this anonymous listener, which reports only single tap up and long press;
     * a touch outside every row yields no callback.
     */
    private void initGestureDetector(Context context) {
        gestureDetector = new GestureDetectorCompat(context, new GestureDetector.SimpleOnGestureListener(){
            @Override
            public void onLongPress(MotionEvent e) {
                View childView = findChildViewUnder(e.getX(),e.getY());
                if (childView != null) {
                    int childLayoutPosition = getChildAdapterPosition(childView);
                    if (onItemLongClickListener != null) {
                        onItemLongClickListener.onItemLongClick(childLayoutPosition, childView);
                    }
                }
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                View childView = findChildViewUnder(e.getX(), e.getY());
                if (childView != null) {
                    int childLayoutPosition = getChildAdapterPosition(childView);
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(childLayoutPosition, childView);
                    }
                }
                // This value goes back to the detector, and its result is ignored in
                // onInterceptTouchEvent, so the tap is not consumed for the RecyclerView.
                return true;
            }
        });
        // Registers the view as its own item touch listener so onInterceptTouchEvent receives the
        // list's touch events.
        addOnItemTouchListener(this);
    }

    public BaseRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initGestureDetector(context);
    }

    public BaseRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initGestureDetector(context);
    }
}
