/*
 * Serializable holder for one diary row: an integer key plus name, content and date strings. The
 * database layer fills it field by field, and the event list passes it to the detail screen as an
 * intent extra.
 */
package com.app.snackcalendar.bean;

import java.io.Serializable;

public class SecretDiaryBean implements Serializable{

    private static final long serialVersionUID = 1l;

    public int secretDiaryId;// 主键
    public String secretDiaryName;// 姓名
    public String secretDiaryContent;// 内容
    /**
     * Stored as text and matched by substring in SecretDiaryDao, so this string's format decides
     * which month or day lookups find the row.
     */
    public String secretDiaryDate;// 日期

    public int getSecretDiaryId() {
        return secretDiaryId;
    }

    public void setSecretDiaryId(int secretDiaryId) {
        this.secretDiaryId = secretDiaryId;
    }

    public String getSecretDiaryName() {
        return secretDiaryName;
    }

    public void setSecretDiaryName(String secretDiaryName) {
        this.secretDiaryName = secretDiaryName;
    }

    public String getSecretDiaryContent() {
        return secretDiaryContent;
    }

    public void setSecretDiaryContent(String secretDiaryContent) {
        this.secretDiaryContent = secretDiaryContent;
    }

    public String getSecretDiaryDate() {
        return secretDiaryDate;
    }

    public void setSecretDiaryDate(String secretDiaryDate) {
        this.secretDiaryDate = secretDiaryDate;
    }

}
