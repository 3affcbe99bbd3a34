/*
 * Small mutable 3D float vector. Add, Sub, Mul and Div return new vectors and leave both operands
 * unchanged, while Normalise rescales this vector in place.
 */
package soccer.blitz;

import android.util.FloatMath;

public class CVector3
{
	public float	m_X;
	public float	m_Y;
	public float	m_Z;
	
	public CVector3()
	{
		
	}
	public CVector3(float x , float y , float z)
	{
		m_X = x;
		m_Y = y;
		m_Z = z;
	}
	
	public CVector3 Add(CVector3 othervec) {return new CVector3(m_X+othervec.m_X,m_Y+othervec.m_Y,m_Z+othervec.m_Z);}
	public CVector3 Sub(CVector3 othervec) {return new CVector3(m_X-othervec.m_X,m_Y-othervec.m_Y,m_Z-othervec.m_Z);}
	/**
	 * Multiplies component by component; it is not a dot or cross product.
	 */
	public CVector3 Mul(CVector3 othervec) {return new CVector3(m_X*othervec.m_X,m_Y*othervec.m_Y,m_Z*othervec.m_Z);}
	public CVector3 Mul(float scalar) {return new CVector3(m_X*scalar,m_Y*scalar,m_Z*scalar);}
	
	/**
	 * Divides component by component; a zero component follows float rules and gives infinity or
	 * NaN.
	 */
	public CVector3 Div(CVector3 othervec) {return new CVector3(m_X/othervec.m_X,m_Y/othervec.m_Y,m_Z/othervec.m_Z);}
	
	public float 	LengthSq() {return (m_X*m_X) + (m_Y*m_Y) + (m_Z*m_Z);}
	
	public float	Length() {return FloatMath.sqrt((m_X*m_X) + (m_Y*m_Y) + (m_Z*m_Z));}
	
	public void 	Normalise() 
	{
		// A zero-length vector gives NaN components here.
		float l = Length();
		m_X/=l;
		m_Y/=l;
		m_Z/=l;
	}
}
