/*
 * Holds one node of a conditional tree: a condition string, a true branch and a false branch, each
 * either a plain string or a nested Node. The typed setters record which kind each branch holds in
 * isTruePartIF and isFalsePartIF, so callers check those flags before casting what the getters
 * return.
 */
package com.DB.android.anywhere.EvtavexDatabase;

class Node {
    private String Condition = null;
    private Object TruePart;
    public boolean isTruePartIF, isFalsePartIF = false;
    private Object FalsePart = null;
    public Node Parent;
    public String returnedString;
    public int trutID = 0;
    public int falseID;

    public void setCondition(String condition) {
        this.Condition = condition;
    }

    public void setTruePart(Node value) {
        isTruePartIF = true;
        this.TruePart = value;
    }

    public void setFalsePart(Node value) {
        isFalsePartIF = true;
        this.FalsePart = value;
    }

    public void setTruePart(String value) {
        isTruePartIF = false;
        this.TruePart = value;
    }

    public void setFalsePart(String value) {
        isFalsePartIF = false;
        this.FalsePart = value;
    }

    public String getCondition() {
        return Condition;
    }

    public Object getTruePart() {
        return TruePart;
    }

    public Object getFalsePart() {
        return FalsePart;
    }
}
