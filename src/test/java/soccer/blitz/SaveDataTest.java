/*
 * Checks the save format on its own: CFootballShootOutSaveData is written with SaveData and read
 * back with LoadFromFileStream in the app's files directory under Robolectric. The tests cover
 * first-run defaults, a round trip of every field, a garbled file, the upgrade of a version 1 file
 * through CSaveManager, and the ranking rules of InsertScoreAndGetRank for both tables.
 */
package soccer.blitz;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SaveDataTest
{
	private final Context m_Context = RuntimeEnvironment.getApplication();
	
	/**
	 * Writes game_data.bin and reads it into a fresh object, so any field the format drops shows
	 * up as a default on the loaded side.
	 */
	private CFootballShootOutSaveData RoundTrip(CFootballShootOutSaveData data) throws Exception
	{
		File file = new File(m_Context.getFilesDir(), "game_data.bin");
		data.SaveData(new FileOutputStream(file));
		return CFootballShootOutSaveData.LoadFromFileStream(new FileInputStream(file));
	}
	
	@Test
	public void firstRunDefaultsAndEveryFieldSurvivesSaveAndLoad() throws Exception
	{
		CFootballShootOutSaveData data = new CFootballShootOutSaveData();
		// The current format is version 3; a status below zero means the terms were never
		// answered, and ball and area 0 start unlocked while 1 does not.
		assertEquals(3, data.m_SaveVersion);
		assertTrue(data.m_ScoreLoopStatus < 0);
		assertTrue(data.m_AdsOn);
		assertTrue(data.m_BallUnlocks[0] && data.m_AreaUnlocks[0]);
		assertFalse(data.m_BallUnlocks[1] || data.m_AreaUnlocks[1]);
		
		// Every field is set away from its default, so the round trip proves it is stored rather
		// than defaulted.
		data.m_ScoreLoopStatus = 1;
		data.m_AdsOn = false;
		data.m_CoinCount = 12345;
		data.m_SelectedBall = 4;
		data.m_SelectedArea = 7;
		data.m_BallUnlocks[4] = true;
		data.m_AreaUnlocks[7] = true;
		data.m_PowerUnlocks[2] = 3;
		data.m_HiScores[0] = 900;
		data.m_KillerHiScores[1] = 80;
		data.m_FreeCoins[2] = 1;
		CFootballShootOutSaveData loaded = RoundTrip(data);
		assertEquals(1, loaded.m_ScoreLoopStatus);
		assertFalse(loaded.m_AdsOn);
		assertEquals(12345, loaded.m_CoinCount);
		assertEquals(4, loaded.m_SelectedBall);
		assertEquals(7, loaded.m_SelectedArea);
		assertArrayEquals(data.m_BallUnlocks, loaded.m_BallUnlocks);
		assertArrayEquals(data.m_AreaUnlocks, loaded.m_AreaUnlocks);
		assertArrayEquals(data.m_PowerUnlocks, loaded.m_PowerUnlocks);
		assertArrayEquals(data.m_HiScores, loaded.m_HiScores);
		assertArrayEquals(data.m_KillerHiScores, loaded.m_KillerHiScores);
		assertArrayEquals(data.m_FreeCoins, loaded.m_FreeCoins);
	}
	
	@Test
	public void unreadableSaveLoadsAsFirstRun() throws Exception
	{
		File file = new File(m_Context.getFilesDir(), "broken.bin");
		// Three bytes cannot be read as a save, and loading must give first-run data at version 3
		// with no coins rather than throw.
		try (FileOutputStream out = new FileOutputStream(file)) { out.write(new byte[] { 1, 2, 3 }); }
		CFootballShootOutSaveData loaded = CFootballShootOutSaveData.LoadFromFileStream(new FileInputStream(file));
		assertEquals(3, loaded.m_SaveVersion);
		assertEquals(0, loaded.m_CoinCount);
	}
	
	@Test
	public void versionOneSaveIsMigratedAndWrittenBack() throws Exception
	{
		CFootballShootOutSaveData old = new CFootballShootOutSaveData();
		// Version 1 data has no free-coin or Killer arrays, so they are nulled before writing.
		old.m_SaveVersion = 1;
		old.m_FreeCoins = null;
		old.m_KillerHiScores = null;
		old.m_CoinCount = 777;
		old.SaveData(m_Context.openFileOutput("game_data.bin", Context.MODE_PRIVATE));
		
		// SetUp must come before LoadData; loading upgrades to version 3 with zeroed arrays of 3
		// and 10, keeps the coins and writes the upgraded data back, as checked below.
		CSaveManager.SetUp(m_Context);
		CSaveManager.LoadData();
		CFootballShootOutSaveData data = CSaveManager.GetData();
		assertEquals(3, data.m_SaveVersion);
		assertArrayEquals(new int[3], data.m_FreeCoins);
		assertArrayEquals(new int[10], data.m_KillerHiScores);
		assertEquals(777, data.m_CoinCount);
		
		CFootballShootOutSaveData written = CFootballShootOutSaveData.LoadFromFileStream(m_Context.openFileInput("game_data.bin"));
		assertEquals(3, written.m_SaveVersion);
		assertArrayEquals(new int[10], written.m_KillerHiScores);
	}
	
	@Test
	public void rankRules()
	{
		CFootballShootOutSaveData data = new CFootballShootOutSaveData();
		// Ranks are zero-based and the table stays in descending order: 500, 300 and 400 rank 0, 1
		// and 1, pushing 300 down to index 2.
		assertEquals("a new best", 0, data.InsertScoreAndGetRank(500, 0));
		assertEquals(1, data.InsertScoreAndGetRank(300, 0));
		assertEquals("a middle place", 1, data.InsertScoreAndGetRank(400, 0));
		assertArrayEquals(new int[] { 500, 400, 300, 0, 0, 0, 0, 0, 0, 0 }, data.m_HiScores);
		// The second argument picks the table: 1 writes the Killer table and leaves the Blitz one
		// untouched.
		assertEquals("the Killer table is apart", 0, data.InsertScoreAndGetRank(50, 1));
		assertEquals(50, data.m_KillerHiScores[0]);
		assertEquals(500, data.m_HiScores[0]);
		
		// Ten scores from 1000 to 1009 fill the table. Then 999 gets -1, and so does 1000, which
		// only ties the last place, so that place stays 1000.
		for (int i = 0; i < 10; ++i) data.InsertScoreAndGetRank(1000 + i, 0);
		assertEquals("no place in a full table", -1, data.InsertScoreAndGetRank(999, 0));
		assertEquals("a tie does not beat a place", -1, data.InsertScoreAndGetRank(1000, 0));
		assertEquals(1009, data.m_HiScores[0]);
		assertEquals(1000, data.m_HiScores[9]);
	}
}
