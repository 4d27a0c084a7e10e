/*
 * Stand-in for the com.waps ad and points SDK, which no package registry serves: the callback
 * that receives the answer of AppConnect.getPoints.
 */
package com.waps;

public interface UpdatePointsNotifier {
	void getUpdatePoints(String currencyName, int pointTotal);

	void getUpdatePointsFailed(String error);
}
