package com.telrodor.gamebooster.GUI;

/**
 * Health status shown by the overhead view and the activity; NOTHING shows none.
 */
public enum ActionStatus
{
	GOOD, NORMAL, BAD, NOTHING
}
