/*
 * Routes a view click to one of many behaviours through a single listener type. The constructor
 * stores an integer selector and a target object, and onClick switches on the selector, casts the
 * target to the type that case expects and calls into it. Selector and target type are only
 * matched against each other at click time, so a wrong pairing fails then with a
 * ClassCastException. Cases 0 and 1 run a main-screen action (MainActivityLambda86); the others
 * (Material text-field end icons, chat, pin, forward, reader and collection screens or view
 * holders) are out of the build. Nothing in the app constructs it.
 */
package com.bralebex.home;

import android.view.View;

// Shared click listener that dispatches to one of several targets selected by class id.

public final class ViewClickListener implements View.OnClickListener {
    /**
     * Picks the branch in onClick. Values 0 and 1 have their own case; any other value does
     * nothing.
     */
    public final int classId;

    /**
     * Receiver of the click. Its runtime type must match the type the chosen classId case casts
     * to, or onClick throws ClassCastException.
     */
    public final Object target;

    /**
     * Stores both values without checking them against each other, so a mismatch only surfaces
     * when the view is clicked.
     */
    public ViewClickListener(int classId, Object target) {
        this.classId = classId;
        this.target = target;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Every case returns right after its call, so exactly one target handles a click and no
        // case falls through into the next.
        switch (this.classId) {
            // Cases 0 and 1 make the same call with no arguments, so both ids behave identically
            // and the clicked view is ignored.
            case 0: {
                ((MainActivityLambda86) this.target).invoke();
                return;
            }
            case 1: {
                ((MainActivityLambda86) this.target).invoke();
                return;
            }
            // (Cases 2 to 28 and the default reached Material's and the UIKit's private and R8-synthetic
            // members; they are out of the build, see README.)
            default:
                return;
        }
    }
}
