/*
 * Plays whole rounds through GameDriver. Round() walks from the title into Blitz or Killer, Kick()
 * swipes and waits for the ball to return, and EndByTimer() forces the end by nearly emptying the
 * timer. Tests set fields of the running game directly (score, timer, target radius, ad timer) to
 * reach a case quickly. They then check the end dialog, the HUD strings, the banner view and the
 * save file read back with Saved(). The save file and CSaveManager's data carry coins, tables and
 * power-up stock between steps.
 */
package soccer.blitz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.google.ads.AdView;
import com.scoreloop.client.android.ui.ScoreloopManagerSingleton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RoundTest
{
	/**
	 * From the title through the mode menu into a round: 1 Blitz, 2 Killer.
	 */
	static GameDriver Round(GameDriver d, int mode)
	{
		// Settle first so the title is ready; any mode other than 1 picks Killer.
		d.Settle();
		d.Press(((CMenuTitle)d.Menu(0)).m_StartButton);
		CMenuStartGame menu = (CMenuStartGame)d.Menu(5);
		d.Press(mode == 1 ? menu.m_StartBlitzButton : menu.m_StartKillerButton);
		// A few frames let the round set itself up before the caller reads the game.
		d.Frames(3);
		return d;
	}
	
	/**
	 * Swipes up through the ball and lets it fly until it is back at the spot.
	 */
	static void Kick(GameDriver d, float target_radius)
	{
		// The radius decides hit or miss; the tests use 100 for a hit and 0.0001 for a miss.
		d.Game().m_GameTarget.m_TargetRad = target_radius;
		// A 400-pixel upward swipe from (240, 790) through the ball, which must reach the
		// swing-complete state at once.
		d.Swipe(240, 790, 240, 390);
		assertEquals("the swipe kicked the ball", CFootballGame.e_KickingState.e_KS_SwingComplete, d.Game().m_GameState);
		// Waits up to 150 frames for the state to return to StartWaiting, stopping early once it
		// does, then 40 more frames before the caller reads the score.
		for (int i = 0; i < 150 && d.Game().m_GameState != CFootballGame.e_KickingState.e_KS_StartWaiting; ++i) d.Frame();
		d.Frames(40);
	}
	
	/**
	 * Runs the timer out.
	 */
	static void EndByTimer(GameDriver d)
	{
		// A timer of 0.001 seconds runs out within the next three frames, so the round ends
		// through its normal path, including saving.
		d.Game().m_GameTimer = 0.001f;
		d.Frames(3);
	}
	
	static boolean BannerShown(GameDriver d)
	{
		// The banner counts as shown only when the layout has a second child and that child is an
		// AdView.
		return d.Layout().getChildCount() > 1 && d.Layout().getChildAt(1) instanceof AdView;
	}
	
	static CFootballShootOutSaveData Saved(GameDriver d) throws Exception
	{
		// Reads the file afresh on each call, so it shows what the game has written rather than
		// the data in memory.
		return CFootballShootOutSaveData.LoadFromFileStream(d.m_Activity.openFileInput("game_data.bin"));
	}
	
	@Test
	public void blitzSwipeKicksAndAHitScoresWithTheCombo()
	{
		GameDriver d = Round(GameDriver.Returning(), 1);
		assertEquals("round", d.Screen());
		Kick(d, 100.0f);
		// Only a lower bound is checked because the message puts curl on top of the 100 for a
		// centre hit.
		assertTrue("a centre hit is 100 plus the curl", d.Game().m_Score >= 100);
		assertEquals("" + d.Game().m_Score, d.Game().m_ScoreString.m_String);
		assertEquals("combo x2", d.Game().m_ComboString.m_String);
		// The timer string must parse as a float and be below 30 once the kick has used time.
		assertTrue(Float.parseFloat(d.Game().m_TimerString.m_String) < 30.0f);
	}
	
	@Test
	public void roundEndShowsRankAndCoinsSavesAndYesPlaysAgainNoGoesToTitle() throws Exception
	{
		GameDriver d = Round(GameDriver.Returning(), 1);
		assertTrue("banner during the round", BannerShown(d));
		// Score 120 on an empty table ranks first and, added to 0 coins, gives 120 coins, which
		// fixes the dialog texts checked below.
		d.Game().m_Score = 120;
		EndByTimer(d);
		GLDialog dialog = d.Game().m_EndGameDialog;
		assertTrue(dialog.IsActive());
		// The ad banner is removed while the end dialog is up.
		assertFalse("the banner leaves for the dialog", BannerShown(d));
		assertEquals("A New High Score!", dialog.m_QuestionText[2].m_String);
		assertEquals("You have 120 coins", dialog.m_QuestionText[3].m_String);
		assertEquals(120, Saved(d).m_HiScores[0]);
		assertEquals(120, Saved(d).m_CoinCount);
		
		// Yes restarts at once with score 0 and a timer above 29 seconds.
		d.TapButton(dialog.m_Yes);
		assertEquals("yes plays again", "round", d.Screen());
		assertEquals(0, d.Game().m_Score);
		assertTrue(d.Game().m_GameTimer > 29.0f);
		
		// A second score of 50 ranks second behind 120, and the coins rise to 120 + 50 = 170.
		d.Game().m_Score = 50;
		EndByTimer(d);
		assertEquals("Your 2nd highest score ever!", dialog.m_QuestionText[2].m_String);
		d.TapButton(dialog.m_No);
		d.Settle();
		assertEquals("title", d.Screen());
		assertEquals(170, Saved(d).m_CoinCount);
		assertEquals(50, Saved(d).m_HiScores[1]);
	}
	
	@Test
	public void quitFromThePauseMenuAbandonsTheRoundForTheTitle() throws Exception
	{
		GameDriver d = Round(GameDriver.Returning(), 1);
		// Coins are read before the quit so the check below compares against whatever the save
		// already held.
		int coins = Saved(d).m_CoinCount;
		d.Game().m_Score = 30;
		d.TapButton(d.Game().m_PauseButton);
		assertTrue(d.Game().m_Paused);
		// Quitting from pause ends the round without the end dialog, so neither the table nor the
		// coins change.
		d.TapButton(d.Game().m_PausedQuitButton);
		assertEquals("title", d.Screen());
		assertFalse("no end dialog", d.Game().m_EndGameDialog.IsActive());
		assertEquals("no table entry", 0, Saved(d).m_HiScores[0]);
		assertEquals("no coins", coins, Saved(d).m_CoinCount);
	}
	
	@Test
	public void killerRoundEndsOnTheFirstMissIntoTheKillerTable() throws Exception
	{
		GameDriver d = Round(GameDriver.Returning(), 2);
		// Killer, mode 2, runs with no timer and ends on a miss instead.
		assertFalse(d.Game().m_TimerOn);
		Kick(d, 100.0f);
		int score = d.Game().m_Score;
		assertTrue(score >= 100);
		assertFalse("a hit goes on", d.Game().m_EndGameDialog.IsActive());
		// The near-zero radius makes this kick miss; the score goes into the Killer table only,
		// leaving Blitz slot 0 at 0.
		Kick(d, 0.0001f);
		assertTrue("the first miss ends it", d.Game().m_EndGameDialog.IsActive());
		assertEquals(score, Saved(d).m_KillerHiScores[0]);
		assertEquals(0, Saved(d).m_HiScores[0]);
		
		// A new driver reads the saved file on start, showing that the Killer score survives a
		// restart.
		GameDriver restarted = new GameDriver().Start();
		restarted.Settle();
		restarted.Press(((CMenuTitle)restarted.Menu(0)).m_LeaderboardButton);
		CScreenString[] killer = (CScreenString[])GameDriver.Field(restarted.Menu(2), "KillerHiScore");
		assertEquals("in the Killer table after a restart", "" + score, killer[0].m_String);
	}
	
	@Test
	public void pauseByButtonAndBackKeyThenContinueAndRestart()
	{
		GameDriver d = Round(GameDriver.Returning(), 1);
		d.Game().m_Score = 40;
		d.TapButton(d.Game().m_PauseButton);
		assertEquals("round + pause menu", d.Screen());
		// The timer is sampled while paused; five frames must leave it exactly equal, with zero
		// tolerance, and after Continue it must have dropped below this value.
		float timer = d.Game().m_GameTimer;
		d.Frames(5);
		assertEquals("the timer stands", timer, d.Game().m_GameTimer, 0.0f);
		d.TapButton(d.Game().m_PausedContinueButton);
		assertEquals("round", d.Screen());
		assertTrue(d.Game().m_GameTimer < timer);
		// The back key during a round opens the same pause menu, and Restart resets the score to 0
		// and the timer to above 29.
		d.Back();
		assertEquals("round + pause menu", d.Screen());
		d.TapButton(d.Game().m_PausedRestartButton);
		assertEquals("round", d.Screen());
		assertEquals(0, d.Game().m_Score);
		assertTrue(d.Game().m_GameTimer > 29.0f);
	}
	
	@Test
	public void powerUpsSpendOwnedStock() throws Exception
	{
		// Seeds one unit of power 3 (Extra Time) and two of power 2, which the combo-boost button
		// spends.
		GameDriver.Save(data -> {
			data.m_ScoreLoopStatus = 0;
			data.m_PowerUnlocks[3] = 1;
			data.m_PowerUnlocks[2] = 2;
		});
		GameDriver d = Round(new GameDriver().Start(), 1);
		float timer = d.Game().m_GameTimer;
		d.TapButton(d.Game().m_PowerButTime);
		// Extra Time adds ten seconds; the margin of 9 allows for time that passes during the tap.
		assertTrue("ten more seconds", d.Game().m_GameTimer > timer + 9.0f);
		d.TapButton(d.Game().m_PowerButComboBoost);
		assertEquals("combo x2", d.Game().m_ComboString.m_String);
		// Each use is saved at once: index 3 goes from 1 to 0 and index 2 from 2 to 1.
		assertEquals(0, Saved(d).m_PowerUnlocks[3]);
		assertEquals(1, Saved(d).m_PowerUnlocks[2]);
		d.TapButton(d.Game().m_PowerButTime);
		// With stock 0 a second tap adds no time, so the timer stays under timer + 11.
		assertTrue("none left", d.Game().m_GameTimer < timer + 11.0f);
	}
	
	@Test
	public void hudSitsBelowTheAdBandOnlyWhileAdsAreOnAndBannersSwap()
	{
		GameDriver d = Round(GameDriver.Returning(), 1);
		// While ads are on, the score string sits 0.18 below its normal height of 0.875, clearing
		// the ad band.
		assertEquals(0.875f - 0.18f, d.Game().m_ScoreString.m_Y, 1e-5f);
		// Pushing the ad timer to 9.99 makes the next two frames swap the local banner in for the
		// ad view.
		d.Game().m_AdTimer = 9.99f;
		d.Frames(2);
		assertTrue("the local banner takes its turn", d.Game().m_LocalAdOn);
		assertFalse(BannerShown(d));
		d.TapButton(d.Game().m_localAdButton);
		assertEquals("market://details?id=soccer.blitz.premium", d.m_LastOpened);
		// After checkActivities(true) the store link cannot resolve, and the tap must not end the
		// round.
		shadowOf(d.m_Activity.getApplication()).checkActivities(true);
		d.TapButton(d.Game().m_localAdButton);
		assertEquals("no store app: the round goes on", "round", d.Screen());
		
		// Ads turned off in memory take effect only when the next round builds its HUD, which is
		// why this round is ended and another started.
		CSaveManager.GetData().m_AdsOn = false;
		EndByTimer(d);
		d.TapButton(d.Game().m_EndGameDialog.m_No);
		Round(d, 1);
		assertEquals("ads removed: the HUD goes back up", 0.875f, d.Game().m_ScoreString.m_Y, 1e-5f);
		assertFalse("and no banner", BannerShown(d));
	}
	
	@Test
	public void joinedRoundSubmitsTheScoreAndTheCallbackKeepsTheButtons()
	{
		// Status 1 marks the player as joined, so ending the round submits the score once.
		GameDriver.Save(data -> data.m_ScoreLoopStatus = 1);
		GameDriver d = Round(new GameDriver().Start(), 1);
		final int[] submits = { 0 };
		// The observer counts submissions and forwards each one to the renderer's onScoreSubmit.
		ScoreloopManagerSingleton.get().setOnScoreSubmitObserver((status, error) -> {
			submits[0]++;
			d.m_Renderer.onScoreSubmit(status, error);
		});
		EndByTimer(d);
		assertEquals(1, submits[0]);
		GLDialog dialog = d.Game().m_EndGameDialog;
		// The buttons are switched off by hand, and a callback with status 1 and no error must
		// turn Yes and No back on.
		dialog.SetButtonsActive(false, false);
		d.m_Renderer.onScoreSubmit(1, null);
		assertTrue(dialog.m_YesOn && dialog.m_NoOn);
	}
	
	@Test
	public void everySelectableBallAndAreaLoadsForARound()
	{
		GameDriver d = Round(GameDriver.Returning(), 1);
		// Resets the round with ball and area indices 0 to 9 in turn; each ResetNewGame must
		// complete, and the round must still be up after it.
		for (int i = 0; i < 10; ++i)
		{
			CSaveManager.GetData().m_SelectedBall = i;
			CSaveManager.GetData().m_SelectedArea = i;
			d.Game().ResetNewGame(d.m_Activity, 1);
		}
		d.Frames(2);
		assertEquals("round", d.Screen());
	}
	
	@Test
	public void appPauseHoldsTheRoundAndItGoesOnAfterResume()
	{
		GameDriver d = Round(GameDriver.Returning(), 1);
		d.Game().m_Score = 60;
		// Pausing the controller pauses the round itself; after resume and Surface() the pause
		// menu is up and the rebuilt HUD keeps the ad offset.
		d.m_Controller.pause();
		assertTrue(d.Game().m_Paused);
		d.m_Controller.resume();
		d.Surface();
		assertEquals("round + pause menu", d.Screen());
		assertEquals("the new HUD still clears the ad band", 0.875f - 0.18f, d.Game().m_ScoreString.m_Y, 1e-5f);
		d.TapButton(d.Game().m_PausedContinueButton);
		assertEquals("round", d.Screen());
		assertEquals(60, d.Game().m_Score);
		// Score 60 survives the pause, and a hit adds at least 100, giving 160 or more.
		Kick(d, 100.0f);
		assertTrue("kicks still score", d.Game().m_Score >= 160);
	}
}
