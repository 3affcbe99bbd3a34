/*
 * Checks the score-service terms question and the service screens opened from the title and the
 * leaderboard. The question is answered through GameDriver with dismiss, decline or accept, and
 * the stored status is read back from the save file as -1, 0 and 1 respectively.
 */
package soccer.blitz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest
{
	@Test
	public void termsAnswerIsStoredAndAnUnansweredOneIsAskedAgain() throws Exception
	{
		GameDriver d = new GameDriver().Start();
		assertNotNull("asked on the first start", d.Terms());
		// Dismiss stores -1, the unanswered value, so the next start asks again.
		d.AnswerTerms("dismiss");
		assertEquals(-1, RoundTest.Saved(d).m_ScoreLoopStatus);
		
		d = new GameDriver().Start();
		assertNotNull("asked again", d.Terms());
		d.AnswerTerms("decline");
		assertEquals(0, RoundTest.Saved(d).m_ScoreLoopStatus);
		
		d = new GameDriver().Start();
		// Once declined, the question is not asked on start.
		assertNull("answered", d.Terms());
		d.Settle();
		// Even after a decline, pressing the title's badge asks to join, and accepting stores 1.
		d.Press(((CMenuTitle)d.Menu(0)).m_ScoreLoopButton);
		d.Frames(2);
		assertNotNull("the badge asks to join", d.Terms());
		d.AnswerTerms("accept");
		assertEquals(1, RoundTest.Saved(d).m_ScoreLoopStatus);
	}
	
	@Test
	public void joinedBadgeAndLeaderboardOpenTheGameServiceScreens()
	{
		GameDriver.Save(data -> data.m_ScoreLoopStatus = 1);
		GameDriver d = new GameDriver().Start();
		d.Settle();
		CMenuTitle title = (CMenuTitle)d.Menu(0);
		d.Press(title.m_ScoreLoopButton);
		// Only the class name after the last dot is compared, so the package of the opened screen
		// does not matter.
		assertEquals("EntryScreenActivity", d.m_LastOpened.replaceAll(".*\\.", ""));
		d.Press(title.m_LeaderboardButton);
		assertEquals("LeaderboardsScreenActivity", d.m_LastOpened.replaceAll(".*\\.", ""));
		assertEquals("title", d.Screen());
	}
	
	@Test
	public void leaderboardBadgeAsksToJoin()
	{
		GameDriver d = GameDriver.Returning();
		d.Settle();
		d.Press(((CMenuTitle)d.Menu(0)).m_LeaderboardButton);
		d.Press(((CMenuLeaderboard)d.Menu(2)).m_ScoreLoopButton);
		d.Frames(2);
		assertNotNull(d.Terms());
	}
	
	@Test
	public void moreGamesShowsAndTheBackKeyClosesItFirst()
	{
		GameDriver d = GameDriver.Returning();
		d.Settle();
		d.Press(((CMenuTitle)d.Menu(0)).m_MoreGamesButton);
		assertEquals("title + more games", d.Screen());
		// With the more-apps view up, the back key closes that view and the title stays.
		d.Back();
		d.Frames(60);
		assertEquals("back closed the more-apps screen, not the game", "title", d.Screen());
	}
}
