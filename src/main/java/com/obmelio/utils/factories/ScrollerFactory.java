/*
 * Injectable singleton that returns a new OverScroller for the given Context on each call and
 * keeps no state.
 */
package com.obmelio.utils.factories;

import android.content.Context;
import android.widget.OverScroller;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ScrollerFactory {

    @Inject
    public ScrollerFactory() {
    }

    public OverScroller createOverScroller(final Context context) {
        return new OverScroller(context);
    }
}
