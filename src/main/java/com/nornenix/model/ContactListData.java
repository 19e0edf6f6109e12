/*
 * Holds one contact's title, phone number and a checkable flag; toString joins the title and phone
 * number with a single space.
 */
package com.nornenix.model;

public class ContactListData {
    public String mTitle; //Name of the contact
    public String mPhNo; //Phone number of the contact
    public Boolean mcheckable;

    public ContactListData(String title, String phNo, boolean b) {
        super();
        this.mTitle= title;
        this.mPhNo = phNo;
        this.mcheckable =b;
    }

    @Override
    public String toString() {
        return this.mTitle+" "+ this.mPhNo;
    }

};
