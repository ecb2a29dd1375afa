/*
 * Places and swaps screen fragments for the main activity. layout computes the tile size from
 * screen metrics and empties the back stack. It removes any old process list and tile fragments,
 * then adds a fresh process list to the fullscreen container. open and back push and pop
 * fullscreen screens through replaceFragment and removeCurrent with slide animations.
 * fragmentsByScreen keeps the last fragment created per ViewType for getFragment and
 * getVisibleFragment. Transactions are committed only while the context, cast to MainActivity, is
 * not finishing.
 */
package com.telrodor.gamebooster.GUI;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.Point;
import android.view.View;
import android.widget.RelativeLayout;

import com.telrodor.boost.R;
import com.telrodor.gamebooster.MainActivity;
import com.telrodor.gamebooster.TileStatusProvider;
import com.telrodor.gamebooster.Tiles.AndroidPrivacyCleaner.ContactsListScreen;
import com.telrodor.gamebooster.Tiles.AndroidSystemBooster.ProcessListFragment;
import com.telrodor.gamebooster.database.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class ScreenManager implements ScreenNavigator
{
	private Context context = null;
	private FragmentManager fragmentManager = null;
	private TileStatusProvider tileStatusProvider = null;
	private int tileContainerId = -1;
	private int fullscreenContainerId = -1;
	private Point screenSize = null;
	private Point tileSize = null;
	private int rows = 0;
	private int columns = 0;

	/**
	 * Set when open pushes a screen; back clears it after popping the last entry and showing the
	 * fullscreen root again.
	 */
	private boolean fragmentPushed = false;

	private final ArrayList pendingList = new ArrayList();
	/**
	 * Container id to FlagHolder; addFragment sets the flag of the holder for the container it
	 * fills.
	 */
	private final HashMap slots = new HashMap();
	/**
	 * ViewType to the most recent fragment created for it; entries are overwritten by later puts
	 * and not removed in this class.
	 */
	private final HashMap fragmentsByScreen = new HashMap();

	public ScreenManager(Context _context, TileStatusProvider tileStatusProvider)
	{
		this.context = _context;
		if (context != null)
		{
			// The context must be a support FragmentActivity or this cast throws; the framework
			// FragmentManager it returns drives every transaction here.
			fragmentManager = ((android.support.v4.app.FragmentActivity) context).getFragmentManager();
		}
		this.tileStatusProvider = tileStatusProvider;
	}

	public void switchTo(ViewType oldScreen, ViewType newScreen)
	{
		// Requests a garbage collection before the new screen is created.
		System.gc();
		open(newScreen, true);
	}

	public void layout(int fullscreenContainerId, int tileContainerId, int rows, int columns, float topTileOffsetFactor)
	{
		this.fullscreenContainerId = fullscreenContainerId;
		this.tileContainerId = tileContainerId;
		this.rows = rows;
		this.columns = columns;
		screenSize = NetworkUtils.getScreenSize(context);
		int actionHeight = TelrodorApp.getAppContext().getResources().getDimensionPixelSize(R.dimen.actionbar_height);
		int overheadHeight = TelrodorApp.getAppContext().getResources().getDimensionPixelSize(R.dimen.overhead_height1);
		int statusBar = NetworkUtils.getStatusBarHeight(TelrodorApp.getAppContext());
		int borderDashboard = TelrodorApp.getAppContext().getResources().getDimensionPixelOffset(R.dimen.dashboard_border);
		int borderTileTop = TelrodorApp.getAppContext().getResources().getDimensionPixelOffset(R.dimen.tile_border_top);
		int borderTileBottom = TelrodorApp.getAppContext().getResources().getDimensionPixelOffset(R.dimen.tile_border);
		// Width minus two dashboard borders and one tile border, e.g. 1080 - (2*16 + 8) = 1040.
		int usableX = screenSize.x - (borderDashboard * 2 + borderTileBottom);
		// Height minus bars and borders, scaled and truncated, e.g. (1920 - (168+72+240+12+8+16))
		// * 0.5 = 1404 * 0.5 = 702.
		int usableY = (int) ((screenSize.y - (actionHeight + statusBar + overheadHeight + borderTileTop + borderTileBottom + borderDashboard)) * topTileOffsetFactor);
		tileSize = new Point(usableX, usableY);

		if (fragmentManager != null)
		{
			if (this.fragmentManager.getBackStackEntryCount() > 0)
			{
				// Null with POP_BACK_STACK_INCLUSIVE pops every entry, so layout starts from the
				// root screen.
				this.fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
			}
			// remove the processlist
			Fragment processListFragment = fragmentManager.findFragmentByTag(ViewType.SYSTEMBOOSTERLIST.toString());
			// An earlier process list means tile fragments are removed first, then the list
			// itself, before a new one is added below.
			if (processListFragment != null)
			{
				removeTileFragments();
				MainActivity mainActivity = (MainActivity) context;
				if (mainActivity != null && !mainActivity.isFinishing())
				{
					FragmentTransaction trans = fragmentManager.beginTransaction();
					trans.remove(processListFragment);
					trans.commit();
				}
			}
		}

		// A new process list is created on each call but added only once a fullscreen container id
		// above 0 is known.
		ScreenFragment processListScreen = createFragment(ViewType.SYSTEMBOOSTERLIST);
		if (processListScreen != null && fullscreenContainerId > 0)
		{
			addFragment(processListScreen, ViewType.SYSTEMBOOSTERLIST, fullscreenContainerId);
		}
	}

	public void removeTileFragments()
	{
		ViewType[] screenTypes = ViewType.values();
		for (ViewType screenType : screenTypes)
		{
			String tag = screenType.toString();
			// Matches by enum name: each ViewType whose name contains TILE, other than
			// SYSTEMBOOSTERLIST, is looked up by tag and removed.
			if (tag.contains("TILE") && !tag.equals(ViewType.SYSTEMBOOSTERLIST.toString()))
			{
				Fragment tileProcessListFragment = fragmentManager.findFragmentByTag(tag);
				if (tileProcessListFragment != null)
				{
					MainActivity mainActivity = (MainActivity) context;
					if (mainActivity != null && !mainActivity.isFinishing())
					{
						FragmentTransaction trans = fragmentManager.beginTransaction();
						trans.remove(tileProcessListFragment);
						trans.commit();
					}
				}
			}
		}
	}

	/**
	 * The container and mapping are recorded before the commit, so true is returned and
	 * fragmentsByScreen is updated even when the activity is finishing and nothing is committed.
	 */
	public boolean addFragment(ScreenFragment fragment, ViewType type, int container)
	{
		if (fragmentManager != null && fragment != null)
		{
			FlagHolder flag = (FlagHolder) slots.get(container);
			if (flag != null)
			{
				flag.flag = true;
			}
			fragment.setContainerId(container);
			fragmentsByScreen.put(type, fragment);
			MainActivity mainActivity = (MainActivity) context;
			if (mainActivity != null && !mainActivity.isFinishing())
			{
				FragmentTransaction trans = fragmentManager.beginTransaction();
				trans.add(container, fragment, type.toString());
				trans.commit();
			}
			return true;
		}
		return false;
	}

	/**
	 * Removes whichever tracked fragment is visible; slide animations are set only while the back
	 * stack is non-empty, and SETTINGS slides the opposite way to other screens. Returns true
	 * whenever a visible fragment was found.
	 */
	public boolean removeCurrent()
	{
		boolean result = false;
		ScreenFragment fragment = getVisibleFragment();
		if (fragment != null)
		{
			FragmentTransaction trans = fragmentManager.beginTransaction();
			if (fragmentManager.getBackStackEntryCount() > 0)
			{
				fragment.animationFinished = false;
				if (fragment.getScreen() == ViewType.SETTINGS)
				{
					trans.setCustomAnimations(R.animator.slide_in_right, R.animator.slide_out_left, R.animator.slide_in_left,
							R.animator.slide_out_right);
				}
				else
				{
					trans.setCustomAnimations(R.animator.slide_in_left, R.animator.slide_out_right, R.animator.slide_in_right,
							R.animator.slide_out_left);
				}
			}
			MainActivity mainActivity = (MainActivity) context;
			if (mainActivity != null && !mainActivity.isFinishing())
			{
				trans.remove(fragment);
				trans.commit();
			}
			result = true;
		}
		return result;
	}

	/**
	 * Always targets the fullscreen container and adds the transaction to the back stack, so back
	 * can undo it; animation directions mirror those in removeCurrent.
	 */
	public boolean replaceFragment(ScreenFragment fragment, ViewType type)
	{
		if (fragmentManager != null && fragment != null)
		{
			fragment.setContainerId(fullscreenContainerId);
			fragmentsByScreen.put(type, fragment);
			FragmentTransaction trans = fragmentManager.beginTransaction();
			fragment.animationFinished = false;
			if (fragment.getScreen() == ViewType.SETTINGS)
			{
				trans.setCustomAnimations(R.animator.slide_in_left, R.animator.slide_out_right, R.animator.slide_in_right, R.animator.slide_out_left);
			}
			else
			{
				trans.setCustomAnimations(R.animator.slide_in_right, R.animator.slide_out_left, R.animator.slide_in_left, R.animator.slide_out_right);
			}
			MainActivity mainActivity = (MainActivity) context;
			if (mainActivity != null && !mainActivity.isFinishing())
			{
				trans.replace(fullscreenContainerId, fragment, type.toString());
				trans.addToBackStack(null);
				trans.commit();
				return true;
			}

		}
		return false;
	}

	/**
	 * An unknown screen leaves id at 0; a fragment found in the container that is not a
	 * ScreenFragment, or shows another screen, yields null.
	 */
	public ScreenFragment getFragment(ViewType screen)
	{
		ScreenFragment fragment = null;
		if (fragmentManager != null)
		{
			int id = 0;
			if (fragmentsByScreen.containsKey(screen))
			{
				id = ((ScreenFragment) fragmentsByScreen.get(screen)).getContainerId();
			}
			// Id 0 can find the support library's headless lifecycle fragment, which is no screen.
			Fragment found = fragmentManager.findFragmentById(id);
			fragment = found instanceof ScreenFragment ? (ScreenFragment) found : null;
			if (fragment != null && fragment.currentScreen == screen)
			{
				return fragment;
			}
		}
		return null;
	}

	/**
	 * Follows HashMap iteration order, so if several tracked fragments are visible, which one is
	 * returned is not fixed.
	 */
	public ScreenFragment getVisibleFragment()
	{
		if (fragmentManager != null)
		{
			Iterator it = fragmentsByScreen.values().iterator();
			while (it.hasNext())
			{
				ScreenFragment fragment = (ScreenFragment) it.next();
				if (fragment.isVisible())
				{
					return fragment;
				}
			}
		}
		return null;
	}

	/**
	 * Builds a fresh fragment and pushes it into the fullscreen container; types createFragment
	 * does not handle return false.
	 */
	public boolean open(ViewType type, boolean replaceOldFragment)
	{
		boolean success = false;
		if (fragmentManager != null)
		{
			ScreenFragment fragment = createFragment(type);
			if (fragment != null && fullscreenContainerId > 0)
			{
				success = replaceFragment(fragment, type);
				if (success)
				{
					fragmentPushed = true;
				}
			}
		}
		return success;
	}

	/**
	 * With more than one back stack entry it removes the visible screen and pops one entry.
	 * Otherwise it does the same only if open pushed a screen, then shows the fullscreen root
	 * (fragmentPushed is true there) and clears the flag.
	 */
	public boolean back()
	{
		if (fragmentManager != null)
		{
			if (fragmentManager.getBackStackEntryCount() > 1)
			{
				removeCurrent();
				fragmentManager.popBackStack();
				return true;
			}
			else if (fragmentPushed)
			{
				removeCurrent();
				fragmentManager.popBackStack();
				setFullscreenVisible(fragmentPushed);
				fragmentPushed = false;
				return true;
			}

		}
		return false;
	}

	public boolean isPushed()
	{
		return fragmentPushed;
	}

	// Implement factory method for different Screenfragments.
	private ScreenFragment createFragment(ViewType type)
	{
		ScreenFragment fragment = null;
		// Only SYSTEMBOOSTERLIST, SETTINGS and CONTACTS produce a fragment; each one gets the
		// shared status provider.
		switch (type)
		{
			case SYSTEMBOOSTERLIST:
			{
				fragment = new ProcessListFragment();
				break;
			}
			case SETTINGS:
			{
				fragment = new SettingsFragment();
				break;
			}
			case CONTACTS:
			{
				fragment = new ContactsListScreen();
				break;
			}
		}
		if (fragment != null)
		{
			fragment.setStatusProvider(this.tileStatusProvider);
		}
		return fragment;
	}

	private void setFullscreenVisible(boolean visible)
	{
		// Nothing changes when the root view is absent; hiding uses INVISIBLE, so the view keeps
		// its layout space.
		RelativeLayout relativeLayout = (RelativeLayout) ((Activity) context).findViewById(R.id.relLayout_fullscreen_root);
		if (relativeLayout != null)
		{
			if (visible)
				relativeLayout.setVisibility(View.VISIBLE);
			else
				relativeLayout.setVisibility(View.INVISIBLE);
		}
	}

}
