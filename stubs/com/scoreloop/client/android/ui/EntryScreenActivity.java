/*
 * Stand-in for the game-services SDK's entry screen (not the real SDK): a plain activity.
 */
package com.scoreloop.client.android.ui;

import android.app.Activity;

public class EntryScreenActivity extends Activity
{
}
