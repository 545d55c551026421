/*
 * LinearLayout that turns the HTML in its sign-in and learn-more strings into tappable text. After
 * inflation, each of the two TextViews that exists gets its string parsed as HTML. Every link in
 * that text is swapped for a ClickableSpan that reports the link's URL to the registered
 * OnLinkClickListener instead of opening it.
 */
package com.obmelio.library;

import android.content.Context;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obmelio.R;

/**
 * LibraryInfoView takes care sign in and learn more functionality.
 */
public class LibraryInfoView extends LinearLayout {
    private TextView _signInTextView;
    private TextView _learnMoreTextView;

    /**
     * Read at click time, so it can be set after inflation; while it is null, link taps do
     * nothing.
     */
    private OnLinkClickListener _onLinkClickListener;

    public LibraryInfoView(Context context) {
        super(context);
    }

    public LibraryInfoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public LibraryInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnLinkClickListener(OnLinkClickListener onLinkClickListener) {
        _onLinkClickListener = onLinkClickListener;
    }

    @Override
    protected void onFinishInflate() {
        _signInTextView = (TextView) findViewById(R.id.library_info_sign_in);
        // Either child may be absent from the layout, and a missing one is simply skipped.
        if (_signInTextView != null) {
            // LinkMovementMethod is what routes taps on the text to its ClickableSpans; without it
            // the links would not respond.
            _signInTextView.setMovementMethod(LinkMovementMethod.getInstance());
            String signInMessage = getResources().getString(R.string.entitlement_acs_signin);
            setTextViewHTML(_signInTextView, signInMessage);
        }

        _learnMoreTextView = (TextView) findViewById(R.id.library_info_learn_more);
        if (_learnMoreTextView != null) {
            _learnMoreTextView.setMovementMethod(LinkMovementMethod.getInstance());
            String learnMore = getResources().getString(R.string.entitlement_learn_more);
            setTextViewHTML(_learnMoreTextView, learnMore);
        }
    }

    /**
     * Sets links in a TextView to be clickable.
     */
    protected void setTextViewHTML(TextView text, String html) {
        CharSequence sequence = Html.fromHtml(html);
        // Copied into a mutable builder so that spans can be replaced.
        SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);

        // Get the URLSpan objects from the string parsed as HTML
        URLSpan[] urlSpans = strBuilder.getSpans(0, sequence.length(), URLSpan.class);

        for (final URLSpan span : urlSpans) {
            makeLinkClickable(strBuilder, span);
        }

        text.setText(strBuilder);
    }


    /**
     * Makes a URLSpan in a text view clickable.
     */
    protected void makeLinkClickable(SpannableStringBuilder strBuilder, final URLSpan span) {
        // Reusing the original start, end and flags makes the new span cover exactly the same
        // text.
        int start = strBuilder.getSpanStart(span);
        int end = strBuilder.getSpanEnd(span);
        int flags = strBuilder.getSpanFlags(span);

        ClickableSpan spanClick = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (_onLinkClickListener != null) {
                    _onLinkClickListener.onClick(span.getURL());
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Keeps the link color from the default drawing but removes the underline.
                ds.setUnderlineText(false);
            }
        };
        strBuilder.setSpan(spanClick, start, end, flags);
        // Removing the URLSpan leaves only the new span, so a tap reports to the listener instead
        // of opening the URL directly.
        strBuilder.removeSpan(span);
    }

    /**
     * Receives the raw href value of the tapped link.
     */
    public interface OnLinkClickListener {
        public void onClick(String url);
    }
}
