/*
 * Base for database helpers, holding the Android context and a public message string.
 */
package com.lannenex.parking.dbservice;

import android.content.Context;

public class BaseDbService {

	public String ReturnMsg;
    public Context mContext = null;	
	public BaseDbService(Context context){
		this.mContext =  context;
	}
	
}
