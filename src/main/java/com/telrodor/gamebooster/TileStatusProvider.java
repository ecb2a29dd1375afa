package com.telrodor.gamebooster;

import com.telrodor.gamebooster.GUI.ScreenManager;
import com.telrodor.gamebooster.GUI.ViewType;
import com.telrodor.gamebooster.Tiles.RatingLevel;

import java.util.HashMap;

/**
 * Holds the rating each screen reported (GOOD until one is set) and the block that keeps back
 * presses and panel taps away while the settings screen opens.
 */
public class TileStatusProvider
{
	private final HashMap<ViewType, RatingLevel> ratings = new HashMap<ViewType, RatingLevel>();
	private boolean blocked = false;
	private ScreenManager screenManager = null;

	public RatingLevel getTileStatus(ViewType screen)
	{
		RatingLevel rating = ratings.get(screen);
		return rating != null ? rating : RatingLevel.GOOD;
	}

	public void setRating(ViewType screen, RatingLevel rating)
	{
		ratings.put(screen, rating);
	}

	public boolean isBlocked()
	{
		return blocked;
	}

	public void setBlocked(boolean blocked)
	{
		this.blocked = blocked;
	}

	public void setScreenManager(ScreenManager manager)
	{
		screenManager = manager;
	}
}
