/*
 * Stand-in for the game-services SDK's score-submit callback (not the real SDK).
 */
package com.scoreloop.client.android.ui;

public interface OnScoreSubmitObserver
{
	/**
	 * The status the stand-in hands over for a submitted score.
	 */
	int STATUS_SUBMITTED = 1;
	
	void onScoreSubmit(int status, Exception error);
}
