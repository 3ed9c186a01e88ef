/*
 * A mutable bean holding one applicant's PAN, registration id, names, contact details and segment.
 * The constructor sets all thirteen fields. Afterwards only PAN, registration id and PAN name can
 * be read, and those three plus the name parts can be changed. ARTradingActivity reads panNo and
 * regID when it asks for or saves trading details.
 */
package com.mellero.model.pref_model;

import java.io.Serializable;

/**
 * The applicant being edited: PAN, registration id and name, kept in PanPref. A Java class, so its
 * callers may use both property and getX()/setX() forms.
 */
public class PanDetailsModel implements Serializable {
    private String panNo;
    private String regID;
    private String panName;
    private String firstName;
    private String middleName;
    private String lastName;
    /**
     * From requestId on, the fields have neither getter nor setter here, so they keep the values
     * given to the constructor.
     */
    private String requestId;
    private String dob;
    private String email;
    private String mobileNo;
    private String fatherName;
    private String gender;
    private int segment;

    /**
     * Twelve String parameters come in a row, so a swapped argument still compiles; keep the order
     * at call sites.
     */
    public PanDetailsModel(String panNo, String regID, String panName, String firstName, String middleName,
                           String lastName, String requestId, String dob, String email, String mobileNo,
                           String fatherName, String gender, int segment) {
        this.panNo = panNo;
        this.regID = regID;
        this.panName = panName;
        this.firstName = firstName;
        this.middleName = middleName;
        this.lastName = lastName;
        this.requestId = requestId;
        this.dob = dob;
        this.email = email;
        this.mobileNo = mobileNo;
        this.fatherName = fatherName;
        this.gender = gender;
        this.segment = segment;
    }

    public String getPanNo() {
        return panNo;
    }

    public void setPanNo(String panNo) {
        this.panNo = panNo;
    }

    public String getRegID() {
        return regID;
    }

    public void setRegID(String regID) {
        this.regID = regID;
    }

    public String getPanName() {
        return panName;
    }

    public void setPanName(String panName) {
        this.panName = panName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setMiddleName(String middleName) {
        this.middleName = middleName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }
}
