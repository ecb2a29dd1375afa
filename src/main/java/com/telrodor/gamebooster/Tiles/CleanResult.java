package com.telrodor.gamebooster.Tiles;

/**
 * Payload of "CleanFinished": the tile type and label of the task and how many entries were
 * cleaned or failed.
 */
public class CleanResult
{
	private final ProcessTileType type;
	private final String label;
	private int cleanedCount = 0;
	private int failedCount = 0;

	public CleanResult(ProcessTileType type, String label)
	{
		this.type = type;
		this.label = label;
	}

	public ProcessTileType getTileType()
	{
		return type;
	}

	public String getLabel()
	{
		return label;
	}

	/**
	 * The number of cleaned entries.
	 */
	public int getCount()
	{
		return cleanedCount;
	}

	public void setCleanedCount(int value)
	{
		cleanedCount = value;
	}

	public void setFailedCount(int value)
	{
		failedCount = value;
	}
}
