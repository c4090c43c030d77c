package com.renbemex.pkg_787a5502_fb57_4faa_a1b9_f101c6177af1.android.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Layout parameters that the forms give the views they build in code.
 */
public class AndroidLayoutUtils {

    public enum Layout {
        WidthWrap_HeightWrap;

        public void applyLinearLayoutParams(View view) {
            view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }
}
