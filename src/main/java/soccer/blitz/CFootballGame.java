/*
 * Runs one round of a swipe-to-kick shooting game on an Android GL surface. SetUp builds the
 * sprites, strings, buttons, sounds and camera matrices once, ResetNewGame applies a mode and
 * restarts, UpdateGame advances one frame and RenderGame draws one. UpdateGame turns raw touch
 * pixels into a kicking state machine that launches the ball, integrates its flight, bounces it
 * off the ground and scores it at the goal plane by projecting it to the screen and asking the
 * target for a hit value. The countdown timer, combo multiplier, curl bonus, power-ups paid for
 * from saved unlock counts, pause menu and alternating adverts all share this object's fields, and
 * saved data is read and written through the save manager as the round goes. When time runs out,
 * or a miss ends a one-miss round, the end dialog banks the score and coins and offers a restart
 * through PlayAgain.
 */
package soccer.blitz;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.scoreloop.client.android.ui.ScoreloopManagerSingleton;

import java.util.Random;

public class CFootballGame
{
	float angle = 0.0f;

	/**
	 * Context of the main activity; PlayAgain, PopEndGameDialog and UpdateAds cast it to
	 * MainActivity, so SetUp must be given that activity.
	 */
	Context m_MainActivityContext;
	/**
	 * Owner that plays the music tracks; set in SetUp and needed before PlayAgain runs.
	 */
	GL20Renderer m_Parent;

	RenderObject m_BackDrop;
	RenderObject m_Ball;
	
	/**
	 * Ball state in world units: Y is height above the ground, negative Z runs toward the goal
	 * plane at Z = -15, X is sideways, and ResetBall puts the ball at the origin at rest.
	 */
	CVector3 m_BallPos = new CVector3();
	CVector3 m_BallVel = new CVector3();
	CVector3 m_BallAcc = new CVector3();
	/**
	 * Added to the ball height when drawing; the shadow is drawn one unit below it.
	 */
	float START_Y_OFFSET = 0.0f;
	/**
	 * Signed change in finger direction between entering and leaving the ball, in radians; added,
	 * times five, to m_Rot on each flight frame.
	 */
	float m_SpinDelta = 0.0f;
	/**
	 * Ball spin angle in degrees, used by RenderGame to turn the sphere about its Y axis.
	 */
	float m_Rot = 0.0f;
	
	//Collision points
	CVector3 m_EntryVec = new CVector3();
	/**
	 * Finger motion in pixels over one frame, as the difference from the previous frame's touch;
	 * the entry and exit vectors together give the curl angle.
	 */
	CVector3 m_ExitVec = new CVector3();
	/**
	 * Wall-clock milliseconds at entry and exit; their difference is the swipe duration used for
	 * kick speed.
	 */
	long m_EntryTime = 0;
	long m_ExitTime = 0;
	/**
	 * Touch positions in pixels at the start and end of the swipe across the ball.
	 */
	CVector3 m_EntryPoint = new CVector3();
	CVector3 m_ExitPoint = new CVector3();
	
	RenderObject m_Shadow;
	
	/**
	 * Camera view, perspective projection and an orthographic matrix for the flat layers; the
	 * other three are scratch matrices rebuilt in every RenderGame call.
	 */
	private float[] m_ViewMatrix = new float[16];
	private float[] m_ProjMatrix = new float[16];
	private float[] m_OrthMatrix = new float[16];
	private float[] m_ModelRotMatrix = new float[16];
	private float[] m_ModelMatrix = new float[16];
	private float[] m_MVPMatrix = new float[16]; 
	
	/**
	 * Touch position of the previous gameplay frame, so entry and exit vectors measure one frame
	 * of finger motion.
	 */
	float m_PrevTouchX = 0.0f;
	float m_PrevTouchY = 0.0f;
	
	/**
	 * Surface size in pixels, used to turn touches into GUI coordinates and to test the ball
	 * circle.
	 */
	float m_ScreenW, m_ScreenH;
	
	/**
	 * Seconds left in the round; PlayAgain sets 30, a time power-up adds 10 and a negative hit
	 * takes 5.
	 */
	float m_GameTimer = 0.0f;
	
	CScreenString m_ScoreString, m_TimerString, m_ComboString, m_CurlString;
	
	/**
	 * Kicking states: waiting for a touch, finger down outside the ball, finger crossing the ball,
	 * and ball in flight.
	 */
	enum e_KickingState
	{
		e_KS_StartWaiting,
		e_KS_BeginSwing,
		e_KS_MidSwing,
		e_KS_SwingComplete,
		e_KS_BallDead,
	};
	
	e_KickingState m_GameState = e_KickingState.e_KS_StartWaiting;
		
	/**
	 * Goal target that this class updates, hit-tests and draws; ResetBall tells it a shot was
	 * taken.
	 */
	CTarget m_GameTarget = new CTarget();
	
	int m_Score = 0;
	
	/**
	 * Backing strips behind the score, timer, combo and curl strings; ShiftHudForAds rebuilds them
	 * at a shifted height.
	 */
	RenderObject m_ScoreBackSprite;
	RenderObject m_TimerBackSprite;
	RenderObject m_ComboBackSprite;
	RenderObject m_CurlBackSprite;
	
	CButton m_PauseButton;
	
	//PAUSE STUFF
	CButton m_PausedContinueButton;
	CButton m_PausedRestartButton;
	CButton m_PausedQuitButton;
	RenderObject m_PauseBackdrop;
	/**
	 * While true, UpdateGame runs only the pause menu and the timer stands still.
	 */
	boolean m_Paused;
	//PAUSE STUFF
	
	boolean m_ComboShieldActive = false;

	//Re-usable end game dialog.
	GLDialog m_EndGameDialog;

	//Sounds
	int m_GameOverSFX;
	/**
	 * Set once the end dialog has been filled in and cleared by PlayAgain; while set, gameplay
	 * updates are skipped even when the dialog is not active.
	 */
	boolean m_ScorePopped = false;
	/**
	 * Whether the ball in flight scored, which decides after the ball dies whether the combo is
	 * kept or reduced.
	 */
	boolean m_ScoredThisKick = false;
	/**
	 * True when the swipe started inside the ball circle, which selects the straight kick with no
	 * curl.
	 */
	boolean m_BeginSwingInBall;
	/**
	 * Sum of the spin size over flight frames moving toward goal; added to the hit value before
	 * the combo multiplier.
	 */
	float m_CurlBonus;
	/**
	 * Score multiplier, never below 1, and the ground bounces of the current flight, which ends
	 * once it passes five.
	 */
	int m_Combo, m_BounceCount;
	int [] m_KickSFX = new int [3];
	/**
	 * Created in SetUp and used only to pick a kick sound.
	 */
	Random m_RNG;

	//Advert stuff
	boolean m_AdsOn = false;
	//ADVERT STUFF

	boolean m_EndGamePopFingerDown = false;

	//Power ups
	CButton m_PowerButTime, m_PowerButNoSkull, m_PowerButComboShield, m_PowerButComboBoost;
	/**
	 * Flashing sprite drawn in place of the shield button on alternate sixths of a second while a
	 * shield is active.
	 */
	RenderObject m_PowerComboShieldActiveIcon;
	/**
	 * Whether each power-up button is offered this frame; UpdatePowerUps recomputes these from
	 * saved unlock counts and RenderGame reads them.
	 */
	boolean m_PowerTimeActive = false;
	boolean m_PowerKillSkullActive = false;
	boolean m_PowerComboBoostActive = false;
	boolean m_PowerComboShieldActive = false;

	//Power ups sound effects
	int m_PowerComboShieldSFX;
	int m_PowerComboBoostSFX;
	int m_PowerExtraTimeSFX;
	int m_PowerKillSkullSFX;
	int m_10SecondPipSFX;
	///////////////////////////

	//Mode stuff
	boolean m_TimerOn = true;
	/**
	 * Mode switches set by ResetNewGame: mode 1 keeps the timer, combos and power-ups; mode 2
	 * stops the timer, uses a single target and ends the round on the first miss.
	 */
	boolean m_DeadOnMiss = false;
	boolean m_ComboOn = true;
	boolean m_SingleTarget = false;
	boolean m_PowerUpsOn = true;
	/**
	 * m_GameMode - 1 indexes the saved score tables and the Scoreloop mode, so mode 1 maps to 0
	 * and mode 2 to 1.
	 */
	int m_GameMode = 0;
	///////////////

	//Timer used to swap ads on and off.
	float m_AdTimer = 0.0f;
	/**
	 * Full-width banner that opens the store page when pressed; shown while m_LocalAdOn is set.
	 */
	CButton m_localAdButton;
	/**
	 * Whether the local banner shows instead of the platform ads; UpdateAds flips it every ten
	 * seconds.
	 */
	boolean m_LocalAdOn = false;
	//////////////////////////////////////////////////////////////////////
	
	public void ResetNewGame(Context context, int game_mode)
	{
		// PlayAgain runs while the previous mode's flags are still set; a mode other than 1 or 2
		// keeps whatever flags the last game left.
		PlayAgain();
		SetBallAndBGTextures(context);
		ShiftHudForAds(context);

		//set game mode stuff.
		m_GameMode = game_mode;

		if (game_mode == 1)
		{
			m_TimerOn = true;
			m_DeadOnMiss = false;
			m_ComboOn = true;
			m_SingleTarget = false;
			m_PowerUpsOn = true;
		}
		else if (game_mode == 2)
		{
			m_TimerOn = false;
			m_DeadOnMiss = true;
			m_ComboOn = false;
			m_SingleTarget = true;
			m_PowerUpsOn = false;
		}

		// The target learns the single-target setting only after the flags for the mode are
		// chosen.
		m_GameTarget.SetSingletarget(m_SingleTarget);
	}

	/**
	 * Moves the HUD down 0.18 when saved ads turn on and back when they turn off, rebuilding each
	 * element at an absolute height so repeated calls never pile up. 999 marks no change, so
	 * nothing is touched when m_AdsOn already matches the saved flag. With ads newly on, the score
	 * string goes from y 0.875 to 0.695.
	 */
	private void ShiftHudForAds(Context context)
	{
		float shift = 999.0f;

		if (m_AdsOn == false && CSaveManager.GetData().m_AdsOn == true)
		{
			//shift hud down
			shift = -0.18f;
		}
		else if (m_AdsOn == true && CSaveManager.GetData().m_AdsOn == false)
		{
			//shift hud up
			shift = 0.0f;
		}

		if (shift != 999.0f)
		{
			// Recording the saved flag makes later calls do nothing until the setting changes
			// again; the strings also return to their starting text.
			m_AdsOn = CSaveManager.GetData().m_AdsOn;
			m_ScoreString.SetPosition(-0.95f, 0.875f + shift, CScreenString.e_F_Align.e_FA_Left);
			m_ScoreString.SetString("0");
			m_TimerString.SetPosition(0.95f, 0.875f + shift, CScreenString.e_F_Align.e_FA_Right);
			m_TimerString.SetString("0.000");
			m_ComboString.SetPosition(-0.95f, 0.78f + shift, CScreenString.e_F_Align.e_FA_Left);
			m_ComboString.SetString("");
			m_CurlString.SetPosition(0.95f, 0.78f + shift, CScreenString.e_F_Align.e_FA_Right);
			m_CurlString.SetString("");

			m_PauseButton.SetUp(-0.05f, 0.8f + shift, 0.2f, 0.1f, R.drawable.pause, R.drawable.pause, context);
			m_PowerButTime.SetUp(-0.4f, 0.7725f+shift, 0.2f, 0.12f, R.drawable.power_icon_time, R.drawable.power_icon_timein, context);
			m_PowerButNoSkull.SetUp(-0.2f, 0.7725f+shift, 0.2f, 0.12f, R.drawable.power_icon_noskull, R.drawable.power_icon_noskullin, context);
			m_PowerButComboShield.SetUp(0.0f, 0.7725f+shift, 0.2f, 0.12f, R.drawable.power_icon_comboshield, R.drawable.power_icon_comboshieldin, context);
			m_PowerButComboBoost.SetUp(0.2f, 0.7725f + shift, 0.2f, 0.12f, R.drawable.power_icon_comboboost, R.drawable.power_icon_comboboostin, context);

			m_PowerComboShieldActiveIcon = RenderObject.GenerateSprite(0.0f, 0.7725f + shift, 0.2f, 0.12f, 0, 0, 1, 1, 1, 1, 1, 1);
			m_PowerComboShieldActiveIcon.SetTexture(context, R.drawable.power_icon_comboshield_activeflash);

			m_ScoreBackSprite = RenderObject.GenerateSprite(-1.05f, 0.8705f + shift, 0.6f, 0.1f, 0, 0, 1, 1, 1, 1, 1, 1);
			m_ScoreBackSprite.SetTexture(context, R.drawable.textback);

			m_TimerBackSprite = RenderObject.GenerateSprite(0.45f, 0.8705f + shift, 0.6f, 0.1f, 1, 0, -1, 1, 1, 1, 1, 1);
			m_TimerBackSprite.SetTexture(context, R.drawable.textback);

			m_ComboBackSprite = RenderObject.GenerateSprite(-1.05f, 0.7725f + shift, 0.6f, 0.08f, 0, 0, 1, 1, 1, 1, 1, 1);
			m_ComboBackSprite.SetTexture(context, R.drawable.textback);

			m_CurlBackSprite = RenderObject.GenerateSprite(0.45f, 0.7725f + shift, 0.6f, 0.08f, 1, 0, -1, 1, 1, 1, 1, 1);
			m_CurlBackSprite.SetTexture(context, R.drawable.textback);

			m_PauseButton.SetUp(-0.1f, 0.895f + shift, 0.2f, 0.1f, R.drawable.pause, R.drawable.pause, context);
		}
	}

	/**
	 * Ten ball and ten area textures are picked by saved index 0 to 9; any other index falls back
	 * to the first of each.
	 */
	private void SetBallAndBGTextures(Context context)
	{
		switch (CSaveManager.GetData().m_SelectedBall)
		{
			case 0: 	m_Ball.SetTexture(context, R.drawable.ball01);
						break;
			case 1:		m_Ball.SetTexture(context, R.drawable.ball02);		
						break;
			case 2:		m_Ball.SetTexture(context, R.drawable.ball03);		
						break;
			case 3: 	m_Ball.SetTexture(context, R.drawable.ball04);				
						break;
			case 4: 	m_Ball.SetTexture(context, R.drawable.ball05);
						break;
			case 5: 	m_Ball.SetTexture(context, R.drawable.ball06);
						break;
			case 6: 	m_Ball.SetTexture(context, R.drawable.ball07);
						break;
			case 7: 	m_Ball.SetTexture(context, R.drawable.ball08);
						break;
			case 8: 	m_Ball.SetTexture(context, R.drawable.ball09);
						break;
			case 9: 	m_Ball.SetTexture(context, R.drawable.ball10);
						break;
			default: 	m_Ball.SetTexture(context, R.drawable.ball01);
						break;
		}
		
		switch (CSaveManager.GetData().m_SelectedArea)
		{
			case 0: 	m_BackDrop.SetTexture(context, R.drawable.area01);
						break;
			case 1:		m_BackDrop.SetTexture(context, R.drawable.area02);		
						break;
			case 2:		m_BackDrop.SetTexture(context, R.drawable.area03);		
						break;
			case 3: 	m_BackDrop.SetTexture(context, R.drawable.area04);				
						break;
			case 4: 	m_BackDrop.SetTexture(context, R.drawable.area05);
						break;
			case 5: 	m_BackDrop.SetTexture(context, R.drawable.area06);
						break;
			case 6: 	m_BackDrop.SetTexture(context, R.drawable.area07);
						break;
			case 7: 	m_BackDrop.SetTexture(context, R.drawable.area08);
						break;
			case 8: 	m_BackDrop.SetTexture(context, R.drawable.area09);
						break;
			case 9: 	m_BackDrop.SetTexture(context, R.drawable.area10);
						break;
			default: 	m_BackDrop.SetTexture(context, R.drawable.area01);
						break;
		}
	}
	//////////////
	
	public void SetUp(Context context, float szX, float szY, boolean initialised, GL20Renderer parent)
	{
		// SetUp must run once before any other method, since PlayAgain, ShiftHudForAds and the
		// render path all use the objects it creates.
		m_Parent = parent;
		m_MainActivityContext = context;
		//Target set up
		float ratio = szX / szY;
		// The target gets the same width-to-height ratio as the projection frustum.
		m_GameTarget.SetUp(context, ratio);
		///////////////
		
		m_BackDrop = RenderObject.GenerateSprite(-1.0f, -1.0f, 2,  2, 0, 0, 1, 1,  1, 1, 1, 1);
		
		// The sphere gets its texture here only when saved choices are already loaded; otherwise
		// ResetNewGame applies them later.
		m_Ball = RenderObject.GenerateSphere(1, 0, 0, 0,  12);
		
		if (initialised)
			SetBallAndBGTextures(context);

		//SFX ids
		m_GameOverSFX =  CSoundManager.AddSound(R.raw.whistletemp);
		// Kept sound ids let kicks, power-ups and timer pips be played by id; PlayKickSFX picks
		// one of these three.
		m_KickSFX[0] =  CSoundManager.AddSound(R.raw.kick1);
		m_KickSFX[1] =  CSoundManager.AddSound(R.raw.kick2);
		m_KickSFX[2] =  CSoundManager.AddSound(R.raw.kick3);

		m_PowerComboShieldSFX = CSoundManager.AddSound(R.raw.power_shield);
		m_PowerComboBoostSFX = CSoundManager.AddSound(R.raw.power_combo_plus);
		m_PowerExtraTimeSFX = CSoundManager.AddSound(R.raw.power_extra_time);
		m_PowerKillSkullSFX = CSoundManager.AddSound(R.raw.power_kill_skull);
		m_10SecondPipSFX = CSoundManager.AddSound(R.raw.ten_seconds);
		
		m_Shadow = RenderObject.GenerateShadow(-1.0f, -1.0f, 2,  2, 0, 0, 1, 1,  1, 1, 1, 1);
		m_Shadow.SetTexture(context, R.drawable.shadow);

		m_ScoreString = new CScreenString();
		m_ScoreString.SetScale(0.0045f);
		m_ScoreString.Setup(true, context, R.drawable.font);
		m_ScoreString.SetPosition(-0.95f, 0.875f, CScreenString.e_F_Align.e_FA_Left);
		m_ScoreString.SetString("0");
		
		m_TimerString = new CScreenString();
		m_TimerString.SetScale(0.0045f);
		m_TimerString.Setup(true, context, R.drawable.font);
		m_TimerString.SetPosition(0.95f, 0.875f, CScreenString.e_F_Align.e_FA_Right);
		m_TimerString.SetFixedWidthNumbers();
		m_TimerString.SetString("0.000");
		
		m_ComboString = new CScreenString();
		m_ComboString.Setup(true, context, R.drawable.font);
		m_ComboString.SetPosition(-0.95f, 0.78f, CScreenString.e_F_Align.e_FA_Left);
		m_ComboString.SetScale(0.003f);
		m_ComboString.SetString("");
		
		m_CurlString = new CScreenString();
		m_CurlString.Setup(true, context, R.drawable.font);
		m_CurlString.SetPosition(0.95f, 0.78f, CScreenString.e_F_Align.e_FA_Right);
		m_CurlString.SetScale(0.003f);
		m_CurlString.SetString("");
		
		m_ScoreBackSprite = RenderObject.GenerateSprite(-1.05f, 0.8705f, 0.6f, 0.1f, 0, 0, 1, 1,  1, 1, 1, 1);
		m_ScoreBackSprite.SetTexture(context, R.drawable.textback);
		
		m_TimerBackSprite = RenderObject.GenerateSprite(0.45f, 0.8705f, 0.6f, 0.1f, 1, 0, -1, 1,  1, 1, 1, 1);
		m_TimerBackSprite.SetTexture(context, R.drawable.textback);
		
		m_ComboBackSprite = RenderObject.GenerateSprite(-1.05f, 0.7725f, 0.6f, 0.08f, 0, 0, 1, 1,  1, 1, 1, 1);
		m_ComboBackSprite.SetTexture(context, R.drawable.textback);
		
		m_CurlBackSprite = RenderObject.GenerateSprite(0.45f, 0.7725f, 0.6f, 0.08f, 1, 0, -1, 1,  1, 1, 1, 1);
		m_CurlBackSprite.SetTexture(context, R.drawable.textback);
		
		m_ScreenW = szX;
		m_ScreenH = szY;
		
		// Set the camera position (View matrix)
		Matrix.setLookAtM(m_ViewMatrix, 0, 0f, 0f, 4.25f, 0f, 1.8f, 0f,  0f, 1.0f, 0.0f);
	    // The frustum spans -ratio..ratio across and -1..1 up, with near plane 1 and far 100; the
	    // camera above sits at z 4.25 looking at (0, 1.8, 0) with Y up.
	    Matrix.frustumM(m_ProjMatrix, 0, -ratio, ratio, -1, 1, 1, 100);
	    // The orthographic box maps -1..1 onto the whole screen, matching the GUI coordinates
	    // UpdateGame derives from touches.
	    Matrix.orthoM(m_OrthMatrix, 0, -1, 1, -1, 1, -10, 10);
	    
		//Pop up set up (game over dialog)
		m_EndGameDialog = new GLDialog();
		m_EndGameDialog.SetUp(context);
		// The dialog's callback restarts the round, resetting score, timer and ball.
		GLDialog.CallbackFunct functor = new GLDialog.CallbackFunct(){public void execute(){PlayAgain();}};
		m_EndGameDialog.SetCallbackFunction(functor, null);

		int button_in_sfx =  CSoundManager.AddSound(R.raw.button_in);
		int button_out_sfx =  CSoundManager.AddSound(R.raw.button_out);

		//Power ups
		m_PowerButTime = new CButton();
		m_PowerButTime.SetUp(-0.4f, 0.7725f, 0.2f, 0.12f, R.drawable.power_icon_time, R.drawable.power_icon_timein, context);
		m_PowerButTime.SetSFXIds(-1, m_PowerExtraTimeSFX);

		m_PowerButNoSkull = new CButton();
		m_PowerButNoSkull.SetUp(-0.2f, 0.7725f, 0.2f, 0.12f, R.drawable.power_icon_noskull, R.drawable.power_icon_noskullin, context);
		m_PowerButNoSkull.SetSFXIds(-1, m_PowerKillSkullSFX);

		m_PowerButComboShield = new CButton();
		m_PowerButComboShield.SetUp(0.0f, 0.7725f, 0.2f, 0.12f, R.drawable.power_icon_comboshield, R.drawable.power_icon_comboshieldin, context);
		m_PowerButComboShield.SetSFXIds(-1, m_PowerComboShieldSFX);

		m_PowerComboShieldActiveIcon = RenderObject.GenerateSprite(0.0f, 0.7725f, 0.2f, 0.12f, 0, 0, 1, 1,  1, 1, 1, 1);
		m_PowerComboShieldActiveIcon.SetTexture(context, R.drawable.power_icon_comboshield_activeflash);

		m_PowerButComboBoost = new CButton();
		m_PowerButComboBoost.SetUp(0.2f, 0.7725f, 0.2f, 0.12f, R.drawable.power_icon_comboboost, R.drawable.power_icon_comboboostin, context);
		m_PowerButComboBoost.SetSFXIds(-1, m_PowerComboBoostSFX);

		m_PausedContinueButton = new CButton();
		m_PausedContinueButton.SetUp(-0.9f, -0.3f, 0.5f, 0.2f, R.drawable.pause_cont_button, R.drawable.pause_cont_buttonin, context);
		m_PausedContinueButton.SetSFXIds(button_in_sfx, button_out_sfx);

		m_PausedRestartButton = new CButton();
		m_PausedRestartButton.SetUp(-0.25f, -0.3f, 0.5f, 0.2f, R.drawable.pause_restart_button, R.drawable.pause_restart_buttonin, context);
		m_PausedRestartButton.SetSFXIds(button_in_sfx, button_out_sfx);

		m_PausedQuitButton = new CButton();
		m_PausedQuitButton.SetUp(0.4f, -0.3f, 0.5f, 0.2f, R.drawable.pause_quit_button, R.drawable.pause_quit_buttonin, context);
		m_PausedQuitButton.SetSFXIds(button_in_sfx, button_out_sfx);

		m_PauseBackdrop = RenderObject.GenerateSprite(-1.0f, -1.0f, 2,  2, 0, 0, 1, 1,  1, 1, 1, 1);
		m_PauseBackdrop.SetTexture(context, R.drawable.paused);

		if (initialised == false)
			ResetBall();
		
		//Pause set up
		m_PauseButton = new CButton();
		// The pause button must exist before ShiftHudForAds below, which rebuilds it.
		m_PauseButton.SetUp(-0.1f, 0.895f, 0.2f, 0.1f, R.drawable.pause, R.drawable.pause, context);
		m_PauseButton.SetSFXIds(button_in_sfx, button_out_sfx);

		//////////////////Local advert banner

		m_localAdButton = new CButton();
		m_localAdButton.SetUp(-1.0f, 0.82f, 2.0f, 0.18f, R.drawable.advertsbp, R.drawable.advertsbp, context);

		m_RNG = new Random();

		///////////////////
		// The HUD was just built at the top, so it is laid out for the saved ad setting again.
		m_AdsOn = false;
	    // With ads off in saved data this changes nothing and the HUD keeps the positions built
	    // above; with ads on every element moves down.
	    ShiftHudForAds(context);
	}
	
	public void PlayAgain()
	{
		// Resetting the ball also reports a shot to the target, which is then reset fully.
		ResetBall();
		
		m_GameTarget.Reset();
		
		m_Score = 0;
		// A fresh round gets 30 seconds and a combo multiplier of 1.
		m_GameTimer = 30.0f;
		m_Combo = 1;
		
		m_ScorePopped = false;
		m_ComboShieldActive = false;
		
		m_ScoreString.SetString("0");
		m_CurlString.SetString("");
		m_ComboString.SetString("");
		
		m_Paused = false;

		m_Parent.PlayMusic(GL20Renderer.e_M_Game, true);

		/////////Turn on adverts
		final MainActivity ptr_act = (MainActivity) m_MainActivityContext;
		// SetAdState runs on the UI thread through runOnUiThread; the game thread does not wait
		// for it.
		ptr_act.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				ptr_act.SetAdState(true);
			}
		});

		// The ad cycle restarts with platform ads showing and the local banner hidden.
		m_AdTimer = 0.0f;
		m_LocalAdOn = false;
		m_localAdButton.Reset();
		///////////////
	}
	
	public void TogglePause()
	{
		// Pausing is refused once the timer has reached zero, so a finished round cannot be
		// paused.
		if (m_GameTimer > 0.0f)
		{
			m_Paused = !m_Paused;
		}
	}

	/**
	 * Unlike TogglePause, sets the flag with no timer check.
	 */
	public void SetPause(boolean p)
	{
		m_Paused = p;
	}
	
	/**
	 * Puts the ball at the origin at rest with no spin and reports a shot to the target; it runs
	 * at the end of every flight.
	 */
	private void ResetBall()
	{
		m_BallPos.m_X = 0.0f;
		m_BallPos.m_Y = 0.0f;
		m_BallPos.m_Z = 0.0f;
		
		m_BallVel.m_X = 0.0f;
		m_BallVel.m_Y = 0.0f;
		m_BallVel.m_Z = 0.0f;
		
		m_BallAcc.m_X = 0.0f;
		m_BallAcc.m_Y = 0.0f;
		m_BallAcc.m_Z = 0.0f;
		
		m_Rot = 0;
		m_SpinDelta = 0.0f;
				
		m_GameTarget.ShotTaken();
	}

	public boolean IsGameOver()
	{
		// True once the timer has run out and the end dialog is no longer active, so it stays
		// false while the dialog shows.
		if (m_GameTimer <=0 && m_EndGameDialog.IsActive() == false)
			return true;
		else
			return false;
	}

	public void EnableEndGameDialogButtons()
	{
		m_EndGameDialog.SetButtonsActive(true, true);
	}

	/**
	 * Fills in and shows the end dialog, adds the score to the coins and stores it in the saved
	 * score table for this mode.
	 */
	private void PopEndGameDialog()
	{
		//Turn off adverts during pop up
		final MainActivity ptr_act = (MainActivity)m_MainActivityContext;
		ptr_act.runOnUiThread(new Runnable(){@Override public void run(){ptr_act.SetAdState(false);}});
		m_LocalAdOn = false;
		m_AdTimer = 0.0f;
		/////////////

		//Prepare or Show pop up message
		m_EndGamePopFingerDown = true;
		// Music is silenced; the whistle plays only in mode 1.
		m_Parent.PlayMusic(GL20Renderer.e_M_Silence, true);

		if (m_GameMode == 1)
			CSoundManager.PlaySound(m_GameOverSFX, 0);

		// With m_ScorePopped set, gameplay stops until PlayAgain; the finger-down flag set above
		// makes UpdateGame ignore the dialog until the finger lifts, so a held kick touch cannot
		// press its buttons.
		m_ScorePopped = true;
		
		// Every point scored is also added to the coin count before saving.
		CSaveManager.GetData().m_CoinCount += m_Score;
		// Rank is the place in the saved table for this mode: 0 for a new best, positive for a
		// lower place, negative when the score did not make the table.
		int rank = CSaveManager.GetData().InsertScoreAndGetRank(m_Score, (m_GameMode-1));
		CSaveManager.SaveData();
		
		// Each branch sets five text lines; when the Scoreloop status is 1, the score and mode
		// index are also reported to the Scoreloop manager on the UI thread.
		if (rank == 0)//New high-score
		{
			m_EndGameDialog.SetText(0, "Congratulations!");
			m_EndGameDialog.SetText(1, "" + m_Score + " Points!");
			m_EndGameDialog.SetText(2, "A New High Score!");

			if (CSaveManager.GetData().m_ScoreLoopStatus == 1)
			{
				m_EndGameDialog.SetText(3, "You have "+CSaveManager.GetData().m_CoinCount+" coins");
				m_EndGameDialog.Activate();
				// m_Score and m_GameMode are read when the UI thread runs the runnable, not when
				// it is posted.
				ptr_act.runOnUiThread(new Runnable(){@Override public void run(){ScoreloopManagerSingleton.get().onGamePlayEnded(new Double(m_Score), new Integer(m_GameMode-1));}});
				m_EndGameDialog.SetButtonsActive(true, true);
				m_EndGameDialog.SetText(4, "Would you like to play again?");

			}
			else
			{
				m_EndGameDialog.SetButtonsActive(true, true);
				m_EndGameDialog.SetText(3, "You have "+CSaveManager.GetData().m_CoinCount+" coins");
				m_EndGameDialog.SetText(4, "Would you like to play again?");
				m_EndGameDialog.Activate();
			}
		}
		else if (rank > 0)// Hit leader board
		{
			m_EndGameDialog.SetButtonsActive(true, true);
			m_EndGameDialog.SetText(0, "Well done!");
			m_EndGameDialog.SetText(1, "" + m_Score + " Points!");

			// Rank 1 reads as 2nd, rank 2 as 3rd, and higher ranks as the number plus th, so rank
			// 3 gives 4th.
			switch (rank+1)
			{
				case 2: m_EndGameDialog.SetText(2, "Your 2nd highest score ever!");		break;
				case 3: m_EndGameDialog.SetText(2, "Your 3rd highest score ever!");		break;
				default: 
					m_EndGameDialog.SetText(2, "Your "+(rank+1)+"th highest score ever!");
					break;
			}

			if (CSaveManager.GetData().m_ScoreLoopStatus == 1)
			{
				m_EndGameDialog.SetText(3, "You have "+CSaveManager.GetData().m_CoinCount+" coins");
				m_EndGameDialog.Activate();
				ptr_act.runOnUiThread(new Runnable(){@Override public void run(){ScoreloopManagerSingleton.get().onGamePlayEnded(new Double(m_Score), new Integer(m_GameMode-1));}});
				m_EndGameDialog.SetButtonsActive(true, true);
				m_EndGameDialog.SetText(4, "Would you like to play again?");
			}
			else
			{
				m_EndGameDialog.SetButtonsActive(true, true);
				m_EndGameDialog.SetText(3, "You have "+CSaveManager.GetData().m_CoinCount+" coins");
				m_EndGameDialog.SetText(4, "Would you like to play again?");
				m_EndGameDialog.Activate();
			}
		}
		else// Did not hit leader board
		{
			m_EndGameDialog.SetText(0, "Game Over");
			m_EndGameDialog.SetText(1, "" + m_Score + " Points");
			m_EndGameDialog.SetText(2, "");

			if (CSaveManager.GetData().m_ScoreLoopStatus == 1)
			{
				m_EndGameDialog.SetText(3, "You have "+CSaveManager.GetData().m_CoinCount+" coins");
				m_EndGameDialog.Activate();
				ptr_act.runOnUiThread(new Runnable(){@Override public void run(){ScoreloopManagerSingleton.get().onGamePlayEnded(new Double(m_Score), new Integer(m_GameMode-1));}});
				m_EndGameDialog.SetButtonsActive(true, true);
				m_EndGameDialog.SetText(4, "Would you like to play again?");
			}
			else
			{
				m_EndGameDialog.SetButtonsActive(true, true);
				m_EndGameDialog.SetText(3, "You have "+CSaveManager.GetData().m_CoinCount+" coins");
				m_EndGameDialog.SetText(4, "Would you like to play again?");
				m_EndGameDialog.Activate();
			}
		}
	}
	
	private void UpdatePowerUps(float frame_time, boolean touching, float touch_x, float touch_y)
	{
		// The offered buttons are recomputed from saved counts each frame, so a button vanishes as
		// soon as its count reaches zero.
		CFootballShootOutSaveData ptr_save_data = CSaveManager.GetData();

		//set active display state based on power ups owned.
		m_PowerTimeActive =  			ptr_save_data.m_PowerUnlocks[3] > 0;
		// Unlock slots: 3 is extra time, 0 skull removal, 2 combo boost, 1 combo shield.
		m_PowerKillSkullActive =  		ptr_save_data.m_PowerUnlocks[0] > 0;
		m_PowerComboBoostActive =  		ptr_save_data.m_PowerUnlocks[2] > 0;
		m_PowerComboShieldActive =  	ptr_save_data.m_PowerUnlocks[1] > 0;

		//Skull power only usable while a skull is on screen.
		if (m_GameTarget.m_SkullOn == false)
			m_PowerKillSkullActive=false;

		//Combo shield only usable with a combo above 1 and no shield already active.
		if (m_ComboShieldActive || m_Combo <= 1)
			m_PowerComboShieldActive = false;

		//Update each active power-up.
		if (m_PowerTimeActive)
		{
			// Only offered buttons are updated, so a hidden button cannot be pressed.
			m_PowerButTime.Update(touching, touch_x, touch_y);
			if (m_PowerButTime.IsPressed())
			{
				// Each press adds ten seconds and spends one saved unit at once; Reset clears the
				// press so one tap spends only one unit.
				m_GameTimer += 10.0f;
				ptr_save_data.m_PowerUnlocks[3] -= 1;
				CSaveManager.SaveData();
				m_PowerButTime.Reset();
			}
		}

		if (m_PowerKillSkullActive)
		{
			m_PowerButNoSkull.Update(touching, touch_x, touch_y);
			if (m_PowerButNoSkull.IsPressed())
			{
				// Removing the skull also turns on the target's high-score mode.
				m_GameTarget.KillSkull();
				m_GameTarget.EnableHighScoreTarget();
				ptr_save_data.m_PowerUnlocks[0] -= 1;
				CSaveManager.SaveData();
				m_PowerButNoSkull.Reset();
			}
		}

		if (m_PowerComboShieldActive)
		{
			m_PowerButComboShield.Update(touching, touch_x, touch_y);
			if (m_PowerButComboShield.IsPressed())
			{
				// The shield spares the combo on the next flight that fails to score.
				m_ComboShieldActive = true;
				ptr_save_data.m_PowerUnlocks[1] -= 1;
				CSaveManager.SaveData();
				m_PowerButComboShield.Reset();
			}
		}

		if (m_PowerComboBoostActive)
		{
			m_PowerButComboBoost.Update(touching, touch_x, touch_y);
			if (m_PowerButComboBoost.IsPressed())
			{
				// The combo text is refreshed here, since otherwise it changes only when a ball
				// dies or a hit misses.
				m_Combo+=1;
				m_ComboString.SetString("combo x"+m_Combo);
				ptr_save_data.m_PowerUnlocks[2] -= 1;
				CSaveManager.SaveData();
				m_PowerButComboBoost.Reset();
			}
		}
	}

	private void UpdatePauseScreen(boolean touching, float gui_input_x, float gui_input_y)
	{
		// All three buttons update each frame, but at most one press is acted on: continue before
		// restart, restart before quit.
		m_PausedContinueButton.Update(touching, gui_input_x, gui_input_y);
		m_PausedRestartButton.Update(touching, gui_input_x, gui_input_y);
		m_PausedQuitButton.Update(touching, gui_input_x, gui_input_y);

		if (m_PausedContinueButton.IsPressed())
		{
			m_Paused = false;
			m_PausedContinueButton.Reset();
		}
		else if (m_PausedRestartButton.IsPressed())
		{
			PlayAgain();
			m_Paused = false;
			m_PausedRestartButton.Reset();
		}
		else if (m_PausedQuitButton.IsPressed())
		{
			// Quitting zeroes the timer, so the next unpaused UpdateGame frame pops the end dialog
			// and records the score.
			m_GameTimer = 0.0f;
			m_Paused = false;
			m_PausedQuitButton.Reset();
		}
	}
	
	/**
	 * Runs only while saved ads are on, swapping platform ads and the local banner every ten
	 * seconds of unpaused play.
	 */
	private void UpdateAds(float frame_time, boolean touching, float gui_input_x, float gui_input_y)
	{
		if (CSaveManager.GetData().m_AdsOn)
		{

			if (m_LocalAdOn)
			{

				m_localAdButton.Update(touching, gui_input_x, gui_input_y);
				if (m_localAdButton.IsPressed())
				{
					// Opens the premium app's store page; if no activity handles the intent, the
					// exception is caught and nothing happens.
					Uri marketUri = Uri.parse("market://details?id=soccer.blitz.premium");
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, marketUri);
					try
					{
						m_MainActivityContext.startActivity(browserIntent);
					}
					catch (ActivityNotFoundException e)
					{
					}
					m_localAdButton.Reset();
				}
			}

			// The timer advances only on frames that call UpdateAds, so pause and the dialog hold
			// the cycle.
			m_AdTimer += frame_time;
			if (m_AdTimer >= 10.0f)
			{
				//Swap State
				final boolean ad_on = m_LocalAdOn;
				// ad_on holds the banner state before the flip: a showing banner hides as platform
				// ads turn on, and a hidden one appears as they turn off.
				final MainActivity ptr_act = (MainActivity)m_MainActivityContext;
				ptr_act.runOnUiThread(new Runnable(){@Override public void run(){ptr_act.SetAdState(ad_on);}});
				//////

				m_LocalAdOn = !m_LocalAdOn;
				m_AdTimer = 0.0f;
			}
		}
	}
	/**
	 * Advances the game by one frame: pause menu, timer, ads, power ups,
	 * kick input and ball physics, or the end game dialog.
	 */
	public void UpdateGame(float frame_time, boolean touching, float touch_x, float touch_y)
	{
		// Touch pixels become GUI coordinates in -1..1 with Y up, matching the orthographic
		// matrix; on an 800 pixel wide screen, touch x 600 gives (600 - 400) / 400 = 0.5, and
		// touch y 0 gives +1.
		float gui_input_x = ((touch_x - (m_ScreenW/2.0f)) / (m_ScreenW/2.0f));
		float gui_input_y =  - ((touch_y - (m_ScreenH/2.0f)) / (m_ScreenH/2.0f));

		// Three exclusive paths: pause menu, live play while no end dialog is up, or the dialog
		// alone.
		if (m_Paused)
		{
			UpdatePauseScreen(touching, gui_input_x, gui_input_y);
		}
		else if (m_EndGameDialog.IsActive() == false && m_ScorePopped == false)
		{
			m_GameTarget.Update(frame_time);
			// Timer value before this frame's tick, kept to see when its whole-second part
			// changes.
			float last_frame_time = m_GameTimer;
			
			if (m_TimerOn)
				m_GameTimer -= frame_time;
			
			if (m_GameTimer <= 0.0f)
				m_GameTimer = 0.0f;

			// Shown with three decimals, such as 12.345.
			m_TimerString.SetString(String.format("%.3f", m_GameTimer));
			/////Enable / Disable Adverts
			UpdateAds(frame_time, touching, gui_input_x, gui_input_y);
			/////////////////////////

			if (m_GameTimer <= 0.0f)
			{
				// Popping the dialog sets m_ScorePopped, so this branch is not entered again until
				// PlayAgain.
				PopEndGameDialog();
			}
			else
			{

				//10 second SFX pip
				if (m_GameTimer < 10.0f)
				{
					// Below ten seconds a pip plays whenever the whole-second part drops: 9.02 to
					// 8.99 goes 9 to 8 and plays once, and 10.01 to 9.99 plays too.
					int last_int_time = (int)last_frame_time;
					int current_int_time = (int)m_GameTimer;
					if (last_int_time != current_int_time)
					{
						CSoundManager.PlaySound(m_10SecondPipSFX, 0);
					}
				}
					
				m_PauseButton.Update(touching, gui_input_x, gui_input_y);
				
				if (m_PauseButton.IsPressed())
				{
					m_Paused = true;
					m_PauseButton.Reset();
				}
					
				if (m_PowerUpsOn)
					UpdatePowerUps(frame_time, touching, gui_input_x, gui_input_y);

				// StartWaiting takes a new touch: inside the ball it goes straight to MidSwing
				// with m_BeginSwingInBall set, otherwise BeginSwing waits for the finger to slide
				// into the ball. MidSwing launches when the finger leaves the circle or lifts, and
				// SwingComplete flies the ball until it dies.
				switch (m_GameState)
				{
					case e_KS_StartWaiting:
					{
							if (touching == true)
							{
								//Ball touch button check
								m_GameState = e_KickingState.e_KS_BeginSwing;
								m_CurlBonus = 0.0f;
								m_CurlString.SetString("");
							
								// Hit test in screen fractions: the ball circle has centre (0.5,
								// 0.73) and radius 0.3, with the vertical offset stretched by
								// 1.875 first. A touch at (0.5, 0.9) has offset 0.17, stretched to
								// 0.319, squared 0.102, above 0.09, so it is outside.
								float screen_rel_x = touch_x / m_ScreenW;
								float screen_rel_y = touch_y / m_ScreenH;
								float ball_rad = 0.3f;
								CVector3 ball_centre = new CVector3(0.5f, 0.73f, 0);
								screen_rel_y = (screen_rel_y - ball_centre.m_Y) * 1.875f + ball_centre.m_Y;
								
								CVector3 dist_v = ball_centre.Sub(new CVector3(screen_rel_x, screen_rel_y, 0));
								float dist_sq = dist_v.LengthSq();
								
								if (dist_sq < (ball_rad * ball_rad))
								{
									// Timing starts at the first touch when the swipe begins
									// inside the ball; the bounce count below is cleared on every
									// new touch.
									m_BeginSwingInBall = true;
									m_EntryTime = System.currentTimeMillis();
									m_EntryPoint = new CVector3(touch_x, touch_y, 0);
									m_GameState = e_KickingState.e_KS_MidSwing;
								}
								///////////////////////
								
								m_BounceCount = 0;
							}
							break;
					}
					case e_KS_BeginSwing:
					{
							if (touching == true)
							{
								//Ball touch button check
								float screen_rel_x = touch_x / m_ScreenW;
								float screen_rel_y = touch_y / m_ScreenH;
								float ball_rad = 0.3f;
								CVector3 ball_centre = new CVector3(0.5f, 0.73f, 0);
								screen_rel_y = (screen_rel_y - ball_centre.m_Y) * 1.875f + ball_centre.m_Y;
								
								CVector3 dist_v = ball_centre.Sub(new CVector3(screen_rel_x, screen_rel_y, 0));
								float dist_sq = dist_v.LengthSq();
								
								if (dist_sq < (ball_rad * ball_rad))
								{
									// The entry vector is the motion over the frame that crossed
									// into the ball, and the entry point is the previous frame's
									// touch just outside it.
									m_EntryVec = new CVector3((touch_x - m_PrevTouchX),
											(touch_y - m_PrevTouchY), 0);
									
									m_EntryTime = System.currentTimeMillis();
									m_EntryPoint =  new CVector3(m_PrevTouchX, m_PrevTouchY, 0);
							
									m_GameState = e_KickingState.e_KS_MidSwing;
									m_BeginSwingInBall = false;
								}

							}
							else
							{
								// Lifting before reaching the ball cancels the swing.
								m_GameState = e_KickingState.e_KS_StartWaiting;
							}
							break;
					}
					case e_KS_MidSwing:
					{
						
							if (touching == true)
							{
								//Ball touch button check
								float screen_rel_x = touch_x / m_ScreenW;
								float screen_rel_y = touch_y / m_ScreenH;
								float ball_rad = 0.3f;
								CVector3 ball_centre = new CVector3(0.5f, 0.73f, 0);
								screen_rel_y = (screen_rel_y - ball_centre.m_Y) * 1.875f + ball_centre.m_Y;
								
								CVector3 dist_v = ball_centre.Sub(new CVector3(screen_rel_x, screen_rel_y, 0));
								float dist_sq = dist_v.LengthSq();
								
								// The kick fires on the first frame the finger is outside the
								// circle again.
								if (dist_sq > (ball_rad * ball_rad))
								{
									m_ExitVec = new CVector3(
											(touch_x - m_PrevTouchX),
											(touch_y - m_PrevTouchY), 0);
									
									m_GameState = e_KickingState.e_KS_SwingComplete;
									
									PlayKickSFX();
									
									m_ScoredThisKick = false;
									
									m_ExitTime = System.currentTimeMillis();
									m_ExitPoint = new CVector3(touch_x, touch_y, 0);
									
									// Speed is swipe length in pixels over its duration in
									// seconds, divided by 100: 500 pixels in 0.25 s is 2000 pixels
									// per second, so kick_vel is 20.
									CVector3 kick_vec = m_ExitPoint.Sub(m_EntryPoint);
									float kick_length = kick_vec.Length();
									float kick_time = (m_ExitTime - m_EntryTime) * 0.001f;
									float kick_vel = (kick_length / kick_time) / 100.0f;
									
									// A swipe that began on the ball flies straight: sideways and
									// vertical speed come from the total swipe displacement in
									// pixels, with gravity of -100 on Y and no spin.
									if (m_BeginSwingInBall)
									{
										//NEW SCHEME DEV
										m_BallVel.m_X = kick_vec.m_X / 4.0f;
										m_BallVel.m_Y = kick_vec.m_Y / 3.5f;
										m_BallVel.m_Z = Math.max(Math.min(kick_vel, -100), -30);
										
										m_BallAcc.m_X = 0.0f;
										m_BallAcc.m_Y = -100;
										m_BallAcc.m_Z = 0;
										m_SpinDelta = 0.0f;
										
									}
									else
									{
										//EXPERIMENTAL EXIT VEC IMPLEMENTATION
										m_BallVel.m_X = m_EntryVec.m_X;
										// Vertical speed comes from the entry motion, negated
										// because screen Y grows downward, times 1.25 and held
										// between 25 and 100; an entry motion of -40 pixels gives
										// 50.
										m_BallVel.m_Y = Math.min(Math.max(-m_EntryVec.m_Y * 1.25f, 25), 100);
										m_BallVel.m_Z = Math.max(Math.min(kick_vel, -100), -30);
										m_BallAcc.m_Y = -100;
										m_BallAcc.m_Z = 0;
										
										// Curl is the change in finger direction from entering to
										// leaving the ball, taken from the two atan2 angles.
										float entry_angle = (float) Math.atan2(m_EntryVec.m_Y, m_EntryVec.m_X);
										float exit_angle = (float) Math.atan2(m_ExitVec.m_Y, m_ExitVec.m_X);
										m_SpinDelta = (exit_angle - entry_angle);
										// The sign is forced to follow the exit direction: curl is
										// never positive when the finger leaves moving left, nor
										// negative when it leaves moving right.
										if ((m_ExitVec.m_X < 0 && m_SpinDelta > 0)
												|| (m_ExitVec.m_X > 0 && m_SpinDelta < 0))
										{
											m_SpinDelta = -m_SpinDelta;
										}
										// Spin is held within ±1.5 and scaled by 60 into sideways
										// acceleration, so a spin of 2.0 gives 90.
										m_BallAcc.m_X = Math.max(Math.min(1.5f, m_SpinDelta), -1.5f) * 60;
									}
								}
							}
							else //touching == false)
							{
								// Lifting inside the ball drops a swipe that also began inside it,
								// while one that entered from outside kicks using the entry motion
								// only.
								if (m_BeginSwingInBall == true)
								{
									m_GameState = e_KickingState.e_KS_StartWaiting;
								}
								else
								{
								
								m_GameState = e_KickingState.e_KS_SwingComplete;
								
								PlayKickSFX();
								
								m_ScoredThisKick = false;
								
								m_ExitTime = System.currentTimeMillis();
								m_ExitPoint = new CVector3(touch_x, touch_y, 0);
								
								CVector3 kick_vec = m_ExitPoint.Sub(m_EntryPoint);
								float kick_length = kick_vec.Length();
								float kick_time = (m_ExitTime - m_EntryTime) * 0.001f;
								// This release kick divides by 200, halves the vertical speed and
								// has no curl.
								float kick_vel = (kick_length / kick_time) / 200.0f;
								
								m_BallVel.m_X = m_EntryVec.m_X;
								m_BallVel.m_Y = -m_EntryVec.m_Y * 0.5f;
								m_BallVel.m_Z = Math.max(Math.min(kick_vel, -60), -30);
								
								m_BallAcc.m_X = 0.0f;
								m_BallAcc.m_Y = -100;
								m_BallAcc.m_Z = 0;
								m_SpinDelta = 0.0f;
							}
						}
						break;
					}
					case e_KS_SwingComplete:
					{
						 //1 - Angular Deceleration of ball for spin
						 m_BallAcc.m_X = m_BallAcc.m_X - (m_BallAcc.m_X * frame_time * 0.5f);
						 
						 //2 - Velocity integration of ball using Acc and position integration using vel.
						 m_BallVel = m_BallVel.Add(m_BallAcc.Mul(frame_time));
						 // Velocity takes the acceleration first, then position takes the new
						 // velocity, each scaled by frame time; just before, sideways acceleration
						 // shrinks by half the frame time, about 0.8 percent at 1/60 s.
						 m_BallPos = m_BallPos.Add(m_BallVel.Mul(frame_time));
						 
						 //3 - Add angular to rotation
						 m_Rot += m_SpinDelta * 5;
						 
						 //________4 - Check for short bounces here________
						 
						 if (m_BallVel.m_Z < 0.0f)
						 {
							 // Curl builds only while the ball travels toward goal, adding the
							 // spin size each frame, so spin 0.5 over 30 frames shows Curl 15.
							 m_CurlBonus += Math.abs(m_SpinDelta);
							 m_CurlString.SetString("Curl "+(int)m_CurlBonus);
						 }
						 
						 // Ground bounce mirrors the overshoot below Y 0, damps all velocity to
						 // 0.8 and drops spin: a ball at Y -0.1 falling at 50 ends at Y 0.1 rising
						 // at 40.
						 if (m_BallPos.m_Y < 0.0f)
						 {
							float bounce_damp = 0.8f;
							m_BallPos.m_Y = -m_BallPos.m_Y;
							m_BallVel.m_X *= bounce_damp;
							m_BallVel.m_Y = -m_BallVel.m_Y * bounce_damp;
							m_BallVel.m_Z *= bounce_damp;
							m_BallAcc.m_X = 0;
							m_Rot=0;
							m_SpinDelta = 0.0f;
							m_BounceCount++;
						 }
						 //_____________________________________________
						 
						 
						 //5 - Check for questionable termination which reset the ball.
						 if (m_BallPos.m_Z < -15)//hit back of goal on full
						 {
							// Reaching the goal plane at Z -15 reflects the ball and scores it;
							// acceleration on Z stays 0, so the reflected ball never returns and
							// scores at most once per flight.
							m_BallPos.m_Z = -15;
							m_BallVel.m_Z = -m_BallVel.m_Z;//Velocity bounce
							m_BallAcc.m_X = 0;
							m_Rot=0;
							m_SpinDelta = 0.0f;
							
							
							// The ball position is multiplied by projection times view and divided
							// by w, giving normalised device coordinates for the target hit test.
							float [] screen_pos = new float[4];
							float [] orig_pos = new float[4];
							orig_pos[0] = m_BallPos.m_X;
							orig_pos[1] = m_BallPos.m_Y;
							orig_pos[2] = m_BallPos.m_Z;
							orig_pos[3] = 1;
							
							float [] temp_pv_matrix = new float[16];
							
							Matrix.multiplyMM(temp_pv_matrix, 0, m_ProjMatrix, 0, m_ViewMatrix, 0);
							Matrix.multiplyMV(screen_pos, 0, temp_pv_matrix, 0, orig_pos, 0);
							
							screen_pos[0] /= screen_pos[3];
							screen_pos[1] /= screen_pos[3];
							
							float aspect = m_ScreenW / m_ScreenH;
							int hit_score = m_GameTarget.TestHit(screen_pos[0], screen_pos[1], aspect);
							// A negative hit value costs five seconds and the combo; the 0.1 floor
							// keeps the round alive, so the penalty alone never ends it here.
							if (hit_score < 0)
							{
								m_GameTimer -= 5.0f;
								if (m_GameTimer < 0.1f)
								{
									m_GameTimer = 0.1f;
								}
								
								m_Combo = 1;
								m_ComboString.SetString("");
							}
							
							// Hits of zero or less clear the curl bonus; in a one-miss mode they
							// end the round at once.
							if (hit_score <= 0)
							{
								m_CurlBonus = 0;
								m_CurlString.SetString("");

								//If this is an instant death mode, pop a dialog.
								if (m_DeadOnMiss)
								{
									m_GameTimer = 0.0f;
									PopEndGameDialog();
								}
							}

							//Score has been registered
							if (hit_score > 0)
							{
								// Points are hit value plus curl, times the combo when combos are
								// on, truncated to int: hit 50 with curl 12.4 at combo 3 adds 187.
								if (m_ComboOn)
									m_Score = (int) (m_Score + ((hit_score + m_CurlBonus) * m_Combo));
								else
									m_Score = (int) (m_Score + ((hit_score + m_CurlBonus)));

								
								m_ScoreString.SetString(""+m_Score);
								// Each score raises the combo by 1, and a hit value above 100
								// raises it by 2 in all.
								m_Combo++;
								m_ScoredThisKick = true;
								
								if (hit_score > 100)
									m_Combo++;
							}
							/////////////////////////////////////////////////////////////////////////////
						 }
						
						 // A flight ends after more than five bounces, when forward speed is
						 // nearly zero, when it has come back in front of Z -10 after reflecting,
						 // or when it passes 30 units sideways while still moving outward.
						 boolean kill_ball = false;
						 
						 if (m_BounceCount > 5)
							 kill_ball = true;
						 
						 if (Math.abs(m_BallVel.m_Z) < 0.01f)
							 kill_ball = true;
						 
						 if (m_BallVel.m_Z > 0.0f && m_BallPos.m_Z > -10)
							 kill_ball = true;
						 
						 if ((m_BallVel.m_X > 0.0f && m_BallPos.m_X > 30) || (m_BallVel.m_X < 0.0f && m_BallPos.m_X < -30))
							 kill_ball = true;
							 
						 
						 //_____________________________________________
						 
						 //4 - If ball has been killed reset it and goto the beginning.
						 if (kill_ball)
						 {
							 ResetBall();
							 
							 m_GameState  = e_KickingState.e_KS_StartWaiting;
							
							 // After a dead ball the combo is shown if this kick scored; otherwise
							 // an active shield is used up and the combo kept, or the combo drops
							 // by one with a floor of 1 and its text hidden at 1.
							 if (m_ScoredThisKick)
								 m_ComboString.SetString("combo x"+m_Combo);
							 else if (m_ComboShieldActive)//keep combo iff shield is active.
								 m_ComboShieldActive = false;
							 else
							 {
								 m_Combo -= 1;
								 m_Combo = Math.max(1, m_Combo);
								 if (m_Combo <= 1)
									 m_ComboString.SetString("");
								 else
									 m_ComboString.SetString("combo x"+m_Combo);
							 }
						 }
						 //_____________________________________________
						 
						 break;
					}
				}//end switch
			}//else for end game if
			// Stored on every gameplay frame, waiting included, so the next frame's vectors
			// measure one frame of motion.
			m_PrevTouchX = touch_x;
			m_PrevTouchY = touch_y;
		}//end diag popped if
		else
		{
			//Force the finger to be lifted after any pop up or dismiss before continue is allowed.
			if (m_EndGamePopFingerDown && touching == false)
			{
				// The flag clears on the first frame with no touch, and the dialog gets input
				// after that.
				m_EndGamePopFingerDown = false;
			}

			//Only allow menu to be touched if finger lifted first.
			if (m_EndGamePopFingerDown == false)
			{
				m_EndGameDialog.Update(touching, gui_input_x, gui_input_y);
			}
		}
	}

	private void PlayKickSFX()
	{
		// nextInt(3) returns 0, 1 or 2, one index per loaded kick sound.
		int kick_id = m_RNG.nextInt(3); //max of 3 SFX plus 3 is exclusive.
		CSoundManager.PlaySound(m_KickSFX[kick_id], 0);
	}
	
	public void RenderGame(int u_MVPMatrix_h, int a_Pos_h, int a_UV_h,int a_Col_h, int u_Texture_h)
	{
		//RENDER CALLS
		GLES20.glDisable(GLES20.GL_BLEND);
		// Flat layers use no depth test and back-face culling; the backdrop draws without
		// blending, the target and HUD with it.
		GLES20.glDisable(GLES20.GL_DEPTH_TEST);
		GLES20.glCullFace(GLES20.GL_BACK);
		
		GLES20.glUniformMatrix4fv(u_MVPMatrix_h, 1, false, m_OrthMatrix, 0);
		
		m_BackDrop.Render(a_Pos_h, a_UV_h, a_Col_h, u_Texture_h);
		GLES20.glEnable(GLES20.GL_BLEND);
		// The target gets the uniform handle and ortho matrix and may load its own matrices, so
		// the ortho matrix is loaded again after it.
		m_GameTarget.Render(a_Pos_h, a_UV_h, a_Col_h, u_Texture_h, u_MVPMatrix_h, m_OrthMatrix);
		GLES20.glUniformMatrix4fv(u_MVPMatrix_h, 1, false, m_OrthMatrix, 0);

		if (m_PowerUpsOn)
		{
			if (m_PowerKillSkullActive)
				m_PowerButNoSkull.Render(a_Pos_h, a_UV_h, a_Col_h, u_Texture_h);

			if (m_PowerComboShieldActive)
			{
				m_PowerButComboShield.Render(a_Pos_h, a_UV_h, a_Col_h, u_Texture_h);
			}
			else if (m_ComboShieldActive)
			{
				boolean flashon;
				// The flash follows the game timer: (int)(timer * 6) changes parity every sixth of
				// a second, so 12.4 gives 74, even, and shows the flash sprite; it freezes while
				// the timer stands still.
				if (((int)(m_GameTimer * 6.0f))%2 == 0)
				{
					flashon = true;
				}
				else
				{
					flashon = false;
				}

				if (flashon)
					m_PowerComboShieldActiveIcon.Render(a_Pos_h, a_UV_h, a_Col_h, u_Texture_h);
				else
					m_PowerButComboShield.Render(a_Pos_h, a_UV_h, a_Col_h, u_Texture_h);
			}

			if (m_PowerComboBoostActive)
				m_PowerButComboBoost.Render(a_Pos_h, a_UV_h, a_Col_h, u_Texture_h);

			if (m_PowerTimeActive)
				m_PowerButTime.Render(a_Pos_h, a_UV_h, a_Col_h, u_Texture_h);
		}

		//show backs
		if (m_TimerOn)
		m_TimerBackSprite.Render(a_Pos_h, a_UV_h, a_Col_h, u_Texture_h);

		// Score, curl and pause elements draw in every mode; timer and combo only when their mode
		// flags are on.
		m_ScoreBackSprite.Render(a_Pos_h, a_UV_h, a_Col_h, u_Texture_h);

		if (m_ComboOn)
		m_ComboBackSprite.Render(a_Pos_h, a_UV_h, a_Col_h, u_Texture_h);

		m_CurlBackSprite.Render(a_Pos_h, a_UV_h, a_Col_h, u_Texture_h);

		//text shows
		m_ScoreString.Render(a_Pos_h, a_UV_h, a_Col_h, u_Texture_h);

		if (m_TimerOn)
		m_TimerString.Render(a_Pos_h, a_UV_h, a_Col_h, u_Texture_h);

		if (m_ComboOn)
		m_ComboString.Render(a_Pos_h, a_UV_h, a_Col_h, u_Texture_h);

		m_CurlString.Render(a_Pos_h, a_UV_h, a_Col_h, u_Texture_h);
		m_PauseButton.Render(a_Pos_h, a_UV_h, a_Col_h, u_Texture_h);

		//Set up model matrix as identity
		Matrix.setIdentityM(m_ModelMatrix, 0);
		// The model matrices start from identity each frame because they are rebuilt in place.
		Matrix.setIdentityM(m_ModelRotMatrix, 0);
		Matrix.setIdentityM(m_MVPMatrix, 0);
		
		// Shadow scale is 1 minus ball height, held between 0.2 and 1: height 0.5 gives 0.5, and
		// any height from 0.8 up gives 0.2.
		float shadow_scale = Math.min(Math.max(1.0f - m_BallPos.m_Y, 0.2f),1.0f);
		
		//Shadow shrinks as the ball rises
		Matrix.scaleM(m_ModelMatrix, 0, shadow_scale, 1.0f, shadow_scale);
		
		// Translation goes straight into the last column of the column-major matrix after the
		// scale, so the shadow sits under the ball at height START_Y_OFFSET - 1.
		m_ModelMatrix[12] = m_BallPos.m_X;
		m_ModelMatrix[13] = START_Y_OFFSET - 1.0f;
		m_ModelMatrix[14] = m_BallPos.m_Z;
		
		Matrix.multiplyMM(m_MVPMatrix, 0, m_ViewMatrix, 0, m_ModelMatrix, 0);
		// The product is projection times view times model; a clone is passed because
		// Matrix.multiplyMM gives undefined results when the output array overlaps an input.
		Matrix.multiplyMM(m_MVPMatrix, 0, m_ProjMatrix, 0, m_MVPMatrix.clone(), 0);
		
		GLES20.glUniformMatrix4fv(u_MVPMatrix_h, 1, false, m_MVPMatrix, 0);
		
		m_Shadow.Render(a_Pos_h, a_UV_h, a_Col_h, u_Texture_h);

		//Set up ball model matrix as identity
		Matrix.setIdentityM(m_ModelMatrix, 0);
		
		//ROTATE
		Matrix.rotateM(m_ModelRotMatrix, 0, -90.0f, 1.0f, 0.0f, 0.0f);
		// The sphere is turned -90 degrees about X and then spun m_Rot degrees about Y; the
		// combined rotation is formed before the translation is written in.
		Matrix.rotateM(m_ModelMatrix, 0, m_Rot, 0.0f, 1.0f, 0.0f);
		//////////////
		
		
		
		Matrix.multiplyMM(m_ModelMatrix, 0, m_ModelRotMatrix, 0, m_ModelMatrix.clone(), 0);
		
		//TRANSLATE BALL TO POS
		m_ModelMatrix[12] = m_BallPos.m_X;
		m_ModelMatrix[13] = m_BallPos.m_Y + START_Y_OFFSET;//Translate onto ground
		m_ModelMatrix[14] = m_BallPos.m_Z;
		
		Matrix.multiplyMM(m_MVPMatrix, 0, m_ViewMatrix, 0, m_ModelMatrix, 0);
		Matrix.multiplyMM(m_MVPMatrix, 0, m_ProjMatrix, 0, m_MVPMatrix.clone(), 0);
		
		//Blend doesn't help transparent necessarily
		GLES20.glDisable(GLES20.GL_BLEND);
		// Only the ball uses depth testing and front-face culling.
		GLES20.glEnable(GLES20.GL_DEPTH_TEST);//Enable depth test for ball
		GLES20.glCullFace(GLES20.GL_FRONT);
		
		GLES20.glUniformMatrix4fv(u_MVPMatrix_h, 1, false, m_MVPMatrix, 0);
		
		m_Ball.Render(a_Pos_h, a_UV_h, a_Col_h, u_Texture_h);

		// Overlays restore the flat state and ortho matrix; the dialog, pause menu and local
		// banner draw in that order, so the banner ends on top.
		if (m_EndGameDialog.IsActive())
		{
			GLES20.glEnable(GLES20.GL_BLEND);
			GLES20.glDisable(GLES20.GL_DEPTH_TEST);
			GLES20.glCullFace(GLES20.GL_BACK);

			GLES20.glUniformMatrix4fv(u_MVPMatrix_h, 1, false, m_OrthMatrix, 0);

			m_EndGameDialog.Render(a_Pos_h, a_UV_h, a_Col_h, u_Texture_h);
		}

		if (m_Paused)
		{
			GLES20.glEnable(GLES20.GL_BLEND);
			GLES20.glDisable(GLES20.GL_DEPTH_TEST);
			GLES20.glCullFace(GLES20.GL_BACK);

			GLES20.glUniformMatrix4fv(u_MVPMatrix_h, 1, false, m_OrthMatrix, 0);

			m_PauseBackdrop.Render(a_Pos_h, a_UV_h, a_Col_h, u_Texture_h);

			m_PausedContinueButton.Render(a_Pos_h, a_UV_h, a_Col_h, u_Texture_h);
			m_PausedRestartButton.Render(a_Pos_h, a_UV_h, a_Col_h, u_Texture_h);
			m_PausedQuitButton.Render(a_Pos_h, a_UV_h, a_Col_h, u_Texture_h);
		}

		if (m_LocalAdOn)
		{
			GLES20.glEnable(GLES20.GL_BLEND);
			GLES20.glDisable(GLES20.GL_DEPTH_TEST);
			GLES20.glCullFace(GLES20.GL_BACK);

			GLES20.glUniformMatrix4fv(u_MVPMatrix_h, 1, false, m_OrthMatrix, 0);

			m_localAdButton.Render(a_Pos_h, a_UV_h, a_Col_h, u_Texture_h);
		}
	}
}
