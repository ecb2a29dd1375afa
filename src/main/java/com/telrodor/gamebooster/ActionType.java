package com.telrodor.gamebooster;

/**
 * The user action a rating prompt is counted for.
 */
public enum ActionType
{
	BOOST
}
