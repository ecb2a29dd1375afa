/*
 * A vertical, centred button whose two stacked text lines are built in code. The view listens to
 * its own taps and forwards them to the ClickListener given to setActionListener, so callers never
 * handle the View itself.
 */
package com.telrodor.gamebooster.GUI;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Action button with a title line and a detail line; a tap goes to its ClickListener.
 */
public class ButtonView extends LinearLayout implements View.OnClickListener
{
	private final TextView buttonText;
	private final TextView detailText;
	private ClickListener actionListener = null;

	public ButtonView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		buttonText = new TextView(context);
		detailText = new TextView(context);
		addView(buttonText);
		addView(detailText);
		setOnClickListener(this);
	}

	public void setActionListener(ClickListener listener)
	{
		actionListener = listener;
	}

	public String getButtonText()
	{
		return buttonText.getText().toString();
	}

	public void setButtonText(String text)
	{
		buttonText.setText(text);
	}

	public void setDetailText(String text)
	{
		detailText.setText(text);
	}

	@Override
	public void onClick(View view)
	{
		// Taps before a listener is set, or after null is set, do nothing.
		if (actionListener != null)
		{
			actionListener.onClick();
		}
	}
}
