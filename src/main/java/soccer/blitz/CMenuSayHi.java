/*
 * Builds and runs a menu screen that asks the player to rate the game, visit two social pages or
 * send a message, and pays 1000 coins once per reward source. SetUp creates the backdrop, five
 * buttons, six coin sprites and twelve text lines, and Reset must run before Render because it
 * fills the save's reward flags that Render reads. While the menu is alive, Update turns screen
 * touches into button presses, launches a view intent and records the reward. While entering or
 * leaving, Update eases m_XOffset toward its target. Render feeds that offset into a translation
 * so all content except the backdrop slides sideways.
 */
package soccer.blitz;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.opengl.GLES20;

public class CMenuSayHi extends CMenuBase 
{

	/**
	 * Full-screen quad from -1 to +1 on both axes, drawn with the plain ortho matrix so it stays
	 * still while the rest slides.
	 */
	RenderObject m_BackDrop;
	/**
	 * Current horizontal shift of the sliding content: 3.0 is off to the right and 0.0 is in
	 * place.
	 */
	float m_XOffset;
	float m_XTargetOffset;
	/**
	 * Each eased frame covers 1/m_Damping of the remaining gap, so 8 moves an eighth of the
	 * distance per Update.
	 */
	float m_Damping = 8.0f;
	/**
	 * Identity matrix whose x-translation slot is rewritten every frame in Render; the other
	 * fifteen entries stay as set in SetUp.
	 */
	private float[] m_SideEntryMatrix  = new float[16];
	private float[] m_WorkMatrix       = new float[16];
	CButton m_BackButton;
	CButton m_RateButton;
	CButton m_LikeButton;
	CButton m_FollowButton;
	CButton m_ContactButton;
	
	/**
	 * Two coins per reward row, one left and one right of each button: indices 0-1 for rate, 2-3
	 * for like and 4-5 for follow.
	 */
	private RenderObject[] m_Coins = new RenderObject[6];
	
	
    CScreenString SayHiString1;
    CScreenString SayHiString1a;
    CScreenString SayHiString2;
    CScreenString SayHiString2a;
    CScreenString SayHiString3;
    CScreenString SayHiString4;
    CScreenString SayHiString5;
    CScreenString SayHiString6;
    CScreenString SayHiString7;
    CScreenString SayHiString7a;
    CScreenString SayHiString8;
    CScreenString SayHiString9;
	
	/**
	 * Kept from SetUp so Update can start activities; Update fails if it runs before SetUp.
	 */
	Context m_MainActivityContext;
	
	@Override
	public void SetUp(Context Context, float ScreenW, float ScreenH)
	{
		m_MainActivityContext = Context;

		// The same two sound ids are passed to all five buttons, so each sound is registered once
		// per SetUp call.
		int nButtonInSFX  = CSoundManager.AddSound(R.raw.button_in);
		int nButtonOutSFX = CSoundManager.AddSound(R.raw.button_out);


		super.SetUp(Context, ScreenW, ScreenH);
		
		m_BackDrop = RenderObject.GenerateSprite(-1.0f, -1.0f, 2.0f, 2.0f,
				 						    0.0f, 0.0f, 1.0f, 1.0f,
        									1.0f, 1.0f, 1.0f, 1.0f);
		
		m_BackDrop.SetTexture(Context, R.drawable.menubackdrop);

		m_BackButton = new CButton();
		m_BackButton.SetUp(-0.19f, -0.98f, 0.38f, 0.2f, R.drawable.backarrow, R.drawable.backarrowin, Context);
		m_BackButton.SetSFXIds(nButtonInSFX, nButtonOutSFX);
		
		
		m_RateButton = new CButton();
		// The y value is written as a sum; 0.48 - 0.14 gives 0.34, which lines the button up with
		// coin sprites 0 and 1 at 0.345.
		m_RateButton.SetUp(-0.4f, 0.48f - 0.14f, 0.8f, 0.1f, R.drawable.buttonrateus, R.drawable.buttonrateusin, Context);
		m_RateButton.SetSFXIds(nButtonInSFX, nButtonOutSFX);

		m_LikeButton = new CButton();
		m_LikeButton.SetUp(-0.4f, 0.32f - 0.18f, 0.8f, 0.1f, R.drawable.buttonlikeus, R.drawable.buttonlikeusin, Context);
		m_LikeButton.SetSFXIds(nButtonInSFX, nButtonOutSFX);

		m_FollowButton = new CButton();
		m_FollowButton.SetUp(-0.4f, -0.06f, 0.8f, 0.1f, R.drawable.buttonfollowus, R.drawable.buttonfollowusin, Context);
		m_FollowButton.SetSFXIds(nButtonInSFX, nButtonOutSFX);

		m_ContactButton = new CButton();
		m_ContactButton.SetUp(-0.4f, -0.53f, 0.8f, 0.1f, R.drawable.buttoncontactus, R.drawable.buttoncontactusin, Context);
		m_ContactButton.SetSFXIds(nButtonInSFX, nButtonOutSFX);
		
		// Each coin's y sits 0.005 above its button's y; for example the like button is at 0.14
		// and coins 2 and 3 are at 0.145.
		m_Coins[0] = RenderObject.GenerateSprite(-0.6f, 0.345f, 0.15f, 0.09f,
						    		            0.0f, 0.0f, 1.0f, 1.0f,
												1.0f, 1.0f, 1.0f, 1.0f);

		m_Coins[0].SetTexture(Context, R.drawable.coinicon);

		m_Coins[1] = RenderObject.GenerateSprite(0.45f, 0.345f, 0.15f, 0.09f,
						    		            0.0f, 0.0f, 1.0f, 1.0f,
												1.0f, 1.0f, 1.0f, 1.0f);

		m_Coins[1].SetTexture(Context, R.drawable.coinicon);
		
		m_Coins[2] = RenderObject.GenerateSprite(-0.6f, 0.145f, 0.15f, 0.09f,
		            		                    0.0f, 0.0f, 1.0f, 1.0f,
		        								1.0f, 1.0f, 1.0f, 1.0f);
		
		m_Coins[2].SetTexture(Context, R.drawable.coinicon);
		
		m_Coins[3] = RenderObject.GenerateSprite(0.45f, 0.145f, 0.15f, 0.09f,
		            		                    0.0f, 0.0f, 1.0f, 1.0f,
		        								1.0f, 1.0f, 1.0f, 1.0f);
		
		m_Coins[3].SetTexture(Context, R.drawable.coinicon);
		
		m_Coins[4] =  RenderObject.GenerateSprite(-0.6f, -0.055f, 0.15f, 0.09f,
				 								 0.0f, 0.0f, 1.0f, 1.0f,
				 								 1.0f, 1.0f, 1.0f, 1.0f);

		m_Coins[4].SetTexture(Context, R.drawable.coinicon);

		m_Coins[5] =  RenderObject.GenerateSprite(0.45f, -0.055f, 0.15f, 0.09f,
				 								 0.0f, 0.0f, 1.0f, 1.0f,
				 								 1.0f, 1.0f, 1.0f, 1.0f);

		m_Coins[5].SetTexture(Context, R.drawable.coinicon);
		
		
		
		SayHiString1 = new CScreenString();
	    // All twelve strings share the same font texture and are centred on x = 0; only their y
	    // and scale differ.
	    SayHiString1.Setup(true, Context, R.drawable.font);
		SayHiString1.SetPosition(-0.0f, +0.85f, CScreenString.e_F_Align.e_FA_Centre);
		SayHiString1.SetScale(0.006f);
		SayHiString1.SetString("Help us grow");
		
	    SayHiString1a = new CScreenString();
	    SayHiString1a.Setup(true, Context, R.drawable.font);
		SayHiString1a.SetPosition(-0.0f, +0.7f, CScreenString.e_F_Align.e_FA_Centre);
		SayHiString1a.SetScale(0.006f);
		SayHiString1a.SetString("for free coins!");
		
	    SayHiString2 = new CScreenString();
	    SayHiString2.Setup(true, Context, R.drawable.font);
		SayHiString2.SetPosition(-0.0f, +0.60f, CScreenString.e_F_Align.e_FA_Centre);
		SayHiString2.SetScale(0.003f);
		SayHiString2.SetString("If you like Soccer Blitz please help us");

	    SayHiString2a = new CScreenString();
	    SayHiString2a.Setup(true, Context, R.drawable.font);
		SayHiString2a.SetPosition(-0.0f, +0.53f, CScreenString.e_F_Align.e_FA_Centre);
		SayHiString2a.SetScale(0.003f);
		SayHiString2a.SetString("improve the game and make more games!");
		
	    SayHiString3 = new CScreenString();
	    SayHiString3.Setup(true, Context, R.drawable.font);
		SayHiString3.SetPosition(-0.0f, +0.46f, CScreenString.e_F_Align.e_FA_Centre);
		SayHiString3.SetScale(0.003f);
		SayHiString3.SetString("Rate us on the store");

	    SayHiString4 = new CScreenString();
	    SayHiString4.Setup(true, Context, R.drawable.font);
		SayHiString4.SetPosition(-0.0f, +0.26f, CScreenString.e_F_Align.e_FA_Centre);
		SayHiString4.SetScale(0.003f);
		SayHiString4.SetString("like us on facebook");

	    SayHiString5 = new CScreenString();
	    SayHiString5.Setup(true, Context, R.drawable.font);
		SayHiString5.SetPosition(-0.0f, +0.06f, CScreenString.e_F_Align.e_FA_Centre);
		SayHiString5.SetScale(0.003f);
		SayHiString5.SetString("follow us on twitter");
		
	    SayHiString6 = new CScreenString();
	    SayHiString6.Setup(true, Context, R.drawable.font);
		SayHiString6.SetPosition(-0.0f, -0.14f, CScreenString.e_F_Align.e_FA_Centre);
		SayHiString6.SetScale(0.003f);
		SayHiString6.SetString("You get 1000 free coins for each click!");
		
	    SayHiString7 = new CScreenString();
	    SayHiString7.Setup(true, Context, R.drawable.font);
		SayHiString7.SetPosition(-0.0f, -0.25f, CScreenString.e_F_Align.e_FA_Centre);
		SayHiString7.SetScale(0.003f);
		SayHiString7.SetString("If you don't like the game, have ideas how to");

	    SayHiString7a = new CScreenString();
	    SayHiString7a.Setup(true, Context, R.drawable.font);
		SayHiString7a.SetPosition(-0.0f, -0.32f, CScreenString.e_F_Align.e_FA_Centre);
		SayHiString7a.SetScale(0.003f);
		SayHiString7a.SetString("improve it, or just want to say hi");

	    SayHiString8 = new CScreenString();
	    SayHiString8.Setup(true, Context, R.drawable.font);
		SayHiString8.SetPosition(-0.0f, -0.39f, CScreenString.e_F_Align.e_FA_Centre);
		SayHiString8.SetScale(0.003f);
		SayHiString8.SetString("please contact us here");

	    SayHiString9 = new CScreenString();
	    SayHiString9.Setup(true, Context, R.drawable.font);
		SayHiString9.SetPosition(-0.0f, -0.70f, CScreenString.e_F_Align.e_FA_Centre);
		SayHiString9.SetString("We love to hear from you!");

		
		// Only index 12 of this matrix changes later, so starting from identity leaves a pure
		// x-translation.
		android.opengl.Matrix.setIdentityM(m_SideEntryMatrix, 0);
		
	}
	
	
	/**
	 * The index maps to a reward source: 0 for rate, 1 for like, 2 for follow. An index outside
	 * 0..2 is ignored, which keeps it inside the three-element array made in Reset. A source pays
	 * only while its flag is 0. Setting the flag before saving means a second press of the same
	 * button adds nothing.
	 */
	private void GiveCoins(int nSource)
	{
		
		if (nSource >=0 && nSource < 3)
		{
			if (CSaveManager.GetData().m_FreeCoins[nSource] == 0)
			{
				CSaveManager.GetData().m_FreeCoins[nSource] = 1;
				CSaveManager.GetData().m_CoinCount += 1000;
				// Saves right away, so the flag and the new coin total are stored together.
				CSaveManager.SaveData();
			}
		}
	}

	
	public void Update(final float fFrameTime, final boolean Touched, final float InX, final float InY)
	{
		
		if (m_MenuState == e_MENU_STATE.e_MS_ALIVE)
		{
			// Maps pixel coordinates to -1..+1 with y flipped. For example, on a 1080x1920 screen
			// a touch at (810, 480) gives x = (810-540)/540 = 0.5 and y = -(480-960)/960 = 0.5.
			float ConInX = +(InX - (m_ScreenW / 2.0f)) / (m_ScreenW / 2.0f);
			float ConInY = -(InY - (m_ScreenH / 2.0f)) / (m_ScreenH / 2.0f);
			
			// Every button is updated each frame. The else-if chain below then acts on at most one
			// press, checking Back first.
			m_BackButton.Update(Touched, ConInX, ConInY);
			m_RateButton.Update(Touched, ConInX, ConInY);
			m_LikeButton.Update(Touched, ConInX, ConInY);
			m_FollowButton.Update(Touched, ConInX, ConInY);
			m_ContactButton.Update(Touched, ConInX, ConInY);
			
			if (m_BackButton.IsPressed() == true)
			{
				SetUpExit();
				// Clearing the press stops the next frame from seeing the same press and acting
				// again.
				m_BackButton.Reset();
			}
			else if (m_RateButton.IsPressed() == true)
			{
			    Uri uri = Uri.parse("market://details?id=soccer.blitz");
			    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
			    m_RateButton.Reset();
			    
			    // Coins are granted only after startActivity returns. If no app handles the
			    // market: scheme, the reward is skipped and the menu goes on.
				try
				{
					m_MainActivityContext.startActivity(goToMarket);
					GiveCoins(0);
				}
				catch (ActivityNotFoundException e)
				{
				}
			}
			else if (m_LikeButton.IsPressed() == true)
			{
				// Unlike the rate branch, this one has no try block, so GiveCoins(1) runs only if
				// startActivity returns normally.
				Uri uri = Uri.parse("http://www.facebook.com/examplestudio");
				Intent i = new Intent(Intent.ACTION_VIEW,uri);
				m_MainActivityContext.startActivity(i);
				m_LikeButton.Reset();
				GiveCoins(1);
			}
			else if (m_FollowButton.IsPressed() == true)
			{
			    Uri uri = Uri.parse("http://twitter.com/examplestudio");
			    Intent i = new Intent(Intent.ACTION_VIEW,uri);
			    m_MainActivityContext.startActivity(i) ;
				m_FollowButton.Reset();
				
				GiveCoins(2);
			}
			else if (m_ContactButton.IsPressed() == true)
			{
				// The contact page pays no reward, so this branch calls no GiveCoins.
				Uri uri = Uri.parse("http://www.examplestudio.example/contact.html");
			    Intent i = new Intent(Intent.ACTION_VIEW,uri);
			    m_MainActivityContext.startActivity(i) ;
				m_ContactButton.Reset();
			}
		}
		else if (m_MenuState == e_MENU_STATE.e_MS_DEAD)
		{
			
		}
		else
		{
			// Eases by a fraction of the remaining gap. From 3.0 toward 0.0 with damping 8, the
			// offset goes 3.0, 2.625, 2.297 and so on, shrinking geometrically, so it never lands
			// on the target by this step alone.
			m_XOffset += (m_XTargetOffset - m_XOffset) / m_Damping;
			
			// The snap at 0.005 ends the slide. This branch handles every state other than alive
			// and dead, and it assumes only entry or exit reach it. Any state other than entry is
			// treated as an exit and ends as dead.
			if (Math.abs(m_XOffset - m_XTargetOffset) < 0.005f)
			{
				m_XOffset = m_XTargetOffset;
				
				if (m_MenuState == e_MENU_STATE.e_MS_ENTRY)
				{
					m_MenuState = e_MENU_STATE.e_MS_ALIVE;
				}
				else
				{
					m_MenuState = e_MENU_STATE.e_MS_DEAD;
				}
			}
		}
		
		
	}
	
	/**
	 * Starts the slide-out from the in-place position toward +3.0, the same distance Reset uses
	 * for the slide-in. Update then sets the state to dead once the offset arrives.
	 */
	public void SetUpExit()
	{
		m_MenuState = e_MENU_STATE.e_MS_EXIT;
		m_XOffset = 0.0F;
		m_XTargetOffset = 3.0f;
	}
	
	public void Render(int MVPMatrixHandle, int VertPosHandle, int VertUVHandle, int VertColHandle, int VertTextureHandle)
	{
        //Now we render the sprites
		GLES20.glDisable(GLES20.GL_BLEND);
	    // The backdrop is drawn with blending off. Blending is turned on again below for the text,
	    // buttons and coins.
	    GLES20.glDisable(GLES20.GL_DEPTH_TEST);
		GLES20.glCullFace(GLES20.GL_BACK);

		GLES20.glUniformMatrix4fv(MVPMatrixHandle, 1, false, m_OrthMatrix, 0);

		m_BackDrop.Render(VertPosHandle, VertUVHandle, VertColHandle, VertTextureHandle);
		
		// Column-major layout puts x translation at index 12, so this shifts everything drawn
		// after it horizontally by m_XOffset in ortho units.
		m_SideEntryMatrix[12] = m_XOffset;
		// The translation is applied before the ortho projection. The combined matrix goes to
		// m_WorkMatrix, which leaves m_OrthMatrix unchanged for the next frame's backdrop.
		android.opengl.Matrix.multiplyMM(m_WorkMatrix, 0, m_OrthMatrix, 0, m_SideEntryMatrix, 0);
		GLES20.glUniformMatrix4fv(MVPMatrixHandle, 1, false, m_WorkMatrix, 0);

		GLES20.glEnable(GLES20.GL_BLEND);
	    GLES20.glDisable(GLES20.GL_DEPTH_TEST);
		GLES20.glCullFace(GLES20.GL_BACK);
		
		SayHiString1.Render(VertPosHandle, VertUVHandle, VertColHandle, VertTextureHandle);
		SayHiString1a.Render(VertPosHandle, VertUVHandle, VertColHandle, VertTextureHandle);
		SayHiString2.Render(VertPosHandle, VertUVHandle, VertColHandle, VertTextureHandle);
		SayHiString2a.Render(VertPosHandle, VertUVHandle, VertColHandle, VertTextureHandle);
		SayHiString3.Render(VertPosHandle, VertUVHandle, VertColHandle, VertTextureHandle);
		SayHiString4.Render(VertPosHandle, VertUVHandle, VertColHandle, VertTextureHandle);
		SayHiString5.Render(VertPosHandle, VertUVHandle, VertColHandle, VertTextureHandle);
		SayHiString6.Render(VertPosHandle, VertUVHandle, VertColHandle, VertTextureHandle);
		SayHiString7.Render(VertPosHandle, VertUVHandle, VertColHandle, VertTextureHandle);
		SayHiString7a.Render(VertPosHandle, VertUVHandle, VertColHandle, VertTextureHandle);
		SayHiString8.Render(VertPosHandle, VertUVHandle, VertColHandle, VertTextureHandle);
		SayHiString9.Render(VertPosHandle, VertUVHandle, VertColHandle, VertTextureHandle);
		
		
		m_RateButton.Render(VertPosHandle, VertUVHandle, VertColHandle, VertTextureHandle);
		m_LikeButton.Render(VertPosHandle, VertUVHandle, VertColHandle, VertTextureHandle);
		m_FollowButton.Render(VertPosHandle, VertUVHandle, VertColHandle, VertTextureHandle);
		m_ContactButton.Render(VertPosHandle, VertUVHandle, VertColHandle, VertTextureHandle);
		
		m_BackButton.Render(VertPosHandle, VertUVHandle, VertColHandle, VertTextureHandle);
		
		// The coins beside a row are shown only while that row's reward is unclaimed. They vanish
		// on the first frame after GiveCoins sets the flag.
		if (CSaveManager.GetData().m_FreeCoins[0] == 0)
		{
			m_Coins[0].Render(VertPosHandle, VertUVHandle, VertColHandle, VertTextureHandle);
			m_Coins[1].Render(VertPosHandle, VertUVHandle, VertColHandle, VertTextureHandle);
		}
		if (CSaveManager.GetData().m_FreeCoins[1] == 0)
		{
			m_Coins[2].Render(VertPosHandle, VertUVHandle, VertColHandle, VertTextureHandle);
			m_Coins[3].Render(VertPosHandle, VertUVHandle, VertColHandle, VertTextureHandle);
		}
		if (CSaveManager.GetData().m_FreeCoins[2] == 0)
		{
			m_Coins[4].Render(VertPosHandle, VertUVHandle, VertColHandle, VertTextureHandle);
			m_Coins[5].Render(VertPosHandle, VertUVHandle, VertColHandle, VertTextureHandle);
		}
	}
	
	@Override
	public void Reset()
	{
		super.Reset();
		// Puts the content off to the right so that, during entry, Update slides it in toward 0.
		m_XOffset = 3.0f;
		m_XTargetOffset = 0.0f;
		m_RateButton.Reset();
		m_LikeButton.Reset();
		m_FollowButton.Reset();
		m_ContactButton.Reset();
		m_BackButton.Reset();
		
		// A save without the reward array gets three zeroed flags and save version 2, and is
		// written at once. Render and GiveCoins index this array, so it has to exist before either
		// runs.
		if (CSaveManager.GetData().m_FreeCoins == null)
		{
			CSaveManager.GetData().m_SaveVersion = 2;
			CSaveManager.GetData().m_FreeCoins = new int[3];
			CSaveManager.GetData().m_FreeCoins[0] = 0;
			CSaveManager.GetData().m_FreeCoins[1] = 0;
			CSaveManager.GetData().m_FreeCoins[2] = 0;
			CSaveManager.SaveData();
		}
		
	}
	
	/**
	 * Lets outside callers start the same slide-out that the back button starts.
	 */
	public void TriggerExit()
	{
		SetUpExit();
	}

}
