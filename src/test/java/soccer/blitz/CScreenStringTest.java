package soccer.blitz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CScreenStringTest
{
	private CScreenString Text(String text, float scale)
	{
		CScreenString line = new CScreenString();
		line.SetScale(scale);
		line.Setup(true, RuntimeEnvironment.getApplication(), R.drawable.font);
		line.SetString(text);
		return line;
	}
	
	@Test
	public void widthsFollowTheGlyphsAndTextFitsItsCallersSpacing()
	{
		assertTrue("proportional", Text("iii", 0.003f).GetWidth() < Text("WWW", 0.003f).GetWidth());
		CScreenString ones = Text("111", 0.003f);
		CScreenString eights = Text("888", 0.003f);
		ones.SetFixedWidthNumbers();
		eights.SetFixedWidthNumbers();
		assertEquals("fixed-width digits", eights.GetWidth(), ones.GetWidth(), 1e-6f);
		
		assertTrue("the longest say-hi line fits the screen", Text("If you don't like the game, have ideas how to", 0.003f).GetWidth() < 1.9f);
		int glyph_height = (Integer)GameDriver.Field(ones, "s_CellH");
		assertTrue("dialog lines 0.1 apart", glyph_height * 0.003f < 0.1f);
		assertTrue("leaderboard rows 0.125 apart", glyph_height * new CScreenString().m_Scale < 0.125f);
	}
}
