/*
 * A text view that reads a font name from its XML attributes and applies that typeface from
 * FontCache in bold. Only the constructors taking an AttributeSet apply a font; the one-argument
 * constructor keeps the default typeface.
 */
package com.valrivia.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.valrivia.R;
import com.valrivia.utils.FontCache;

public final class CustomFontTextView extends AppCompatTextView {

    public CustomFontTextView(Context context) {
        super(context);
    }

    public CustomFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont(attrs);
    }

    public CustomFontTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyFont(attrs);
    }

    private final void applyFont(AttributeSet attrs) {
        TypedArray attributes = getContext().obtainStyledAttributes(attrs, R.styleable.CustomFontTextView);
        // Index 0 is the first attribute of the CustomFontTextView styleable; if it is absent,
        // this is null and the default font stays.
        String fontName = attributes.getString(0);
        // The string is read before recycle because the TypedArray must not be used afterwards.
        attributes.recycle();
        if (fontName != null) {
            Typeface typeface = FontCache.Companion.loadFont(fontName, getContext());
            if (typeface != null) {
                setTypeface(typeface, Typeface.BOLD);
            }
        }
    }
}
