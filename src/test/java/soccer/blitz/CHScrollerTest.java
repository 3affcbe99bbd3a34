package soccer.blitz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CHScrollerTest
{
	/**
	 * Ten items 0.5 wide and 0.3 apart from x -0.95, as the shop's ball row.
	 */
	private CHScroller Row(int count)
	{
		CHScroller row = new CHScroller();
		row.m_X = -0.95f;
		row.m_Y = 0.35f;
		row.m_ItemW = 0.5f;
		row.m_ItemH = 0.3f;
		row.m_Gap = 0.3f;
		for (int i = 0; i < count; ++i) row.m_Items.add(row.new CItem());
		return row;
	}
	
	private void Touch(CHScroller row, float x1, float x2, float y)
	{
		row.Update(true, x1, y, 0.016f);
		row.Update(true, x2, y, 0.016f);
		row.Update(false, x2, y, 0.016f);
	}
	
	@Test
	public void tapClicksTheItemUnderTheFingerOnce()
	{
		CHScroller row = Row(10);
		Touch(row, 0.0f, 0.01f, 0.5f);
		assertTrue(row.DidClickIcon());
		assertEquals("-0.95 + 0.8 = -0.15 to 0.35 is item 1", 1, row.GetClickedIconId());
		assertFalse("one tap, one click", row.DidClickIcon());
		
		Touch(row, 0.4f, 0.4f, 0.5f);
		assertFalse("the gap between items", row.DidClickIcon());
		Touch(row, 0.0f, 0.0f, 0.1f);
		assertFalse("below the row", row.DidClickIcon());
		
		row.m_Items.get(2).m_Enabled = false;
		Touch(row, 0.7f, 0.7f, 0.5f);
		assertFalse("a disabled item", row.DidClickIcon());
	}
	
	@Test
	public void dragScrollsWithinTheEndsAndClicksNothing()
	{
		CHScroller row = Row(10);
		Touch(row, 0.5f, 0.0f, 0.5f);
		assertFalse(row.DidClickIcon());
		assertEquals(-0.5f, row.GetScrollingOffset(), 1e-5f);
		
		Touch(row, 0.0f, 0.8f, 0.5f);
		assertEquals("not past the first item", 0.0f, row.GetScrollingOffset(), 1e-5f);
		Touch(row, 0.9f, -0.9f, 0.5f);
		Touch(row, 0.9f, -0.9f, 0.5f);
		Touch(row, 0.9f, -0.9f, 0.5f);
		Touch(row, 0.9f, -0.9f, 0.5f);
		assertEquals("the last item's right edge stops at 0.95", 0.95f - 6.75f, row.GetScrollingOffset(), 1e-4f);
		
		Touch(row, 0.0f, 0.0f, 0.5f);
		assertTrue(row.DidClickIcon());
		assertEquals("a tap on the scrolled row", 8, row.GetClickedIconId());
	}
}
