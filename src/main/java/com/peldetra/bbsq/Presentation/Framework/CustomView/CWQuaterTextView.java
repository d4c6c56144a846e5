/*
 * EditText that draws its content turned a quarter turn counterclockwise and logs every draw pass.
 */
package com.peldetra.bbsq.Presentation.Framework.CustomView;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.EditText;

import com.peldetra.bbsq.Common.LogUtil;

public class CWQuaterTextView extends EditText
{

    public CWQuaterTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }


    @Override
    protected void onDraw(Canvas canvas)
    {
        LogUtil.e("onDraw","onDraw");
        // Rotating by -90 and then shifting by the height maps content x in 0..height onto the
        // view from bottom to top, so the text reads upward.
        canvas.rotate(-90);
        canvas.translate(-getHeight(), 0);

        super.onDraw(canvas);
    }
}
