/*
 * Carries the status and return values of one data-access call back to its caller. The methods
 * shown fill a fresh instance for each call. result is 0 until a method sets it, which is none of
 * the three codes. FRV_hash and FRV_AbstractList start empty rather than null.
 */
package com.samsung.nms.db.common;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * The outcome of one data-access call. result is 10000 for success or rows found, 10001 for an
 * error and 10002 for no rows; the FRV_ fields carry the returned values.
 */
public class SQLResult
{
    public int result;
    public int errcode;
    public String reason;

    /** -1 when no id was found: valid ids start at 1. */
    public int FRV_int = -1;
    /** -1 when no client was found. */
    public long FRV_long = -1;
    public String FRV_string;
    public boolean FRV_boolean;

    /** "COLUMN_NAME" and "COLUMN_TYPE" vectors, and one value vector per column (see DbCommon.setHashtable). */
    public Hashtable FRV_hash = new Hashtable();
    public AbstractList FRV_AbstractList = new ArrayList();
}
