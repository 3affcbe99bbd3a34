package soccer.blitz;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import java.util.function.Consumer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Plays the host's part for the game under Robolectric: starts MainActivity, plays the GL thread
 * (surface created and changed at 480x800, then a frame every FRAME_MS of real time) and the
 * touchscreen, and reads what the player would see.
 */
public class GameDriver
{
	static final int W = 480, H = 800;
	static final String[] SCREENS = { "title", "shop", "leaderboard", "tutorial", "say hi", "mode menu", "round" };
	
	ActivityController<MainActivity> m_Controller;
	MainActivity m_Activity;
	GL20Renderer m_Renderer;
	long m_FrameMs = 16;
	String m_LastOpened = "-";
	
	/**
	 * Writes the save file that the next start loads, after the change given.
	 */
	public static void Save(Consumer<CFootballShootOutSaveData> change)
	{
		CSaveManager.SetUp(RuntimeEnvironment.getApplication());
		CSaveManager.LoadData();
		change.accept(CSaveManager.GetData());
		CSaveManager.SaveData();
	}
	
	/**
	 * A start past the terms question (declined), so Start leads to the mode menu.
	 */
	public static GameDriver Returning()
	{
		Save(data -> data.m_ScoreLoopStatus = 0);
		return new GameDriver().Start();
	}
	
	public GameDriver Start()
	{
		Begin();
		Surface();
		return this;
	}
	
	/**
	 * Starts MainActivity, without a GL surface yet.
	 */
	public void Begin()
	{
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		m_Controller = Robolectric.buildActivity(MainActivity.class).create().start().resume();
		m_Activity = m_Controller.get();
		m_Renderer = GLView().GetRenderClass();
	}
	
	EXT_GLSurfaceView GLView()
	{
		return (EXT_GLSurfaceView)Layout().getChildAt(0);
	}
	
	ViewGroup Layout()
	{
		ViewGroup content = m_Activity.findViewById(android.R.id.content);
		return (ViewGroup)content.getChildAt(0);
	}
	
	/**
	 * A new GL surface: the loading screen, then the asset load.
	 */
	public void Surface()
	{
		m_Renderer.onSurfaceCreated(null, null);
		m_Renderer.onSurfaceChanged(null, W, H);
		Frames(2);
	}
	
	public void Frame()
	{
		try { Thread.sleep(m_FrameMs); } catch (InterruptedException e) { throw new RuntimeException(e); }
		m_Renderer.onDrawFrame(null);
		ShadowLooper.idleMainLooper();
		Intent started = shadowOf(m_Activity).getNextStartedActivity();
		if (started != null)
		{
			m_LastOpened = started.getData() != null ? started.getData().toString() : started.getComponent().getShortClassName();
		}
	}
	
	public void Frames(int count)
	{
		for (int i = 0; i < count; ++i) Frame();
	}
	
	void Touch(int action, float x, float y)
	{
		long now = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
		m_Activity.onTouchEvent(e);
		e.recycle();
	}
	
	public void Tap(float x, float y)
	{
		Touch(MotionEvent.ACTION_DOWN, x, y);
		Frames(2);
		Touch(MotionEvent.ACTION_UP, x, y);
		Frames(2);
	}
	
	/**
	 * Taps the centre of a rectangle given in the game's -1..1 screen space.
	 */
	public void TapButton(CButton button)
	{
		Tap((button.m_X + button.m_W / 2 + 1) * W / 2, (1 - (button.m_Y + button.m_H / 2)) * H / 2);
	}
	
	public void Swipe(float x1, float y1, float x2, float y2)
	{
		Touch(MotionEvent.ACTION_DOWN, x1, y1);
		Frame();
		int steps = 4;
		for (int i = 1; i <= steps; ++i)
		{
			Touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / steps, y1 + (y2 - y1) * i / steps);
			Frame();
		}
		Touch(MotionEvent.ACTION_UP, x2, y2);
		Frame();
	}
	
	/**
	 * Taps a menu button and lets the menus settle.
	 */
	public void Press(CButton button)
	{
		TapButton(button);
		Settle();
	}
	
	public AlertDialog Terms()
	{
		AlertDialog terms = ShadowAlertDialog.getLatestAlertDialog();
		return terms != null && terms.isShowing() ? terms : null;
	}
	
	/**
	 * accept, decline or dismiss the terms prompt, if it shows.
	 */
	public void AnswerTerms(String answer)
	{
		AlertDialog dialog = Terms();
		if (dialog == null) return;
		if (answer.equals("dismiss")) dialog.cancel();
		else dialog.getButton(answer.equals("accept") ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
	}
	
	public void Back()
	{
		m_Activity.onBackPressed();
		Frame();
	}
	
	/**
	 * Frames until the screen's menu takes input, at most about two seconds of frames.
	 */
	public void Settle()
	{
		for (int i = 0; i < 120; ++i)
		{
			int state = State();
			if (state == m_Renderer.e_AS_INGAME || (m_Renderer.m_Menus[state].IsAlive())) return;
			Frame();
		}
	}
	
	/**
	 * The renderer's screen, one of its e_AS_ values.
	 */
	int State()
	{
		return (Integer)Field(m_Renderer, "m_GameState");
	}
	
	/**
	 * A private field of the game's, read as the player would see it on screen.
	 */
	static Object Field(Object owner, String name)
	{
		try
		{
			java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
			field.setAccessible(true);
			return field.get(owner);
		}
		catch (ReflectiveOperationException e)
		{
			throw new RuntimeException(e);
		}
	}
	
	CFootballGame Game()
	{
		return m_Renderer.m_GameObject;
	}
	
	CMenuBase Menu(int state)
	{
		return m_Renderer.m_Menus[state];
	}
	
	public String Screen()
	{
		String screen = SCREENS[State()];
		if (State() == m_Renderer.e_AS_TUTORIAL) screen += " page " + (((CMenuTutorial)Menu(State())).m_CurrentScreen + 1);
		if (m_Renderer.m_QuitDialog.IsActive()) screen += " + quit dialog";
		if (State() == m_Renderer.e_AS_INGAME)
		{
			if (Game().m_Paused) screen += " + pause menu";
			if (Game().m_EndGameDialog.IsActive()) screen += " + end dialog \"" + (Game().m_EndGameDialog.m_QuestionText[0].m_String + " " + Game().m_EndGameDialog.m_QuestionText[2].m_String).trim() + "\"";
		}
		if (((ViewGroup)m_Activity.findViewById(android.R.id.content)).getChildCount() > 1) screen += " + more games";
		if (Terms() != null) screen += " + terms prompt";
		return screen;
	}
	
	public String Status()
	{
		CFootballShootOutSaveData data = CSaveManager.GetData();
		String figures = "coins=" + data.m_CoinCount;
		if (State() == m_Renderer.e_AS_INGAME)
		{
			figures = "score=" + Game().m_ScoreString.m_String + " timer=" + Game().m_TimerString.m_String
					+ " combo=\"" + Game().m_ComboString.m_String + "\" " + Game().m_CurlString.m_String
					+ " ball=" + Game().m_GameState + " " + figures;
		}
		return "[" + Screen() + "] " + figures + " opened=" + m_LastOpened + (m_Activity.isFinishing() ? " (finished)" : "");
	}
}
