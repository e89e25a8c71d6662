/*
 * Keeps the best score of each level in memory and stores the whole array as a single RMS record
 * of four-byte ints. getInstance builds the singleton on first use: it opens the store, adds a
 * record holding the default scores if the store is empty, or otherwise decodes record 1, then
 * closes the store. recordScore raises a level's best score, unlocks the next level by turning its
 * -1 into 0, and overwrites record 1 through save. encodeScores and decodeScores use the same
 * big-endian int layout, so a saved array reads back unchanged.
 */
package com.valroto.home;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

import unnamed.Config;

public final class ScoreStore {

	/**
	 * There are nine levels: level 0 starts at score 0 and the rest start at -1, the value
	 * recordScore treats as locked.
	 */
	private int[] scores = new int[]{0, -1, -1, -1, -1, -1, -1, -1, -1};
	private String storeName = Config.getInstance().getStoreName();
    private RecordStore store = null;
   
    private static ScoreStore instance = null;
    
    public static ScoreStore getInstance()
    {
    	// Only the first call touches storage; later calls return the cached instance.
    	if(instance == null)
    	{
    		instance = new ScoreStore();
    		instance.openStore();
     		try 
    	    {
    	    	// An empty store means nothing has been saved yet, so the defaults are added as a
    	    	// new record, which becomes record 1 because RMS record IDs start at 1.
    	    	if(instance.getStore().getNumRecords()==0)
    	    	{
    	    		instance.save(true);
    	    	}
    	    	else
    	    		instance.scores = decodeScores(instance.getStore().getRecord(1));
    		}catch(Exception e)
    		{
    			
    		}finally {
    			// The store is closed after loading; save opens it again through openStore.
    			instance.closeStore();
    		}
    		
    	}
    	return instance;
    }
    
    /**
	 * 解码
	 * @param data
	 * @return
	 */
	private static int[] decodeScores(byte[] data)
	{
		// Each int takes four bytes, so a 36-byte record gives nine scores; any leftover bytes
		// that do not fill four are ignored.
		int[] result = new int[data.length/4];
		ByteArrayInputStream bais = new ByteArrayInputStream(data);
		DataInputStream dis = new DataInputStream(bais);
		try
		{
			for(int i = 0; i < result.length; ++i)
			{
				result[i] = dis.readInt();
			}
		} catch (IOException e)
		{
			e.printStackTrace();
		}
		return result;
	}
	
    /**
     * 将分数写入存档
     * @param isNew 为true时新增记录，否则覆盖第1条记录
     */
    private void save(boolean isNew)
    {
    	//需要先打开本存档
    	openStore();
    	try
    	{
    		int sn = 0;
    		if(isNew)
    		{
    			byte[] data = encodeScores(scores);
    			sn = store.addRecord(data, 0, data.length);
    		}
    		else
    		{
    			byte[] data = encodeScores(scores);
    			// Record 1 is the one added on the first run.
    			sn = 1;
    			store.setRecord(sn, data, 0, data.length);
    		}
    	} catch (RecordStoreException e)
		{
			e.printStackTrace();
		}
    }
    
    /**
     * 编码
     * @param data
     * @return
     */
    private static byte[] encodeScores(int[] data)
    {
    	ByteArrayOutputStream baos = new ByteArrayOutputStream();
    	DataOutputStream dos = new DataOutputStream(baos);
    	// writeInt writes each value as four big-endian bytes, the layout that readInt in
    	// decodeScores expects.
    	for(int i = 0; i < data.length; ++i)
    	{
    		try {
				dos.writeInt(data[i]);
			} catch (IOException e) {
				e.printStackTrace();
			}
    	}
    	return baos.toByteArray();
    }
    
    private ScoreStore()
    {
    	storeName = Config.getInstance().getStoreName();
    }
    
   
    /**
     * 打开存档
     */
    private void openStore()
    {
        try
        {
        	// A name shorter than two characters throws IllegalArgumentException, which this
        	// method does not catch, so it reaches getInstance or save.
        	if((storeName == null)||(storeName.length() < 2))
        		throw new IllegalArgumentException("Rms 库名未设置 或者 库名长度 <2");
        	// A store that is already open is reused instead of opened again.
        	if(store != null)
        		return;
        	// Passing true creates the store if it does not exist yet.
        	store = RecordStore.openRecordStore(storeName, true);
        }catch(RecordStoreNotOpenException e){
        	e.printStackTrace();
        } catch (RecordStoreException e) {
        	e.printStackTrace();
		}
    }
    
    /**
     * 关闭存档.
     */
    private void closeStore()
    {
        if(store != null)
        {
            try {
				store.closeRecordStore();
			} catch (RecordStoreNotOpenException e) {
				e.printStackTrace();
			} catch (RecordStoreException e) {
				e.printStackTrace();
			}
            // Clearing the field lets openStore and getStore open the store again later.
            store = null;
        }
        return;
    }
    
    /**
     * 获得存储
     * @return
     */
    private RecordStore getStore()
    {
        if(store == null)
        	openStore();
        return store;
    }
    
    /**
     * 各关卡的最高分数
     * @return
     */
    public final int[] getScores()
    {
        // Returns the live array, so a caller's changes to it are written by the next save.
        return scores;
    }
    
    /**
     * 记录关卡最高分，并解锁下一关
     * @param levelIndex
     * @param score
     */
    public final void recordScore(int levelIndex, int score)
    {
        // Only a higher score replaces the stored best; an equal or lower score leaves it as it
        // is.
        if(scores[levelIndex] < score)
        {
        	scores[levelIndex] = score;
        }
        // Recording level 2 while scores[3] is -1 sets it to 0; the last level has no next level
        // to unlock.
        if(levelIndex < scores.length - 1)
        {
        	if(scores[levelIndex+1] == -1)
        		scores[levelIndex+1] = 0;
        }
        // Every call writes the whole array to record 1, even when nothing changed.
        save(false);
    }
}
