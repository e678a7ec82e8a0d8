/*
 * Base Fragment that keeps its host activity in self; self is set in onActivityCreated and stays
 * null until then.
 */
package com.lannenex.parking.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * 
 * @Description Fragment顶层基类
 * 
 */
public class BaseFragment extends Fragment {

	public Context self;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		self = getActivity();
	}

}
