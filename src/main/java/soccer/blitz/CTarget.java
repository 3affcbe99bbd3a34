/*
 * Runs one shooting-gallery target with four scoring rings, plus an optional skull and a smaller
 * bonus target that share one spot. SetUp must run before Update, TestHit or Render, because it
 * builds the sprites, the sound ids and the random generator. After that, Update moves the target
 * to a random spot once its shot count runs out. TestHit scores a tap and starts a hit flash, and
 * Render draws the current state through the caller's shader handles. The skull and the bonus
 * target are switched on at each move, based on m_HitCount.
 */
package soccer.blitz;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;

import java.util.Random;

public class CTarget {

	public enum e_TargetState {e_Alive, e_Hit};
	
	Random 		m_RNG;
	
	/**
	 * Sound ids for hits on rings one to four, indexed by the ring count minus one.
	 */
	int			m_HitTargetSFX[];
	int			m_HitSkullSFX;
	int			m_HitHighSFX;
	
	RenderObject m_TargetRenderObject;
	/**
	 * Hit-flash overlays indexed by m_LastHit: 0 is the outer ring and 3 is the bullseye.
	 */
	RenderObject m_TargetHitsRenderObject[];
	
	RenderObject m_DeathRenderObject;
	RenderObject m_DeathHitRenderObject;
	boolean		m_SkullOn;
	/**
	 * Set to 1 when the skull is hit, then counted down by Update; while it is positive, Render
	 * flashes the skull.
	 */
	float		m_SkullHitTimer;
	
	RenderObject m_HighScoreTargetRenderObject;
	RenderObject m_HighScoreTargetHitRenderObject;
	boolean		 m_HighScoreTargetOn;
	
	float[]		m_TransformMatrix;
	
	/**
	 * Outer ring radius; the inner rings in TestHit and the skull and bonus radii are all
	 * fractions of it.
	 */
	float		m_TargetRad;//in global co-ords
	float		m_HitTimer;
	/**
	 * Index into m_TargetHitsRenderObject for the last ring hit, or -1 after a bonus-target hit.
	 */
	int			m_LastHit;
	e_TargetState m_TargetState;
	/**
	 * Shots left before the target moves; at zero or below, the next Update in e_Alive picks a new
	 * spot.
	 */
	int			m_ShotCount;
	/**
	 * Hits since Reset; Update reads it at each move to turn on the skull or the bonus target.
	 */
	int			m_HitCount;
	float		m_XOffset	;//-1 to 1
	float		m_YOffset	;//-1 to 1
	
	/**
	 * Shared spot for the skull and the bonus target; it is copied into the bonus offsets at each
	 * move.
	 */
	float		m_DeathXOffset;
	float		m_DeathYOffset;
	
	float		m_HighScoreXOffset;
	float		m_HighScoreYOffset;
	
	/**
	 * Bounds for random placement of the target, the skull and the bonus target.
	 */
	float		m_MinX;
	float		m_MaxX;
	float		m_MinY;
	float		m_MaxY;
	
	/**
	 * Points indexed by the number of rings the tap fell inside: 0 is a miss and 4 is the
	 * bullseye.
	 */
	int			m_Points[]={0,10,25,50,100};
	int			m_HighScorePointsValue=250;
	
	/**
	 * When true, hits leave m_HitCount unchanged, so Update never reaches the skull or bonus
	 * thresholds.
	 */
	boolean		m_SingleTarget;
	
	public CTarget()
	{
		m_HitTargetSFX = new int[4];
		m_TransformMatrix = new float[16];
		
		m_TargetHitsRenderObject = new RenderObject[4];
		m_TargetRad = 0.4f;
		m_TargetState = e_TargetState.e_Alive;
		m_HitTimer = 0.0f;
		m_LastHit = 0;
		// Starting at 3 keeps the first target at (0,0) until three shots are spent; Reset sets 0
		// instead, which forces an immediate move.
		m_ShotCount = 3;
		m_HitCount = 0;
		m_XOffset	= 0.0f;
		m_YOffset	= 0.0f;
		
		m_DeathXOffset = 0.0f;
		m_DeathYOffset = 0.0f;
		
		m_HighScoreXOffset = 0.0f;
		m_HighScoreYOffset = 0.0f;
		
		m_MinX = -1.0f;
		m_MaxX = 1.0f;
		m_MinY = -0.2f;
		m_MaxY = 0.75f;
		
		m_SkullHitTimer = 0.0f;
		
		m_SingleTarget = false;
	}
	public void SetSingletarget(boolean bTF)
	{
		m_SingleTarget = bTF;
	}
	public void SetUp(Context context , float screen_aspect)
	{
		// Sprite heights are scaled by screen_aspect, matching the division by screen_aspect in
		// TestHit. Each sprite is centred on the origin and placed later by a translation.
		float target_height = m_TargetRad * screen_aspect;
		m_TargetRenderObject = RenderObject.GenerateSprite(-m_TargetRad, -target_height, m_TargetRad * 2.0f, target_height * 2.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f);
		m_TargetRenderObject.SetTexture(context, R.drawable.target);
		
		for(int i = 0;i<4;i++)
		{
			m_TargetHitsRenderObject[i] = RenderObject.GenerateSprite(-m_TargetRad, -target_height, m_TargetRad * 2.0f, target_height * 2.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f);
		}
		m_TargetHitsRenderObject[0].SetTexture(context, R.drawable.hit1);
		m_TargetHitsRenderObject[1].SetTexture(context, R.drawable.hit2);
		m_TargetHitsRenderObject[2].SetTexture(context, R.drawable.hit3);
		m_TargetHitsRenderObject[3].SetTexture(context, R.drawable.hit4);
		
		m_DeathRenderObject = RenderObject.GenerateSprite(-m_TargetRad, -target_height, m_TargetRad * 2.0f, target_height * 2.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f);
		m_DeathRenderObject.SetTexture(context, R.drawable.skull);
		
		m_DeathHitRenderObject = RenderObject.GenerateSprite(-m_TargetRad, -target_height, m_TargetRad * 2.0f, target_height * 2.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f);
		m_DeathHitRenderObject.SetTexture(context, R.drawable.skullhit);
		
		// The bonus sprites are half size, which matches their hit radius of half m_TargetRad.
		m_HighScoreTargetRenderObject = RenderObject.GenerateSprite(-m_TargetRad/2.0f, -target_height/2.0f, m_TargetRad, target_height, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f);
		m_HighScoreTargetRenderObject.SetTexture(context,R.drawable.hiscoretarget);
		
		m_HighScoreTargetHitRenderObject = RenderObject.GenerateSprite(-m_TargetRad/2.0f, -target_height/2.0f, m_TargetRad, target_height, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f);
		m_HighScoreTargetHitRenderObject.SetTexture(context,R.drawable.hiscoretargethit);
		
		
		m_RNG = new Random();
		
		// AddSound returns handles that TestHit later passes to PlaySound.
		m_HitTargetSFX[0]	=	CSoundManager.AddSound(R.raw.hit_target1);
		m_HitTargetSFX[1]	=	CSoundManager.AddSound(R.raw.hit_target2);
		m_HitTargetSFX[2]	=	CSoundManager.AddSound(R.raw.hit_target3);
		m_HitTargetSFX[3]	=	CSoundManager.AddSound(R.raw.hit_target4);
		
		m_HitSkullSFX		=	CSoundManager.AddSound(R.raw.hit_skull);
		m_HitHighSFX		=	CSoundManager.AddSound(R.raw.hit_high_score_target);
		
	}
	public void Reset()
	{
		// Zero shots makes the next Update in e_Alive pick a fresh random spot.
		m_ShotCount = 0;
		m_HitCount = 0;
		m_SkullOn = false;
		m_HighScoreTargetOn = false;
		m_SkullHitTimer = 0.0f;
		m_HitTimer = 0.0f;
	}
	public void KillSkull()
	{
		m_SkullOn =	false;
	}
	public void EnableHighScoreTarget()
	{
		m_HighScoreTargetOn = true;
	}
	public void ShotTaken()
	{
		// Only counts down; the move itself happens in Update.
		m_ShotCount--;
	}
	public void Render(int pos_handle , int uv_handle , int col_handle , int texture_handle , int shader_matrix_handle , float[] orthmatrix)
	{		
		Matrix.setIdentityM(m_TransformMatrix, 0);
		Matrix.translateM(m_TransformMatrix, 0, m_XOffset, m_YOffset, 0.0f);
		// The result is translate times ortho. A clone is passed because Android's multiplyMM
		// result is undefined when it overlaps an input.
		Matrix.multiplyMM(m_TransformMatrix, 0, m_TransformMatrix.clone(), 0, orthmatrix, 0);
		GLES20.glUniformMatrix4fv(shader_matrix_handle, 1, false, m_TransformMatrix, 0);
		m_TargetRenderObject.Render(pos_handle, uv_handle, col_handle, texture_handle);
		
		if(m_HighScoreTargetOn == true)
		{
			Matrix.setIdentityM(m_TransformMatrix, 0);
			Matrix.translateM(m_TransformMatrix, 0, m_HighScoreXOffset, m_HighScoreYOffset, 0.0f);
			Matrix.multiplyMM(m_TransformMatrix, 0, m_TransformMatrix.clone(), 0, orthmatrix, 0);
			GLES20.glUniformMatrix4fv(shader_matrix_handle, 1, false, m_TransformMatrix, 0);
			m_HighScoreTargetRenderObject.Render(pos_handle, uv_handle, col_handle, texture_handle);
		}
		
		boolean allowTarget = true;
		
		if(m_TargetState == e_TargetState.e_Hit)
		{
			// The overlay blinks with the timer: 0.45 gives 4, which is even, so it is drawn; 0.35
			// gives 3, so it is skipped. It toggles every 0.1 of timer.
			if((int)(m_HitTimer * 10.0f)%2 == 0)
			{
			
				if(m_LastHit < 0)
				{
					Matrix.setIdentityM(m_TransformMatrix, 0);
					Matrix.translateM(m_TransformMatrix, 0, m_HighScoreXOffset, m_HighScoreYOffset, 0.0f);
					Matrix.multiplyMM(m_TransformMatrix, 0, m_TransformMatrix.clone(), 0, orthmatrix, 0);
					GLES20.glUniformMatrix4fv(shader_matrix_handle, 1, false, m_TransformMatrix, 0);
					m_HighScoreTargetHitRenderObject.Render(pos_handle, uv_handle, col_handle, texture_handle);
					// The bonus-hit overlay sits at the skull's spot, so the skull is not drawn in
					// this frame.
					allowTarget = false;
				}
				else
				{
					Matrix.setIdentityM(m_TransformMatrix, 0);
					Matrix.translateM(m_TransformMatrix, 0, m_XOffset, m_YOffset, 0.0f);
					Matrix.multiplyMM(m_TransformMatrix, 0, m_TransformMatrix.clone(), 0, orthmatrix, 0);
					GLES20.glUniformMatrix4fv(shader_matrix_handle, 1, false, m_TransformMatrix, 0);
					m_TargetHitsRenderObject[m_LastHit].Render(pos_handle, uv_handle, col_handle, texture_handle);
				}
				
			}
		}
		
		if(m_SkullOn == true && allowTarget == true)
		{
			Matrix.setIdentityM(m_TransformMatrix, 0);
			Matrix.translateM(m_TransformMatrix, 0, m_DeathXOffset, m_DeathYOffset, 0.0f);
			Matrix.multiplyMM(m_TransformMatrix, 0, m_TransformMatrix.clone(), 0, orthmatrix, 0);
			GLES20.glUniformMatrix4fv(shader_matrix_handle, 1, false, m_TransformMatrix, 0);
			m_DeathRenderObject.Render(pos_handle, uv_handle, col_handle, texture_handle);
		}
		
		// The skull-hit flash runs on its own timer, because TestHit clears m_SkullOn as soon as
		// the skull is hit.
		if(m_SkullHitTimer > 0.0f)
		{
			Matrix.setIdentityM(m_TransformMatrix, 0);
			Matrix.translateM(m_TransformMatrix, 0, m_DeathXOffset, m_DeathYOffset, 0.0f);
			Matrix.multiplyMM(m_TransformMatrix, 0, m_TransformMatrix.clone(), 0, orthmatrix, 0);
			GLES20.glUniformMatrix4fv(shader_matrix_handle, 1, false, m_TransformMatrix, 0);
			if((int)(m_SkullHitTimer * 10.0f)%2 == 0)
			{
				m_DeathHitRenderObject.Render(pos_handle, uv_handle, col_handle, texture_handle);
			}
			else
			{
				m_DeathRenderObject.Render(pos_handle, uv_handle, col_handle, texture_handle);
			}
			
		}
	}
	public void Update(float timestep)
	{
		// The skull timer runs in either state, so its flash outlasts the target's hit flash.
		if(m_SkullHitTimer > 0.0f)
		{
			m_SkullHitTimer-=timestep;
		}
		if(m_TargetState == e_TargetState.e_Alive)
		{
			if(m_ShotCount <= 0)
			{
				m_XOffset = (m_RNG.nextFloat() * (m_MaxX-m_MinX)) + m_MinX;
				m_YOffset = (m_RNG.nextFloat() * (m_MaxY-m_MinY)) + m_MinY;
				m_ShotCount = 3;
				
				m_HighScoreTargetOn = false;
				
				// Example moves: with m_HitCount at 5 or 7 the skull turns on; at 10 or 15 the
				// skull is swapped for the bonus target.
				if(m_HitCount >= 5)
				{
					m_SkullOn = true;
				}
				if(m_HitCount % 5 == 0 && m_HitCount > 5)
				{
					m_SkullOn = false;
					m_HighScoreTargetOn = true;
				}
				
				// A new shared spot is drawn, and m_TargetRad is the minimum clearance from the
				// main target.
				if(m_SkullOn == true || m_HighScoreTargetOn == true)
				{
					m_DeathXOffset = (m_RNG.nextFloat() * (m_MaxX-m_MinX)) + m_MinX;
					m_DeathYOffset = (m_RNG.nextFloat() * (m_MaxY-m_MinY)) + m_MinY;
					float tx = m_DeathXOffset - m_XOffset;
					float ty = m_DeathYOffset - m_YOffset;
					float distsq = tx*tx +ty*ty;
					
					float minsq = m_TargetRad * m_TargetRad;
					
					// keep the skull / high score target from overlapping the main target
					if(distsq < minsq)
					{
						// Each axis steps m_TargetRad toward the centre. For example, a skull at
						// (0.3,0.1) near a target at (0.2,0) gives a squared distance of 0.02,
						// which is below 0.16, so the skull moves to (-0.1,-0.3).
						if(m_DeathXOffset > 0.0f)
						{
							m_DeathXOffset -=m_TargetRad;
						}
						else
						{
							m_DeathXOffset +=m_TargetRad;
						}
						if(m_DeathYOffset > 0.0f)
						{
							m_DeathYOffset -=m_TargetRad;
						}
						else
						{
							m_DeathYOffset +=m_TargetRad;
						}
					}
					
					
					m_HighScoreXOffset = m_DeathXOffset;
					m_HighScoreYOffset = m_DeathYOffset;
				}
			}
		}
		else if(m_TargetState == e_TargetState.e_Hit)
		{
			// When the hit flash ends, the target returns to e_Alive with zero shots, so the next
			// Update moves it.
			m_HitTimer-=timestep;
			if(m_HitTimer <= 0.0f)
			{
				m_TargetState = e_TargetState.e_Alive;
				m_ShotCount = 0;//prevent from shooting til next random position finalised
			}
		}
	}
	public int TestHit(float x,float y , float screen_aspect)
	{
		// While a hit flash runs, every tap scores 0.
		if(m_TargetState != e_TargetState.e_Hit)
		{		
			// The skull is tested first, within 0.75 of m_TargetRad (0.3 by default). A tap over
			// both the skull and a ring returns -1, with no hit counted.
			if(m_SkullOn == true)
			{
				float tx = x - m_DeathXOffset;
				float ty = (y - m_DeathYOffset) / screen_aspect;
				float distsq = (tx*tx) + (ty*ty);
				float maxsq = m_TargetRad * 0.75f;
				maxsq = maxsq * maxsq;
				if(distsq < maxsq)
				{
					m_SkullOn = false;
					m_SkullHitTimer = 1.0f;
					CSoundManager.PlaySound(m_HitSkullSFX, 0);
					return -1;
				}
			}
			
			if(m_HighScoreTargetOn == true)
			{
				float tx = x - m_HighScoreXOffset;
				float ty = (y - m_HighScoreYOffset) / screen_aspect;
				float distsq = (tx*tx) + (ty*ty);
				// The bonus target counts within half of m_TargetRad, which is 0.2 at the default
				// radius.
				float maxsq = m_TargetRad * 0.5f;
				maxsq = maxsq * maxsq;
				if(distsq < maxsq)
				{
					if(m_SingleTarget == false)
					{
						m_HitCount++;
					}
					m_TargetState = e_TargetState.e_Hit;
					m_HitTimer = 0.5f;
					m_LastHit = -1;
					CSoundManager.PlaySound(m_HitHighSFX, 0);
					return m_HighScorePointsValue;
				}
			}
			
			
			
			float tx = x - m_XOffset;
			// Dividing by the aspect undoes the vertical stretch of the sprite, so the rings are
			// tested as circles.
			float ty = (y - m_YOffset) / screen_aspect;
			float distsq = (tx*tx) + (ty*ty);
			float ring_rad = m_TargetRad;
			int hitlast = 0;
			// each ring inwards shrinks the radius by a quarter
			for(int i = 1;i<5;i++)
			{
				if(distsq > ring_rad*ring_rad)
				{
					break;
				}
				// The radii shrink from 0.4 to 0.3, 0.2 and 0.1. For example, tx 0.25 and ty 0
				// give a squared distance of 0.0625, which passes 0.16 and 0.09 but fails 0.04.
				// That gives hitlast 2, 25 points and the hit2 overlay.
				ring_rad = m_TargetRad * (1.0f - (0.25f *i));
				hitlast=i;
				m_TargetState = e_TargetState.e_Hit;
				m_HitTimer = 0.5f;
				m_LastHit = i -1;
			}
			
			if(hitlast>0)
			{
				CSoundManager.PlaySound(m_HitTargetSFX[hitlast-1], 0);
				if(m_SingleTarget == false)
				{
					m_HitCount++;
				}
			}
			// A miss leaves hitlast at 0 and returns 0 without changing any state.
			return m_Points[hitlast];
			
			
		}
		return 0;
	}

}
