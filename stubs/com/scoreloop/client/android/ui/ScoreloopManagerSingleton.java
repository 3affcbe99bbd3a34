/*
 * Stand-in for the game-services SDK's manager (not the real SDK, which signs players in and
 * keeps their scores on a server). It asks the terms question in a plain yes/no dialog and
 * answers every submitted score at once as submitted.
 */
package com.scoreloop.client.android.ui;

import android.app.Activity;
import android.app.AlertDialog;

import com.scoreloop.client.android.core.model.Continuation;

public class ScoreloopManagerSingleton
{
	private static final ScoreloopManagerSingleton s_Manager = new ScoreloopManagerSingleton();
	
	private OnScoreSubmitObserver m_SubmitObserver;
	
	public static ScoreloopManagerSingleton get()
	{
		return s_Manager;
	}
	
	/**
	 * Accept gives true, decline false, and dismissing the dialog null.
	 */
	public void askUserToAcceptTermsOfService(Activity activity, final Continuation<Boolean> continuation)
	{
		new AlertDialog.Builder(activity)
			.setTitle("Game services")
			.setMessage("Do you accept the terms of service for online high scores?")
			.setPositiveButton("Accept", (dialog, which) -> continuation.withValue(true, null))
			.setNegativeButton("Decline", (dialog, which) -> continuation.withValue(false, null))
			.setOnCancelListener(dialog -> continuation.withValue(null, null))
			.show();
	}
	
	public void setOnScoreSubmitObserver(OnScoreSubmitObserver observer)
	{
		m_SubmitObserver = observer;
	}
	
	public void onGamePlayEnded(Double score, Integer mode)
	{
		if (m_SubmitObserver != null) m_SubmitObserver.onScoreSubmit(OnScoreSubmitObserver.STATUS_SUBMITTED, null);
	}
}
