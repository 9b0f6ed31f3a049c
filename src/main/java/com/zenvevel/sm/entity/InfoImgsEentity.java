package com.zenvevel.sm.entity;

/**
 * 作用: 已上传的一张图片 (domain + path + fileName), sent back with a note or a topic.
 */
public class InfoImgsEentity {

    private String domain;

    private String path;

    private String fileName;

    public InfoImgsEentity() {}

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
