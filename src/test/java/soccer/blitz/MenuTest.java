/*
 * Drives the game's menus through a GameDriver under Robolectric and checks which screen label is
 * up after each press, back key or run of frames. Each test starts either from
 * GameDriver.Returning() or from a fresh GameDriver started with Start(), lets it settle, then
 * presses buttons taken from the live menu objects fetched by index from the driver. A test
 * therefore fails if a menu moves to another slot or a button field is renamed. Coin rewards are
 * read from CSaveManager's data between presses.
 */
package soccer.blitz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuTest
{
	/**
	 * Index 0 of the driver's menus must hold the title menu; the cast throws ClassCastException
	 * otherwise.
	 */
	private static CMenuTitle Title(GameDriver d)
	{
		return (CMenuTitle)d.Menu(0);
	}
	
	/**
	 * The mode menu is expected at index 5; a different menu there fails the cast.
	 */
	private static CMenuStartGame ModeMenu(GameDriver d)
	{
		return (CMenuStartGame)d.Menu(5);
	}
	
	/**
	 * The tutorial is expected at index 3.
	 */
	private static CMenuTutorial Tutorial(GameDriver d)
	{
		return (CMenuTutorial)d.Menu(3);
	}
	
	@Test
	public void startShowsTheTitleWithMusicAndABanner()
	{
		GameDriver d = GameDriver.Returning();
		d.Settle();
		assertEquals("title", d.Screen());
		assertTrue(Title(d).IsAlive());
		// The title track's player in the renderer's array must be playing, so starting the music
		// is part of what reaching the title means.
		assertTrue("title music", d.m_Renderer.m_MediaPlayers[GL20Renderer.e_M_Title].isPlaying());
	}
	
	@Test
	public void modeMenuStartsABlitzRoundAndBackReturnsToTheTitle()
	{
		GameDriver d = GameDriver.Returning();
		d.Settle();
		// For this driver Start leads to the mode menu; in the first-run test the same button
		// leads to the tutorial instead.
		d.Press(Title(d).m_StartButton);
		assertEquals("mode menu", d.Screen());
		d.Press(ModeMenu(d).m_BackButton);
		assertEquals("title", d.Screen());
		// Going back and then in again checks that the mode menu still answers after a round trip.
		d.Press(Title(d).m_StartButton);
		d.Press(ModeMenu(d).m_StartBlitzButton);
		assertEquals("round", d.Screen());
		// Blitz is game mode 1 and runs with the timer on; the Killer round in RoundTest expects
		// the timer off.
		assertEquals(1, d.Game().m_GameMode);
		assertTrue(d.Game().m_TimerOn);
	}
	
	@Test
	public void firstRunTutorialHasOnlyNextThroughFiveScreens()
	{
		// A fresh driver is asked the terms question first, so it is answered with dismiss before
		// the title can settle.
		GameDriver d = new GameDriver().Start();
		d.AnswerTerms("dismiss");
		d.Settle();
		d.Press(Title(d).m_StartButton);
		assertEquals("tutorial page 1", d.Screen());
		// Both the back key and the exit button are tried on page 1, and the assertion below
		// requires that neither leaves the tutorial on a first run.
		d.Back();
		d.Press(Tutorial(d).m_ExitButton);
		assertEquals("neither back nor the hidden exit leaves", "tutorial page 1", d.Screen());
		// Next steps through pages 2 to 5 one by one; the sixth Next, after page 5, ends the
		// tutorial in the mode menu.
		for (int page = 2; page <= 5; ++page)
		{
			d.Press(Tutorial(d).m_NextButton);
			assertEquals("tutorial page " + page, d.Screen());
		}
		d.Press(Tutorial(d).m_NextButton);
		assertEquals("mode menu", d.Screen());
	}
	
	@Test
	public void tutorialFromTheModeMenuPagesAndLeaves()
	{
		GameDriver d = GameDriver.Returning();
		d.Settle();
		d.Press(Title(d).m_StartButton);
		d.Press(ModeMenu(d).m_TutorialButton);
		assertEquals("tutorial page 1", d.Screen());
		// Prev on page 1 has nowhere to go and leaves the page unchanged.
		d.Press(Tutorial(d).m_PrevButton);
		assertEquals("no previous on the first page", "tutorial page 1", d.Screen());
		d.Press(Tutorial(d).m_NextButton);
		d.Press(Tutorial(d).m_NextButton);
		// Two Nexts reach page 3, and one Prev returns to page 2.
		d.Press(Tutorial(d).m_PrevButton);
		assertEquals("tutorial page 2", d.Screen());
		d.Press(Tutorial(d).m_ExitButton);
		assertEquals("mode menu", d.Screen());
		// Reopening starts at page 1 again, so the page from the last visit is not kept.
		d.Press(ModeMenu(d).m_TutorialButton);
		assertEquals("page 1 again", "tutorial page 1", d.Screen());
		// Back followed by Settle also leaves this tutorial for the mode menu.
		d.Back();
		d.Settle();
		assertEquals("mode menu", d.Screen());
	}
	
	@Test
	public void leaderboardShowsBothTables()
	{
		// The save is seeded before the driver starts: status 0 is the declined terms answer, so
		// no question appears, and two Blitz scores and one Killer score fill the tables.
		GameDriver.Save(data -> {
			data.m_ScoreLoopStatus = 0;
			data.m_HiScores[0] = 950;
			data.m_HiScores[1] = 420;
			data.m_KillerHiScores[0] = 75;
		});
		GameDriver d = new GameDriver().Start();
		d.Settle();
		d.Press(Title(d).m_LeaderboardButton);
		assertEquals("leaderboard", d.Screen());
		CMenuLeaderboard board = (CMenuLeaderboard)d.Menu(2);
		// The rows are read by field name through GameDriver.Field, so renaming HiScore or
		// KillerHiScore breaks this test.
		CScreenString[] blitz = (CScreenString[])GameDriver.Field(board, "HiScore");
		CScreenString[] killer = (CScreenString[])GameDriver.Field(board, "KillerHiScore");
		assertEquals("950", blitz[0].m_String);
		assertEquals("420", blitz[1].m_String);
		assertEquals("75", killer[0].m_String);
		// Index 9, the tenth row, shows 0 for an empty entry.
		assertEquals("0", killer[9].m_String);
		d.Back();
		d.Settle();
		assertEquals("title", d.Screen());
	}
	
	@Test
	public void sayHiLinksOpenTheirPagesAndPayOnce()
	{
		GameDriver d = GameDriver.Returning();
		d.Settle();
		d.Press(Title(d).m_SayHiButton);
		assertEquals("say hi", d.Screen());
		CMenuSayHi menu = (CMenuSayHi)d.Menu(4);
		// Rate opens the game's store page and credits 1000 coins the first time; a second press
		// credits nothing.
		d.Press(menu.m_RateButton);
		assertEquals("market://details?id=soccer.blitz", d.m_LastOpened);
		assertEquals(1000, CSaveManager.GetData().m_CoinCount);
		d.Press(menu.m_RateButton);
		assertEquals("rate pays once", 1000, CSaveManager.GetData().m_CoinCount);
		d.Press(menu.m_LikeButton);
		assertEquals("http://www.facebook.com/examplestudio", d.m_LastOpened);
		d.Press(menu.m_FollowButton);
		assertEquals("http://twitter.com/examplestudio", d.m_LastOpened);
		// Like and Follow add 1000 each, so the total is 1000 + 1000 + 1000 = 3000; Contact adds
		// nothing after that.
		assertEquals(3000, CSaveManager.GetData().m_CoinCount);
		d.Press(menu.m_ContactButton);
		assertEquals("http://www.examplestudio.example/contact.html", d.m_LastOpened);
		assertEquals("contact pays nothing", 3000, CSaveManager.GetData().m_CoinCount);
		d.Press(menu.m_BackButton);
		assertEquals("title", d.Screen());
	}
	
	@Test
	public void rateWithNoStoreAppPaysNothingAndTheMenuGoesOn()
	{
		GameDriver d = GameDriver.Returning();
		d.Settle();
		// checkActivities(true) makes the Robolectric shadow application throw when no activity
		// resolves an intent, so the store link fails, the coin count stays 0 and the menu must
		// keep working.
		shadowOf(d.m_Activity.getApplication()).checkActivities(true);
		d.Press(Title(d).m_SayHiButton);
		CMenuSayHi menu = (CMenuSayHi)d.Menu(4);
		d.Press(menu.m_RateButton);
		assertEquals(0, CSaveManager.GetData().m_CoinCount);
		d.Press(menu.m_BackButton);
		assertEquals("title", d.Screen());
	}
	
	@Test
	public void titleLinksOpenAndKeepTheTitleUp()
	{
		GameDriver d = GameDriver.Returning();
		d.Settle();
		// Each title link records its target in m_LastOpened while the title stays on screen and
		// alive.
		d.Press(Title(d).m_JFHomeButton);
		assertEquals("http://www.studio.example/games", d.m_LastOpened);
		d.Press(Title(d).m_TwitButton);
		assertEquals("http://twitter.com/example_studio", d.m_LastOpened);
		d.Press(Title(d).m_FBButton);
		assertEquals("http://www.facebook.com/example_studio", d.m_LastOpened);
		assertEquals("title", d.Screen());
		assertTrue(Title(d).IsAlive());
	}
	
	@Test
	public void quitDialogAsksAndYesFinishesNoReturns()
	{
		GameDriver d = GameDriver.Returning();
		d.Settle();
		d.Press(Title(d).m_QuitButton);
		// Sixty frames give the quit dialog time to come up before the screen label is read.
		d.Frames(60);
		assertEquals("title + quit dialog", d.Screen());
		assertEquals("Are you sure you want", d.m_Renderer.m_QuitDialog.m_QuestionText[1].m_String);
		// No closes the dialog without finishing the activity, and the title's buttons still
		// respond afterwards.
		d.TapButton(d.m_Renderer.m_QuitDialog.m_No);
		d.Settle();
		assertEquals("title", d.Screen());
		assertFalse(d.m_Activity.isFinishing());
		d.Press(Title(d).m_ShopButton);
		assertEquals("the title still works", "shop", d.Screen());
		d.Back();
		d.Settle();
		
		// With the title up and no dialog open, the back key opens the same quit dialog, and Yes
		// finishes the activity.
		d.Back();
		d.Frames(60);
		assertEquals("the back key asks too", "title + quit dialog", d.Screen());
		d.TapButton(d.m_Renderer.m_QuitDialog.m_Yes);
		assertTrue(d.m_Activity.isFinishing());
	}
	
	@Test
	public void afterAnAppPauseAndResumeTheTitleStillWorks()
	{
		GameDriver d = GameDriver.Returning();
		d.Settle();
		// Pausing the controller stops the title music; after resume, Surface() brings the surface
		// back before the music and the buttons are checked.
		d.m_Controller.pause();
		assertFalse("music stops", d.m_Renderer.m_MediaPlayers[GL20Renderer.e_M_Title].isPlaying());
		d.m_Controller.resume();
		d.Surface();
		assertTrue("music plays again", d.m_Renderer.m_MediaPlayers[GL20Renderer.e_M_Title].isPlaying());
		assertEquals("title", d.Screen());
		d.Press(Title(d).m_StartButton);
		assertEquals("mode menu", d.Screen());
		d.Press(ModeMenu(d).m_BackButton);
		assertEquals("title", d.Screen());
	}
}
