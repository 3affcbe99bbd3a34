package soccer.blitz;

import android.content.Context;
import android.opengl.Matrix;

/**
 * Base of the menus. A menu slides in (ENTRY), takes input (ALIVE), slides out (EXIT) and is then
 * DEAD, leaving its exit code for the renderer. A menu that is set up and never Reset stands ALIVE
 * at its resting layout with no exit code.
 */
public abstract class CMenuBase
{
	enum e_MENU_STATE
	{
		e_MS_ENTRY,
		e_MS_ALIVE,
		e_MS_EXIT,
		e_MS_DEAD
	}
	
	e_MENU_STATE m_MenuState = e_MENU_STATE.e_MS_ALIVE;
	int m_ExitCode = -1;
	float m_ScreenW;
	float m_ScreenH;
	/**
	 * Maps the -1..1 screen space the menus lay out in straight to clip space.
	 */
	float[] m_OrthMatrix = new float[16];
	
	public void SetUp(Context context, float w, float h)
	{
		m_ScreenW = w;
		m_ScreenH = h;
		Matrix.orthoM(m_OrthMatrix, 0, -1, 1, -1, 1, -10, 10);
	}
	
	public abstract void Update(float frame_time, boolean touching, float x, float y);
	
	public abstract void Render(int mvp_matrix_h, int vert_pos_h, int vert_uv_h, int vert_col_h, int vert_texture_h);
	
	public abstract void TriggerExit();
	
	/**
	 * Starts the entry slide with no exit code.
	 */
	public void Reset()
	{
		m_MenuState = e_MENU_STATE.e_MS_ENTRY;
		m_ExitCode = -1;
	}
	
	public boolean IsAlive()
	{
		return m_MenuState == e_MENU_STATE.e_MS_ALIVE;
	}
	
	public boolean IsDead()
	{
		return m_MenuState == e_MENU_STATE.e_MS_DEAD;
	}
	
	public int GetExitCode()
	{
		return m_ExitCode;
	}
}
