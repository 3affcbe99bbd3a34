package soccer.blitz;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CButtonTest
{
	private CButton Button()
	{
		CButton button = new CButton();
		button.m_X = -0.5f;
		button.m_Y = -0.1f;
		button.m_W = 1.0f;
		button.m_H = 0.2f;
		return button;
	}
	
	@Test
	public void pressRules()
	{
		CButton button = Button();
		button.Update(false, 0, 0);
		button.Update(true, 0, 0);
		assertFalse("held is not yet pressed", button.IsPressed());
		button.Update(false, 0.1f, 0.05f);
		assertTrue("down and up inside presses", button.IsPressed());
		button.Update(false, 0.9f, 0.9f);
		assertTrue("stays pressed until Reset", button.IsPressed());
		button.Reset();
		assertFalse(button.IsPressed());
		
		button.Update(true, 0.9f, 0.9f);
		button.Update(true, 0, 0);
		button.Update(false, 0, 0);
		assertFalse("down outside, slid in and lifted inside", button.IsPressed());
		
		button.Update(true, 0, 0);
		button.Update(true, 0.9f, 0);
		button.Update(false, 0.9f, 0);
		assertFalse("down inside and lifted outside", button.IsPressed());
	}
}
