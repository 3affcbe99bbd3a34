/*
 * Shows a modal yes/no question over the game's OpenGL scene: a full-screen dark layer, a message
 * box, up to five centred text rows and two optional buttons. SetUp must run once before any other
 * call, because it creates every drawable and button the other methods use. A caller fills rows
 * with SetText, picks buttons and callbacks, calls Activate, then feeds touches to Update and
 * draws with Render each frame while IsActive is true. A Yes or No press runs that button's
 * callback once and marks the dialog inactive.
 */
package soccer.blitz;

import android.content.Context;

public class GLDialog
{
	/**
	 * Run by Update when the matching button is pressed; either callback may be null, and the
	 * press then just closes the dialog.
	 */
	public interface CallbackFunct
	{
			public void execute();
	}
	RenderObject m_Box,m_FadeOver;
	CScreenString[] m_QuestionText= new CScreenString[5];
	CButton m_Yes,m_No;
	
	/**
	 * Set only by Activate and cleared only by a button press in Update; Update does not check it,
	 * so the caller decides when input is fed.
	 */
	boolean m_Active;
	
	private CallbackFunct m_YesCallback,m_NoCallback;
	
	boolean m_YesOn,m_NoOn;
	
	
	public GLDialog()
	{
		m_Active=false;
		m_YesCallback=null;
		m_NoCallback=null;
		// Both buttons start enabled until SetButtonsActive changes them.
		m_YesOn=true;
		m_NoOn=true;	
	}
	
	public void SetUp(Context context)
	{
		// Covers the whole -1 to 1 view range, so everything behind the dialog is overlaid.
		m_FadeOver=RenderObject.GenerateSprite(-1.0f, -1.0f, 2.0f, 2.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f);
		m_FadeOver.SetTexture(context, R.drawable.black);	
	
		m_Box=RenderObject.GenerateSprite(-0.9f,-0.54f, 1.8f, 1.08f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f);  
		m_Box.SetTexture(context, R.drawable.messagebox);
	
		// Both buttons share the same press and release sound ids.
		int button_in_sfx=CSoundManager.AddSound(R.raw.button_in);
		int button_out_sfx=CSoundManager.AddSound(R.raw.button_out);
		
		m_Yes=new CButton();
		// Yes sits at x -0.5 and No at x 0.0, each 0.5 wide, so they lie side by side.
		m_Yes.SetUp(-0.5f,-0.4f, 0.5f, 0.2f,  R.drawable.buttonyes,R.drawable.buttonyesin,context); 
		m_Yes.SetSFXIds(button_in_sfx,button_out_sfx);
	
		m_No=new CButton();
		m_No.SetUp(0.0f,-0.4f, 0.5f, 0.2f,  R.drawable.buttonno,R.drawable.buttonnoin,context);
		m_No.SetSFXIds(button_in_sfx,button_out_sfx);
	
		m_QuestionText[0]=new CScreenString();
		m_QuestionText[1]=new CScreenString();
		m_QuestionText[2]=new CScreenString();
		m_QuestionText[3]=new CScreenString();
		m_QuestionText[4]=new CScreenString();
		
		m_QuestionText[0].SetScale(0.003f);
		m_QuestionText[1].SetScale(0.003f);
		m_QuestionText[2].SetScale(0.003f);
		m_QuestionText[3].SetScale(0.003f);
		m_QuestionText[4].SetScale(0.003f);
		
		m_QuestionText[0].Setup(true, context,R.drawable.font);
		m_QuestionText[1].Setup(true, context,R.drawable.font);
		m_QuestionText[2].Setup(true, context,R.drawable.font);
		m_QuestionText[3].Setup(true, context,R.drawable.font);
		m_QuestionText[4].Setup(true, context,R.drawable.font);
		
		// Rows step down by 0.1 from y 0.3 to -0.1, each centred on x 0.
		m_QuestionText[0].SetPosition(0.0f,0.3f,CScreenString.e_F_Align.e_FA_Centre);
		m_QuestionText[1].SetPosition(0.0f,0.2f,CScreenString.e_F_Align.e_FA_Centre);
		m_QuestionText[2].SetPosition(0.0f,0.1f,CScreenString.e_F_Align.e_FA_Centre);
		m_QuestionText[3].SetPosition(0.0f,0.0f,CScreenString.e_F_Align.e_FA_Centre);
		m_QuestionText[4].SetPosition(0.0f,-0.1f,CScreenString.e_F_Align.e_FA_Centre);
		
	}
	
	public void SetButtonsActive(boolean yes_button, boolean no_button)
	{
		m_YesOn=yes_button;
		m_NoOn=no_button;
	
	}
	
	public void SetCallbackFunction(CallbackFunct yesfun, CallbackFunct nofun)
	{
		m_YesCallback=yesfun;
		m_NoCallback=nofun;
	}
	
	public void SetText(int line,  String text)
	{
		m_QuestionText[line].SetString(text);
	}
	
	
	public void Update(boolean touching,float touch_x, float touch_y)
	{
		boolean closing=false;
		// A disabled button gets no touch input, so it can never be pressed.
		if(m_YesOn) m_Yes.Update(touching, touch_x, touch_y);
		if(m_NoOn) m_No.Update(touching, touch_x, touch_y);
		
		// The else-if means one call runs at most one callback; Yes wins if both report pressed
		// together.
		if(m_YesOn && m_Yes.IsPressed())
		{
			m_Yes.Reset();
			closing=true;
			if(m_YesCallback!=null)
			{
				m_YesCallback.execute();
			}	
		}else if(m_NoOn && m_No.IsPressed())
		{
			m_No.Reset();
			closing=true;
			if(m_NoCallback!=null)
			{
				m_NoCallback.execute();
			}	
		}
		
		// Cleared after the callback returns, so a callback that calls Activate on this same
		// dialog still leaves it inactive.
		if(closing) m_Active=false;
		
		
	}
	
	
	public void Render(int pos_handle,int uv_handle,int col_handle,int texture_handle)
	{
		// Draw order sets layering: the dark layer, then box, buttons and text, each drawn over
		// the one before.
		m_FadeOver.Render(pos_handle,uv_handle,col_handle,texture_handle);
		m_Box.Render(pos_handle,uv_handle,col_handle,texture_handle);
		if(m_YesOn) m_Yes.Render(pos_handle,uv_handle,col_handle,texture_handle);
		if(m_NoOn) m_No.Render(pos_handle,uv_handle,col_handle,texture_handle);
		
		m_QuestionText[0].Render(pos_handle,uv_handle,col_handle,texture_handle);
		m_QuestionText[1].Render(pos_handle,uv_handle,col_handle,texture_handle);
		m_QuestionText[2].Render(pos_handle,uv_handle,col_handle,texture_handle);
		m_QuestionText[3].Render(pos_handle,uv_handle,col_handle,texture_handle);
		m_QuestionText[4].Render(pos_handle,uv_handle,col_handle,texture_handle);
		
	}
	
	public void Activate()
	{
		// Each opening starts with both buttons reset before the dialog counts as active.
		m_Yes.Reset();
		m_No.Reset();
		m_Active=true;
	}
	
	public boolean IsActive()
	{
		return m_Active;
	}

	
}
