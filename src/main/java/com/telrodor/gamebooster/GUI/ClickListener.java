package com.telrodor.gamebooster.GUI;

/**
 * Receives the taps on a ButtonView.
 */
public interface ClickListener
{
	void onClick();
}
