package com.telrodor.gamebooster.Tiles;

import com.telrodor.gamebooster.GUI.ParcelableObject;
import com.telrodor.gamebooster.database.BackgroundTask;

/**
 * Background clean for a ProcessBoostTile; the ProcessTileType travels as its ordinal and is
 * decoded in runTask(). Posts "CleanFinished" with the CleanResult when done.
 */
class BoostTask extends BackgroundTask
{
	final ProcessBoostTile owner;
	String label = null;

	public BoostTask(ProcessBoostTile tile, ProcessTileType type, boolean allSelected, String taskLabel)
	{
		super(type.ordinal());

		owner = tile;
		label = taskLabel;
	}

	@Override
	public void runTask()
	{
		if (!isCancelled())
		{
			CleanResult result = new CleanResult(ProcessTileType.values()[getTaskType()], label);

			// Each clean takes at least dur milliseconds, so the progress animation can run.
			long start = System.currentTimeMillis(), dur = 3000;

			// A row the user tapped is one left out, so the marks turn into kill marks: the rows
			// counted on the action button are the ones closed.
			if (owner._process != null)
				for (Object object : owner._process.getProcessList())
					((ParcelableObject) object).setSelected(!((ParcelableObject) object).isSelected());

			owner.handleRequest(result);

			long period = System.currentTimeMillis() - start;
			if (period < dur)
				waitFor((int) (dur - period), 125);

			owner._isMeasuring = false;
			owner._isMarking = false;

			fireCallback("CleanFinished", result);
		}
	}
}
