/*
 * Stores and reads exam questions in the wrongbook table through the inherited dbHelper, behind
 * one shared instance. Writes go through makeValues, which flattens an ExamQuestion and its
 * ExamPaper into ContentValues keyed by WrongBookColumn names. insertOrUpdate first looks for a
 * row with the same question id, then updates it or inserts a new one. Reads rebuild the
 * ExamQuestion objects for one paper name, or join against a bank table to count rows per bank and
 * knowledge point as WrongBookKP items. Deletes remove rows by question id or by a list of
 * knowledge point ids.
 */
package com.zentavex.assistant.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.abel.util.StringUtil;
import com.zentavex.assistant.util.LogUtil;
import com.zentavex.assistant.view.ExamPaper;
import com.zentavex.assistant.view.ExamQuestion;
import com.zentavex.assistant.view.QuestionChoice;
import com.zentavex.assistant.view.WrongBookKP;

import java.util.ArrayList;
import java.util.List;

/**
 * 错题本表
 */
public class WrongBookDBManager extends DBManager {
	/**
	 * Holds the instance handed out by getInstance; it is created on the first call.
	 */
	private static WrongBookDBManager mInstance = null;

	private WrongBookDBManager(Context ctx) {
		super(ctx);
		// Sets the inherited mTable to this table's name; the methods below still pass
		// WrongBookColumn.TABLE_NAME to dbHelper directly.
		mTable = WrongBookColumn.TABLE_NAME;
	}

	/**
	 * The first Context passed builds the instance, and later calls ignore their ctx argument; the
	 * null check and the assignment are not synchronized.
	 */
	public static WrongBookDBManager getInstance(Context ctx) {
		if (mInstance == null) {
			mInstance = new WrongBookDBManager(ctx);
		}
		return mInstance;
	}

	/**
	 * 向表中增加一条记录
	 * 
	 * @param values
	 * @return insert rows
	 */
	@Override
	public long insert(ContentValues values) {
		return dbHelper.insert(WrongBookColumn.TABLE_NAME, values);
	}
	/**
	 * Runs the delete statement through rawQuery with the id bound as a string argument. It
	 * returns 1 only when the cursor yields a row, otherwise 0, and closes the cursor before
	 * returning.
	 */
	public int delete(int qid){
		String sql = "delete from "+WrongBookColumn.TABLE_NAME+" where "+WrongBookColumn.QID + "=?";
		Cursor c = dbHelper.rawQuery(sql, new String[]{String.valueOf(qid)});
		
		int result = c.moveToNext()?1:0;
		c.close();
		return result;
	}
	public int delete(int kpids[]){
		// Whatever StringUtil.join returns for the array and "," is spliced inside the IN
		// parentheses, so no arguments are bound; the method returns 0 in every case.
		String sql = "delete from "+WrongBookColumn.TABLE_NAME+" where "+WrongBookColumn.KNOWLEGEPOINTID + " in ("+StringUtil.join(kpids, ",")+")";
		dbHelper.execSQL(sql);
		return 0;
	}

	@Override
	public int update(ContentValues values, String WhereClause, String[] whereArgs) {
		return dbHelper.update(WrongBookColumn.TABLE_NAME, values, WhereClause, whereArgs);
	}

	/**
	 * insert or update questions if questionId exist update else insert
	 * 
	 */
	public long insertOrUpdate(ExamQuestion question,ExamPaper paper) {
		String sql = "select _id from " + WrongBookColumn.TABLE_NAME + " where " + WrongBookColumn.QID + "=?";
		// The cursor opened here is closed before either branch runs.
		Cursor c = dbHelper.rawQuery(sql, new String[]{""+question.getId()});
		boolean exists = c.moveToNext();
		c.close();
		// The values are built once and used by whichever branch runs.
		ContentValues values = makeValues(question,paper);
		// Returns the update's row count when a match exists, otherwise what insert returns, so
		// the long means different things in the two branches.
		if (exists) {
			// 更新
			return update(values, WrongBookColumn.QID + "=?", new String[]{""+question.getId()});
		} else {
			// 新增
			return insert(values);
		}
	}

	/**
	 * 向表中增加一条记录
	 * 
	 * @return insert rows
	 */
	public long insert(ExamQuestion question, ExamPaper paper) {
		ContentValues values = this.makeValues(question,paper);
		return insert(values);

	}

	/**
	 * Of the stored values, paper supplies only the paper name and the knowledge point text, and
	 * question supplies all the rest; a null paper or question throws NullPointerException here.
	 */
	private ContentValues makeValues(ExamQuestion question,ExamPaper paper) {
		ContentValues values = new ContentValues();
		values.put(WrongBookColumn.QID, question.getId());
		values.put(WrongBookColumn.PAPERNAME, paper.getPaperName());
		values.put(WrongBookColumn.BANKID, question.getBankId());
		values.put(WrongBookColumn.BANK, question.getBank());
		values.put(WrongBookColumn.SCORE,question.getScore());
		values.put(WrongBookColumn.TYPE, question.getType());
		values.put(WrongBookColumn.CONTENT, question.getContent());
		QuestionChoice choice = question.getChoice();
		// With no choice object the four choice keys are absent: an insert leaves those columns at
		// the table's default, and an update keeps their stored values.
		if (choice != null) {
			values.put(WrongBookColumn.CHOICEA, choice.a);
			values.put(WrongBookColumn.CHOICEB, choice.b);
			values.put(WrongBookColumn.CHOICEC, choice.c);
			values.put(WrongBookColumn.CHOICED, choice.d);
		}
		values.put(WrongBookColumn.ANSWER, question.getAnswer());
		values.put(WrongBookColumn.ANALYSIS, question.getAnalysis());
		values.put(WrongBookColumn.KNOWLEGEPOINTID, question.getKnowlegePointId());
		// The knowledge point text comes from the paper, while its id on the line above comes from
		// the question.
		values.put(WrongBookColumn.KNOWLEGEPOINT, paper.getKnowledgePoint());
		values.put(WrongBookColumn.YOURANSWER, question.getYourAnswer());
		values.put(WrongBookColumn.RESUTLTYPE, question.getResultType());
		
		values.put(WrongBookColumn.HASANALYSIS, question.getHasAnalysis());
		values.put(WrongBookColumn.HASANSWER, question.getHasAnswer());
		values.put(WrongBookColumn.HASVIDEO, question.getHasVideo());
		values.put(WrongBookColumn.ANSWERNUM, question.getAnswerNum());
		values.put(WrongBookColumn.HASFAV, question.getIsFavorit());
		values.put(WrongBookColumn.ISPRAISE, question.getIsPrais());
		values.put(WrongBookColumn.PRAISENUM, question.getPrais());
		values.put(WrongBookColumn.SUBJECTID, question.getSubjectId());
		values.put(WrongBookColumn.SUBJECT, question.getSubject());
		values.put(WrongBookColumn.GRADEID, question.getGradeId());
		values.put(WrongBookColumn.GRADE, question.getGrade());
		values.put(WrongBookColumn.PAPERID, question.getPaperId());
		return values;
	}

	public List<ExamQuestion> query(String papername) {
		return query(papername, true);
	}

	public List<ExamQuestion> query(String papername, boolean needresult) {
		List<ExamQuestion> list = new ArrayList<ExamQuestion>();
		// Matches papername exactly; with no ORDER BY, rows come back in whatever order the
		// database returns.
		Cursor cur = dbHelper.query(WrongBookColumn.TABLE_NAME, new String[] { "*" }, " papername=?", new String[] { papername }, null, null, null);
		while (cur.moveToNext()) {
			ExamQuestion question = new ExamQuestion();
			// Columns are looked up by name, so column order does not matter here; bankid, bank,
			// papername, result and hasFav are not copied back.
			question.setId(cur.getInt(cur.getColumnIndex(WrongBookColumn.QID)));
			question.setScore(cur.getInt(cur.getColumnIndex(WrongBookColumn.SCORE)));
			question.setType(cur.getString(cur.getColumnIndex(WrongBookColumn.TYPE)));
			question.setContent(cur.getString(cur.getColumnIndex(WrongBookColumn.CONTENT)));
			question.setAnswer(cur.getString(cur.getColumnIndex(WrongBookColumn.ANSWER)));
			question.setAnalysis(cur.getString(cur.getColumnIndex(WrongBookColumn.ANALYSIS)));
			question.setKnowlegePointId(cur.getInt(cur.getColumnIndex(WrongBookColumn.KNOWLEGEPOINTID)));
			question.setKnowlegePoint(cur.getString(cur.getColumnIndex(WrongBookColumn.KNOWLEGEPOINT)));
			question.setYourAnswer(cur.getString(cur.getColumnIndex(WrongBookColumn.YOURANSWER)));
			
			question.setHasAnalysis(cur.getInt(cur.getColumnIndex(WrongBookColumn.HASANALYSIS)));
			question.setHasAnswer(cur.getInt(cur.getColumnIndex(WrongBookColumn.HASANSWER)));
			question.setHasVideo(cur.getInt(cur.getColumnIndex(WrongBookColumn.HASVIDEO)));
			question.setAnswerNum(cur.getInt(cur.getColumnIndex(WrongBookColumn.ANSWERNUM)));
			question.setIsPrais(cur.getInt(cur.getColumnIndex(WrongBookColumn.ISPRAISE)));
			question.setPrais(cur.getInt(cur.getColumnIndex(WrongBookColumn.PRAISENUM)));
			question.setSubjectId(cur.getInt(cur.getColumnIndex(WrongBookColumn.SUBJECTID)));
			question.setSubject(cur.getString(cur.getColumnIndex(WrongBookColumn.SUBJECT)));
			question.setGrade(cur.getString(cur.getColumnIndex(WrongBookColumn.GRADE)));
			question.setGradeId(cur.getInt(cur.getColumnIndex(WrongBookColumn.GRADEID)));
			question.setPaperId(cur.getInt(cur.getColumnIndex(WrongBookColumn.PAPERID)));
			// The stored result column is never read. With needresult the result type is set to 2;
			// otherwise it stays as the new ExamQuestion sets it.
			if (needresult) {
				question.setResultType(2);
			}

			// Choice columns are read only when isChoice is true for the question filled in above;
			// otherwise no QuestionChoice is set, even when the row holds choice text.
			if (question.isChoice()) {
				QuestionChoice choice = new QuestionChoice();
				choice.a = cur.getString(cur.getColumnIndex(WrongBookColumn.CHOICEA));
				choice.b = cur.getString(cur.getColumnIndex(WrongBookColumn.CHOICEB));
				choice.c = cur.getString(cur.getColumnIndex(WrongBookColumn.CHOICEC));
				choice.d = cur.getString(cur.getColumnIndex(WrongBookColumn.CHOICED));
				question.setChoice(choice);
			}
			list.add(question);
		}
		cur.close();
		return list;
	}
	
	/**
	 * Counts rows per bank and knowledge point for one grade; a subjectId or bankId of 0 or less
	 * drops that filter, while gradeId is always applied.
	 */
	public List<WrongBookKP> query(int gradeId,int subjectId,int bankId){
		List<WrongBookKP> list = new ArrayList<WrongBookKP>();
		// Rows are matched to the bank table by the WHERE condition a.bankid = b.id, so only rows
		// whose bank row passes the grade and subject filters are counted.
		String sql = "SELECT a."+WrongBookColumn.KNOWLEGEPOINTID+",a."+WrongBookColumn.PAPERNAME+","+
				"count(*) from "+WrongBookColumn.TABLE_NAME + " a LEFT JOIN bank b " +
						" where a."+WrongBookColumn.BANKID+" = b.id";
		
		// Ids are appended as numbers into the SQL text. For gradeId 5, subjectId 0 and bankId 12
		// the filters become b.gradeid=5 and bankid=12.
		sql += " and "+"b.gradeid="+gradeId;
		
		if(subjectId>0){
			sql += " and "+"b.subjectid="+subjectId;
		}
		if(bankId>0){
			sql += " and "+WrongBookColumn.BANKID +"="+bankId;
		}		
		// papername is selected without being grouped, so SQLite takes it from one of the group's
		// rows; groups come out with the highest bank id first.
		sql += " GROUP by "+WrongBookColumn.BANKID+","+WrongBookColumn.KNOWLEGEPOINTID+" order by "+WrongBookColumn.BANKID+" DESC";
		LogUtil.d("dbg:sql="+sql);
		Cursor c = dbHelper.rawQuery(sql, null);
		while(c.moveToNext()){
			WrongBookKP kp = new WrongBookKP();
			// Columns are read by position, matching the SELECT list: 0 is the knowledge point id,
			// 1 the paper name and 2 the count.
			kp.setKnowlegePointId(c.getInt(0));
			kp.setCount(c.getInt(2));
			kp.setPaperName(c.getString(1));
			list.add(kp);
		}
		c.close();
		return list;
	}
}
