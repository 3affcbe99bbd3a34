/*
 * Drives the start-game menu: a backdrop, three mode buttons and a back arrow that slide in from
 * the screen edges, take one press, then slide back out. Reset places the button groups off screen
 * with targets at zero. Update eases each offset toward its target until the slide ends, moving
 * the state from entry to alive or from exit to dead, and while alive it maps touches to buttons.
 * A press stores one of the StartGameExitCode values in m_ExitCode and starts the slide out
 * through SetUpExit. Render turns the three offsets into translated orthographic matrices so each
 * group moves as a unit.
 */
package soccer.blitz;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;

public class CMenuStartGame extends CMenuBase
{
	RenderObject m_BackDrop;
	
	CButton m_StartBlitzButton;
	CButton m_StartKillerButton;
	CButton m_BackButton;
	CButton m_TutorialButton;
	
	/**
	 * Current translations of the left group (Blitz, Tutorial), the right group (Killer) and the
	 * bottom group (back arrow), in normalized screen units where the full width is 2.
	 */
	float m_LeftOffsetX = 0.0f;
	float m_RightOffsetX = 0.0f;
	float m_BottomOffsetY = 0.0f;
	
	float m_LeftTargetOffsetX = 0.0f;
	float m_RightTargetOffsetX = 0.0f;
	float m_BottomTargetOffsetY = 0.0f;
	
	/**
	 * Divisor for easing: each Update closes 1/8 of the remaining gap, and the step is not scaled
	 * by frame_time. From -2 toward 0 the left offset goes -1.75, then -1.53125, and so on, and
	 * needs 45 calls before its gap drops below 0.005.
	 */
	float m_Damping = 8.0f;
	
	public static final int StartGameExitCode_Back = 0;
	public static final int StartGameExitCode_Blitz = 1;
	public static final int StartGameExitCode_Killer = 2;
	public static final int StartGameExitCode_Tutorial = 3;
	
    private float[] m_LeftMatrix = new float[16];
    private float[] m_RightMatrix = new float[16];
    private float[] m_BottomMatrix = new float[16];	
	
	public void SetUp(Context context, float w, float h)
	{
		super.SetUp(context, w, h);
		
		// Quad from (-1,-1) spanning 2x2, which covers the whole normalized viewport.
		m_BackDrop = RenderObject.GenerateSprite(-1.0f, -1.0f, 2.0f, 2.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f);
		m_BackDrop.SetTexture(context, R.drawable.menubackdrop);
		
		int button_in_sfx = CSoundManager.AddSound(R.raw.button_in);
		int button_out_sfx = CSoundManager.AddSound(R.raw.button_out);		
		
		m_StartBlitzButton = new CButton();
		m_StartBlitzButton.SetUp(-0.95f, 0.40f, 1.9f, 0.2f, R.drawable.buttonblitz, R.drawable.buttonblitzin, context);
		m_StartBlitzButton.SetSFXIds(button_in_sfx, button_out_sfx);
		
		m_StartKillerButton = new CButton();
		m_StartKillerButton.SetUp(-0.95f, 0.10f, 1.9f, 0.2f, R.drawable.buttonkiller, R.drawable.buttonkillerin, context);		
		m_StartKillerButton.SetSFXIds(button_in_sfx, button_out_sfx);
		
		m_TutorialButton = new CButton();
		m_TutorialButton.SetUp(-0.95f, -0.30f, 1.9f, 0.2f, R.drawable.buttontutorial, R.drawable.buttontutorialin, context);		
		m_TutorialButton.SetSFXIds(button_in_sfx, button_out_sfx);		
		
		m_BackButton = new CButton();
		m_BackButton.SetUp(-0.19f, -0.98f, 0.38f, 0.2f, R.drawable.backarrow, R.drawable.backarrowin, context);		
		m_BackButton.SetSFXIds(button_in_sfx, button_out_sfx);				
	}
	
	public void Update(float frame_time, boolean touching, float in_x, float in_y)
	{
		if (m_MenuState == e_MENU_STATE.e_MS_ALIVE)
		{
			// Converts the pixel touch to normalized coordinates with y pointing up. On a 480x800
			// screen, a touch at (360, 0) becomes (0.5, 1.0).
			float input_x = (in_x - m_ScreenW / 2.0f) / (m_ScreenW / 2.0f);
			float input_y = -(in_y - m_ScreenH / 2.0f) / (m_ScreenH / 2.0f);
			
			m_StartBlitzButton.Update(touching, input_x, input_y);
			m_StartKillerButton.Update(touching, input_x, input_y);
			m_TutorialButton.Update(touching, input_x, input_y);
			m_BackButton.Update(touching, input_x, input_y);
			
			// The else-if order gives Blitz, Killer, Tutorial and Back priority in that order, so
			// at most one press is handled per update; resetting the button stops the same press
			// from firing again.
			if (m_StartBlitzButton.IsPressed())
			{
				m_ExitCode = StartGameExitCode_Blitz;
				SetUpExit();
				m_StartBlitzButton.Reset();
			}
			else if (m_StartKillerButton.IsPressed())
			{
				m_ExitCode = StartGameExitCode_Killer;
				SetUpExit();
				m_StartKillerButton.Reset();
			}
			else if (m_TutorialButton.IsPressed())
			{
				m_ExitCode = StartGameExitCode_Tutorial;
				SetUpExit();
				m_TutorialButton.Reset();
			}			
			else if (m_BackButton.IsPressed())
			{
				m_ExitCode = StartGameExitCode_Back;
				SetUpExit();
				m_BackButton.Reset();
			}				
		}
		else if (m_MenuState != e_MENU_STATE.e_MS_DEAD)
		{
			m_LeftOffsetX += (m_LeftTargetOffsetX - m_LeftOffsetX) / m_Damping;
			m_RightOffsetX += (m_RightTargetOffsetX - m_RightOffsetX) / m_Damping;
			m_BottomOffsetY += (m_BottomTargetOffsetY - m_BottomOffsetY) / m_Damping;
			
			// Only the left gap is tested. All three offsets shrink by the same factor each call,
			// and the left one starts with the largest gap (2, against 1 for the bottom), so the
			// others are at least as close and snap with it.
			if (Math.abs(m_LeftOffsetX - m_LeftTargetOffsetX) < 0.005f)
			{
				m_LeftOffsetX = m_LeftTargetOffsetX;
				m_RightOffsetX = m_RightTargetOffsetX;
				m_BottomOffsetY = m_BottomTargetOffsetY;
				
				if (m_MenuState == e_MENU_STATE.e_MS_ENTRY) m_MenuState = e_MENU_STATE.e_MS_ALIVE;
				else m_MenuState = e_MENU_STATE.e_MS_DEAD;
			}
		}
	}
	
	public void SetUpExit()
	{
		m_MenuState = e_MENU_STATE.e_MS_EXIT;
		// Offsets are forced to 0 first so the slide out starts from the resting layout. The
		// targets then push the side groups a full screen width off each edge and the bottom group
		// half a height down.
		m_LeftOffsetX = 0.0f;
		m_RightOffsetX = 0.0f;
		m_BottomOffsetY = 0.0f;

		// SlideOut
		m_LeftTargetOffsetX = -2.0f;
		m_RightTargetOffsetX = 2.0f;	
		m_BottomTargetOffsetY = -1.0f;		
	}
	
	public void Render(int mvp_matrix_h, int vert_pos_h, int vert_uv_h, int vert_col_h, int vert_texture_h)
	{
		GLES20.glDisable(GLES20.GL_BLEND); //Turn Blending Off
		GLES20.glDisable(GLES20.GL_DEPTH_TEST); //Turn Depth Testing Off		
		GLES20.glCullFace(GLES20.GL_BACK);
		
		GLES20.glUniformMatrix4fv(mvp_matrix_h, 1, false, m_OrthMatrix, 0);		
		m_BackDrop.Render(vert_pos_h, vert_uv_h, vert_col_h, vert_texture_h);		

		GLES20.glEnable(GLES20.GL_BLEND); //Turn Blending On
		GLES20.glDisable(GLES20.GL_DEPTH_TEST); //Turn Depth Testing Off
		GLES20.glCullFace(GLES20.GL_BACK);
		
		// Indices 12 and 13 of a column-major matrix hold the x and y translation.
		Matrix.setIdentityM(m_LeftMatrix, 0);
		Matrix.setIdentityM(m_RightMatrix, 0);
		Matrix.setIdentityM(m_BottomMatrix, 0);
		
		m_LeftMatrix[12] = m_LeftOffsetX;
		m_RightMatrix[12] = m_RightOffsetX;
		m_BottomMatrix[13] = m_BottomOffsetY;
		
		// multiplyMM must not write into one of its inputs, so the translation is cloned. The
		// result is ortho times translation, which shifts each group before projection.
		Matrix.multiplyMM(m_LeftMatrix, 0, m_OrthMatrix, 0, m_LeftMatrix.clone(), 0);
		Matrix.multiplyMM(m_RightMatrix, 0, m_OrthMatrix, 0, m_RightMatrix.clone(), 0);	
		Matrix.multiplyMM(m_BottomMatrix, 0, m_OrthMatrix, 0, m_BottomMatrix.clone(), 0);							
		
		// The back arrow uses the vertical-only matrix; Blitz and Tutorial share the left matrix
		// and Killer uses the right one, so the buttons split sideways as they slide.
		GLES20.glUniformMatrix4fv(mvp_matrix_h, 1, false, m_BottomMatrix, 0);
		m_BackButton.Render(vert_pos_h, vert_uv_h, vert_col_h, vert_texture_h);
		
		GLES20.glUniformMatrix4fv(mvp_matrix_h, 1, false, m_LeftMatrix, 0);
		m_StartBlitzButton.Render(vert_pos_h, vert_uv_h, vert_col_h, vert_texture_h);
		m_TutorialButton.Render(vert_pos_h, vert_uv_h, vert_col_h, vert_texture_h);
		
		GLES20.glUniformMatrix4fv(mvp_matrix_h, 1, false, m_RightMatrix, 0);
		m_StartKillerButton.Render(vert_pos_h, vert_uv_h, vert_col_h, vert_texture_h);
	}
	
	public void Reset()
	{
		super.Reset();
		
		// Starts every group off screen with its target at zero, so the following Update calls
		// slide the menu in.
		m_LeftOffsetX = -2.0f;
		m_RightOffsetX = 2.0f;
		m_BottomOffsetY = -1.0f;
		
		m_LeftTargetOffsetX = 0.0f;
		m_RightTargetOffsetX = 0.0f;
		m_BottomTargetOffsetY = 0.0f;
		
		m_StartBlitzButton.Reset();
		m_StartKillerButton.Reset();
		m_TutorialButton.Reset();
		m_BackButton.Reset();
	}
	
	public void TriggerExit()
	{
		// Gives the same slide out as a Back press. SetUpExit does not touch m_ExitCode, so
		// assigning it after the call still takes effect.
		SetUpExit();
		
		m_ExitCode = StartGameExitCode_Back;
	}
}
