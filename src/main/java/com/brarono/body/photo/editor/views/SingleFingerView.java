package com.brarono.body.photo.editor.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The view under the id tiv of the slim screen. The screen looks it up and uses nothing of it, so
 * it is a plain view.
 */
public class SingleFingerView extends View {

    public SingleFingerView(Context context) {
        super(context);
    }

    public SingleFingerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
