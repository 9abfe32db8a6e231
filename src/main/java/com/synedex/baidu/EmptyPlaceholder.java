/*
 * Declares an empty final class with no members or behaviour.
 */
package com.synedex.baidu;

public final class EmptyPlaceholder {
}
