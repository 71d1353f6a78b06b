/*
 * Keeps a page counter per knowledge point or per grade and subject pair in the pages table. Each
 * query method reads the stored page, adds one, writes the new value back and returns it, so
 * repeated calls hand out successive pages. Each save method stores a page chosen by the caller,
 * with no increment. The two KpOrSub methods pick the counter by whether the knowledge point id is
 * positive.
 */
package com.zentavex.assistant.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.zentavex.assistant.util.LogUtil;

public class PageDBManager extends DBManager{
	/**
	 * Shared instance, built by the first getInstance call and reused afterwards, so a Context
	 * passed to a later call is not used.
	 */
	private static PageDBManager mInstance=null;
	private PageDBManager(Context ctx) {
		super(ctx);
		mTable="pages";

	}
	
	public static PageDBManager getInstance(Context ctx){
		if(mInstance==null){
			mInstance = new PageDBManager(ctx);
		}
		return mInstance;
	}
	
	// Returns the next page for a knowledge point and stores it
	public int queryByKp(int knowlegePointId){
		// Stays 0 when no row matches, so the first call for a new knowledge point returns 1; a
		// stored 3 makes the call return and store 4.
		int page = 0;
		Cursor cursor=null;
		try{
			cursor=dbHelper.query(mTable,new String[]{"page"},"kpid=?",
					new String[]{knowlegePointId+""});
			if(cursor.moveToNext()){
				page=cursor.getInt(0);
			}
		}finally{
			if(cursor!=null){
				cursor.close();
			}
		}
		page++;
		
		ContentValues values=new ContentValues();
		values.put("page", page);
		// Zero updated rows means this knowledge point has no row yet, so one is inserted with
		// grade and subject set to 0.
		int rows=update(values,"kpid=?",new String[]{knowlegePointId+""});
		if(rows==0){
			values=new ContentValues();
			values.put("kpid", knowlegePointId);
			values.put("gradeid", 0);
			values.put("subjectid", 0);
			values.put("page", page);
			insert(values);
		}
		LogUtil.d("get question page="+page);
		return page;
	}
	
	/**
	 * Writes the given page as is, inserting a row if none matched; always returns 0.
	 */
	public int saveByKp(int knowlegePointId,int page){
		
		ContentValues values=new ContentValues();
		values.put("page", page);
		int rows=update(values,"kpid=?",new String[]{knowlegePointId+""});
		if(rows==0){
			values=new ContentValues();
			values.put("kpid", knowlegePointId);
			values.put("gradeid", 0);
			values.put("subjectid", 0);
			values.put("page", page);
			insert(values);
		}
		return 0;
	}
	
	// Returns the next page for a grade and subject and stores it
	public int queryByGradeAndSub(int gradeId,int subjectId){
		int page = 0;
		Cursor cursor=null;
		// Whether the read found a row; this flag, not an update count, picks between update and
		// insert below.
		boolean haved=false;
		try{
			cursor=dbHelper.query(mTable,new String[]{"page"},"gradeid=? and subjectid=? ",
					new String[]{gradeId+"",subjectId+""});
			if(cursor.moveToNext()){
				page=cursor.getInt(0);
				haved = true;
			}
		}finally{
			if(cursor!=null){
				cursor.close();
			}
		}
		page++;
		
		if(haved){
			ContentValues values=new ContentValues();
			values.put("page", page);
			update(values,"gradeid=? and subjectid=? ",new String[]{gradeId+"",subjectId+""});
		}else{
			ContentValues values=new ContentValues();
			// Grade and subject rows carry knowledge point 0, the reverse of the rows written by
			// queryByKp.
			values.put("kpid", 0);
			values.put("gradeid", gradeId);
			values.put("subjectid", subjectId);
			values.put("page", page);
			insert(values);
		}
		LogUtil.d("get question page="+page);
		return page;
	}
	
	public int saveByGradeAndSub(int gradeId,int subjectId,int page){
		ContentValues values=new ContentValues();
		values.put("page", page);
		int rows=update(values,"gradeid=? and subjectid=? ",new String[]{gradeId+"",subjectId+""});
		if(rows==0){
			values=new ContentValues();
			values.put("kpid", 0);
			values.put("gradeid", gradeId);
			values.put("subjectid", subjectId);
			values.put("page", page);
			insert(values);
		}
		return 0;
	}
	
	public int queryByKpOrSub(int knowlegePointId,int gradeId,int subjectId){
		// A positive id picks the knowledge point counter, anything else the grade and subject
		// one: (5, 2, 3) uses knowledge point 5, while (0, 2, 3) uses grade 2 and subject 3.
		return knowlegePointId>0?queryByKp(knowlegePointId):queryByGradeAndSub(gradeId,subjectId);
	}
	
	public int saveByKpOrSub(int knowlegePointId,int gradeId,int subjectId,int page){
		return knowlegePointId>0?saveByKp(knowlegePointId,page):saveByGradeAndSub(gradeId,subjectId,page);
	}
}
