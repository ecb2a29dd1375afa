package com.telrodor.gamebooster;

import com.telrodor.boost.R;

/**
 * Attribute arrays of the custom views. OverheadActionView: index 0 is showState.
 */
public final class Styleable {

    public static final int[] OverheadActionView = R.styleable.OverheadActionView;
}
