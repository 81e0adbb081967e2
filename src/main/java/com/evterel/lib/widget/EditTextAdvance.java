/*
 * An EditText that reads its text as a double, a long or a String and writes a Long, with empty or
 * unparsable text read as zero.
 */
package com.evterel.lib.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.evterel.lib.core.Primitive;

@SuppressWarnings("unused")
public final class EditTextAdvance extends AppCompatEditText {

    public EditTextAdvance(Context context) {
        super(context);
    }
    public EditTextAdvance(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public EditTextAdvance(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public double getAmount() {
        double amount = 0;
        try {
            // Empty text skips parsing; text such as "12,5" or "abc" throws, the exception is
            // swallowed and 0 is returned.
            if(getText() != null && getText().toString().length() > 0)
                amount = Double.parseDouble(getText().toString());
        }
        catch (Exception ignored){}
        return amount;
    }

    public void setLong(Long value) {
        // A null value clears the field instead of showing a number.
        if (value == null)
            setText(null);
        else
            setText(Primitive.Long.toString(value.longValue()));
    }

    public long getLong() {
        long value = 0;
        try {
            // Long.parseLong rejects decimals and spaces, so "1.5" or " 42" read as 0.
            if(getText() != null && getText().toString().length() > 0)
                value = Long.parseLong(getText().toString());
        }
        catch (Exception ignored){}
        return value;
    }

    public String getString() {
        String value = null;
        try {
            // Null only when getText() returns null; otherwise the text as entered, possibly
            // empty.
            if(getText() != null)
                value = getText().toString();
        }
        catch (Exception ignored){}
        return value;
    }
}
