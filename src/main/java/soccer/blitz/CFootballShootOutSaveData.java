package soccer.blitz;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * The saved game, written with Java serialization. The serialVersionUID stays fixed, so a save
 * from an older version loads with the fields added since then as null, and CSaveManager's
 * migration fills them in.
 */
public class CFootballShootOutSaveData implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	public int m_SaveVersion = 3;
	/**
	 * Negative until the terms question is answered, then 1 for joined and 0 for declined.
	 */
	public int m_ScoreLoopStatus = -1;
	public boolean m_AdsOn = true;
	public int m_CoinCount = 0;
	public int m_SelectedBall = 0;
	public int m_SelectedArea = 0;
	public boolean[] m_BallUnlocks = new boolean[10];
	public boolean[] m_AreaUnlocks = new boolean[10];
	/**
	 * Owned counts: [0] no skull, [1] combo shield, [2] combo boost, [3] extra time.
	 */
	public int[] m_PowerUnlocks = new int[4];
	public int[] m_HiScores = new int[10];
	/**
	 * Added in version 3.
	 */
	public int[] m_KillerHiScores = new int[10];
	/**
	 * Added in version 2: 1 once the rate, like or follow reward has been paid.
	 */
	public int[] m_FreeCoins = new int[3];
	
	public CFootballShootOutSaveData()
	{
		// The first ball and area cost nothing and are owned from the start.
		m_BallUnlocks[0] = true;
		m_AreaUnlocks[0] = true;
	}
	
	/**
	 * An unreadable save gives a first-run save in its place.
	 */
	public static CFootballShootOutSaveData LoadFromFileStream(FileInputStream file_stream)
	{
		try
		{
			ObjectInputStream in = new ObjectInputStream(file_stream);
			CFootballShootOutSaveData data = (CFootballShootOutSaveData)in.readObject();
			in.close();
			return data;
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		catch (ClassNotFoundException e)
		{
			e.printStackTrace();
		}
		catch (ClassCastException e)
		{
			e.printStackTrace();
		}
		return new CFootballShootOutSaveData();
	}
	
	public void SaveData(FileOutputStream file_stream)
	{
		try
		{
			ObjectOutputStream out = new ObjectOutputStream(file_stream);
			out.writeObject(this);
			out.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * table 0 is Blitz and 1 is Killer. A score above a place takes it and moves the lower ones
	 * down. Returns that place, 0 for a new best, or -1 when the score does not place.
	 */
	public int InsertScoreAndGetRank(int score, int table)
	{
		int[] scores = (table == 0) ? m_HiScores : m_KillerHiScores;
		for (int i = 0; i < scores.length; ++i)
		{
			if (score > scores[i])
			{
				System.arraycopy(scores, i, scores, i + 1, scores.length - i - 1);
				scores[i] = score;
				return i;
			}
		}
		return -1;
	}
}
