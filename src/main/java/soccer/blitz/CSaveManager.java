/*
 * Keeps one save record for the app in a private internal file, through static methods on a
 * private singleton. SetUp must supply the Context before LoadData or SaveData, which use it to
 * open the file. LoadData reads the file, or creates and writes a default record when it is
 * absent, then upgrades older records step by step; GetData hands out the shared record, which
 * callers change and write back with SaveData.
 */
package soccer.blitz;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class CSaveManager
{
	private static final CSaveManager _instance = new CSaveManager();
	
    private static String FILENAME = "game_data.bin";
    
    private CFootballShootOutSaveData m_SaveData = null;
    
    private Context m_Context = null;
    
    private CSaveManager()
    {
    	;
    }
    
    static public void SetUp(Context iContext)
    {
    	_instance.m_Context = iContext;
    }
    
    static public void LoadData()
    {
    	_instance.m_SaveData = null;
    	
    	try 
    	{
    		FileInputStream file_stream = _instance.m_Context.openFileInput(FILENAME);		
    		 _instance.m_SaveData = CFootballShootOutSaveData.LoadFromFileStream(file_stream);
    		 
    		try {
				file_stream.close();
			} catch (IOException e)
			{
				e.printStackTrace();
			}
    	} 
    	catch (FileNotFoundException e) 
    	{
    		// With no file yet, a fresh record is made and written at once.
    		_instance.m_SaveData = new CFootballShootOutSaveData();
    		SaveData();
    	}
        
		//Do updates on save data as new version via SaveVersion.
		//At end do save again.
		boolean update_needed = false;
		
		// The upgrade steps chain: a version 1 record passes through both blocks and ends at
		// version 3 with three zeroed free-coin slots and ten zeroed killer high scores; a null
		// array also triggers its step whatever the version.
		if(_instance.m_SaveData.m_SaveVersion == 1 || _instance.m_SaveData.m_FreeCoins == null)
		{
			_instance.m_SaveData.m_SaveVersion = 2;
			_instance.m_SaveData.m_FreeCoins = new int[3];
			_instance.m_SaveData.m_FreeCoins[0] = 0;
			_instance.m_SaveData.m_FreeCoins[1] = 0;
			_instance.m_SaveData.m_FreeCoins[2] = 0;
			
			update_needed = true;
		}
		
		if(_instance.m_SaveData.m_SaveVersion == 2 || _instance.m_SaveData.m_KillerHiScores == null)
		{
			_instance.m_SaveData.m_SaveVersion = 3;
			
			_instance.m_SaveData.m_KillerHiScores = new int[10];
			for(int i = 0; i < 10; ++i)
			{
				_instance.m_SaveData.m_KillerHiScores[i] = 0;
			}
			
			update_needed = true;
		}
		
		// One write at the end covers every upgrade step applied.
		if(update_needed == true)
		{
			SaveData();
		}
    }
    
    static public void SaveData()
    {
    	try 
    	{
    		// MODE_PRIVATE replaces any existing contents rather than appending.
    		FileOutputStream file_stream = _instance.m_Context.openFileOutput(FILENAME, Context.MODE_PRIVATE);
    		_instance.m_SaveData.SaveData(file_stream);
    	} 
    	catch (FileNotFoundException e) 
    	{
    		e.printStackTrace();
    	}
    }
    
    static public CFootballShootOutSaveData GetData()
    {
        return _instance.m_SaveData;
    }
}
