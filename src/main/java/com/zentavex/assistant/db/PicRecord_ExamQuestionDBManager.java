/*
 * Saves and reloads exam questions tied to a picture record in the picrecords_examquestion table,
 * through one shared instance. insert copies an ExamQuestion field by field into a row tagged with
 * the given picid. getExamQuestionByPicid rebuilds a question from each row with that picid, and
 * deleteByPicid removes those rows; PicRecordDBManager calls deleteByPicid when it deletes a
 * picture record. The write and read mappings must name the same columns, so a column added to one
 * has to be added to the other.
 */
package com.zentavex.assistant.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.zentavex.assistant.view.ExamQuestion;
import com.zentavex.assistant.view.QuestionChoice;

import java.util.ArrayList;
import java.util.List;

public class PicRecord_ExamQuestionDBManager extends DBManager{
		
	/**
	 * Created on the first getInstance call and reused afterwards, including when
	 * PicRecordDBManager asks for it during a delete.
	 */
	private static PicRecord_ExamQuestionDBManager instance = null;

	private PicRecord_ExamQuestionDBManager(Context ctx) 
	{
		super(ctx);
		mTable = PicRecord_ExamQuestionColumn.TABLE_NAME;
	}
	
	public static PicRecord_ExamQuestionDBManager getInstance(Context ctx)
	{
		if(instance==null)
		{
			instance = new PicRecord_ExamQuestionDBManager(ctx);
		}
		return instance;
	}
	
	/**
	 * Writes straight to this table through dbHelper; the typed insert below ends here.
	 */
	@Override
	public long insert(ContentValues values) 
	{
		return dbHelper.insert(mTable, values);
	}
	
	/**
	 * Returns the id from dbHelper.insert. The picid comes from the caller, not from the question,
	 * so the caller decides which picture record the row belongs to.
	 */
	public long insert(int picid,ExamQuestion eQuestion)
	{
		ContentValues values = new ContentValues();
		values.put(PicRecord_ExamQuestionColumn.PICID,picid);
		values.put(PicRecord_ExamQuestionColumn.QUESTIONID,eQuestion.getId());
		values.put(PicRecord_ExamQuestionColumn.QUESTIONTYPE,eQuestion.getType());
		values.put(PicRecord_ExamQuestionColumn.QUESTIONCONTENT,eQuestion.getContent());
		values.put(PicRecord_ExamQuestionColumn.KNOWLEDGEPOINT_ID,eQuestion.getKnowlegePointId());
		values.put(PicRecord_ExamQuestionColumn.KNOWLEDGEPOINT_NAME,eQuestion.getKnowlegePoint());
		values.put(PicRecord_ExamQuestionColumn.HASVIDEO,eQuestion.getHasVideo());
		values.put(PicRecord_ExamQuestionColumn.HASANSWER,eQuestion.getHasAnswer());
		values.put(PicRecord_ExamQuestionColumn.ANSWERNUMBER,eQuestion.getAnswerNum());
		values.put(PicRecord_ExamQuestionColumn.GRADEID,eQuestion.getGradeId());
		values.put(PicRecord_ExamQuestionColumn.GRADE_NAME,eQuestion.getGrade());
		values.put(PicRecord_ExamQuestionColumn.SUBJECTID,eQuestion.getSubjectId());
		values.put(PicRecord_ExamQuestionColumn.SUBJECT_NAME,eQuestion.getSubject());
		values.put(PicRecord_ExamQuestionColumn.ISFAVORITE,eQuestion.getIsFavorit());
		values.put(PicRecord_ExamQuestionColumn.ISPRAISE,eQuestion.getIsPrais());
		values.put(PicRecord_ExamQuestionColumn.PRAISES,eQuestion.getPrais());
		values.put(PicRecord_ExamQuestionColumn.BANKID,eQuestion.getBankId());
		values.put(PicRecord_ExamQuestionColumn.BANKNAME,eQuestion.getBank());
		values.put(PicRecord_ExamQuestionColumn.PAPERID,eQuestion.getPaperId());
		// A null choice is stored as four empty strings rather than NULL, so reading the row back
		// gives a QuestionChoice with four empty fields instead of a null choice.
		QuestionChoice choice = eQuestion.getChoice();
		values.put(PicRecord_ExamQuestionColumn.CHOICE_A,choice == null? "":choice.a);
		values.put(PicRecord_ExamQuestionColumn.CHOICE_B,choice == null? "":choice.b);
		values.put(PicRecord_ExamQuestionColumn.CHOICE_C,choice == null? "":choice.c);
		values.put(PicRecord_ExamQuestionColumn.CHOICE_D,choice == null? "":choice.d);
		values.put(PicRecord_ExamQuestionColumn.ANSWER,eQuestion.getAnswer());
		values.put(PicRecord_ExamQuestionColumn.HASANALYSIS,eQuestion.getHasAnalysis());
		values.put(PicRecord_ExamQuestionColumn.ANALYSIS,eQuestion.getAnalysis());

		long id = insert(values);
		return id;
	}
	
	public List<ExamQuestion> getExamQuestionByPicid(int picid)
	{
		Cursor c = null;
		List<ExamQuestion> list = new ArrayList<ExamQuestion>();
		// A null projection returns every column; the literal picid matches the
		// PicRecord_ExamQuestionColumn.PICID value.
		c = dbHelper.query(mTable, null, "picid=?", new String[]{String.valueOf(picid)});
		// A null cursor or no matching rows gives an empty list.
		if(c != null)
		{
			while(c.moveToNext())
			{
				// The row's own _id and picid are not copied; setId receives the stored
				// question_id.
				ExamQuestion eQuestion = new ExamQuestion();
				eQuestion.setId(c.getInt(c.getColumnIndex(PicRecord_ExamQuestionColumn.QUESTIONID)));
				eQuestion.setType(c.getString(c.getColumnIndex(PicRecord_ExamQuestionColumn.QUESTIONTYPE)));
				eQuestion.setContent(c.getString(c.getColumnIndex(PicRecord_ExamQuestionColumn.QUESTIONCONTENT)));
				eQuestion.setKnowlegePointId(c.getInt(c.getColumnIndex(PicRecord_ExamQuestionColumn.KNOWLEDGEPOINT_ID)));
				eQuestion.setKnowlegePoint(c.getString(c.getColumnIndex(PicRecord_ExamQuestionColumn.KNOWLEDGEPOINT_NAME)));
				eQuestion.setHasVideo(c.getInt(c.getColumnIndex(PicRecord_ExamQuestionColumn.HASVIDEO)));
				eQuestion.setHasAnswer(c.getInt(c.getColumnIndex(PicRecord_ExamQuestionColumn.HASANSWER)));
				eQuestion.setAnswerNum(c.getInt(c.getColumnIndex(PicRecord_ExamQuestionColumn.ANSWERNUMBER)));
				eQuestion.setGradeId(c.getInt(c.getColumnIndex(PicRecord_ExamQuestionColumn.GRADEID)));
				eQuestion.setGrade(c.getString(c.getColumnIndex(PicRecord_ExamQuestionColumn.GRADE_NAME)));
				eQuestion.setSubjectId(c.getInt(c.getColumnIndex(PicRecord_ExamQuestionColumn.SUBJECTID)));
				eQuestion.setSubject(c.getString(c.getColumnIndex(PicRecord_ExamQuestionColumn.SUBJECT_NAME)));
				eQuestion.setIsFavorit(c.getInt(c.getColumnIndex(PicRecord_ExamQuestionColumn.ISFAVORITE)));
				eQuestion.setIsPrais(c.getInt(c.getColumnIndex(PicRecord_ExamQuestionColumn.ISPRAISE)));
				eQuestion.setPrais(c.getInt(c.getColumnIndex(PicRecord_ExamQuestionColumn.PRAISES)));
				eQuestion.setBankId(c.getInt(c.getColumnIndex(PicRecord_ExamQuestionColumn.BANKID)));
				eQuestion.setBank(c.getString(c.getColumnIndex(PicRecord_ExamQuestionColumn.BANKNAME)));
				eQuestion.setPaperId(c.getInt(c.getColumnIndex(PicRecord_ExamQuestionColumn.PAPERID)));
				
				// A new QuestionChoice is built for every row, even one saved without choices, so
				// every reloaded question gets a choice object set on it.
				QuestionChoice choice = new QuestionChoice();
				choice.a = c.getString(c.getColumnIndex(PicRecord_ExamQuestionColumn.CHOICE_A));
				choice.b = c.getString(c.getColumnIndex(PicRecord_ExamQuestionColumn.CHOICE_B));
				choice.c = c.getString(c.getColumnIndex(PicRecord_ExamQuestionColumn.CHOICE_C));
				choice.d = c.getString(c.getColumnIndex(PicRecord_ExamQuestionColumn.CHOICE_D));
				eQuestion.setChoice(choice);
				
				eQuestion.setAnswer(c.getString(c.getColumnIndex(PicRecord_ExamQuestionColumn.ANSWER)));
				eQuestion.setHasAnalysis(c.getInt(c.getColumnIndex(PicRecord_ExamQuestionColumn.HASANALYSIS)));
				eQuestion.setAnalysis(c.getString(c.getColumnIndex(PicRecord_ExamQuestionColumn.ANALYSIS)));
				list.add(eQuestion);
			}
			c.close();
		}
		return list;
	}

	public void deleteByPicid(int picId)
	{
		// Removes every question row for the picture; the count dbHelper.delete returns is
		// discarded, so callers cannot tell how many rows went.
		dbHelper.delete(mTable, PicRecord_ExamQuestionColumn.PICID+"=?", new String[]{String.valueOf(picId)});
	}
}
