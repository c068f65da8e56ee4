package com.peldevo.www.db;

/**
 * One stored event of the ftdsdkdata table: its row id, the headers it was sent with and its body.
 */
public class FTDDBDataModel {

    /**
     * Row id in ftdsdkdata. It stays 0 until setId is called.
     */
    private int id;
    private String header;
    private String body;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
