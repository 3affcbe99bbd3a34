/*
 * Runs the shop menu through GameDriver with a chosen coin balance. Items are tapped at their
 * on-screen position in a horizontal scroller, purchases are confirmed in the shop's yes/no
 * dialog, and results are read from CSaveManager's data and the save file. The paid tests call
 * ResponseHandler.purchaseResponse directly to supply a billing answer, while the unpaid ones
 * check only that nothing is credited and the shop leaves its processing state.
 */
package soccer.blitz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShopTest
{
	static GameDriver Shop(int coins)
	{
		// Status 0 skips the terms question, so the title can be reached and the shop opened.
		GameDriver.Save(data -> {
			data.m_ScoreLoopStatus = 0;
			data.m_CoinCount = coins;
		});
		GameDriver d = new GameDriver().Start();
		d.Settle();
		d.Press(((CMenuTitle)d.Menu(0)).m_ShopButton);
		assertEquals("shop", d.Screen());
		return d;
	}
	
	static CMenuShop Menu(GameDriver d)
	{
		return (CMenuShop)d.Menu(1);
	}
	
	static void TapItem(GameDriver d, CHScroller row, int id)
	{
		// Item centre in GL units: the left edge, plus id widths and gaps, plus half an item, plus
		// the current scroll; for id 1 that is m_X + m_ItemW + m_Gap + m_ItemW/2 + offset.
		float x = row.m_X + id * (row.m_ItemW + row.m_Gap) + row.m_ItemW / 2 + row.GetScrollingOffset();
		float y = row.m_Y + row.m_ItemH / 2;
		// Maps from the -1..1 GL range to pixels, flipping y because screen y grows downward.
		d.Tap((x + 1) * GameDriver.W / 2, (1 - y) * GameDriver.H / 2);
	}
	
	static void Confirm(GameDriver d)
	{
		d.TapButton(Menu(d).m_MultiYesNoDialog.m_Yes);
		// Three frames let the purchase take effect before results are read.
		d.Frames(3);
	}
	
	@Test
	public void buyingABallTakesItsCostUnlocksSelectsAndSaves() throws Exception
	{
		GameDriver d = Shop(5000);
		TapItem(d, Menu(d).m_BallScroller, 1);
		GLDialog dialog = Menu(d).m_MultiYesNoDialog;
		assertTrue(dialog.IsActive());
		assertEquals("Buying Swift", dialog.m_QuestionText[0].m_String);
		assertEquals("costs 1000 coins", dialog.m_QuestionText[1].m_String);
		Confirm(d);
		assertFalse(dialog.IsActive());
		CFootballShootOutSaveData saved = RoundTest.Saved(d);
		// Ball 1 costs 1000, so 5000 leaves 4000, and the ball is unlocked, selected and saved in
		// one step.
		assertEquals(4000, saved.m_CoinCount);
		assertTrue(saved.m_BallUnlocks[1]);
		assertEquals(1, saved.m_SelectedBall);
		assertEquals("4000", Menu(d).m_CoinString.m_String);
		assertFalse("an owned ball shows no price", Menu(d).m_BallScroller.m_Items.get(1).m_ShowPrice);
		
		TapItem(d, Menu(d).m_AreaScroller, 1);
		assertEquals("Buying Prison", dialog.m_QuestionText[0].m_String);
		// No closes the dialog with the area still locked and the coins still at 4000.
		d.TapButton(dialog.m_No);
		assertFalse("no keeps the coins", RoundTest.Saved(d).m_AreaUnlocks[1]);
		assertEquals(4000, CSaveManager.GetData().m_CoinCount);
	}
	
	@Test
	public void tooFewCoinsOffersACoinPackAnsweredUnpaid()
	{
		GameDriver d = Shop(500);
		// Ball 2 costs more than 500, so the dialog offers coins instead; Yes with no payment
		// answer changes nothing.
		TapItem(d, Menu(d).m_BallScroller, 2);
		GLDialog dialog = Menu(d).m_MultiYesNoDialog;
		assertEquals("Not enough coins", dialog.m_QuestionText[0].m_String);
		Confirm(d);
		assertEquals("unpaid: no coins", 500, CSaveManager.GetData().m_CoinCount);
		assertFalse("the shop leaves its processing state", Menu(d).m_ShopProcessing);
		assertFalse(CSaveManager.GetData().m_BallUnlocks[2]);
		d.Back();
		d.Settle();
		assertEquals("and can be left", "title", d.Screen());
	}
	
	@Test
	public void powerUpLevelsCostTheNextPriceAndStopAtTheirMaximum()
	{
		GameDriver d = Shop(100000);
		CHScroller powers = Menu(d).m_PowerScroller;
		// Power 3 costs 2000 times the next level: 2000, 4000 and 6000, which makes 12000 in all.
		for (int level = 0; level < 3; ++level)
		{
			TapItem(d, powers, 3);
			assertEquals("costs " + (2000 * (level + 1)) + " coins", Menu(d).m_MultiYesNoDialog.m_QuestionText[1].m_String);
			Confirm(d);
		}
		assertEquals(3, CSaveManager.GetData().m_PowerUnlocks[3]);
		assertEquals(100000 - 12000, CSaveManager.GetData().m_CoinCount);
		assertEquals("Extra Time x3", powers.m_Items.get(3).m_Name.m_String);
		assertFalse("a maxed power shows no price", powers.m_Items.get(3).m_ShowPrice);
		// At level 3 the power is maxed, so a tap opens no dialog.
		TapItem(d, powers, 3);
		assertFalse("and buys nothing", Menu(d).m_MultiYesNoDialog.IsActive());
	}
	
	@Test
	public void leavingSavesTheSelectionForTheNextRound() throws Exception
	{
		GameDriver.Save(data -> {
			data.m_ScoreLoopStatus = 0;
			data.m_BallUnlocks[5] = true;
			data.m_AreaUnlocks[2] = true;
		});
		GameDriver d = new GameDriver().Start();
		d.Settle();
		d.Press(((CMenuTitle)d.Menu(0)).m_ShopButton);
		// A 300-pixel leftward swipe scrolls the ball row to a negative offset; TapItem adds that
		// offset, so item 5 is still hit.
		d.Swipe(400, 200, 100, 200);
		assertTrue("the ball row scrolled", Menu(d).m_BallScroller.GetScrollingOffset() < 0);
		TapItem(d, Menu(d).m_BallScroller, 5);
		TapItem(d, Menu(d).m_AreaScroller, 2);
		assertFalse("owned items are selected without a dialog", Menu(d).m_MultiYesNoDialog.IsActive());
		// The selection is saved only on exit, so before Exit the file still holds ball 0.
		assertEquals(0, RoundTest.Saved(d).m_SelectedBall);
		d.Press(Menu(d).m_ExitButton);
		assertEquals(5, RoundTest.Saved(d).m_SelectedBall);
		assertEquals(2, RoundTest.Saved(d).m_SelectedArea);
		
		// A new driver starting a round keeps ball 5 from the file.
		GameDriver next = RoundTest.Round(new GameDriver().Start(), 1);
		assertEquals("round", next.Screen());
		assertEquals(5, CSaveManager.GetData().m_SelectedBall);
	}
	
	@Test
	public void removeAdsAnsweredUnpaidKeepsAdsOn() throws Exception
	{
		GameDriver d = Shop(0);
		// Remove-ads with no purchase answer leaves ads on.
		d.TapButton(Menu(d).m_NoAddsButton);
		d.Frames(3);
		assertFalse(Menu(d).m_ShopProcessing);
		assertTrue(RoundTest.Saved(d).m_AdsOn);
	}
	
	@Test
	public void paidAnswersCreditThePacksAndRemoveAds() throws Exception
	{
		GameDriver d = Shop(0);
		String[] packs = { "smallcoins2", "medcoins2", "largecoins" };
		int[] coins = { 10000, 110000, 410000 };
		for (int i = 0; i < 3; ++i)
		{
			// Each paid pack adds to the running total: 10000, then 10000 + 100000 = 110000, then
			// 110000 + 300000 = 410000.
			ResponseHandler.purchaseResponse(Consts.PurchaseState.PURCHASED, packs[i], 1, 0L, null);
			d.Frames(2);
			assertEquals(coins[i], RoundTest.Saved(d).m_CoinCount);
		}
		// The no-ads product turns ads off in the saved file, and the coin string still shows the
		// balance.
		ResponseHandler.purchaseResponse(Consts.PurchaseState.PURCHASED, "noads", 1, 0L, null);
		d.Frames(2);
		assertFalse(RoundTest.Saved(d).m_AdsOn);
		assertEquals("410000", Menu(d).m_CoinString.m_String);
	}
}
