/*
 * Holds one cell's id, lac, mcc, mnc, signal value and network-type text. CellLocation fills it
 * from indexed preference keys and reads it back when building lookups. The setters and getters
 * copy fields without checks, so unset ints read as 0 and netw reads as null.
 */
package com.ralvivan.media.networksignalinfo.llc.AppContent;

public class ObjectCell {
    int id;int lac;int mcc;int mnc;int sig;String netw;
    public void setMcc(int mcc){
        this.mcc=mcc;
    }
    public void setMnc(int mnc){
        this.mnc=mnc;
    }
    public void setlac(int lac){
        this.lac=lac;
    }
    public void setId(int id){
        this.id=id;
    }
    public void setsignal(int signal){
        this.sig=signal;
    }
    public void setNetw(String netw){
        this.netw=netw;
    }
    public int getsignal(){
        return sig;
    }
    public String getNetw(){
        return netw;
    }
    public int getMcc(){
        return mcc;
    }
    public int getMnc(){
        return mnc;
    }
    public int getlac(){
        return lac;
    }
    public int getid(){
        return id;
    }
}
