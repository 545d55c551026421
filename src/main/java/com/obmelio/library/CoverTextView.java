/*
 * TextView whose typeface and three text colors come from CoverTextView XML attributes at
 * construction. After that, callers switch between the default, highlight and dark colors, and the
 * view starts on the default color.
 */
package com.obmelio.library;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.obmelio.R;

public class CoverTextView extends TextView {

    private int _defaultColor;
    private int _darkColor;
    private int _highlightColor;

    public CoverTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        processAttributes(context, attrs);
    }

    public CoverTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        processAttributes(context, attrs);
    }

    private void processAttributes(Context context, AttributeSet attrs) {
        Resources res = context.getResources();
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CoverTextView);

        // Without a font attribute the name falls back to Roboto-Regular, and the name is then
        // used as the asset path fonts/<name>.ttf.
        String typefaceName = a.getString(R.styleable.CoverTextView_font);
        if (typefaceName == null) {
            typefaceName = "Roboto-Regular";
        }

        Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/" + typefaceName + ".ttf");
        if (tf != null) {
            setTypeface(tf);
        }

        // Each color attribute is read as a resource ID, with a fallback resource when it is
        // absent, and resolved once here, so the setters below only switch between stored values.
        _defaultColor = res.getColor(a.getResourceId(R.styleable.CoverTextView_defaultColor, R.color.cover_text_default_color));
        _highlightColor = res.getColor(a.getResourceId(R.styleable.CoverTextView_highlightColor, android.R.color.holo_blue_bright));
        _darkColor = res.getColor(a.getResourceId(R.styleable.CoverTextView_darkColor, R.color.cover_text_dark_color));

        setDefaultColor();
        // Recycled only after every attribute has been read; the array must not be used
        // afterwards.
        a.recycle();
    }

    public void setDefaultColor() {
        setTextColor(_defaultColor);
    }

    public void setHighlightColor() {
        setTextColor(_highlightColor);
    }

    public void setDarkColor() {
        setTextColor(_darkColor);
    }

}
