package com.solvano.Utils;

import android.content.Context;
import android.view.ViewGroup;

/**
 * An empty bar for the status bar's place in kiosk mode (BaseActivity makes it).
 */
public class CustomViewGroup extends ViewGroup {

    public CustomViewGroup(Context context) {
        super(context);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }
}
