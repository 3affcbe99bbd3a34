/*
 * Stand-in for the game-services SDK's leaderboard screen (not the real SDK): a plain activity.
 */
package com.scoreloop.client.android.ui;

import android.app.Activity;

public class LeaderboardsScreenActivity extends Activity
{
}
