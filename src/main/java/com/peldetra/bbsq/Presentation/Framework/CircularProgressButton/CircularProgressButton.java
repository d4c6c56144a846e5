package com.peldetra.bbsq.Presentation.Framework.CircularProgressButton;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The follow button: the circular-progress-button library's button under the app's name.
 * Progress 0 shows the idle text, 50 (in indeterminate mode) a spinning ring, 100 the complete
 * text and -1 the error text.
 */
public class CircularProgressButton extends com.dd.CircularProgressButton {

    public CircularProgressButton(Context context) {
        super(context);
    }

    public CircularProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircularProgressButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
