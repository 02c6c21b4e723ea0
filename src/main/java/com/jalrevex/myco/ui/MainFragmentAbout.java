/*
 * Shows the about page, fills in a line with the app version and the data version, and hides the
 * credits text when the credits string is empty.
 */
package com.jalrevex.myco.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalrevex.myco.Edition;
import com.jalrevex.myco.util.ViewAccessHelper;
import com.jalrevex.mycofree.R;

public class MainFragmentAbout extends Fragment
{

	//------------------------------------------------------------------------------------------------------------------
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_main_about, null);
		ViewAccessHelper viewHelper = new ViewAccessHelper(view);
		// The line joins the two labelled values with four spaces, and both values come from
		// Edition.
		viewHelper.setText(R.id.textVersionNumber, getString(R.string.version) + ": " + Edition.getDisplayVersion() + "    " + getString(R.string.data_version) + ": " + Edition.getDataVersion());
		// Visibility follows the credits resource, so an empty credits string hides the block
		// without any change to the layout.
		viewHelper.setVisibility(R.id.textCredits, !"".equals(getActivity().getString(R.string.credits)));
		return view;
	}

}
