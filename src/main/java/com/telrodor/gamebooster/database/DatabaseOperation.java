package com.telrodor.gamebooster.database;

/**
 * Operation a QueryTask runs; it travels as the task type's ordinal.
 */
public enum DatabaseOperation {
    GETALLOBJECTSFROMTABLE
}
