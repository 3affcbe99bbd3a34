/*
 * Shows a five-page tutorial as a horizontal strip of full-screen sprites over a fixed backdrop,
 * with back, next and previous arrow buttons. Update turns touches into -1..1 screen space, moves
 * the page index and target offset on a press, and eases each offset toward its target by a fixed
 * fraction per call. Entry and exit slide the pages vertically through the top offset and the
 * buttons through the bottom offset; once the top offset settles, entry becomes alive and exit
 * becomes dead. SetUp must run before Reset, since Reset uses the buttons. On a first run the back
 * button is hidden and Next on the last page exits.
 */
package soccer.blitz;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;

public class CMenuTutorial extends CMenuBase
{
	RenderObject								m_BackDrop;
	
	float 										m_TopOffset;
	float 										m_TopTargetOffset;
	float 										m_BottomOffset;
	float 										m_BottomTargetOffset;
	float 										m_XOffset;
	float 										m_XTargetOffset;
	
	RenderObject[]								m_TutSprite;
	
	boolean										m_firstRun = false;
	
	final int 									m_TutScreenCount = 5;
	CButton										m_ExitButton;
	CButton										m_NextButton;
	CButton										m_PrevButton;
	
	float										m_Damping = 8.0f; 
	
	private float[] 							m_TopEntryMatrix = new float[16];
	private float[] 							m_WorkMatrix = new float[16];   
	
	int 										m_CurrentScreen = 0;
	
	public CMenuTutorial()
	{
		m_TutSprite = new RenderObject[m_TutScreenCount];
	}
	
	public void SetUp(Context iContext, float iScreenW, float iScreenH)
	{
		super.SetUp(iContext, iScreenW, iScreenH);
		
		m_BackDrop = RenderObject.GenerateSprite(-1.0f, -1.0f, 2.0f, 2.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f);
		m_BackDrop.SetTexture(iContext, R.drawable.menubackdrop);
		
		for(int i = 0; i < m_TutScreenCount; ++i)
		{
			// Each page is a 2-unit-wide quad laid side by side: page i spans x from -1+2i to
			// 1+2i, so page 4 spans 7 to 9, and shifting the strip by -2 brings the next page on
			// screen.
			m_TutSprite[i] = RenderObject.GenerateSprite(-1.0f + (i * 2), -1.0f,  2.0f, 2.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f);
		}
		
		m_TutSprite[0].SetTexture(iContext, R.drawable.tutscreen1);
		m_TutSprite[1].SetTexture(iContext, R.drawable.tutscreen2);
		m_TutSprite[2].SetTexture(iContext, R.drawable.tutscreen3);
		m_TutSprite[3].SetTexture(iContext, R.drawable.tutscreen4);
		m_TutSprite[4].SetTexture(iContext, R.drawable.tutscreen5);
		
		int button_in_sfx = CSoundManager.AddSound(R.raw.button_in);
		int button_out_sfx = CSoundManager.AddSound(R.raw.button_out);
		
		m_ExitButton = new CButton();
		m_ExitButton.SetUp(-0.19f, -0.98f, 0.38f, 0.2f, R.drawable.backarrow, R.drawable.backarrowin, iContext);
		m_ExitButton.SetSFXIds(button_in_sfx, button_out_sfx);
		
		m_NextButton = new CButton();
		m_NextButton.SetUp(0.6f, -0.98f, 0.3f, 0.15f, R.drawable.rightarrow, R.drawable.rightarrowin, iContext);
		m_NextButton.SetSFXIds(button_in_sfx, button_out_sfx);
		
		m_PrevButton = new CButton();
		m_PrevButton.SetUp(-0.9f, -0.98f, 0.3f, 0.15f, R.drawable.leftarrow, R.drawable.leftarrowin, iContext);
		m_PrevButton.SetSFXIds(button_in_sfx, button_out_sfx);
		
		Matrix.setIdentityM(m_TopEntryMatrix, 0);
	}
	
	public void FlagFirstRun()
	{
		m_firstRun = true;
	}
	
	public boolean WasFirstRun()
	{
		return m_firstRun;
	}
	
	public void Update(float iElapsedTime, boolean iTouching, float iInX, float iInY)
	{
		if(m_MenuState == e_MENU_STATE.e_MS_ALIVE)
		{
			// Maps pixels to -1..1 with y flipped; on an 800-wide screen, x=600 gives
			// (600-400)/400 = 0.5.
			float input_x = (iInX - (m_ScreenW / 2.0f)) / (m_ScreenW / 2.0f);
			float input_y = -(iInY - (m_ScreenH / 2.0f)) / (m_ScreenH / 2.0f);
			
			// The back button only reacts outside a first run, matching Render, which hides it
			// then.
			if(m_firstRun == false)
			{
				m_ExitButton.Update(iTouching, input_x, input_y);
				if(m_ExitButton.IsPressed())
				{
					SetUpExit();
					m_ExitButton.Reset();
				}
			}
	
			//Next is available until the last screen; on first run it also exits from the last screen
			if(m_CurrentScreen < (m_TutScreenCount - 1) || m_firstRun == true)
			{
				m_NextButton.Update(iTouching, input_x, input_y);
				if(m_NextButton.IsPressed())
				{
					if(m_firstRun == true &&
					   m_CurrentScreen >= (m_TutScreenCount - 1) )
					{
						// On the last page of a first run, Next starts the exit slide instead of
						// advancing.
						SetUpExit();
					}
					else
					{
						// Moves the target one page width left; the drawn offset catches up in the
						// easing at the end of Update.
						m_XTargetOffset -= 2.0f;
						m_CurrentScreen++;
						m_NextButton.Reset();
					}
				}
			}
			
			if(m_CurrentScreen > 0)
			{
				m_PrevButton.Update(iTouching, input_x, input_y);
				if(m_PrevButton.IsPressed())
				{
					m_XTargetOffset += 2.0f;
					m_CurrentScreen--;
					m_PrevButton.Reset();
				}
			}
		}
		else if(m_MenuState != e_MENU_STATE.e_MS_DEAD)
		{
			// Each call covers 1/8 of the remaining gap, so entry goes 2.0, 1.75, 1.53 and so on,
			// at a rate set by call count rather than elapsed time.
			m_TopOffset += (m_TopTargetOffset - m_TopOffset) / m_Damping;
			m_BottomOffset += (m_BottomTargetOffset - m_BottomOffset) / m_Damping;
			
			// Only the top offset decides when the slide is done; the bottom offset, which starts
			// half as far from its target, is not snapped.
			if(Math.abs(m_TopOffset - m_TopTargetOffset) < 0.005f)
			{
				m_TopOffset = m_TopTargetOffset;
				
				if(m_MenuState == e_MENU_STATE.e_MS_ENTRY)
				{
					m_MenuState = e_MENU_STATE.e_MS_ALIVE;
				}
				else
				{
					m_MenuState = e_MENU_STATE.e_MS_DEAD;
				}
			}
		}
		
		// Horizontal easing runs in every state, so a page slide still finishes during entry or
		// exit.
		m_XOffset += (m_XTargetOffset - m_XOffset) / m_Damping;
	}
 	
	/**
	 * Reverses the entry slide: pages move up from 0 to 2 and buttons down from 0 to -1.
	 */
	public void SetUpExit()
	{
		m_MenuState = e_MENU_STATE.e_MS_EXIT;
		m_TopOffset = 0.0f;
		m_TopTargetOffset = 2.0f;
		m_BottomOffset = 0.0f;
		m_BottomTargetOffset = -1.0f;
	}
	
	/**
	 * Ignored on a first run, so the tutorial can then only be left through Next on the last page.
	 */
	public void TriggerExit()
	{
		if(m_firstRun == false)
		{
			SetUpExit();
		}
	}
	
	public void Render(int iUniformHandle, int iVertPosHandle, int iVertUVHandle, int iVertColourHandle, int iTextureHandle)
	{
		GLES20.glDisable(GLES20.GL_BLEND);
		GLES20.glDisable(GLES20.GL_DEPTH_TEST);
		GLES20.glCullFace(GLES20.GL_BACK);
		
		GLES20.glUniformMatrix4fv(iUniformHandle, 1, false, m_OrthMatrix, 0);
		
		m_BackDrop.Render(iVertPosHandle, iVertUVHandle, iVertColourHandle, iTextureHandle);
		
		GLES20.glEnable(GLES20.GL_BLEND);
		GLES20.glDisable(GLES20.GL_DEPTH_TEST);
		GLES20.glCullFace(GLES20.GL_BACK);
		
		// Entries 12 and 13 hold the translation of this column-major matrix, so the whole strip
		// is drawn shifted by both offsets.
		m_TopEntryMatrix[12] = m_XOffset;
		m_TopEntryMatrix[13] = m_TopOffset;
		Matrix.multiplyMM(m_WorkMatrix, 0, m_OrthMatrix, 0, m_TopEntryMatrix, 0);
		
		GLES20.glUniformMatrix4fv(iUniformHandle, 1, false, m_WorkMatrix, 0);
		
		m_TutSprite[0].Render(iVertPosHandle, iVertUVHandle, iVertColourHandle, iTextureHandle);
		m_TutSprite[1].Render(iVertPosHandle, iVertUVHandle, iVertColourHandle, iTextureHandle);
		m_TutSprite[2].Render(iVertPosHandle, iVertUVHandle, iVertColourHandle, iTextureHandle);
		m_TutSprite[3].Render(iVertPosHandle, iVertUVHandle, iVertColourHandle, iTextureHandle);
		m_TutSprite[4].Render(iVertPosHandle, iVertUVHandle, iVertColourHandle, iTextureHandle);
		// The second pass drops the horizontal shift, so the buttons stay put while pages slide
		// and move only with the bottom offset.
		m_TopEntryMatrix[12] = 0.0f;
		m_TopEntryMatrix[13] = m_BottomOffset;
		Matrix.multiplyMM(m_WorkMatrix, 0, m_OrthMatrix, 0, m_TopEntryMatrix, 0);
		
		GLES20.glUniformMatrix4fv(iUniformHandle, 1, false, m_WorkMatrix, 0);
		
		if(m_firstRun == false)
		{
			m_ExitButton.Render(iVertPosHandle, iVertUVHandle, iVertColourHandle, iTextureHandle);
		}
		
		if(m_CurrentScreen < (m_TutScreenCount - 1) || m_firstRun == true)
		{
			m_NextButton.Render(iVertPosHandle, iVertUVHandle, iVertColourHandle, iTextureHandle);
		}
		
		if(m_CurrentScreen > 0)
		{
			m_PrevButton.Render(iVertPosHandle, iVertUVHandle, iVertColourHandle, iTextureHandle);
		}
	}
	
	/**
	 * Puts the screen in its entry pose, pages two units above and buttons one below, both easing
	 * to 0; it also clears the first-run flag, so a flag set before Reset is lost.
	 */
	public void Reset()
	{
		super.Reset();
		
		m_TopOffset = 2.0f;
		m_TopTargetOffset = 0.0f;
		m_BottomOffset = -1.0f;
		m_BottomTargetOffset = 0.0f;
		
		m_XOffset 		= 0.0f;
		m_XTargetOffset = 0.0f;
	
		m_CurrentScreen = 0;
		m_ExitButton.Reset();
		m_NextButton.Reset();
		m_PrevButton.Reset();
		m_firstRun = false;
	}
}
