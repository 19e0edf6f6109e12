/*
 * Holds one list row's title, detail, integer type, date and absolute path, all set once by the
 * constructor and left public for direct access.
 */
package com.nornenix.model;

public class ListData {
                    public String mTitle;
                    public String mDetail;
                    public int mType;
                    public String mDate;
                    public String mAbsPath;
                    public ListData(String title,String detail, int type,String date, String absPath) {
                                this.mTitle=title;
                                this.mDetail=detail;
                                this.mType=type;
                                this.mDate=date;
                                this.mAbsPath = absPath;
                    }
                    
                    @Override
                    public String toString () {
                                
                                // mType is left out; a null field prints as the text null, so a
                                // null date gives "a b null /x".
                                return mTitle + " " + mDetail + " " + mDate + " " + mAbsPath;
                    }
                    
};
