/*
 * Builds a TextView in code at text size 40, sets an 18-radius NORMAL blur on its paint, and makes
 * it the activity's full-screen content.
 */
package com.ralsalio.developer;

import android.graphics.BlurMaskFilter;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.MaskFilterSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import roboguice.activity.RoboActivity;

public class TextViewTest extends RoboActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView TV = new TextView(this);
        TV.setTextSize(40);
        // Mask filters are not drawn under hardware acceleration on many API levels, so the view
        // is forced onto a software layer for the blur to appear.
        TV.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        BlurMaskFilter filter2 = new BlurMaskFilter(18, BlurMaskFilter.Blur.NORMAL);
        // Set on the view's own paint, so every glyph this TextView draws is blurred, whatever
        // text it is given.
        TV.getPaint().setMaskFilter(filter2);

        MaskFilterSpan SPAN2 = new MaskFilterSpan(filter2);

        SpannableString Spannable2 = new SpannableString("NORMAL");
        // The span covers index 0 to length; EXCLUSIVE_EXCLUSIVE keeps text inserted at either
        // edge from taking the blur.
        Spannable2.setSpan(SPAN2, 0, Spannable2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableStringBuilder Spannable = new SpannableStringBuilder();

        Spannable.append(" \n ");
        Spannable.append(Spannable2);

        TV.setText("my awesome text");

        setContentView(TV, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
