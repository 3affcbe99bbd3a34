/*
 * A GL surface that asks for an OpenGL ES 2 context, creates a GL20Renderer, and forwards touch,
 * back-button, lifecycle and shop results to it.
 */
package soccer.blitz;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

public class EXT_GLSurfaceView extends GLSurfaceView{

	GL20Renderer	m_RenderClass;
	
	public GL20Renderer GetRenderClass()
	{
		return m_RenderClass;
	}
	public EXT_GLSurfaceView(Context context)
	{
		super(context);
		
		// GLSurfaceView requires the client version to be set before setRenderer.
		setEGLContextClientVersion(2);
		
		m_RenderClass = new GL20Renderer(context);
		
		setRenderer(m_RenderClass);
	}
	
	public void InputEvent(MotionEvent me)
	{
		m_RenderClass.InputEvent(me);
	}
	
	public void BackPressed()
	{
		m_RenderClass.BackPressed();
	}
	@Override
	public void onResume()
	{
		// The superclass resumes its GL thread before the renderer is told.
		super.onResume();
		m_RenderClass.onResume();
	}
	@Override
	public void onPause() {
		super.onPause();
		
		m_RenderClass.onPause();
	}
	public void ShopCallback(boolean bResult , String item_purchased)
	{
		m_RenderClass.ShopCallback(bResult, item_purchased);
	}
}
