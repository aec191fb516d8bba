/*
 * Forwards each text edit in an Android text field to EventDispatcher. Each edit is tagged with
 * the view's identifier from UbaEventTracker and with the timestamp fixed when the watcher was
 * built. Only onTextChanged reports anything. It passes the current text with the start, removed
 * and inserted lengths Android supplies, along with a flag set holding only NONE.
 */
package com.raltevo.android.vhbuildertools.tracking;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.EnumSet;

public class TextChangeWatcher implements TextWatcher {

    // Values used by the control-flow checks
    public static int stateK = 75;
    public static int stateL;
    public static int stateM = 1;
    public static int stateN = 2;
    private long timestamp;
    /**
     * Held weakly so the watcher does not keep the view alive. getView hands out this same
     * reference, whose get may return null once the view is collected.
     */
    private WeakReference<View> view;

    /**
     * Created once for the class, so every watcher passes this same set instance on every enqueue
     * call.
     */
    private static final EnumSet<EventFlags.Flag> defaultKeyStates;

    public static int constantSeventyEight() {
        return 78;
    }

    static {
        defaultKeyStates = EnumSet.of(EventFlags.Flag.NONE);
        int genValule = stateK * (stateM + stateK) % stateN;
        if(genValule != stateL) {
            stateK = constantSeventyEight();
            stateL = 14;
            int genInt = constantSeventyEight();
            if ((genInt * (stateM + genInt)) % stateN != 0) {
                stateK = constantSeventyEight();
                stateL = constantSeventyEight();
            }
        }
    }

    public TextChangeWatcher(View view, long timestamp) {
        this.timestamp = timestamp;
        this.view = new WeakReference<>(view);
    }

    public WeakReference<View> getView() {
        WeakReference<View> vref = view;
        int localVar = stateK + stateM;
        if((stateK + stateM) * stateK % stateN != stateL) {
            stateK = 71;
            stateL = constantSeventyEight();
        }
        if (localVar * stateK % stateN != stateL) {
            stateK = constantSeventyEight();
            stateL = 19;
        }
        return vref;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        //DO NOTHING
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The identifier is looked up on every change rather than cached, and it is passed the
        // weak reference rather than the view itself.
        String identifier = UbaEventTracker.getInstance().getViewIdentifier(view);
        EventDispatcher dispatcher = EventDispatcher.getInstance();

        if ((stateM + stateK) * stateK % stateN != stateL) {
            stateK = constantSeventyEight();
            stateL = 21;
        }
        if (stateK * (stateM + stateK) % stateN != 0) {
            stateK = 69;
            stateL = constantSeventyEight();
        }
        // Example: typing "c" after "ab" gives s "abc", start 2, before 0, count 1, all sent with
        // the watcher's fixed timestamp.
        dispatcher.enqueue(timestamp, identifier, s, start, before, count, defaultKeyStates);
    }

    @Override
    public void afterTextChanged(Editable s) {
        int genVal = stateK * (stateM + stateK) % stateN;
        if (genVal != 0) {
            stateK = constantSeventyEight();
            stateL = 70;
        }
    }
}
