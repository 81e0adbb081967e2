/*
 * A TextView that reads its displayed text as a double, a long or a String, falling back to zero
 * or a given default when the text is empty or unparsable.
 */
package com.evterel.lib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

@SuppressWarnings("unused")
public final class TextViewAdvance extends TextView {
    public TextViewAdvance(Context context) {
        super(context);
    }
    public TextViewAdvance(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public TextViewAdvance(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Parsed with Double.parseDouble, so "1e3" reads as 1000.0, and any failure leaves 0.
     */
    public double getAmount() {
        double amount = 0;
        try {
            if(getText() != null && getText().toString().length() > 0)
                amount = Double.parseDouble(getText().toString());
        }
        catch (Exception ignored){}
        return amount;
    }

    /**
     * defaultValue comes back for empty text and for anything Long.parseLong rejects, e.g. " 42"
     * or "3.0", while "-7" parses to -7.
     */
    public long getLong(long defaultValue) {
        long value = defaultValue;
        try {
            if(getText() != null && getText().toString().length() > 0)
                value = Long.parseLong(getText().toString());
        }
        catch (Exception ignored){}
        return value;
    }

    public long getLong() {
        return getLong(0);
    }

    public String getString() {
        String value = null;
        try {
            if(getText() != null)
                value = getText().toString();
        }
        catch (Exception ignored){}
        return value;
    }
}
