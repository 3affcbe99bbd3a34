package soccer.blitz;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest
{
	@Test
	public void starts()
	{
		GameDriver d = new GameDriver().Start();
		System.out.println(d.Status());
		d.Settle();
		System.out.println(d.Status());
	}
}
