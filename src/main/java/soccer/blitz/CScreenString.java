package soccer.blitz;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * One line of text drawn from a font texture: the printable ASCII characters from space on, in a
 * grid of FONT_COLS columns and FONT_ROWS rows, each glyph drawn from the left edge of its cell.
 * Glyph widths are read from the texture's alpha. The position is the left, centre or right end
 * of the line's bottom edge, and a glyph cell is its pixel size times the scale.
 */
public class CScreenString
{
	public enum e_F_Align
	{
		e_FA_Left,
		e_FA_Centre,
		e_FA_Right
	}
	
	static final int FONT_COLS = 16;
	static final int FONT_ROWS = 6;
	static final int FIRST_CHAR = 32;
	static final int LAST_CHAR = 126;
	static final int GLYPH_GAP = 1;
	
	/**
	 * Advances measured from the last font texture read, in pixels.
	 */
	private static int s_WidthsFontId = 0;
	private static int[] s_Widths;
	private static int s_DigitWidth;
	private static int s_CellW, s_CellH, s_TexW, s_TexH;
	
	RenderObject m_Text;
	boolean m_Proportional = true;
	boolean m_FixedWidthNumbers = false;
	boolean m_Dirty = true;
	float m_Scale = 0.005f;
	float m_X, m_Y;
	e_F_Align m_Align = e_F_Align.e_FA_Left;
	String m_String = "";
	
	/**
	 * proportional false gives every glyph the full cell width.
	 */
	public void Setup(boolean proportional, Context context, int font_texture)
	{
		m_Proportional = proportional;
		m_Text = new RenderObject();
		m_Text.SetTexture(context, font_texture);
		if (s_Widths == null || s_WidthsFontId != font_texture)
		{
			MeasureFont(context, font_texture);
		}
		m_Dirty = true;
	}
	
	private static void MeasureFont(Context context, int font_texture)
	{
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inScaled = false;
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), font_texture, options);
		s_TexW = bitmap.getWidth();
		s_TexH = bitmap.getHeight();
		s_CellW = s_TexW / FONT_COLS;
		s_CellH = s_TexH / FONT_ROWS;
		s_Widths = new int[LAST_CHAR - FIRST_CHAR + 1];
		for (int c = 0; c < s_Widths.length; ++c)
		{
			int cell_x = (c % FONT_COLS) * s_CellW;
			int cell_y = (c / FONT_COLS) * s_CellH;
			int right = 0;
			for (int y = 0; y < s_CellH; ++y)
			{
				for (int x = right; x < s_CellW; ++x)
				{
					if ((bitmap.getPixel(cell_x + x, cell_y + y) >>> 24) != 0) right = x + 1;
				}
			}
			// A blank glyph, the space, advances a third of a cell.
			s_Widths[c] = right > 0 ? right + GLYPH_GAP : s_CellW / 3;
		}
		bitmap.recycle();
		s_DigitWidth = 0;
		for (int d = '0'; d <= '9'; ++d) s_DigitWidth = Math.max(s_DigitWidth, s_Widths[d - FIRST_CHAR]);
		s_WidthsFontId = font_texture;
	}
	
	public void SetScale(float scale)
	{
		m_Scale = scale;
		m_Dirty = true;
	}
	
	public void SetPosition(float x, float y, e_F_Align align)
	{
		m_X = x;
		m_Y = y;
		m_Align = align;
		m_Dirty = true;
	}
	
	public void SetString(String text)
	{
		m_String = text;
		m_Dirty = true;
	}
	
	/**
	 * Digits then all take the widest digit's advance, so changing figures do not shift.
	 */
	public void SetFixedWidthNumbers()
	{
		m_FixedWidthNumbers = true;
		m_Dirty = true;
	}
	
	private int Advance(int c)
	{
		if (!m_Proportional) return s_CellW;
		if (m_FixedWidthNumbers && c >= '0' && c <= '9') return s_DigitWidth;
		return s_Widths[c - FIRST_CHAR];
	}
	
	/**
	 * Line width in screen units.
	 */
	float GetWidth()
	{
		int pixels = 0;
		for (int i = 0; i < m_String.length(); ++i)
		{
			pixels += Advance(Glyph(m_String.charAt(i)));
		}
		return pixels * m_Scale;
	}
	
	private static int Glyph(char c)
	{
		return (c < FIRST_CHAR || c > LAST_CHAR) ? '?' : c;
	}
	
	private void Build()
	{
		int count = m_String.length();
		float[] verts = new float[count * 18];
		float[] uvs = new float[count * 12];
		float[] cols = new float[count * 24];
		java.util.Arrays.fill(cols, 1.0f);
		
		float x = m_X;
		float width = GetWidth();
		if (m_Align == e_F_Align.e_FA_Centre) x -= width / 2.0f;
		else if (m_Align == e_F_Align.e_FA_Right) x -= width;
		
		float bottom = m_Y;
		float top = m_Y + s_CellH * m_Scale;
		float tex_w = s_TexW;
		float tex_h = s_TexH;
		for (int i = 0; i < count; ++i)
		{
			int c = Glyph(m_String.charAt(i));
			int advance = Advance(c);
			int glyph_w = Math.min(advance, s_CellW);
			// A fixed-width digit sits in the middle of its advance.
			float left = x + (advance - glyph_w) / 2 * m_Scale;
			float right = left + glyph_w * m_Scale;
			float u0 = ((c - FIRST_CHAR) % FONT_COLS) * s_CellW / tex_w;
			float u1 = u0 + glyph_w / tex_w;
			float v0 = ((c - FIRST_CHAR) / FONT_COLS) * s_CellH / tex_h;
			float v1 = v0 + s_CellH / tex_h;
			// Same two triangles as RenderObject.GenerateSprite, with the texture's top row at the
			// top of the glyph.
			float[] quad = { left, top, 0, left, bottom, 0, right, top, 0, left, bottom, 0, right, bottom, 0, right, top, 0 };
			float[] quad_uv = { u0, v0, u0, v1, u1, v0, u0, v1, u1, v1, u1, v0 };
			System.arraycopy(quad, 0, verts, i * 18, 18);
			System.arraycopy(quad_uv, 0, uvs, i * 12, 12);
			x += advance * m_Scale;
		}
		m_Text.SetVertData(verts, uvs, cols);
		m_Dirty = false;
	}
	
	public void Render(int pos_handle, int uv_handle, int col_handle, int texture_handle)
	{
		if (m_Dirty) Build();
		m_Text.Render(pos_handle, uv_handle, col_handle, texture_handle);
	}
}
