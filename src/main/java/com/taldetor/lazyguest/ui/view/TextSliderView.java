package com.taldetor.lazyguest.ui.view;

import android.content.Context;

/**
 * A carousel slide with an image and its description below.
 */
public class TextSliderView extends com.daimajia.slider.library.SliderTypes.TextSliderView {

    public TextSliderView(Context context) {
        super(context);
    }
}
