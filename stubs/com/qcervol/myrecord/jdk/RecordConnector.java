/*
 * Stand-in for the online records client (the records server is not rebuilt here). The table
 * lives on the device, in the app's SharedPreferences under the table's name, one entry per user
 * id, so every connector of the app shares it and it survives a restart. A request runs on the
 * main looper after the call returns, like an answer from the network would, and then reports
 * RECORDS_COMPLITED to the activity.
 */
package com.qcervol.myrecord.jdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class RecordConnector
{
    private static final int STATUS_OK = 0;
    private static final int STATUS_BUSY = 1;
    private static final int STATUS_ERROR = 2;

    private final RecordInterface listener;
    private final SharedPreferences table;
    private final String idUser;
    private String name;
    private long score;
    private int status = STATUS_OK;
    private List<Record> list = new ArrayList<Record>();

    public RecordConnector(Activity activity, String idUser, String name, long score, String table)
    {
        this.listener = (RecordInterface) activity;
        this.table = activity.getSharedPreferences(table, Context.MODE_PRIVATE);
        this.idUser = (idUser != null) ? idUser : UUID.randomUUID().toString();
        this.name = name;
        this.score = score;
    }

    public String getIdUser()
    {
        return idUser;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public long getScore()
    {
        return score;
    }

    public void incScore(long n)
    {
        score += n;
    }

    /** "addRecord" stores this user's name and score, then loads the table; "getRecords" loads it. */
    public void onGetRecords(final String action)
    {
        status = STATUS_BUSY;
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
            public void run()
            {
                boolean ok = true;
                if ("addRecord".equals(action))
                    ok = table.edit().putString(idUser, score + "|" + (name == null ? "" : name)).commit();
                load();
                status = ok ? STATUS_OK : STATUS_ERROR;
                listener.onRecordHandle(RecordConnector.this, "RECORDS_COMPLITED", null);
            }
        });
    }

    private void load()
    {
        List<Record> rows = new ArrayList<Record>();
        for (Map.Entry<String, ?> entry : table.getAll().entrySet())
        {
            String[] value = String.valueOf(entry.getValue()).split("\\|", 2);
            rows.add(new Record(entry.getKey(), value.length > 1 ? value[1] : "", Long.parseLong(value[0])));
        }
        Collections.sort(rows, new Comparator<Record>()
        {
            public int compare(Record a, Record b)
            {
                return Long.compare(b.getPunts(), a.getPunts());
            }
        });
        list = rows;
    }

    public boolean isStatusBusy()
    {
        return status == STATUS_BUSY;
    }

    public boolean isStatusOk()
    {
        return status == STATUS_OK;
    }

    public boolean isStatusError()
    {
        return status == STATUS_ERROR;
    }

    public int getNumRecords()
    {
        return list.size();
    }

    public Record getRecord(int i)
    {
        return list.get(i);
    }

    public boolean isMyRecord(Record record)
    {
        return record != null && idUser.equals(record.getIdUser());
    }
}
