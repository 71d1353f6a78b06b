/*
 * Persists unfinished exam papers as a row in the unfinished table plus a file holding the
 * serialized question list, stored at <filesDir>/unfinished/<bankId>/<exitDate>. The exit date
 * ties the two together: insert writes both, while delete and clearTable remove rows first and
 * remove files only when rows were actually deleted. getQuestionsFromFile needs the same date and
 * bank id that a row reports. queryByBank joins the subject table to recover grade and subject
 * names when rebuilding papers.
 */
package com.zentavex.assistant.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.abel.util.FileUtil;
import com.zentavex.assistant.util.LogUtil;
import com.zentavex.assistant.view.ExamPaper;
import com.zentavex.assistant.view.ExamQuestion;
import com.zentavex.assistant.view.Grade;
import com.zentavex.assistant.view.Subject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class UnfinishedDBManager extends DBManager {
    private static UnfinishedDBManager mInstance = null;

    private UnfinishedDBManager(Context ctx) {
        super(ctx);
        mTable = UnfinishedColumn.TABLE_NAME;
    }

    /**
     * The Context of the first call builds the instance; later contexts are ignored.
     */
    public static UnfinishedDBManager getInstance(Context ctx){
        if(mInstance == null) mInstance = new UnfinishedDBManager(ctx);
        return mInstance;
    }
    /**
     * 添加一条数据
     * @return 新插入行的id
     */
    @Override
    public long insert(ContentValues values) {
        return dbHelper.insert(UnfinishedColumn.TABLE_NAME, values);
    }

    /**
     * Rows are matched by createdate alone, so every row saved with this exit date is removed. The
     * question file is deleted only when at least one row went.
     */
    public int delete(ExamPaper paper) {
        long date = paper.getExitDate();
        int r = dbHelper.delete(UnfinishedColumn.TABLE_NAME, UnfinishedColumn.CREATEDATE + "=? ", new String[] { date + "" });
        LogUtil.d("---delete unfinished db "+paper.getPaperName());
        if(r!=0)deleteObjectFile(date, paper.getBankId());
        return r;
    }

    /**
     * 更新数据
     * @param WhereClause where语句后面的条件，比如 _id = ？
     * @param whereArgs where条件中的参数
     * @return 影响数据库中行数
     */
    @Override
    public int update(ContentValues values, String WhereClause, String[] whereArgs) {
        return dbHelper.update(UnfinishedColumn.TABLE_NAME, values, WhereClause, whereArgs);
    }


    /**
     * The question file is written before the row is inserted, and both are keyed by the paper's
     * exit date and bank id.
     */
    public long insert(ExamPaper paper) {
        ContentValues values = new ContentValues();
        values.put(UnfinishedColumn.GRADEID, paper.getGrade().getId());
        values.put(UnfinishedColumn.SUBJECTID, paper.getSubject().getId());
        values.put(UnfinishedColumn.BANKID, paper.getBankId());
        values.put(UnfinishedColumn.BANKNAME, paper.getBankName());
        values.put(UnfinishedColumn.CREATEDATE, paper.getExitDate());
        values.put(UnfinishedColumn.FINISHEDNUM, paper.getCompleteNum());
        values.put(UnfinishedColumn.KNOWLEGEPOINT, paper.getKnowledgePoint());
        values.put(UnfinishedColumn.KNOWLEGEPOINTID, paper.getKnowledgePointId());
        values.put(UnfinishedColumn.TOTALNUM, paper.getTotalNum());
        values.put(UnfinishedColumn.PAPERNAME, paper.getPaperName());
        saveQuestions(paper.getQuestions(), paper.getExitDate(), paper.getBankId());
        return insert(values);
    }


    private void saveQuestions(List<ExamQuestion> questions,long name,int bankid){
        // With bankid 7 and name 1234, the file is <filesDir>/unfinished/7/1234; d is its parent
        // directory.
        File file = new File(mContext.getFilesDir().getAbsolutePath() + File.separatorChar +UnfinishedColumn.TABLE_NAME + File.separatorChar+bankid+File.separatorChar + name);
        File d =new File(mContext.getFilesDir().getAbsolutePath() + File.separatorChar +UnfinishedColumn.TABLE_NAME + File.separatorChar+bankid);
        // The bank directory is created first so the write has a folder to go into.
        if(!d.exists()) {
            d.mkdirs();
        }
        FileUtil.writeObject2File(questions, file);
    }
    /**
     * Builds the same path as saveQuestions and deletes the file if present; nothing happens when
     * it is missing.
     */
    public void deleteObjectFile(long date,int bankId) {
        File file = new File(mContext.getFilesDir().getAbsolutePath() + File.separatorChar +UnfinishedColumn.TABLE_NAME + File.separatorChar + bankId + File.separatorChar+date);
        if(file.exists()) {
            LogUtil.d("---delete unfinished file "+file.getAbsolutePath());
            file.delete();
        }
    }

    /**
     * Delete all data of the table and the saved question files.
     * @return The number of rows affected.
     */
    @Override
    public int clearTable() {
        int r = super.clearTable();
        // Files are removed only when the base clearTable reports at least one deleted row.
        if(r>0)deleteAllObjectFile();
        return r;
    }
    public void deleteAllObjectFile() {
        try {
            // Runs rm -r on the whole unfinished directory. exec returns without waiting for the
            // command to finish, and only an IOException from starting it is caught and printed.
            Runtime.getRuntime().exec("rm -r "+ mContext.getFilesDir().getAbsolutePath() + File.separatorChar +UnfinishedColumn.TABLE_NAME + File.separatorChar);
            LogUtil.d("---delete unfinished all file "+mContext.getFilesDir().getAbsolutePath() + File.separatorChar +UnfinishedColumn.TABLE_NAME + File.separatorChar);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    public List<ExamQuestion> getQuestionsFromFile(long name,int bankId) {
        File file = new File(mContext.getFilesDir().getAbsolutePath() + File.separatorChar +UnfinishedColumn.TABLE_NAME + File.separatorChar+bankId+File.separatorChar + name);
        // The cast is unchecked: the result is whatever object the file holds, read from the same
        // path that saveQuestions writes.
        return (List<ExamQuestion>) FileUtil.readObjectFromFile(file);
    }

    public List<ExamPaper> queryByBank(int gradeId,int subjectId,int bankId){
        List<ExamPaper> list= new ArrayList<ExamPaper>();
        StringBuffer sb = new StringBuffer();
        // With gradeId 3, subjectId 5 and bankId 0, this builds select * from unfinished a left
        // join subject b where a.gradeid=b.gradeid and a.subjectid=b.subjectid and a.gradeid=3 and
        // a.subjectid=5.
        sb.append("select * from ").append(UnfinishedColumn.TABLE_NAME).append(" a ").append(" left join ").append(SubjectColumn.TABLE_NAME).append(" b ").append(" where a.")
                .append(UnfinishedColumn.GRADEID).append("=b.").append(UnfinishedColumn.GRADEID).append(" and a.").append(UnfinishedColumn.SUBJECTID).append("=b.")
                .append(UnfinishedColumn.SUBJECTID).append(" and a.").append(UnfinishedColumn.GRADEID).append("=").append(gradeId);
        // A subjectId or bankId of zero or less drops that filter. The ids are appended to the SQL
        // text rather than bound as arguments.
        if(subjectId>0) sb.append(" and a.").append(UnfinishedColumn.SUBJECTID).append("=").append(subjectId);
        if(bankId>0) sb.append(" and ").append(UnfinishedColumn.BANKID).append("=").append(bankId);
        LogUtil.d(getClass(),"sql="+sb.toString());
        Cursor cursor =dbHelper.rawQuery(sb.toString(), new String[0]);
        try {
            while (cursor.moveToNext()) {
                ExamPaper paper= new ExamPaper();
                paper.setBankId(cursor.getInt(cursor.getColumnIndex(UnfinishedColumn.BANKID)));
                paper.setBankName(cursor.getString(cursor.getColumnIndex(UnfinishedColumn.BANKNAME)));
                paper.setKnowledgePoint(cursor.getString(cursor.getColumnIndex(UnfinishedColumn.KNOWLEGEPOINT)));
                paper.setKnowledgePointId(cursor.getInt(cursor.getColumnIndex(UnfinishedColumn.KNOWLEGEPOINTID)));
                paper.setExitDate(cursor.getLong(cursor.getColumnIndex(UnfinishedColumn.CREATEDATE)));
                paper.setCompleteNum(cursor.getInt(cursor.getColumnIndex(UnfinishedColumn.FINISHEDNUM)));
                paper.setTotalNum(cursor.getInt(cursor.getColumnIndex(UnfinishedColumn.TOTALNUM)));
                paper.setPaperName(cursor.getString(cursor.getColumnIndex(UnfinishedColumn.PAPERNAME)));
                // Grade and subject names come from the joined subject row's grade and subject
                // columns, while the ids come from the unfinished row.
                paper.setGrade(new Grade(cursor.getInt(cursor.getColumnIndex(UnfinishedColumn.GRADEID)),cursor.getString(cursor.getColumnIndex(SubjectColumn.GRADE))));
                paper.setSubject(new Subject(cursor.getInt(cursor.getColumnIndex(UnfinishedColumn.SUBJECTID)),cursor.getString(cursor.getColumnIndex(SubjectColumn.SUBJECT))));
                list.add(paper);
            }
        }finally {
            cursor.close();
        }
        return list;
    }
    public List<ExamPaper> queryAll(Grade grade){
        // Zero for both subject and bank returns every unfinished paper of the grade.
        return queryByBank(grade.getId(),0,0);
    }
    public int queryCountBySubjectId(Subject subject){
        // Passes a where clause such as subjectid=5 to the inherited queryCount.
        return queryCount(UnfinishedColumn.SUBJECTID+"="+subject.getId());
    }
    public int queryCountByGradeid(int gradeId){
        return queryCount(UnfinishedColumn.GRADEID+"="+gradeId);
    }
}
