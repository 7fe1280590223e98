package com.taldetor.lazyguest.ui.view;

import android.content.Context;
import android.os.Bundle;

/**
 * A carousel slide with an image and its description below, carrying a bundle for its caller's
 * data.
 */
public class TextSliderView extends com.daimajia.slider.library.SliderTypes.TextSliderView {

    public TextSliderView(Context context) {
        super(context);
        bundle(new Bundle());
    }
}
