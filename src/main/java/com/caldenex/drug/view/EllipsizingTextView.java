/*
 * Draws text limited to a line count, cutting it and appending "..." itself instead of using the
 * platform ellipsis. onTextChanged remembers every externally set text in fullText and flags a
 * recompute; onDraw then lays out fullText at the content width, truncates if needed, pushes the
 * shorter text back through retext so it is not taken for new full text, and notifies listeners
 * when the ellipsized state flips.
 */
package com.caldenex.drug.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A TextView that truncates its text with "..." when it exceeds the maximum
 * number of lines.
 */
public class EllipsizingTextView extends TextView {

    private final List ellipsizeListeners = new ArrayList();

    private boolean isEllipsized;
    private boolean needsEllipsis;
    private boolean settingText;

    private OnDrawListener drawListener = null;
    private Object drawListenerTag = null;

    private String fullText;
    /**
     * -1 means no limit. Field initializers run after the superclass constructor, so the
     * one-argument constructor leaves -1 and never truncates until setMaxLines is called, while
     * the XML constructors default to 2 when the attribute is absent.
     */
    private int maxLines = -1;
    /**
     * Kept in step with setLineSpacing so buildLayout wraps lines the same way the view itself
     * does.
     */
    private float lineSpacingMultiplier = 1.0f;
    private float lineSpacingExtra = 0.0f;

    public EllipsizingTextView(Context context) {
        super(context);
    }

    public EllipsizingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        int[] attrsArray = new int[] {
                android.R.attr.maxLines, // 0
        };
        TypedArray ta = context.obtainStyledAttributes(attrs, attrsArray);
        setMaxLines(ta.getInt(0, 2)); // 0 is an index in the attrsArray.

    }

    public EllipsizingTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        int[] attrsArray = new int[] {
                android.R.attr.maxLines, // 0
        };
        TypedArray ta = context.obtainStyledAttributes(attrs, attrsArray);
        setMaxLines(ta.getInt(0, 2)); // 0 is an index in the attrsArray.
    }

    private Layout buildLayout(String text) {
        // Uses the content width between the paddings, the width the view wraps its own text at.
        return new StaticLayout(text, getPaint(), getWidth() - getPaddingLeft() - getPaddingRight(),
                Layout.Alignment.ALIGN_NORMAL, lineSpacingMultiplier, lineSpacingExtra, false);
    }

    public final int getMaxLineCount() {
        return this.maxLines;
    }

    public final void setOnDrawListener(OnDrawListener listener, Object tag) {
        drawListener  = listener;
        drawListenerTag = tag;
    }
    
    public final int getFullTextLineCount()
    {
        // Counts lines for the whole original text, not the possibly truncated text on screen, and
        // needs fullText set by an earlier text change.
        Layout layout = new StaticLayout(fullText, 
                getPaint(),
                getWidth() - getPaddingLeft() - getPaddingRight(),
                Layout.Alignment.ALIGN_NORMAL,
                lineSpacingMultiplier,
                lineSpacingExtra, 
                false);
        return layout.getLineCount();
    }
    @Override
    protected void onDraw(Canvas canvas) {

        if (needsEllipsis) {
            // Calls the superclass directly because this class's setEllipsize ignores every call.
            super.setEllipsize(null);
            int maxLines = this.maxLines;
            String text = fullText;
            boolean ellipsized = false;
            if (maxLines != -1) {
                Layout layout = buildLayout(text);
                if (layout.getLineCount() > maxLines) {
                    String truncated = fullText.substring(0, layout.getLineEnd(maxLines - 1)).trim();
                    // Cut characters from the end until the text with "..." fits
                    while (buildLayout(truncated + "...").getLineCount() > maxLines) {
                        truncated = truncated.substring(0, truncated.length() - 1 - 1);
                    }
                    text = truncated + "...";
                    ellipsized = true;
                }
            }

            // Skipping an equal text avoids a needless setText and the relayout it triggers.
            if (!text.equals(getText())) {
                this.retext(text);
            }
            this.needsEllipsis = false;
            if (ellipsized != isEllipsized) {
                isEllipsized = ellipsized;
                Iterator iterator = ellipsizeListeners.iterator();

                while(iterator.hasNext()) {
                    EllipsizeListener listener = (EllipsizeListener)iterator.next();
                    listener.onEllipsize();
                }
            }
        }
        super.onDraw(canvas);

        if (drawListener  != null) {
            drawListener.onDrawFinished();
            // One-shot: cleared after its first call, so setOnDrawListener must be called again to
            // hear about later draws.
            drawListener = null;
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int after) {
        super.onTextChanged(text, start, before, after);
        // Text set through retext is the truncated copy and must not replace fullText.
        if (!this.settingText) {
            this.fullText = text.toString();
            this.needsEllipsis = true;
        }

    }

    private void retext(String text) {
        settingText = true;
        try {
            setText(text);
        } finally {
            // Resets the flag even if setText throws, so later external text is still captured.
            settingText = false;
        }

    }

    @Override
    public void setEllipsize(TextUtils.TruncateAt ellipsis) {
    }

    @Override
    public void setLineSpacing(float add, float mult) {
        this.lineSpacingExtra = add;
        this.lineSpacingMultiplier = mult;
        super.setLineSpacing(add, mult);
    }

    @Override
    public void setMaxLines(int maxlines) {
        super.setMaxLines(maxlines);
        this.maxLines = maxlines;
        // A negative limit turns truncation off; any other value forces a recompute on the next
        // draw.
        if (maxlines < 0){
            this.needsEllipsis = false;
        }else{
            this.needsEllipsis = true;
        }

    }

    public interface OnDrawListener {
        /**
         * Called after the TextView has finished drawing itself and its contents. This is useful
         * if e.g. you need to know when we've finished ellipsizing the text.
         */
        public void onDrawFinished();
    }

    public interface EllipsizeListener {
        void onEllipsize();
    }

}
