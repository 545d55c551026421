/*
 * A plain FrameLayout with no behaviour of its own, used as an article's container.
 */
package com.obmelio.folioview.view;

import android.content.Context;
import android.widget.FrameLayout;

/** Holds an article's info view until its manifest loads, then its content view. */
public class ArticleView extends FrameLayout
{
    public ArticleView(Context context)
    {
        super(context);
    }
}
