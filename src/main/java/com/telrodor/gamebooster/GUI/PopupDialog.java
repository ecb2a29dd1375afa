package com.telrodor.gamebooster.GUI;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telrodor.gamebooster.events.EventDispatcher;

import java.util.ArrayList;

/**
 * A popup layout shown in a container of the activity. A click on any of the given elements is
 * sent as ("ClickPopUpItem", "<layoutRes>_<viewId>") through the dispatcher.
 */
public class PopupDialog implements View.OnClickListener
{
	private final int layoutRes;
	private final EventDispatcher dispatcher;
	private final ViewGroup container;
	private final View popupView;

	public PopupDialog(Activity activity, int containerId, int layoutRes, EventDispatcher dispatcher, ArrayList<PopupElement> elements)
	{
		this.layoutRes = layoutRes;
		this.dispatcher = dispatcher;
		container = (ViewGroup) activity.findViewById(containerId);
		popupView = activity.getLayoutInflater().inflate(layoutRes, container, false);
		for (PopupElement element : elements)
		{
			View view = popupView.findViewById(element.viewId);
			if (view != null)
			{
				view.setOnClickListener(this);
			}
		}
	}

	/**
	 * The popup sits in the container only while it is visible, so a screen built again does not
	 * leave a second one behind.
	 */
	public void setVisible(boolean visible)
	{
		if (container != null)
		{
			if (!visible)
			{
				container.removeView(popupView);
			}
			else if (popupView.getParent() == null)
			{
				container.addView(popupView);
			}
			container.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	public void setText(PopupElement element, int stringRes)
	{
		View view = popupView.findViewById(element.viewId);
		if (view instanceof TextView)
		{
			((TextView) view).setText(stringRes);
		}
	}

	@Override
	public void onClick(View view)
	{
		dispatcher.dispatch("ClickPopUpItem", layoutRes + "_" + view.getId());
	}
}
