/*
 * Listens to a screen fragment's transition animator and updates that fragment as the transition
 * runs. On start it clears animationFinished, caches the tile status and may refresh the action
 * view. On end it sets animationFinished and forwards to the fragment's transition hooks.
 */
package com.telrodor.gamebooster.GUI;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class FragmentAnimatorListener extends AnimatorListenerAdapter
{
	final ScreenFragment fragment;

	FragmentAnimatorListener(ScreenFragment fragment)
	{
		super();
		this.fragment = fragment;
	}

	@Override
	public void onAnimationStart(Animator animation)
	{
		fragment.animationFinished = false;
		if (fragment.statusProvider != null)
		{
			fragment.tileStatus = fragment.statusProvider.getTileStatus(fragment.currentScreen);
		}
		if (fragment.updateOnStart)
		{
			fragment.updateActionViewStatus();
		}
		else
		{
			fragment.updateOnStart = false;
		}
		this.fragment.onTransitionStart();
	}

	@Override
	public void onAnimationEnd(Animator animation)
	{
		fragment.animationFinished = true;
		// Skips onTransitionEnd once the fragment is no longer added to its activity, as when it
		// was removed while the animation ran.
		if (this.fragment.isAdded())
		{
			this.fragment.onTransitionEnd();
		}
	}
}
