/*
 * Base fragment for the app's screens. It inflates the layout given by layoutId and, on creation,
 * registers back tracking with the hosting activity; on resume it asks that host to refresh and
 * show info for currentScreen. Every animator returned from onCreateAnimator gets a
 * FragmentAnimatorListener. That listener sets animationFinished, caches the status provider's
 * rating for currentScreen in tileStatus, and calls onTransitionStart and onTransitionEnd. The
 * cached rating is mapped onto the action view's status, except on the settings screen.
 */
package com.telrodor.gamebooster.GUI;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telrodor.gamebooster.TileStatusProvider;
import com.telrodor.gamebooster.Tiles.RatingLevel;

public class ScreenFragment extends Fragment
{
	protected ViewType currentScreen = null;
	/**
	 * Must name a real layout resource before onCreateView runs; inflating with the default 0
	 * throws a resource-not-found exception.
	 */
	protected int layoutId = 0;
	protected String tileName = "";
	protected String screenName = "";
	protected View rootView = null;
	protected FragmentMode mode = null;
	protected OverheadActionView actionView = null;
	protected ViewController host = null;
	protected boolean paused = false;
	protected boolean animating = false;
	/**
	 * Starts true so a fragment shown without any animator counts as settled;
	 * FragmentAnimatorListener sets it false at start and true at end.
	 */
	protected boolean animationFinished = true;
	protected boolean updateOnStart = true;

	/**
	 * -1 means not placed yet; ScreenManager sets it when it adds or replaces this fragment.
	 */
	protected int containerId = -1;

	protected ScreenNavigator navigator = null;
	protected TileStatusProvider statusProvider = null;
	/**
	 * Rating shown by updateActionViewStatus; it stays GOOD until a status provider is read at
	 * transition start.
	 */
	protected RatingLevel tileStatus = RatingLevel.GOOD;

	public ScreenFragment()
	{
		super();
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		try
		{
			// If the activity is not a ViewController the cast fails, the trace is printed and
			// host stays null, so every host call below is skipped.
			host = (ViewController) activity;
		}
		catch (final ClassCastException e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if (host != null)
		{
			// onCreate runs after onAttach, so host is already set here. The tracking keys are built
			// from tileName.
			host.setBackTracking(true, screenName, "Close_Fragment_" + tileName, tileName + "_Close_Fragment_Button");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		rootView = inflater.inflate(layoutId, container, false);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onStart()
	{
		super.onStart();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		paused = false;
		if (host != null)
		{
			host.refresh();
			host.showInfo(currentScreen);
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();
		paused = true;
	}

	@Override
	public void onStop()
	{
		super.onStop();
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
	}

	@Override
	public void onDetach()
	{
		super.onDetach();
	}

	public void onScreenSet(ViewType screen)
	{

	}

	public boolean canGoBack()
	{
		return false;
	}

	public void onTransitionStart()
	{
		// called if a transition begins
	}

	/**
	 * Default handling passes ViewType.NONE to onScreenSet, not currentScreen.
	 */
	public void onTransitionEnd()
	{
		// called if a transition has finished
		onScreenSet(ViewType.NONE);
	}

	public void onAction(Object action)
	{

	}

	public void onSelected(Object obj)
	{

	}

	public void onEvent(String event, Object options)
	{

	}

	@Override
	public Animator onCreateAnimator(int transit, boolean enter, int nextAnim)
	{
		// The framework animator is used first; only when it yields none, a resource id was given
		// and an activity is attached is the animator inflated straight from nextAnim.
		Animator animation = super.onCreateAnimator(transit, enter, nextAnim);
		Activity activity = getActivity();
		if (animation == null && nextAnim != 0 && activity != null)
		{
			animation = AnimatorInflater.loadAnimator(activity, nextAnim);
		}
		if (animation != null)
		{
			// A new listener per animator ties this animation's start and end to this fragment's
			// transition state.
			animation.addListener(new FragmentAnimatorListener(this));
		}
		return animation;
	}

	public ViewType getScreen()
	{
		return currentScreen;
	}

	public void setNavigator(ScreenNavigator nav)
	{
		navigator = nav;
	}

	public boolean hasNavigator()
	{
		return navigator != null;
	}

	public void setStatusProvider(TileStatusProvider provider)
	{
		statusProvider = provider;
	}

	public int getContainerId()
	{
		return containerId;
	}

	public void setContainerId(int id)
	{
		containerId = id;
	}

	/**
	 * BAD and NORMAL map to the matching ActionStatus; any other rating, null included, falls
	 * through to GOOD.
	 */
	protected void updateActionViewStatus()
	{
		if (actionView != null && currentScreen != ViewType.SETTINGS)
		{
			if (tileStatus == RatingLevel.BAD)
			{
				actionView.setStatus(ActionStatus.BAD);
			}
			else if (tileStatus == RatingLevel.NORMAL)
			{
				actionView.setStatus(ActionStatus.NORMAL);
			}
			else
			{
				actionView.setStatus(ActionStatus.GOOD);
			}
		}
	}

	/**
	 * The status is refreshed first so the new state is drawn with the current rating.
	 */
	protected void setActionViewState(int state)
	{
		if (actionView != null)
		{
			updateActionViewStatus();
			actionView.showState(state);
		}
	}
}
