/*
 * Stand-in for the game-services SDK's callback type (not the real SDK): receives an answer or
 * an error.
 */
package com.scoreloop.client.android.core.model;

public interface Continuation<T>
{
	void withValue(T value, Exception error);
}
