/*
 * Playback states: STATR, PAUSE and STOP.
 */
package com.synedex.baidu;

public enum PlayState {

	STATR, 

	PAUSE, 

	STOP
}
