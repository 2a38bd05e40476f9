/*
 * Reads and writes diary rows through the handle opened by CalendarDB. The three queries use raw
 * SQL that names the table directly, and each turns its cursor into SecretDiaryBean objects
 * through cursor2List. Update, insert and delete take the table and column names from string
 * resources and match rows by secretDiaryId. Each instance opens the database in its constructor,
 * and the fragments shown call close() once they are done with it.
 */
package com.app.snackcalendar.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.app.snackcalendar.R;
import com.app.snackcalendar.bean.SecretDiaryBean;

import java.util.ArrayList;

public class SecretDiaryDao extends CalendarDB {

    public Context context;

    public String tableName;

    public SecretDiaryDao(Context cxt) {
        super(cxt);
        context = cxt;
        // Runs after super(cxt), because getStringValue reads the context that CalendarDB's
        // constructor stores.
        tableName = getStringValue(R.string.secret_diary_table);
    }

    // 1.查询所有日记
    public ArrayList<SecretDiaryBean> findAllSecretDiary() {
        String sql = "select * from " + "SecretDiay";
        Cursor c = mSQLiteDB.rawQuery(sql, null);
        ArrayList<SecretDiaryBean> list = cursor2List(c);
        return list;
    }

    // 2.根据具体月份查询
    public ArrayList<SecretDiaryBean> findSecretDiaryByDate(String str) {
        String sql = "select * from " + "SecretDiay " + "where " + "secretDiaryDate like ?";
        // The argument is wrapped in % on both sides, so it matches anywhere in the stored date: a
        // year-month prefix finds every day of that month. Any % or _ inside str also acts as a
        // wildcard.
        Cursor c = mSQLiteDB.rawQuery(sql, new String[] { "%" + str + "%" });
        ArrayList<SecretDiaryBean> list = cursor2List(c);
        return list;
    }

    // 3.判断某天是否有日记数据
    public boolean hasDataByDate(String str) {
        String sql = "select * from " + "SecretDiay " + "where " + "secretDiaryDate like ?";
        Cursor c = mSQLiteDB.rawQuery(sql, new String[] { "%" + str + "%" });
        ArrayList<SecretDiaryBean> list = cursor2List(c);
        // Builds and closes the full list of matches only to test whether it is non-empty.
        return list.size() > 0;
    }

    public ArrayList<SecretDiaryBean> cursor2List(Cursor c) {
        ArrayList<SecretDiaryBean> beanList = new ArrayList<SecretDiaryBean>();
        // moveToFirst is false on an empty result, so the method returns an empty list, never
        // null.
        if (c.moveToFirst()) {
            do {
                // 遍历出表里的每一行数据
                int secretDiaryId = c.getInt(c.getColumnIndex("secretDiaryId"));
                String secretDiaryName = c.getString(c.getColumnIndex("secretDiaryName"));
                String secretDiaryContent = c.getString(c.getColumnIndex("secretDiaryContent"));
                String secretDiaryDate = c.getString(c.getColumnIndex("secretDiaryDate"));
                SecretDiaryBean bean = new SecretDiaryBean();
                bean.setSecretDiaryId(secretDiaryId);
                bean.setSecretDiaryName(secretDiaryName);
                bean.setSecretDiaryContent(secretDiaryContent);
                bean.setSecretDiaryDate(secretDiaryDate);
                beanList.add(bean);

            } while (c.moveToNext());
        }
        // The cursor is closed here, so callers must not use it after this returns.
        c.close();
        return beanList;
    }

    public void updateSecretDiary(SecretDiaryBean bean) {
        ContentValues cv = new ContentValues();
        cv.put(getStringValue(R.string.secretDiaryName), bean.getSecretDiaryName());
        cv.put(getStringValue(R.string.secretDiaryContent), bean.getSecretDiaryContent());
        cv.put(getStringValue(R.string.secretDiaryDate), bean.getSecretDiaryDate());
        // The key is not written; only the row whose secretDiaryId equals the bean's id changes,
        // and nothing changes if no row has that id.
        mSQLiteDB.update(tableName, cv, "secretDiaryId=?",
                new String[] { String.valueOf(bean.getSecretDiaryId()) });
    }

    public long insertSecretDiary(SecretDiaryBean bean) {
        long row = 0;
        ContentValues cv = new ContentValues();
        cv.put(getStringValue(R.string.secretDiaryName), bean.getSecretDiaryName());
        cv.put(getStringValue(R.string.secretDiaryContent), bean.getSecretDiaryContent());
        cv.put(getStringValue(R.string.secretDiaryDate), bean.getSecretDiaryDate());
        try {
            // SQLiteDatabase.insert returns the new row id, or -1 when the insert fails. If it
            // throws instead, row keeps its initial 0.
            row = mSQLiteDB.insert(tableName, null, cv);
        } catch (Exception e) {
            e.toString();
        }
        return row;
    }

    public void deleteSecretDiary(SecretDiaryBean bean) {
        // Only the bean's id is used; its other fields are ignored.
        mSQLiteDB.delete(tableName, "secretDiaryId=?", new String[] { String.valueOf(bean.getSecretDiaryId()) });
    }

}
