package com.ralvivan.media.networksignalinfo.llc.AppContent;

/**
 * Plain holder for one stored neighbour cell: cell id, LAC, MCC, MNC, signal and network type. All
 * numbers default to 0.
 */
public class ObjectCell {
    int id;int lac;int mcc;int mnc;int sig;String netw;
    public void setMcc(int mc){
        this.mcc=mc;
    }
    public void setMnc(int mn){
        this.mnc=mn;
    }
    public void setlac(int lc){
        this.lac=lc;
    }
    public void setId(int idd){
        this.id=idd;
    }
    public void setsignal(int sign){
        this.sig=sign;
    }
    public void setNetw(String netww){
        this.netw=netww;
    }
    public int getsignal(){
        return sig;
    }
    public String getNetwrk(){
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
