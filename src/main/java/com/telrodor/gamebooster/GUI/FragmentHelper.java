package com.telrodor.gamebooster.GUI;

import com.telrodor.gamebooster.events.EventDispatcher;

/**
 * Hands the events sent to a fragment (overhead view, popup, database) on to its onEvent.
 */
public class FragmentHelper extends EventDispatcher
{
	final ScreenFragment owner;

	public FragmentHelper(ScreenFragment owner)
	{
		this.owner = owner;
	}

	@Override
	public void onEvent(String name, Object data)
	{
		owner.onEvent(name, data);
	}
}
