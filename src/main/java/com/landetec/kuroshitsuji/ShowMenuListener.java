package com.landetec.kuroshitsuji;

/**
 * Values passed as the show argument of onAllViewStateChanged.
 */
public interface ShowMenuListener {
	
	
    public static final int SHOWALLVIEW = 1;
    public static final int NOTSHOWALLVIEW = 2;
    public static final int SHOWPREVIEW = 3;
    public static final int SHOWNEXTVIEW = 4;
	
	void onAllViewStateChanged(int show);

}
