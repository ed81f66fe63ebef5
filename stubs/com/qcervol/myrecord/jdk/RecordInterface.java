/*
 * Stand-in for the online records client's callback interface (the records server is not rebuilt
 * here).
 */
package com.qcervol.myrecord.jdk;

public interface RecordInterface
{
    public void onRecordHandle(RecordConnector sender, String action, String value);
}
