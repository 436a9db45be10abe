/*
 * Stores a search term and its creation time as a Realm record. The term is the primary key, so
 * each distinct string maps to at most one stored record.
 */
package com.galnofen.wmall.bean;

import io.realm.RealmObject;
import io.realm.annotations.Index;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

import java.util.Date;

public class SearchHint extends RealmObject {

    @PrimaryKey
    @Required
    @Index
    private String content;

    @Required
    private Date createAt;

    public SearchHint() {
    }

    public SearchHint(String content, Date createAt) {
        this.content = content;
        this.createAt = createAt;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Date getCreateAt() {
        return createAt;
    }

    public void setCreateAt(Date createAt) {
        this.createAt = createAt;
    }

    /**
     * Returns the term alone, so a hint converted to a string shows only its text.
     */
    @Override
    public String toString() {
        return content;
    }
}
