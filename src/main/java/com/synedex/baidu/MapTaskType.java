/*
 * Two task kinds, drawing a location and killing a thread.
 */
package com.synedex.baidu;

public enum MapTaskType {
    DRAWLOCATION,
    THREADKILL
}
