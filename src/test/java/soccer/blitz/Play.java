package soccer.blitz;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command's host: runs the game from MainActivity and plays the script named by
 * -Dscript, one line a step: tap X Y, swipe X1 Y1 X2 Y2, back, frames N,
 * terms accept|decline|dismiss; # starts a comment. Prints what is on screen after each step.
 */
@RunWith(RobolectricTestRunner.class)
public class Play
{
	@Test
	public void play() throws Exception
	{
		String script = System.getProperty("script");
		if (script == null) return;
		GameDriver d = new GameDriver();
		d.Begin();
		d.m_Renderer.onSurfaceCreated(null, null);
		d.m_Renderer.onSurfaceChanged(null, GameDriver.W, GameDriver.H);
		d.Frame();
		System.out.println("start             [loading screen]");
		d.Frame();
		d.Settle();
		System.out.println("loaded            " + d.Status());
		for (String raw : Files.readAllLines(Paths.get(script)))
		{
			String line = raw.replaceAll("#.*", "").trim();
			if (line.isEmpty()) continue;
			String[] w = line.split("\\s+");
			switch (w[0])
			{
				case "tap": d.Tap(Float.parseFloat(w[1]), Float.parseFloat(w[2])); break;
				case "swipe": d.Swipe(Float.parseFloat(w[1]), Float.parseFloat(w[2]), Float.parseFloat(w[3]), Float.parseFloat(w[4])); break;
				case "back": d.Back(); break;
				case "frames": d.Frames(Integer.parseInt(w[1])); break;
				case "terms": d.AnswerTerms(w[1]); break;
				default: throw new IllegalArgumentException("unknown step: " + line);
			}
			d.Settle();
			System.out.println(String.format("%-17s %s", line, d.Status()));
		}
	}
}
