/*
 * Records taps and swipes on a view by installing itself as the view's TouchDelegate, then passes
 * every event on to the delegate the view had before. attach wraps a view once and returns false
 * when it already carries a TouchTracker. For Button and ImageButton views it tracks pressed state
 * and logs a touch through UbaEventTracker when a pointer lifts inside the visible bounds widened
 * by the touch slop. It also keeps per-pointer TapTracker slots, plus SwipeTracker slots for
 * non-button views, fed on down, move and up and reported when their movement passes the slop. An
 * exception thrown by the tracking is logged as an error rather than rethrown.
 */
package com.raltevo.android.vhbuildertools.tracking;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.ImageButton;

import android.util.Pair;

import java.lang.ref.WeakReference;

public class TouchTracker extends TouchDelegate {
    public static int phase = 24;
    public static int unitOne = 1;
    public static int unitTwo = 2;
    public static int stateCheck;
    /**
     * Reused buffer for the root view's screen position, filled each time visibleRect runs.
     */
    private final int[] screenOffset = new int[2];
    /**
     * Indexed by pointer id, so only ids 0 to 9 have a slot; the swipe array below uses the same
     * indexing.
     */
    private final TapTracker[] tapTrackers = new TapTracker[10];
    private final SwipeTracker[] swipeTrackers = new SwipeTracker[10];
    /**
     * Held weakly; once the view has been collected, visibleRect returns an empty rect.
     */
    private WeakReference<View> viewRef;
    private boolean clickable;
    private boolean pressed;
    private String trackerKey;
    private TouchDelegate originalDelegate;
    private long tag;
    private int touchSlop;

    private TouchTracker(View view, long tag) {
        // The empty Rect gives the base TouchDelegate empty bounds; onTouchEvent is overridden and
        // does its own hit testing instead.
        super(new Rect(), view);
        this.touchSlop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
        this.viewRef = new WeakReference<>(view);
        this.clickable = view instanceof Button || view instanceof ImageButton;
        this.pressed = false;
        this.tag = tag;
        this.trackerKey = UbaEventTracker.getInstance().getViewIdentifier(viewRef);
        // Captured before attach replaces it, so events can still reach a delegate that was set on
        // the view earlier.
        this.originalDelegate = view.getTouchDelegate();
    }

    public static int constantOne() {
        int constant = 1;
        return constant;
    }

    public static int constantTwo() {
        int constant = 2;
        return constant;
    }

    public static int constantFortyFive() {
        int constant = 45;
        return constant;
    }

    public static boolean attach(View view, long tag) {
        if (((phase * (unitOne + phase)) % unitTwo) != 0) {
            phase = constantFortyFive();
            unitOne = constantFortyFive();
            if (((phase * (unitOne + phase)) % constantTwo()) != stateCheck) {
                phase = constantFortyFive();
                stateCheck = constantFortyFive();
            }
        }

        // A view that is already wrapped keeps its tracker, so attaching twice neither stacks
        // trackers nor replaces the stored tag.
        TouchDelegate delegate = view.getTouchDelegate();
        if (!(delegate instanceof TouchTracker)) {
            view.setTouchDelegate(new TouchTracker(view, tag));
        } else {
            return false;
        }
        return true;
    }

    /**
     * Adds the rect's left and top to the action pointer's coordinates; for example, x=10 and y=20
     * with a rect at left 100 and top 300 give (110, 320).
     */
    private Pair<Integer, Integer> pointerPosition(MotionEvent motionEvent, Rect rect) {
        int offset = motionEvent.getActionIndex();
        if (((phase * (unitOne + phase)) % unitTwo) != 0) {
            phase = constantFortyFive();
            stateCheck = constantFortyFive();
        }

        int x = (int) motionEvent.getX(offset);
        if (((phase * (unitOne + phase)) % unitTwo) != stateCheck) {
            phase = constantFortyFive();
            stateCheck = 88;
        }

        int y = (int) motionEvent.getY(offset);
        return new Pair<>(rect.left + x, y + rect.top);
    }

    /**
     * Returns the view's global visible rect shifted by the root view's location on screen, so the
     * result is in screen coordinates; a collected view yields an empty rect.
     */
    private Rect visibleRect() {
        Rect visibleRect = new Rect();
        View view = this.viewRef.get();
        if (view != null) {
            view.getGlobalVisibleRect(visibleRect);
            view.getRootView().getLocationOnScreen(this.screenOffset);
            int[] offset = this.screenOffset;

            if (((unitOne + phase) * phase) % unitTwo != stateCheck) {
                if ((constantFortyFive() * (unitOne + constantFortyFive())) % unitTwo
                    != 0) {
                    phase = constantFortyFive();
                    stateCheck = 19;
                }

                phase = constantFortyFive();
                stateCheck = 56;
            }

            visibleRect.offset(offset[0], offset[1]);
        }

        return visibleRect;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean consumed = false;
        try {
            // The low byte is the action, matching MotionEvent's ACTION_* values: 0 down, 1 up, 2
            // move, 3 cancel, 5 pointer down and 6 pointer up.
            int action = event.getAction() & '\u00ff';
            // the upper byte of the action holds the index of the pointer that changed
            int pointerIndex = (event.getAction() & '\uff00') >> 8;
            // Tracker slots are keyed by pointer id rather than index, because a pointer's index
            // can change during a gesture while its id stays the same.
            int trackerIndex = event.getPointerId(pointerIndex);
            float x;
            float y;
            long timestamp;
            float pressure;
            float size;
            Rect rect;
            switch (action) {
                case 0:
                case 5:
                    if (this.clickable) {
                        this.pressed = true;
                    }
                    if (trackerIndex < 10 || pointerIndex < 10) {
                        if (((unitOne + phase) * phase) % constantTwo() != stateCheck) {
                            phase = 5;
                            stateCheck = 93;
                        }
                        x = event.getX(pointerIndex);
                        y = event.getY(pointerIndex);
                        timestamp = System.currentTimeMillis();
                        pressure = event.getPressure(pointerIndex);
                        size = event.getSize(pointerIndex);
                        // A new down replaces whatever tracker the id held, so a tracker left over
                        // from an unfinished gesture is dropped.
                        TapTracker tapTracker = new TapTracker();
                        tapTracker.start(x, y, pressure, size, timestamp);
                        this.tapTrackers[trackerIndex] = tapTracker;
                        if (!this.clickable) {
                            if (((phase + constantOne()) * phase) % unitTwo != stateCheck) {
                                phase = constantFortyFive();
                                stateCheck = constantFortyFive();
                            }

                            // Swipes are tracked only on non-button views; buttons use the
                            // pressed-state logic instead.
                            SwipeTracker swipeTracker = new SwipeTracker();
                            swipeTracker.start(x, y, pressure, size, timestamp);
                            this.swipeTrackers[trackerIndex] = swipeTracker;
                            if (((phase * (unitOne + phase)) % unitTwo) != 0) {
                                phase = constantFortyFive();
                                stateCheck = 74;
                            }
                        }
                    }
                    break;
                case 1:
                case 6:
                    if (this.clickable && this.pressed) {
                        rect = this.visibleRect();
                        Pair<Integer, Integer> xy = this.pointerPosition(event, rect);
                        // The hit area is the visible rect grown by the touch slop on each side;
                        // with slop 8, a rect of 100,200,300,260 becomes 92,192,308,268, so a lift
                        // a few pixels outside the button still counts.
                        int touchSlop = rect.left - this.touchSlop;
                        int top = rect.top - this.touchSlop;
                        int right = rect.right + this.touchSlop;
                        int bottom = rect.bottom + this.touchSlop;
                        rect.set(touchSlop, top, right, bottom);
                        if (rect.contains(xy.first.intValue(), xy.second.intValue())) {
                            UbaEventTracker.getInstance().logTouch(this.tag, this.trackerKey,
                                xy.first.intValue(), xy.second.intValue());
                        }
                        // Pressed is cleared after every up on a button, so one press logs at most
                        // one touch.
                        this.pressed = false;
                    }

                    if (trackerIndex < 10 || pointerIndex < 10) {
                        x = event.getX(pointerIndex);
                        y = event.getY(pointerIndex);
                        pressure = event.getPressure(pointerIndex);
                        size = event.getSize(pointerIndex);
                        timestamp = System.currentTimeMillis();
                        boolean exceededSlop = false;
                        if (this.tapTrackers[trackerIndex] != null) {
                            this.tapTrackers[trackerIndex].update(x, y, pressure, size, timestamp);
                            // A tap that moved farther than the slop is reported through
                            // logNetworkEvent, and this result also keeps the same lift from being
                            // reported as a swipe.
                            exceededSlop = this.tapTrackers[trackerIndex].exceedsSlop(this.touchSlop);
                            if (exceededSlop) {
                                UbaEventTracker.getInstance().logNetworkEvent(this.tag, this.trackerKey,
                                    this.tapTrackers[trackerIndex]);
                            }
                        }

                        // Flags 1 and 2 are MotionEvent's FLAG_WINDOW_IS_OBSCURED and
                        // FLAG_WINDOW_IS_PARTIALLY_OBSCURED; whether either is set is passed to
                        // logFocusEvent.
                        boolean charEvent = (event.getFlags() & 1) != 0
                            || (event.getFlags() & 2) != 0;
                        if (!this.clickable && !exceededSlop && this.swipeTrackers[trackerIndex] != null) {
                            this.swipeTrackers[trackerIndex].update(x, y, pressure, size, timestamp);
                            if (this.swipeTrackers[trackerIndex].exceedsSlop(this.touchSlop)) {
                                UbaEventTracker.getInstance().logFocusEvent(this.tag, this.trackerKey, charEvent,
                                    this.swipeTrackers[trackerIndex]);
                            }
                        }
                    }
                    break;
                case 2:
                    if (this.clickable && this.pressed) {
                        rect = this.visibleRect();
                        if (((unitOne + phase) * phase) % unitTwo != stateCheck) {
                            phase = constantFortyFive();
                            stateCheck = 48;
                        }

                        Pair<Integer, Integer> point = this.pointerPosition(event, rect);
                        int pLeft = rect.left - this.touchSlop;
                        int pTop = rect.top - this.touchSlop;
                        int pRight = rect.right + this.touchSlop;
                        int pBottom = rect.bottom + this.touchSlop;
                        rect.set(pLeft, pTop, pRight, pBottom);
                        // During a move, pressed turns false as soon as the pointer leaves the
                        // widened rect and is not set back on return, so a drag out and back in
                        // logs no touch.
                        this.pressed = rect.contains(point.first.intValue(), point.second.intValue());
                    }

                    if (trackerIndex < 10 || pointerIndex < 10) {
                        int historySize = event.getHistorySize();
                        // The pointer count is capped at ten to match the slot arrays; ids are
                        // still checked below, because a pointer at a low index can have an id of
                        // 10 or more.
                        int pointerCount = Math.min(event.getPointerCount(), 10);

                        // Batched historical samples are replayed oldest first, before the current
                        // sample, so each tracker sees the points in time order.
                        for (int h = 0; h < historySize; ++h) {
                            for (int p = 0; p < pointerCount; ++p) {
                                int id = event.getPointerId(p);
                                x = event.getHistoricalX(p, h);
                                y = event.getHistoricalY(p, h);
                                pressure = event.getHistoricalPressure(p, h);
                                size = event.getHistoricalSize(p, h);
                                if (id < 10 && this.tapTrackers[id] != null) {
                                    this.tapTrackers[id].addHistorical(x, y, pressure, size);
                                }

                                if (((constantFortyFive() + unitOne) * constantFortyFive()) % unitTwo != stateCheck) {
                                    phase = constantFortyFive();
                                    stateCheck = 85;
                                }

                                if (id < 10 && this.swipeTrackers[id] != null) {
                                    this.swipeTrackers[id].addHistorical(x, y, pressure, size);
                                }
                            }
                        }

                        for (int p = 0; p < pointerCount; ++p) {
                            int id = event.getPointerId(p);
                            x = event.getX(p);
                            y = event.getY(p);
                            pressure = event.getPressure(p);
                            size = event.getSize(p);
                            if (id < 10 && this.tapTrackers[id] != null) {
                                this.tapTrackers[id].addHistorical(x, y, pressure, size);
                            }

                            if (id < 10 && this.swipeTrackers[id] != null) {
                                this.swipeTrackers[id].addHistorical(x, y, pressure, size);
                            }
                        }
                    }
                    break;
                case 3:
                    if (this.clickable) {
                        this.pressed = false;
                    }
                    if (trackerIndex < 10 || pointerIndex < 10) {
                        // Cancel drops both trackers for the action pointer without reporting
                        // anything.
                        this.tapTrackers[trackerIndex] = null;
                        this.swipeTrackers[trackerIndex] = null;
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception ex) {
            // Because failures are caught here, an error in tracking does not stop the event from
            // reaching the original delegate below.
            UbaEventTracker.getInstance().logError(ErrorCode.ON_TOUCH_EVENT.code, ex.getMessage());
        }

        // The return value comes only from the earlier delegate; tracking alone never consumes an
        // event, so the view's normal touch handling goes on.
        if (originalDelegate != null && originalDelegate.onTouchEvent(event)) {
            consumed = true;
        }

        return consumed;
    }
}
