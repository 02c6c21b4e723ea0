/*
 * Shows the mushroom list on the library page. A MushroomListHelper is created once the activity
 * exists and is handed this fragment as its MushroomListFragment, whose setMushroomListAdapter
 * installs the list adapter. The helper is disposed with the fragment, and a tap opens the chosen
 * mushroom through IntentWrapper.
 */
package com.jalrevex.myco.ui;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.jalrevex.myco.util.IntentWrapper;
import com.jalrevex.myco.util.MushroomListHelper;
import com.jalrevex.myco.viewModel.MushroomViewModel;
import com.jalrevex.mycofree.R;

public class MainFragmentLibrary extends ListFragment implements MushroomListFragment
{
	
	private MushroomListHelper listHelper;
	
	//------------------------------------------------------------------------------------------------------------------
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		
		listHelper = new MushroomListHelper(getActivity(), this);
		listHelper.initialize();
	}
	
	//------------------------------------------------------------------------------------------------------------------
	@Override
	public void onDestroy()
	{
		// listHelper is still null if the fragment is destroyed before onActivityCreated has run.
		if(listHelper != null)
			listHelper.dispose();
		
		super.onDestroy();
	}

	//------------------------------------------------------------------------------------------------------------------
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.fragment_main_library, null);     
    }

	//------------------------------------------------------------------------------------------------------------------
	@Override
	public void onListItemClick(ListView listView, View view, int position, long id)
	{
		// Each row's item is a MushroomViewModel, and its id picks the mushroom screen that is
		// opened for a result.
		MushroomViewModel vm = (MushroomViewModel)listView.getItemAtPosition(position);
		new IntentWrapper(getActivity()).showMushroomForResult(vm.id);
	}

	@Override
	public void setMushroomListAdapter(MushroomListAdapter adapter)
	{
		setListAdapter(adapter);
	}
}
