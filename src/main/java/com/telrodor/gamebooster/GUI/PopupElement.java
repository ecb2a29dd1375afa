/*
 * Maps each popup element to the view id that PopupDialog looks up for click listeners and texts.
 */
package com.telrodor.gamebooster.GUI;

import com.telrodor.boost.R;

/**
 * The views of a popup layout, by their ids.
 */
public enum PopupElement
{
	POPUP_HEADERLEFT(R.id.textView_popup_headerleft),
	POPUP_HEADERMIDDLE(R.id.textView_popup_headermiddle),
	/**
	 * An image view, so setText skips it, while clicks on it still reach the dispatcher.
	 */
	POPUP_HEADERRIGHT(R.id.imageView_popup_headerright),
	POPUP_CONTENTTOP(R.id.textView_popup_contenttop),
	POPUP_CONTENTTOPMIDDLE(R.id.textView_popup_contenttopmiddle),
	POPUP_CONTENTBOTTOM1(R.id.textView_popup_contentbottom1);

	final int viewId;

	PopupElement(int viewId)
	{
		this.viewId = viewId;
	}
}
