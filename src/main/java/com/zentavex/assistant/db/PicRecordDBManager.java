/*
 * Stores and reads picture records in the picture_records table through one shared instance.
 * insert maps a PictureRecord's five fields onto the columns, and getAllPicRecords maps every row
 * back into a record. getId reports the largest picid stored. Deleting a record also deletes,
 * through the exam question manager, every question row with the same picid.
 */
package com.zentavex.assistant.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.zentavex.assistant.util.LogUtil;
import com.zentavex.assistant.view.PictureRecord;

import java.util.ArrayList;
import java.util.List;

public class PicRecordDBManager extends DBManager
{
	private static PicRecordDBManager mInstance = null;
	

	private PicRecordDBManager(Context ctx) 
	{
		super(ctx);
		mTable=PicRecordColumn.TABLE_NAME;
	}

	
	public static PicRecordDBManager getInstance(Context ctx)
	{
		if(mInstance==null)
		{
			mInstance = new PicRecordDBManager(ctx);
		}
		return mInstance;
	}

	/**
	 * Writes straight through dbHelper into this manager's table; the PictureRecord overload below
	 * ends here.
	 */
	@Override
	public long insert(ContentValues values) 
	{
		return dbHelper.insert(mTable, values);
	}

	
	public long insert(PictureRecord pRecord)
	{
		ContentValues values = new ContentValues();
		values.put(PicRecordColumn.PICID,pRecord.getPicId());
		values.put(PicRecordColumn.PICPATH,pRecord.getPicPath());
		values.put(PicRecordColumn.PICCONTENT,pRecord.getPicContent());
		values.put(PicRecordColumn.TIME,pRecord.getPicTime());
		values.put(PicRecordColumn.ISRESULT,pRecord.getPicIsResult());
		long id = insert(values);
		return id;
	}
	
	// Highest picture id stored so far
	public int getId(){
		int maxid = 0;
		Cursor c = null;
		StringBuffer buf = new StringBuffer();
		// Aliasing the aggregate as max lets the cursor look the column up by that name.
		buf.append("select max(").append(PicRecordColumn.PICID).append(") as max from ").append(mTable);
		c = dbHelper.rawQuery(buf.toString(), new String[] {});
		// The result stays 0 when the cursor is null or has no first row.
		if(c != null){
			if(c.moveToFirst()){
				maxid = c.getInt(c.getColumnIndex("max"));
			}
			c.close();
		}
		return maxid;
	}
	
	/**
	 * Gives an empty list when the cursor is null or the table has no rows; each row's content is
	 * logged as it is read.
	 */
	public List<PictureRecord> getAllPicRecords() 
	{	
		Cursor c = null;
		StringBuffer buf = new StringBuffer();
		List<PictureRecord> list = new ArrayList<PictureRecord>();
		buf.append("select * from ").append(mTable);
		c =  dbHelper.rawQuery(buf.toString(), new String[] {});
		if (c != null) {
			while (c.moveToNext()) {
				PictureRecord record = new PictureRecord();
				record.setPicId(c.getInt(c.getColumnIndex(PicRecordColumn.PICID)));
				String picPath = c.getString(c.getColumnIndex(PicRecordColumn.PICPATH));
				record.setPicPath(picPath);
				record.setPicContent(c.getString(c.getColumnIndex(PicRecordColumn.PICCONTENT)));
				LogUtil.d(record.getPicContent());
				record.setPicTime(c.getLong(c.getColumnIndex(PicRecordColumn.TIME)));
				record.setPicIsResult(c.getInt(c.getColumnIndex(PicRecordColumn.ISRESULT)));
				list.add(record);
			}
			c.close();
		}
		return list;
	}
	
	// Deletes the record and the questions linked to it
	public int deletePicRecord(Context ctx, int picId)
	{
		int deleteid = dbHelper.delete(mTable, PicRecordColumn.PICID+"=?", new String[]{String.valueOf(picId)});
  		// Passing ctx lets the question manager's shared instance be created here if it does not
  		// exist yet; the value returned comes from the picture_records delete only.
  		PicRecord_ExamQuestionDBManager.getInstance(ctx).deleteByPicid(picId);
		return deleteid;
	}
}
