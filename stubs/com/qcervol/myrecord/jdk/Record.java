/*
 * Stand-in for the online records client (the records server is not rebuilt here): one row of a
 * records table.
 */
package com.qcervol.myrecord.jdk;

public class Record
{
    private final String idUser;
    private final String nom;
    private final long punts;

    public Record(String idUser, String nom, long punts)
    {
        this.idUser = idUser;
        this.nom = (nom == null || nom.isEmpty()) ? "noname" : nom;
        this.punts = punts;
    }

    public String getIdUser()
    {
        return idUser;
    }

    public String getNom()
    {
        return nom;
    }

    public long getPunts()
    {
        return punts;
    }
}
