package com.peldetra.bbsq.Presentation.Framework.CustomView;

import android.content.Context;
import android.widget.Toast;

/**
 * Adds no behaviour beyond Toast's own constructor.
 */
public class MToast
          extends Toast
{

    /**
     * Construct an empty Toast object.  You must call {@link #setView} before you
     * can call {@link #show}.
     *
     * @param context The context to use.
     */
    public MToast(Context context)
    {
        super(context);
    }
}
