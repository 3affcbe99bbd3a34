/*
 * Runs an Android OpenGL ES 2.0 game loop: it builds one shader program that draws textured,
 * vertex-coloured quads, shows a loading image, then builds the menus and the game and each frame
 * updates and draws the screen chosen by m_GameState. The GL thread calls onSurfaceCreated, then
 * onSurfaceChanged, then onDrawFrame. onDrawFrame moves m_LoadingState from LoadScreen to
 * DrawnLoading to AllDone, so the loading image is shown a frame before the slow asset loading.
 * InputEvent and BackPressed store touch and back input in fields that UpdateGame reads. Menus
 * report that they are done through IsDead and an exit code, which UpdateGame turns into the next
 * state.
 */
package soccer.blitz;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.view.MotionEvent;

import com.scoreloop.client.android.ui.LeaderboardsScreenActivity;
import com.scoreloop.client.android.ui.OnScoreSubmitObserver;
import com.scoreloop.client.android.ui.ScoreloopManagerSingleton;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GL20Renderer  implements GLSurfaceView.Renderer, OnScoreSubmitObserver {

	/**
	 * Vertex stage: moves each vertex by uMVPMatrix and passes its UVs and colour on unchanged.
	 */
	private final String vertexShaderCode = 
			"uniform mat4 uMVPMatrix;   \n"
			+ "attribute vec4 vPosition;  \n"
			+ "attribute vec2 vUVs;  \n"
			+ "attribute vec4 vColour;  \n"
			+ "varying vec2 pass_UVs;\t\n"
			+ "varying vec4 pass_Color;\t\n"
			+ "void main()               \n"
    		+ "{ \n"
    		+	"\tgl_Position = uMVPMatrix * vPosition;\n"
    		+	"\tpass_UVs = vUVs;\t\n"
    		+	"\tpass_Color = vColour;  \n"
			+ "}  \n";

	/**
	 * Multiplies the texture sample by the vertex colour, so a white colour shows the texture as
	 * it is and a lower alpha fades it.
	 */
	private final String fragmentShaderCode =
			"precision mediump float;       \n"
			+ "uniform sampler2D uTexture; \n"
			+ "varying vec2 pass_UVs;\t\n"
			+ "varying vec4 pass_Color;\t\n"
			+ "void main()                    \n"
			+ "{                              \n"
			+ "   gl_FragColor = texture2D(uTexture, pass_UVs) * pass_Color; \n"
			+ "}                              \n";
	
	/**
	 * Locations looked up in LoadShaders and handed to every Render call, so menus and game all
	 * draw through the same program.
	 */
	private int m_MVPMatrixHandle;
	private int m_PositionHandle;
	private int m_ColourHandle;
	private int m_TextureHandle;
	private int m_UVHandle;
	  
	/**
	 * A zero from glCreateShader or glCreateProgram means creation failed, which LoadShaders turns
	 * into an exception.
	 */
	private int m_VertexShaderHandle;
	private int m_FragmentShaderHandle;
	private int m_Shaderprogramhandle;
	
	RenderObject m_LoadingScreen;
	
	private final Context m_ActivityContext; 
	/**
	 * Surface size in pixels from onSurfaceChanged, used to map touches into the -1..1 space of
	 * the quit dialog.
	 */
	float m_ScreenW;
	float m_ScreenH;
	
	/**
	 * Latest touch in screen pixels, with y growing downward; written by InputEvent and read each
	 * frame by UpdateGame.
	 */
	float m_TouchX;
	float m_TouchY;
	float m_PrevTouchX;
	float m_PrevTouchY;
	boolean m_Touching;
	/**
	 * Set by FlagFirstRun; sends the first Play from the title through the tutorial, once.
	 */
	private boolean m_FirstRun = false;
	long m_CurrentTime = 0L;
	
	CFootballGame m_GameObject = new CFootballGame();
	boolean m_LBOpen = false;
	
	/**
	 * Cleared after each UpdateGame, so only the first touch event of a frame copies the old
	 * position into m_PrevTouchX and m_PrevTouchY.
	 */
	boolean m_gotInputThisFrame = false;

	/**
	 * One player per track index, created by PlayMusic; m_MusicVolumes holds the fading volume of
	 * each track.
	 */
	MediaPlayer m_MediaPlayers[] = new MediaPlayer[e_M_Count];
	float m_MusicVolumes[] = new float[e_M_Count];
	float m_MusicTargetVolumes[] = new float[e_M_Count];
	int m_CurrentTrackPlaying = 0;
	int m_NextTrackToPlay;
	final float m_MaxMusicVol = 0.5f;
	
	/**
	 * Track ids index m_MediaPlayers; e_M_Silence asks for no music and PlayMusic never uses it as
	 * an index.
	 */
	public static final int e_M_Count = 2;
	public static final int e_M_Title = 0;
	public static final int e_M_Game = 1;
	public static final int e_M_Silence = 3;
	
	/**
	 * Screen states; each one below e_AS_INGAME also indexes m_Menus, and e_AS_INGAME is drawn by
	 * m_GameObject instead.
	 */
	final int e_AS_TITLE = 0;
	final int e_AS_SHOP = 1;
	final int e_AS_LEADERBOARD = 2;
	final int e_AS_TUTORIAL = 3;
	final int e_AS_SAYHI = 4;
	final int e_AS_STARTGAME = 5;
	final int e_AS_INGAME = 6;
	
	GLDialog m_QuitDialog;
	
	
	CMenuBase[] m_Menus = new CMenuBase[6];
	private int m_GameState = 0;
	
	boolean m_Initialised = false;
	
	/**
	 * Nothing waits for a surface size; LoadScreen draws the loading image; DrawnLoading loads
	 * assets on the next frame; AllDone runs the game.
	 */
	enum e_LoadingState
	{
		e_LS_Nothing,
		e_LS_LoadScreen,
		e_LS_DrawnLoading,
		e_LS_AllDone
	}
	
	e_LoadingState m_LoadingState = e_LoadingState.e_LS_Nothing;
	
	/**
	 * The context is later cast to Activity and MainActivity, so it must be that activity.
	 */
	public GL20Renderer(final Context activity_context)
	{
		m_ActivityContext = activity_context;
	}
	@Override
	public void onDrawFrame(GL10 gl) 
	{
		if (m_LoadingState == e_LoadingState.e_LS_LoadScreen)
		{
			GLES20.glClear( GLES20.GL_DEPTH_BUFFER_BIT | GLES20.GL_COLOR_BUFFER_BIT);
			CheckGLError();
			
			// An ortho box of -1..1 on both axes keeps sprite coordinates in screen space, so a
			// quad spanning -1..1 fills the viewport.
			float[] uimatrix = new float[16];
			Matrix.orthoM(uimatrix, 0, -1, 1, -1f, 1f, -10, 10);  
			GLES20.glUniformMatrix4fv(m_MVPMatrixHandle, 1, false, uimatrix, 0);
		
			
			GLES20.glDisable(GLES20.GL_BLEND);
			GLES20.glDisable(GLES20.GL_DEPTH_TEST);
			GLES20.glCullFace(GLES20.GL_BACK);

			m_LoadingScreen.Render(m_PositionHandle, m_UVHandle, m_ColourHandle, m_TextureHandle);
			
			// The loading image is presented at the end of this frame, before the next frame
			// blocks inside LoadMainAssests.
			m_LoadingState = e_LoadingState.e_LS_DrawnLoading;
			
		}
		else if (m_LoadingState == e_LoadingState.e_LS_DrawnLoading)
		{
			LoadMainAssests();
			m_LoadingState = e_LoadingState.e_LS_AllDone;
		}
		else if (m_LoadingState == e_LoadingState.e_LS_AllDone)
		{
		
			long new_time = System.currentTimeMillis();
			// For example, frames 16 ms apart give 16 * 0.001 = 0.016 seconds.
			float frame_time = (new_time  - m_CurrentTime) * 0.001f;//elapsed seconds
			m_CurrentTime = new_time;
		
			UpdateGame(frame_time);
			// Cleared after the update has used this frame's input.
			m_gotInputThisFrame = false;
		
			GLES20.glClear( GLES20.GL_DEPTH_BUFFER_BIT | GLES20.GL_COLOR_BUFFER_BIT);
			CheckGLError();
			
			RenderGame();
		}
	}
	private void StartNewGame(int gameMode)
	{
		m_GameObject.ResetNewGame(m_ActivityContext, gameMode);
		m_GameState = e_AS_INGAME;
	}
	/**
	 * Advances music first, then the current screen; a dead menu hands over to the next state and
	 * that state's menu is Reset before it runs.
	 */
	private void UpdateGame(float frame_time)
	{
		UpdateMusic(frame_time);
		
		switch (m_GameState)
		{
			case e_AS_TITLE:
				m_Menus[m_GameState].Update(frame_time, m_Touching, m_TouchX, m_TouchY);
				if (m_Menus[m_GameState].IsDead())
				{
					// exit codes of the title menu
					switch (m_Menus[m_GameState].GetExitCode())
					{
					// Code 0 goes to the tutorial on a first run and to the start-game menu
					// otherwise; codes 3 and up to unlisted ones fall to default and change
					// nothing.
					case 0:
						if (m_FirstRun)
						{
							m_GameState = e_AS_TUTORIAL;
							m_Menus[e_AS_TUTORIAL].Reset();
							((CMenuTutorial)m_Menus[e_AS_TUTORIAL]).FlagFirstRun();
							m_FirstRun = false;
						}
						else
						{
							m_GameState = e_AS_STARTGAME;
							m_Menus[e_AS_STARTGAME].Reset();
						}
						
					break;
					case 1:
						m_GameState = e_AS_SHOP;
						m_Menus[e_AS_SHOP].Reset();
	
					break;
					case 2:
						OpenLeaderBoard();
					break;
					case 4:
						// The dialog opens over the title and the state stays e_AS_TITLE; the dead
						// title menu is only Reset later by NotReallyQuitting.
						if (!m_QuitDialog.IsActive())
						{
							m_QuitDialog.Activate();
						}
						
						
					break;
					case 5:
						m_GameState = e_AS_SAYHI;
						m_Menus[e_AS_SAYHI].Reset();
	
					break;
					default:
	
					break;
					}
				}
				if (m_QuitDialog.IsActive())
				{
					// Maps pixels to -1..1 with y flipped: on an 800x480 screen, a touch at
					// (600,120) gives x = (600-400)/400 = 0.5 and y = -(120-240)/240 = 0.5.
					float input_x = (m_TouchX  - (m_ScreenW / 2)) / (m_ScreenW / 2);
					float input_y = -(m_TouchY - (m_ScreenH / 2)) / (m_ScreenH / 2);
					m_QuitDialog.Update(m_Touching, input_x, input_y);
				}
				break;
			case e_AS_LEADERBOARD:
			{
				// With status 1 OpenLeaderBoard has started the external leaderboard activity, so
				// this state only returns to the title on the next frame.
				if (CSaveManager.GetData().m_ScoreLoopStatus == 1)
				{
					m_GameState = e_AS_TITLE;
					m_Menus[e_AS_TITLE].Reset();
				}
				else
				{
					m_Menus[m_GameState].Update(frame_time, m_Touching, m_TouchX, m_TouchY);
					if (m_Menus[m_GameState].IsDead())
					{
						m_GameState = e_AS_TITLE;
						m_Menus[e_AS_TITLE].Reset();
					}
				}
			}
				break;
			case e_AS_INGAME:
				{
					m_GameObject.UpdateGame(frame_time, m_Touching, m_TouchX, m_TouchY);
					if (m_GameObject.IsGameOver())
					{
						m_GameState = e_AS_TITLE;
						m_Menus[e_AS_TITLE].Reset();
						PlayMusic(e_M_Title, false);
						final MainActivity ptr_act = (MainActivity)m_ActivityContext;
						// onDrawFrame runs on the GL thread, so the ad change is posted to the
						// activity's UI thread.
						ptr_act.runOnUiThread(new Runnable() 
						{
							@Override
							public void run() 
							{
								ptr_act.SetAdState(false);
							}
						});
					}
				}
				break;
			// The shop and say-hi screens both return to the title when they finish.
			case e_AS_SHOP:
			case e_AS_SAYHI:
			{
				m_Menus[m_GameState].Update(frame_time, m_Touching, m_TouchX, m_TouchY);
				if (m_Menus[m_GameState].IsDead())
				{
					m_GameState = e_AS_TITLE;
					m_Menus[e_AS_TITLE].Reset();
				}
				break;
			}
			// A finished tutorial always leads on to the start-game menu.
			case e_AS_TUTORIAL:
			{
				m_Menus[m_GameState].Update(frame_time, m_Touching, m_TouchX, m_TouchY);
				if (m_Menus[m_GameState].IsDead())
				{
					m_GameState = e_AS_STARTGAME;
					m_Menus[e_AS_STARTGAME].Reset();
				}
				break;
			}
			case e_AS_STARTGAME:
			{
				m_Menus[m_GameState].Update(frame_time, m_Touching, m_TouchX, m_TouchY);
				if (m_Menus[m_GameState].IsDead())
				{
					// exit codes of the start game menu
					switch (m_Menus[m_GameState].GetExitCode())
					{
						// The Blitz and Killer codes, 1 and 2, are passed straight through as the
						// game mode.
						case CMenuStartGame.StartGameExitCode_Back:
							m_GameState = e_AS_TITLE;
							m_Menus[e_AS_TITLE].Reset();
						break;
						
						case CMenuStartGame.StartGameExitCode_Blitz:
							StartNewGame(1);
						break;
						case CMenuStartGame.StartGameExitCode_Killer:
							StartNewGame(2);
						break;
						case CMenuStartGame.StartGameExitCode_Tutorial:
							m_GameState = e_AS_TUTORIAL;
							m_Menus[e_AS_TUTORIAL].Reset();
						break;
					}
				}
			}
		}
	}
	/**
	 * The status and error are both ignored; any submission result lets the end-game dialog
	 * buttons be used again.
	 */
	@Override
    public void onScoreSubmit(int status, Exception error) {
		m_GameObject.EnableEndGameDialogButtons();
    }
	private void OpenLeaderBoard()
	{
		// The state is set before the branch, so even when an activity is started the next
		// UpdateGame sees e_AS_LEADERBOARD.
		m_GameState = e_AS_LEADERBOARD;
		if (CSaveManager.GetData().m_ScoreLoopStatus == 1)
		{		
			m_ActivityContext.startActivity(new Intent(m_ActivityContext, LeaderboardsScreenActivity.class));	
		}
		else
		{
			m_Menus[e_AS_LEADERBOARD].Reset();
		}
	}
	/**
	 * Draws the screen for m_GameState; the quit dialog is drawn last so that it lies on top of
	 * the menu.
	 */
	private void RenderGame()
	{
		switch (m_GameState)
		{		
			case e_AS_TITLE:
			case e_AS_SHOP:
			case e_AS_STARTGAME:
			case e_AS_TUTORIAL:
			case e_AS_SAYHI:	
			{
				m_Menus[m_GameState].Render(m_MVPMatrixHandle, m_PositionHandle, m_UVHandle, m_ColourHandle, m_TextureHandle);
				if (m_QuitDialog.IsActive())
				{
					// The dialog gets its own full-screen matrix and needs blending on, since the
					// menu may have left other GL state set.
					float[] uimatrix = new float[16];
					Matrix.orthoM(uimatrix, 0, -1, 1, -1f, 1f, -10, 10);  
					GLES20.glUniformMatrix4fv(m_MVPMatrixHandle, 1, false, uimatrix, 0);
					
					GLES20.glEnable(GLES20.GL_BLEND);
					GLES20.glDisable(GLES20.GL_DEPTH_TEST);
					GLES20.glCullFace(GLES20.GL_BACK);
					m_QuitDialog.Render(m_PositionHandle, m_UVHandle, m_ColourHandle, m_TextureHandle);
				}
			}
			break;
			case e_AS_INGAME:
			{
				m_GameObject.RenderGame(m_MVPMatrixHandle, m_PositionHandle, m_UVHandle, m_ColourHandle, m_TextureHandle);
			}
				break;
			case e_AS_LEADERBOARD:
			{
				// While the external leaderboard activity is open, the title stays on screen
				// behind it.
				if (CSaveManager.GetData().m_ScoreLoopStatus == 1)
				{		
					m_Menus[e_AS_TITLE].Render(m_MVPMatrixHandle, m_PositionHandle, m_UVHandle, m_ColourHandle, m_TextureHandle);
				}
				else
				{
					m_Menus[e_AS_LEADERBOARD].Render(m_MVPMatrixHandle, m_PositionHandle, m_UVHandle, m_ColourHandle, m_TextureHandle);
				}
			}
				break;
			default:
	
				break;
			}
	
	}
	
	/**
	 * Builds the full-screen loading sprite once the surface size is known; onSurfaceChanged then
	 * sets LoadScreen so the next frame draws it.
	 */
	private void LoadLoadingScreen()
	{
		m_LoadingScreen = RenderObject.GenerateSprite(-1.0f, -1.0f, 2.0f, 2.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f);
		m_LoadingScreen.SetTexture(m_ActivityContext, R.drawable.loading);
		m_LoadingState = e_LoadingState.e_LS_Nothing;
	}
	/**
	 * Runs after every onSurfaceChanged, so menus are rebuilt each time the surface changes, but
	 * Reset runs only on the first load, while m_Initialised is still false.
	 */
	private void LoadMainAssests()
	{
		// m_Initialised tells the game whether this is a first load or a reload.
		m_GameObject.SetUp(m_ActivityContext, m_ScreenW, m_ScreenH, m_Initialised, this);
		
		m_Menus[e_AS_TITLE] = new CMenuTitle();
		m_Menus[e_AS_TITLE].SetUp(m_ActivityContext, m_ScreenW, m_ScreenH);
		if (!m_Initialised) m_Menus[e_AS_TITLE].Reset();
		
		m_Menus[e_AS_SHOP] = new CMenuShop();
		m_Menus[e_AS_SHOP].SetUp(m_ActivityContext, m_ScreenW, m_ScreenH);
		if (!m_Initialised) m_Menus[e_AS_SHOP].Reset();
		
		m_Menus[e_AS_LEADERBOARD] = new CMenuLeaderboard();
		m_Menus[e_AS_LEADERBOARD].SetUp(m_ActivityContext, m_ScreenW, m_ScreenH);
		if (!m_Initialised) m_Menus[e_AS_LEADERBOARD].Reset();
		
		m_Menus[e_AS_TUTORIAL] = new CMenuTutorial();
		m_Menus[e_AS_TUTORIAL].SetUp(m_ActivityContext, m_ScreenW, m_ScreenH);
		if (!m_Initialised) m_Menus[e_AS_TUTORIAL].Reset();
		
		m_Menus[e_AS_SAYHI] = new CMenuSayHi();
		m_Menus[e_AS_SAYHI].SetUp(m_ActivityContext, m_ScreenW, m_ScreenH);
		if (!m_Initialised) m_Menus[e_AS_SAYHI].Reset();
		
		m_Menus[e_AS_STARTGAME] = new CMenuStartGame();
		m_Menus[e_AS_STARTGAME].SetUp(m_ActivityContext, m_ScreenW, m_ScreenH);
		if (!m_Initialised) m_Menus[e_AS_STARTGAME].Reset();
		
		
		m_QuitDialog = new GLDialog();
		m_QuitDialog.SetUp(m_ActivityContext);
		m_QuitDialog.SetText(0, "");
		m_QuitDialog.SetText(1, "Are you sure you want");
		m_QuitDialog.SetText(2, "to exit?");
		m_QuitDialog.SetText(3, "");
		m_QuitDialog.SetText(4, "");
		// The first callback ends the activity; the second returns to a freshly reset title.
		m_QuitDialog.SetCallbackFunction(new GLDialog.CallbackFunct() {
			
			@Override
			public void execute() {
				ExitGame();
			}
		}, new GLDialog.CallbackFunct() {
			
			@Override
			public void execute() {
				NotReallyQuitting();
			}
		});
		
		m_Initialised = true;
	}
	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) 
	{
		m_ScreenW = width;
		m_ScreenH = height;
		GLES20.glViewport(0, 0, width, height);
		CheckGLError();
		
		LoadLoadingScreen();
		m_LoadingState = e_LoadingState.e_LS_LoadScreen;
		
	}
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		
		m_LoadingState = e_LoadingState.e_LS_Nothing;
		
		LoadShaders();
		CheckGLError();
		
		GLES20.glClearColor(0.0f, 0.5f, 0.5f, 1f);
		CheckGLError();

		GLES20.glEnable( GLES20.GL_CULL_FACE );
		CheckGLError();
		GLES20.glDisable( GLES20.GL_DEPTH_TEST );//2d engine
		CheckGLError();
		GLES20.glEnable( GLES20.GL_BLEND );
		CheckGLError();
		GLES20.glBlendFunc( GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);//standard alpha blending
		CheckGLError();
		
		m_CurrentTime = System.currentTimeMillis();
		
		// The score observer is registered only before the first full load, not again on later
		// surface recreations.
		if( !m_Initialised )
		{
			ScoreloopManagerSingleton.get().setOnScoreSubmitObserver(this);
		}
	}

	/**
	 * With fadeout, only m_NextTrackToPlay is recorded and UpdateMusic does the switch later;
	 * without it, the current player is stopped, released and nulled, and the new track starts at
	 * once.
	 */
	public void PlayMusic(int track_id, boolean fadeout)
	{
		//stop the old song and play the new one
		if( fadeout && m_CurrentTrackPlaying > -1 )
		{
			//fade out this song first
			m_NextTrackToPlay = track_id;
			m_MusicTargetVolumes[0] = 0.0f;
			m_MusicTargetVolumes[1] = 0.0f;
		}
		else
		{
			m_MusicTargetVolumes[0] = 0.0f;
			m_MusicTargetVolumes[1] = 0.0f;
			m_MusicVolumes[0] = 0.0f;
			m_MusicVolumes[1] = 0.0f;
			if ( m_CurrentTrackPlaying >= 0)
			{		
				m_MediaPlayers[m_CurrentTrackPlaying].stop();
				m_MediaPlayers[m_CurrentTrackPlaying].release();
				m_MediaPlayers[m_CurrentTrackPlaying] = null;
			}
			
			// A silence request leaves no player and marks m_CurrentTrackPlaying as -1.
			if( track_id != e_M_Silence )
			{
				m_MusicTargetVolumes[track_id] = 1.0f;
				m_MusicVolumes[track_id] = 1.0f;
				
				switch( track_id )
				{
				case e_M_Title:
					m_MediaPlayers[track_id] = MediaPlayer.create(m_ActivityContext, R.raw.title_music);
					break;
				case e_M_Game:
					m_MediaPlayers[track_id] = MediaPlayer.create(m_ActivityContext, R.raw.in_game_music);
					break;
				}
				
				// Tracks loop from the start at m_MaxMusicVol.
				m_MediaPlayers[track_id].setLooping(true);
				m_MediaPlayers[track_id].seekTo(0);	
				m_MediaPlayers[track_id].setVolume(m_MaxMusicVol, m_MaxMusicVol);
				m_MediaPlayers[track_id].start();
				m_CurrentTrackPlaying = track_id;
			}
			else
			{
				m_CurrentTrackPlaying = -1;
			}
			
			// -1 ends any pending fade in UpdateMusic.
			m_NextTrackToPlay = -1;
		}
	}
	
	/**
	 * Lowers the current track's volume by the elapsed seconds, so a fade from 1.0 lasts about a
	 * second, which is about 63 frames at 0.016 s each; once below zero it switches track through
	 * PlayMusic without fading.
	 */
	private void UpdateMusic(float time)
	{
		
		if( m_NextTrackToPlay >= 0 )
		{
			m_MusicVolumes[m_CurrentTrackPlaying] -= time;
			if( m_MusicVolumes[m_CurrentTrackPlaying] < 0.0f )
			{
				m_MusicVolumes[m_CurrentTrackPlaying] = 0.0f;
				PlayMusic(m_NextTrackToPlay, false);
			}
			else
			{
				m_MediaPlayers[m_CurrentTrackPlaying].setVolume(m_MusicVolumes[m_CurrentTrackPlaying], m_MusicVolumes[m_CurrentTrackPlaying]);
			}
		}
	}
	
	/**
	 * Compiles the vertex and fragment shaders, links them and binds the program; each failed step
	 * throws a RuntimeException carrying the GL info log.
	 */
	private void LoadShaders()
	{
		m_VertexShaderHandle = GLES20.glCreateShader(GLES20.GL_VERTEX_SHADER);
		if (m_VertexShaderHandle != 0)
		{
			GLES20.glShaderSource(m_VertexShaderHandle, vertexShaderCode);
		    GLES20.glCompileShader(m_VertexShaderHandle);

		    //now its compiled check for errors
		    final int[] compileStatus = new int[1];
	        GLES20.glGetShaderiv(m_VertexShaderHandle, GLES20.GL_COMPILE_STATUS, compileStatus, 0);
	        if (compileStatus[0] == 0)
	        {
	        	final String it_broke_string = GLES20.glGetShaderInfoLog(m_VertexShaderHandle);
	        	throw new RuntimeException("Vert shader compile failed - " + it_broke_string);
	        }
	    }

		// Covers the case where glCreateShader returned 0 and the compile block above was skipped.
		if (m_VertexShaderHandle == 0)
		{
	        throw new RuntimeException("Error creating vertex shader.");
	    }
		CheckGLError();
		
		m_FragmentShaderHandle = GLES20.glCreateShader(GLES20.GL_FRAGMENT_SHADER);//tell open gl we wanna make a fragment shader
		if (m_FragmentShaderHandle != 0)
        {
			GLES20.glShaderSource(m_FragmentShaderHandle, fragmentShaderCode);

	        // Compile the shader.
			GLES20.glCompileShader(m_FragmentShaderHandle);

	        // Get the compilation status.
	        final int[] compileStatus = new int[1];
	        GLES20.glGetShaderiv(m_FragmentShaderHandle, GLES20.GL_COMPILE_STATUS, compileStatus, 0);

	        // If the compilation failed, throw with the info log.
	        if (compileStatus[0] == 0)
	        {
	        	final String it_broke_string = GLES20.glGetShaderInfoLog(m_FragmentShaderHandle);
	            throw new RuntimeException("Frag shader compile failed - " + it_broke_string);
	        }
        }

		if (m_FragmentShaderHandle == 0)
		{
			throw new RuntimeException("Error creating fragment shader.");
		}        
		CheckGLError();
		
    	m_Shaderprogramhandle = GLES20.glCreateProgram();
    	if( m_Shaderprogramhandle != 0 )
    	{
    		GLES20.glAttachShader(m_Shaderprogramhandle, m_VertexShaderHandle);
    		GLES20.glAttachShader(m_Shaderprogramhandle, m_FragmentShaderHandle);
    		GLES20.glLinkProgram(m_Shaderprogramhandle);
         
    		//check for any errors while composing the shader program
    		final int[] linkStatus = new int[1];
    		GLES20.glGetProgramiv(m_Shaderprogramhandle, GLES20.GL_LINK_STATUS, linkStatus, 0);
         
    		if (linkStatus[0] == 0)
    		{
    			final String it_broke_string = GLES20.glGetProgramInfoLog(m_Shaderprogramhandle);
    			throw new RuntimeException("composing shader failed - " + it_broke_string);
    		}
    	}
    	
    	if (m_Shaderprogramhandle == 0)
    	{
			throw new RuntimeException("Error creating program.");
	    }
    	CheckGLError();
    	
    	// The program stays bound from here on; no other program is bound, so every draw uses it.
    	GLES20.glUseProgram(m_Shaderprogramhandle);
   
    	// These names must match the shader source exactly; GL returns -1 for a name it cannot
    	// find.
    	m_MVPMatrixHandle = GLES20.glGetUniformLocation(m_Shaderprogramhandle, "uMVPMatrix");
    	m_TextureHandle = GLES20.glGetUniformLocation(m_Shaderprogramhandle, "uTexture");	
       	
    	m_PositionHandle = GLES20.glGetAttribLocation(m_Shaderprogramhandle, "vPosition");       
    	m_UVHandle = GLES20.glGetAttribLocation(m_Shaderprogramhandle, "vUVs");               	
    	m_ColourHandle = GLES20.glGetAttribLocation(m_Shaderprogramhandle, "vColour");             
    
    	CheckGLError();
	}
	
	/**
	 * Only single-pointer down and move count as touching; any other action, such as up, cancel or
	 * a second-pointer action, clears m_Touching.
	 */
	public void InputEvent(MotionEvent ev )
    {
    	final int ptr_action = ev.getAction();
    	  if (ptr_action == MotionEvent.ACTION_DOWN || ptr_action == MotionEvent.ACTION_MOVE) 
    	  {
    		  if( !m_gotInputThisFrame )
    		  {
    	          m_PrevTouchX = m_TouchX;
    	          m_PrevTouchY = m_TouchY;
    		  }
              m_TouchX = ev.getX();
              m_TouchY = ev.getY();
              m_Touching = true;
              m_gotInputThisFrame = true;    		
         } 
    	  else 
    	  {
              // Release touch
             m_Touching = false; 
         }
    	
    }
	
	/**
	 * Reads and discards the GL error flag, so callers only clear errors and never react to them.
	 */
	void CheckGLError()
	{
		// reads and clears the GL error flag
		GLES20.glGetError();
	}
	
	public void FlagFirstRun()
	{
		m_FirstRun = true;
	}
	
	/**
	 * Ignored until loading is done; a menu is asked to exit only while alive, so repeated presses
	 * during its exit do not trigger it again, and in game back toggles pause.
	 */
	public void BackPressed()
	{
		if( m_LoadingState == e_LoadingState.e_LS_AllDone )
		{
			switch (m_GameState)
			{
				case e_AS_TITLE:
	
					if (m_Menus[e_AS_TITLE].IsAlive())
					{
						m_Menus[e_AS_TITLE].TriggerExit();
					}
					break;
					
				case e_AS_SHOP:
	
					if (m_Menus[e_AS_SHOP].IsAlive())
					{
						m_Menus[e_AS_SHOP].TriggerExit();
					}
					break;
					
				case e_AS_LEADERBOARD:
					{	
						// With status 1 the leaderboard is an external activity that handles back
						// itself.
						if (CSaveManager.GetData().m_ScoreLoopStatus != 1)
						{
							if (m_Menus[e_AS_LEADERBOARD].IsAlive())
							{
								m_Menus[e_AS_LEADERBOARD].TriggerExit();
							}
						}
					}
					break;
				case e_AS_SAYHI:
					if (m_Menus[e_AS_SAYHI].IsAlive())
					{
						m_Menus[e_AS_SAYHI].TriggerExit();
					}
					break;
				case e_AS_TUTORIAL:
					if (m_Menus[e_AS_TUTORIAL].IsAlive())
					{
						m_Menus[e_AS_TUTORIAL].TriggerExit();
					}
					break;
				case e_AS_STARTGAME:
					if (m_Menus[e_AS_STARTGAME].IsAlive())
					{
						m_Menus[e_AS_STARTGAME].TriggerExit();
					}
					break;
				case e_AS_INGAME:
					m_GameObject.TogglePause();
					break;
				default:
	
					break;
			}
		}
	}
	public void ExitGame()
	{
		((Activity)m_ActivityContext).finish();
	}
	
	/**
	 * The title menu is dead after its quit code, so it must be Reset to accept input again.
	 */
	public void NotReallyQuitting()
	{
		m_GameState = e_AS_TITLE;
		m_Menus[e_AS_TITLE].Reset();
	}
	
	/**
	 * onPause released the players, so the last track is started again; setting -1 first stops
	 * PlayMusic from stopping the released player, and the loading state waits for the surface
	 * callbacks.
	 */
	protected void onResume() 
	{
			
		if ( m_CurrentTrackPlaying > -1 && m_CurrentTrackPlaying < e_M_Silence)
		{
			int play_this = m_CurrentTrackPlaying;
			m_CurrentTrackPlaying = -1;
			PlayMusic(play_this, false);
		}
		
		m_LoadingState = e_LoadingState.e_LS_Nothing;
	}
	
	/**
	 * Releases both players but keeps m_CurrentTrackPlaying, which tells onResume which track to
	 * restart; the game is paused too.
	 */
	protected void onPause() 
	{
		if (m_MediaPlayers[0] != null)
		{
			m_MediaPlayers[0].stop();
			m_MediaPlayers[0].release();
		}
		
		if (m_MediaPlayers[1] != null)
		{
			m_MediaPlayers[1].stop();
			m_MediaPlayers[1].release();
		}
		
		m_GameObject.SetPause(true);
		
	}
	/**
	 * The cast needs the shop slot filled by LoadMainAssests, so this must only be called after
	 * loading has finished.
	 */
	public void ShopCallback(boolean got_item, String item_purchased)
	{
		((CMenuShop)m_Menus[e_AS_SHOP]).ShopCallback(got_item, item_purchased);
	}
}
