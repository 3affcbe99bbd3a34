/*
 * Runs the title menu: a logo with icon buttons that slides down from the top, and a column of
 * menu buttons that slides up from the bottom, over a full-screen backdrop. Update eases both
 * offsets toward their targets during entry and exit, and while alive it maps touches to buttons.
 * Most buttons set a numeric m_ExitCode for the caller and start the slide out. The icon and
 * more-games buttons instead launch activities or call MainActivity on its UI thread, and they set
 * no exit code. Reset primes the slide in and TriggerExit forces the quit code; both, like Render,
 * use the buttons SetUp creates.
 */
package soccer.blitz;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.scoreloop.client.android.ui.EntryScreenActivity;

public class CMenuTitle extends CMenuBase
{
	RenderObject m_BackDrop;
	RenderObject m_Logo;
	
	CButton m_StartButton;
	CButton m_ShopButton;
	CButton m_QuitButton;
	CButton m_LeaderboardButton;
	CButton m_MoreGamesButton;
	CButton m_ScoreLoopButton;
	CButton m_JFHomeButton;
	CButton m_TwitButton;
	CButton m_FBButton;
	CButton m_SayHiButton;
	
	float m_LogoOffsetY = 0.0f;
	float m_ButtonsOffsetY = 0.0f;
	
	float m_LogoTargetOffsetY = 0.0f;
	float m_ButtonsTargetOffsetY = 0.0f;
	
	float m_Damping = 8.0f;
	
    private float[] m_LogoMatrix = new float[16];
    private float[] m_ButtonsMatrix = new float[16];
    
    /**
     * Kept from SetUp and cast to MainActivity in Update, so SetUp must receive that activity for
     * the more-games and Scoreloop paths to work.
     */
    Context m_MainActivityContext;
    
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
		
		Matrix.setIdentityM(m_LogoMatrix, 0);
		Matrix.setIdentityM(m_ButtonsMatrix, 0);

		// Index 13 is the y translation in a column-major matrix; both groups move only
		// vertically.
		m_LogoMatrix[13] = m_LogoOffsetY;
		m_ButtonsMatrix[13] = m_ButtonsOffsetY;
		
		// The translation is cloned because multiplyMM must not write into one of its inputs; the
		// result is ortho times translation.
		Matrix.multiplyMM(m_LogoMatrix, 0, m_OrthMatrix, 0, m_LogoMatrix.clone(), 0);
		Matrix.multiplyMM(m_ButtonsMatrix, 0, m_OrthMatrix, 0, m_ButtonsMatrix.clone(), 0);
		
		GLES20.glUniformMatrix4fv(mvp_matrix_h, 1, false, m_LogoMatrix, 0);
		m_Logo.Render(vert_pos_h, vert_uv_h, vert_col_h, vert_texture_h);
		// The Scoreloop badge and the three web icons are drawn with the logo matrix, so they
		// slide with the logo rather than with the button column.
		m_ScoreLoopButton.Render(vert_pos_h, vert_uv_h, vert_col_h, vert_texture_h);
		m_JFHomeButton.Render(vert_pos_h, vert_uv_h, vert_col_h, vert_texture_h);
		m_TwitButton.Render(vert_pos_h, vert_uv_h, vert_col_h, vert_texture_h);
		m_FBButton.Render(vert_pos_h, vert_uv_h, vert_col_h, vert_texture_h);
		
		GLES20.glUniformMatrix4fv(mvp_matrix_h, 1, false, m_ButtonsMatrix, 0);
		m_StartButton.Render(vert_pos_h, vert_uv_h, vert_col_h, vert_texture_h);
		m_ShopButton.Render(vert_pos_h, vert_uv_h, vert_col_h, vert_texture_h);
		m_LeaderboardButton.Render(vert_pos_h, vert_uv_h, vert_col_h, vert_texture_h);
		m_MoreGamesButton.Render(vert_pos_h, vert_uv_h, vert_col_h, vert_texture_h);
		m_QuitButton.Render(vert_pos_h, vert_uv_h, vert_col_h, vert_texture_h);	
		m_SayHiButton.Render(vert_pos_h, vert_uv_h, vert_col_h, vert_texture_h);
	}
	
	public void SetUp(Context context, float w, float h)
	{
		super.SetUp(context, w, h);
		
		m_MainActivityContext = context;
		
		m_BackDrop = RenderObject.GenerateSprite(-1.0f, -1.0f, 2.0f, 2.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f);
		m_BackDrop.SetTexture(context, R.drawable.menubackdrop);		
		
		// The logo fills the top half of the screen: x from -0.95 to 0.95 and y from 0 to 1.
		m_Logo = RenderObject.GenerateSprite(-0.95f, 0.0f, 1.9f, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f);
		m_Logo.SetTexture(context, R.drawable.logo);
		
		int button_in_sfx = CSoundManager.AddSound(R.raw.button_in);
		int button_out_sfx = CSoundManager.AddSound(R.raw.button_out);

		m_StartButton = new CButton();
		m_StartButton.SetUp(-0.95f, -0.16f, 1.9f, 0.2f, R.drawable.buttonstart, R.drawable.buttonstartin, context);
		m_StartButton.SetSFXIds(button_in_sfx, button_out_sfx);
		
		m_ShopButton  = new CButton();
		m_ShopButton.SetUp(-0.95f, -0.37f, 1.9f, 0.2f, R.drawable.buttonshop, R.drawable.buttonshopin, context);
		m_ShopButton.SetSFXIds(button_in_sfx, button_out_sfx);
		
		m_LeaderboardButton  = new CButton();
		m_LeaderboardButton.SetUp(-0.95f, -0.58f, 1.9f, 0.2f, R.drawable.buttonleaderboard, R.drawable.buttonleaderboardin, context);
		m_LeaderboardButton.SetSFXIds(button_in_sfx, button_out_sfx);
		
		m_MoreGamesButton  = new CButton();
		m_MoreGamesButton.SetUp(-0.95f, -0.79f, 1.9f, 0.2f, R.drawable.buttonmoregames, R.drawable.buttonmoregamesin, context);
		m_MoreGamesButton.SetSFXIds(button_in_sfx, button_out_sfx);
		
		m_QuitButton  = new CButton();
		// Quit and Say-hi share the bottom row, each 0.9 wide: Quit spans -0.95 to -0.05 and
		// Say-hi spans 0.05 to 0.95, leaving a 0.1 gap.
		m_QuitButton.SetUp(-0.95f, -1.0f, 0.9f, 0.2f, R.drawable.buttonquit, R.drawable.buttonquitin, context);
		m_QuitButton.SetSFXIds(button_in_sfx, button_out_sfx);
		
		m_SayHiButton  = new CButton();
		m_SayHiButton.SetUp(0.05f, -1.0f, 0.9f, 0.2f, R.drawable.buttonsayhi, R.drawable.buttonsayhiin, context);
		m_SayHiButton.SetSFXIds(button_in_sfx, button_out_sfx);		
		
		// The icon buttons use one texture for both pressed and released states and get no sound
		// ids.
		m_ScoreLoopButton  = new CButton();
		m_ScoreLoopButton.SetUp(-0.91f, 0.85f, 0.30f, 0.11f, R.drawable.sl_icon_badge, R.drawable.sl_icon_badge, context);
		
		m_JFHomeButton  = new CButton();
		m_JFHomeButton.SetUp(0.0f, 0.849f, 0.25f, 0.15f, R.drawable.icon_jelly, R.drawable.icon_jelly, context);		
		
		m_TwitButton  = new CButton();
		m_TwitButton.SetUp(0.35f, 0.849f, 0.25f, 0.15f, R.drawable.icon_twit, R.drawable.icon_twit, context);		
		
		m_FBButton  = new CButton();
		m_FBButton.SetUp(0.7f, 0.849f, 0.25f, 0.15f, R.drawable.icon_fb, R.drawable.icon_fb, context);		
	}
	
	public void Update(float frame_time, boolean touching, float in_x, float in_y)
	{
		if (m_MenuState == e_MENU_STATE.e_MS_ALIVE)
		{
			// Pixel to normalized coordinates with y pointing up. With a width of 480, a touch at
			// x=120 becomes -0.5.
			float input_x = (in_x - m_ScreenW / 2.0f) / (m_ScreenW / 2.0f);
			float input_y = -(in_y - m_ScreenH / 2.0f) / (m_ScreenH / 2.0f);
			
			m_StartButton.Update(touching, input_x, input_y);
			m_ShopButton.Update(touching, input_x, input_y);
			m_LeaderboardButton.Update(touching, input_x, input_y);
			m_MoreGamesButton.Update(touching, input_x, input_y);
			m_QuitButton.Update(touching, input_x, input_y);
			m_SayHiButton.Update(touching, input_x, input_y);			
			m_ScoreLoopButton.Update(touching, input_x, input_y);
			m_JFHomeButton.Update(touching, input_x, input_y);
			m_TwitButton.Update(touching, input_x, input_y);
			m_FBButton.Update(touching, input_x, input_y);
			
			// The else-if chain handles one button per update, and earlier buttons win. Start,
			// Shop, Leaderboard, Quit and Say-hi set codes 0, 1, 2, 4 and 5; no button here sets
			// code 3.
			if (m_StartButton.IsPressed())
			{
				m_ExitCode = 0;
				m_StartButton.Reset();
			}
			else if (m_ShopButton.IsPressed())
			{
				m_ExitCode = 1;
				m_ShopButton.Reset();
			}
			else if (m_LeaderboardButton.IsPressed())
			{
				m_ExitCode = 2;
				m_LeaderboardButton.Reset();
			}			
			else if (m_MoreGamesButton.IsPressed())
			{
			    // More-games sets no exit code, so the menu stays alive. The call is posted with
			    // runOnUiThread so it runs on the activity's UI thread.
			    MainActivity ptr_act = (MainActivity)m_MainActivityContext;				
				ptr_act.runOnUiThread(new Runnable() 
				{
				    public void run() 
				    {
				    		ptr_act.FireChartBoost();
				    }
				});				

			    m_MoreGamesButton.Reset();				
			}
			else if (m_QuitButton.IsPressed())
			{
				m_ExitCode = 4;
				m_QuitButton.Reset();
			}
			else if (m_ScoreLoopButton.IsPressed())
			{
				// When the saved Scoreloop status is 1, the Scoreloop entry screen opens directly.
				// Any other value asks the player through MainActivity, and that call is posted to
				// the UI thread.
				if (CSaveManager.GetData().m_ScoreLoopStatus == 1)
				{
					Intent leaderboards = new Intent(m_MainActivityContext, EntryScreenActivity.class);
					m_MainActivityContext.startActivity(leaderboards);						
				}
				else
				{
					MainActivity ptr_act = (MainActivity)m_MainActivityContext;				
					ptr_act.runOnUiThread(new Runnable() 
					{
		    				public void run() 
		    				{
		    					ptr_act.AskToJoinScoreLoop();	    					
		    				}
					});
				}
				
	    		m_ScoreLoopButton.Reset();				
			}
			else if (m_JFHomeButton.IsPressed())
			{
				// The web buttons open their link through ACTION_VIEW and leave m_ExitCode
				// unchanged.
				Uri uri = Uri.parse("http://www.studio.example/games");
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				m_MainActivityContext.startActivity(intent);					
				m_JFHomeButton.Reset();					
			}
			else if (m_TwitButton.IsPressed())
			{
				Uri uri = Uri.parse("http://twitter.com/example_studio");
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				m_MainActivityContext.startActivity(intent);					
				m_TwitButton.Reset();				
			}
			else if (m_FBButton.IsPressed())
			{
				Uri uri = Uri.parse("http://www.facebook.com/example_studio");
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				m_MainActivityContext.startActivity(intent);					
				m_FBButton.Reset();				
			}
			else if (m_SayHiButton.IsPressed())
			{
				m_ExitCode = 5;
				m_SayHiButton.Reset();
			}			
			
			// A non-negative code starts the slide out. The logo group moves up by 1, so the
			// logo's bottom edge goes from 0 to 1, off the top. The buttons move down by 1.2, so
			// Start's top edge goes from 0.04 to -1.16, off the bottom.
			if (m_ExitCode >= 0)
			{
				m_MenuState = e_MENU_STATE.e_MS_EXIT;
				m_LogoOffsetY = 0.0f;
				m_ButtonsOffsetY = 0.0f;
				
				// SlideOut
				m_LogoTargetOffsetY = 1.0f;
				m_ButtonsTargetOffsetY = -1.2f;
			}
		}
		else if (m_MenuState != e_MENU_STATE.e_MS_DEAD)
		{
			// Each call closes 1/8 of the gap and is not scaled by frame_time. Starting from a gap
			// of 1, the logo needs 40 calls to come within 0.005.
			m_LogoOffsetY += (m_LogoTargetOffsetY - m_LogoOffsetY) / m_Damping;
			m_ButtonsOffsetY += (m_ButtonsTargetOffsetY - m_ButtonsOffsetY) / m_Damping;
			
			// Only the logo gap is tested. Both gaps shrink by the same factor, and the buttons
			// start 1.2 away against the logo's 1, so when the logo is within 0.005 the buttons
			// are within 0.006 and snap with it.
			if (Math.abs(m_LogoOffsetY - m_LogoTargetOffsetY) < 0.005f)
			{
				m_LogoOffsetY = m_LogoTargetOffsetY;
				m_ButtonsOffsetY = m_ButtonsTargetOffsetY;
				
				if (m_MenuState == e_MENU_STATE.e_MS_ENTRY) m_MenuState = e_MENU_STATE.e_MS_ALIVE;
				else m_MenuState = e_MENU_STATE.e_MS_DEAD;
			}
		}
	}
	
	public void Reset()
	{
		super.Reset();
		
		// Starts both groups at their slide-out positions with targets at 0, so Update slides them
		// in and then switches the state from entry to alive.
		m_LogoOffsetY = 1.0f;
		m_ButtonsOffsetY = -1.2f;
		m_LogoTargetOffsetY = 0.0f;
		m_ButtonsTargetOffsetY = 0.0f;
		
		m_StartButton.Reset();
		m_ShopButton.Reset();
		m_LeaderboardButton.Reset();
		m_MoreGamesButton.Reset();
		m_QuitButton.Reset();
		m_SayHiButton.Reset();
		m_ScoreLoopButton.Reset();
		m_JFHomeButton.Reset();
		m_TwitButton.Reset();
		m_FBButton.Reset();
	}	
	
	public void TriggerExit()
	{
		m_MenuState = e_MENU_STATE.e_MS_EXIT;
		// Uses the same code as the Quit button and the same slide-out targets as a button press,
		// but sets the exit state directly without waiting for input.
		m_ExitCode = 4; /* QUIT QUIT QUIT, QUIT APP */
		m_LogoOffsetY = 0.0f;
		m_ButtonsOffsetY = 0.0f;
		
		// SlideOut
		m_LogoTargetOffsetY = 1.0f;
		m_ButtonsTargetOffsetY = -1.2f;		
	}
}
