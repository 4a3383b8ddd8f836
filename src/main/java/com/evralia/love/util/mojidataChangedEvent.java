package com.evralia.love.util;

/**
 * Posted when the catalogue is stored.
 */
public class mojidataChangedEvent {
}
