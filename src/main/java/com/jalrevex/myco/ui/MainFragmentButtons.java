/*
 * Shows the main page's eight navigation buttons, choosing a portrait or landscape layout, dimming
 * each button to ALPHA and brightening it while pressed. On a configuration change it detaches and
 * reattaches itself, so onCreateView runs again and inflates the layout for the new orientation.
 */
package com.jalrevex.myco.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.jalrevex.mycofree.R;

public class MainFragmentButtons extends Fragment
{

	/**
	 * This is the resting opacity of 70 percent, and full opacity is used only while a finger is
	 * down.
	 */
	private static final float ALPHA = 0.7F;

	//------------------------------------------------------------------------------------------------------------------
	public static void buttonEffect(final View button)
	{
		button.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				switch(event.getAction())
				{
					case MotionEvent.ACTION_DOWN:
					{
						button.setAlpha(1F);
						v.invalidate();
						break;
					}

					// Up and cancel both bring back the dim level, so a gesture taken over by a
					// parent does not leave the button lit.
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:
					{
						button.setAlpha(ALPHA);
						v.invalidate();
						break;
					}
				}

				// Returning false leaves the event unconsumed, so the button's normal click
				// handling still runs.
				return false;
			}
		});
	}

	//------------------------------------------------------------------------------------------------------------------
	private void setupButton(View view, int buttonId)
	{
		Button button = (Button)view.findViewById(buttonId);
		// The button starts dimmed so that the first press visibly brightens it.
		button.setAlpha(ALPHA);
		buttonEffect(button);
	}

	//------------------------------------------------------------------------------------------------------------------
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		setOrientation();
	}

	//------------------------------------------------------------------------------------------------------------------
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view;

		// The layout is picked from the orientation at inflate time, and setOrientation forces
		// this choice to be made again.
		if(getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
			view = inflater.inflate(R.layout.fragment_main_buttons, null);
		else view = inflater.inflate(R.layout.fragment_main_buttons_horizontal, null);

		setupButton(view, R.id.buttonLibrary);
		setupButton(view, R.id.buttonLocations);
		setupButton(view, R.id.buttonIdentify);
		setupButton(view, R.id.buttonGallery);
		setupButton(view, R.id.buttonQuiz);
		setupButton(view, R.id.buttonMap);
		setupButton(view, R.id.buttonSettings);
		setupButton(view, R.id.buttonAbout);

		return view;
	}

	//------------------------------------------------------------------------------------------------------------------
	private void setOrientation()
	{
		// Detaching and attaching in one transaction tears down and rebuilds the fragment's view,
		// and this is how the other layout gets inflated.
		FragmentTransaction fragTransaction = getFragmentManager().beginTransaction();
		fragTransaction.detach(this);
		fragTransaction.attach(this);
		fragTransaction.commit();
	}

}
