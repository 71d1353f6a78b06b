/*
 * Reads the subjects of one grade from the subject table, turning each row into a Subject.
 */
package com.zentavex.assistant.db;

import android.content.Context;
import android.database.Cursor;

import com.zentavex.assistant.view.Grade;
import com.zentavex.assistant.view.Subject;

import java.util.ArrayList;
import java.util.List;

public class SubjectDBManager extends DBManager {

    public SubjectDBManager(Context ctx) {
        super(ctx);
        mTable = SubjectColumn.TABLE_NAME;
    }

    /**
     * Creates a new manager on every call instead of sharing one.
     */
    public static SubjectDBManager getInstance(Context ctx){
        return new SubjectDBManager(ctx);
    }

    public List<Subject> getSubjects(Grade grade){
        List<Subject> list = new ArrayList<Subject>();
        Cursor c =null;
        try{
            // Rows are filtered by the grade's id and sorted by gradeindex ascending. The
            // projection order fixes the indexes read below: 0 is subjectindex, 1 is subjectid and
            // 2 is the subject name.
            c = query(new String[]{
                    SubjectColumn.SUBINDEX,
                    SubjectColumn.SUBJECTID,
                    SubjectColumn.SUBJECT
            }, SubjectColumn.GRADEID+"=?", new String[]{grade.getId() + ""}, null, null, SubjectColumn.GRADEINDEX+" asc");
            while(c.moveToNext()){
                list.add(new Subject(c.getInt(0), c.getInt(1),c.getString(2)));
            }
        }finally{
           if(c!=null) c.close();
        }
        return list;
    }
}
