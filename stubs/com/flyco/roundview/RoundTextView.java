/*
 * Stand-in for RoundTextView (com.flyco.roundview), which no registry here serves: a TextView;
 * its rounded background comes from the layout.
 */
package com.flyco.roundview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class RoundTextView extends TextView {
    /**
     * The rv_ attributes that the library's RoundTextView reads for corners and colours are
     * ignored here.
     */
    public RoundTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
