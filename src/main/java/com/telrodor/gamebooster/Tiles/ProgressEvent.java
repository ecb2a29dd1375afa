package com.telrodor.gamebooster.Tiles;

/**
 * Payload of "ProgressUpdate": the tile type and the progress in percent (0 to 100). The source
 * and label are not kept, since no receiver reads them.
 */
public class ProgressEvent
{
	private final ProcessTileType type;
	private final int percent;

	public ProgressEvent(Object source, ProcessTileType type, String label, int percent)
	{
		this.type = type;
		this.percent = percent;
	}

	public ProcessTileType getTileType()
	{
		return type;
	}

	public int getPercent()
	{
		return percent;
	}
}
