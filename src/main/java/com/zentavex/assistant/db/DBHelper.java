/*
 * Opens one SQLite database through a process-wide singleton. The first open runs onCreate, which
 * builds each listed table by joining its column map into a create statement. Messages and recent
 * chats get extra columns, and the subject table is filled from resources. The remaining methods
 * pass straight to the writable or readable database.
 */
package com.zentavex.assistant.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zentavex.assistant.manage.DataManager;
import com.zentavex.assistant.util.MyUtil;
import com.zentavex.assistant.view.Grade;

import java.util.Map;

/**
 * The app's single database. onCreate makes the tables of the column classes and fills the subject
 * table from the grade and subject arrays.
 */
public class DBHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "assistant.db";
	/**
	 * onCreate runs only when the database file does not exist yet.
	 */
	private static final int DB_VERSION = 1;
	private static DBHelper mInstance;

	/**
	 * messageUser is left to MessageUserDB, which names its group column "_group", and feedback to
	 * FeedbackDB, whose constructor creates it.
	 */
	private static final DatabaseColumn[] TABLES = { new BankColumn(), new ConfigColumn(),
			new PageColumn(), new PicRecordColumn(),
			new PicRecord_ExamQuestionColumn(), new SearchHistoryColumn(), new SearchResultColumn(),
			new SubjectColumn(), new UnfinishedColumn(), new UserColumn(), new WrongBookColumn() };

	private final Context mContext;

	private DBHelper(Context ctx) {
		super(ctx, DB_NAME, null, DB_VERSION);
		mContext = ctx;
	}

	/**
	 * Synchronized so that concurrent callers share one instance; it holds the application context
	 * so that no Activity is kept alive.
	 */
	public static synchronized DBHelper getInstance(Context ctx) {
		if (mInstance == null)
			mInstance = new DBHelper(ctx.getApplicationContext());
		return mInstance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (DatabaseColumn table : TABLES)
			createTable(db, table, "");
		// Adds the chat text, the image and an integer type after the message table's mapped
		// columns.
		createTable(db, new MessageColumn(), ", " + MessageDB.CHAT + " text, " + MessageDB.IMG
				+ " text, " + MessageDB.TYPE + " integer");
		createTable(db, new RecentColumn(), ", " + RecentDB.PUSH_USER_ID + " text, " + RecentDB.OWNER + " text");
		fillSubjects(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Joins the map into "name type" pairs; for example, a map of _id to "integer primary key" and
	 * name to "text", with extra ", chat text", gives "create table t (_id integer primary key,
	 * name text, chat text)".
	 */
	private static void createTable(SQLiteDatabase db, DatabaseColumn table, String extraColumns) {
		StringBuilder sql = new StringBuilder();
		for (Map.Entry<String, String> column : table.getTableMap().entrySet()) {
			sql.append(sql.length() == 0 ? "" : ", ").append(column.getKey()).append(' ').append(column.getValue());
		}
		db.execSQL("create table " + table.getTableName() + " (" + sql + extraColumns + ")");
	}

	/**
	 * One row per grade and subject: the subject index is its position in the grade's subject
	 * array, the subject id its position in R.array.subject_all counted from 1.
	 */
	private void fillSubjects(SQLiteDatabase db) {
		// Runs inside onCreate, on the database being created.
		for (Grade grade : DataManager.getSubjectList(mContext)) {
			String[] subjects = MyUtil.getSubjects(mContext, grade.getId());
			for (int i = 0; i < subjects.length; i++) {
				ContentValues values = new ContentValues();
				values.put(SubjectColumn.GRADEID, grade.getId());
				values.put(SubjectColumn.GRADE, grade.getName());
				values.put(SubjectColumn.GRADEINDEX, grade.getIndex());
				// The id is found from the subject's name.
				values.put(SubjectColumn.SUBJECTID, MyUtil.getSubjectId(mContext, subjects[i]));
				values.put(SubjectColumn.SUBJECT, subjects[i]);
				values.put(SubjectColumn.SUBINDEX, i);
				db.insert(SubjectColumn.TABLE_NAME, null, values);
			}
		}
	}

	public int delete(String table, String whereClause, String[] whereArgs) {
		return getWritableDatabase().delete(table, whereClause, whereArgs);
	}

	/**
	 * Deletes the row with this _id.
	 */
	public int delete(String table, int id) {
		// The id goes in as a bound argument, not inside the SQL text.
		return delete(table, "_id=?", new String[] { String.valueOf(id) });
	}

	public void execSQL(String sql) {
		getWritableDatabase().execSQL(sql);
	}

	public long insert(String table, ContentValues values) {
		return getWritableDatabase().insert(table, null, values);
	}

	public Cursor query(String table, String[] columns, String selection, String[] selectionArgs) {
		return query(table, columns, selection, selectionArgs, null, null, null);
	}

	public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
			String groupBy, String having, String orderBy) {
		// Queries and raw queries use the readable database; writes use the writable one.
		return getReadableDatabase().query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
	}

	public Cursor rawQuery(String sql, String[] selectionArgs) {
		return getReadableDatabase().rawQuery(sql, selectionArgs);
	}

	public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
		return getWritableDatabase().update(table, values, whereClause, whereArgs);
	}
}
