/*
 * Adds an int Promotion column to StoreListInfo and redeclares Done and Process as transient
 * fields that hide the parent's.
 */
package vn.com.quademex.umer.entities;

import vn.com.welrinix.library.data.mapping.Column;

public class StoreListResult extends StoreListInfo {

    private static final long serialVersionUID = -1460534609961047115L;
    @Column
    public int Promotion;

    private transient boolean Done;

    private transient int Process;

    public Integer isProcess() {
        return Process;
    }

    /**
     * Process is an int here, so passing null throws a NullPointerException on unboxing.
     */
    public void setProcess(Integer Process) {
        this.Process = Process;
    }

    public boolean isDone() {
        return Done;
    }

    public void setDone(boolean done) {
        Done = done;
    }

}
