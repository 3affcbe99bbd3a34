package soccer.blitz;

import android.content.Context;
import android.media.SoundPool;

import java.util.HashMap;

/**
 * Sound effects through one SoundPool. SetUp makes a fresh pool on each resume, and the menus add
 * their sounds again when the assets reload.
 */
public class CSoundManager
{
	private static SoundPool m_SoundPool;
	private static Context m_Context;
	/**
	 * Raw resource id to pool id, so a sound that several menus add is loaded once.
	 */
	private static HashMap<Integer, Integer> m_Loaded = new HashMap<Integer, Integer>();
	
	static public void SetUp(Context context)
	{
		if (m_SoundPool != null) m_SoundPool.release();
		m_SoundPool = new SoundPool.Builder().setMaxStreams(8).build();
		m_Context = context;
		m_Loaded.clear();
	}
	
	static public int AddSound(int raw_id)
	{
		Integer id = m_Loaded.get(raw_id);
		if (id == null)
		{
			id = m_SoundPool.load(m_Context, raw_id, 1);
			m_Loaded.put(raw_id, id);
		}
		return id;
	}
	
	/**
	 * loop is the SoundPool loop count: 0 plays once. An id of -1 plays nothing.
	 */
	static public void PlaySound(int id, int loop)
	{
		if (id >= 0) m_SoundPool.play(id, 1.0f, 1.0f, 1, loop, 1.0f);
	}
}
