package com.zenrodor.formhabit.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A habit search result: the server's time stamp and the matching habits.
 */
public class HabitInfoList implements Serializable {
    /**
     * habitlist is null until its setter runs, so a caller checks it before iterating.
     */
    private long flushTs;
    private ArrayList<HabitInfo> habitlist;

    public long getFlushTs() {
        return flushTs;
    }

    public void setFlushTs(long flushTs) {
        this.flushTs = flushTs;
    }

    public ArrayList<HabitInfo> getHabitlist() {
        return habitlist;
    }

    public void setHabitlist(ArrayList<HabitInfo> habitlist) {
        this.habitlist = habitlist;
    }
}
