/*
 * Keeps one Drive file's fields; in this stub only id and name have getters.
 */
package com.ammarptn.gdriverest;

import com.google.api.client.util.DateTime;

/**
 * Stand-in for the gdriverest library's GoogleDriveFileHolder (not served to us): what the app
 * keeps of one Drive file.
 */
public class GoogleDriveFileHolder {

    private String id;
    private String name;
    private Long size;
    private DateTime modifiedTime;
    private DateTime createdTime;
    private Boolean starred;
    private String mimeType;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSize(Long size) {
        this.size = size;
    }

    public void setModifiedTime(DateTime modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    public void setCreatedTime(DateTime createdTime) {
        this.createdTime = createdTime;
    }

    public void setStarred(Boolean starred) {
        this.starred = starred;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }
}
