/*
 * Hosts a four-page swipe pager (about, main buttons, locations, library) and routes button
 * clicks, menu items and the back key either to a page change or to another screen through
 * IntentWrapper. onCreate applies the language preference, builds the pager with a background that
 * depends on orientation, and picks one of two start paths. On a first start the data import waits
 * behind an agreement dialog that cannot be cancelled. On later starts the main page opens and the
 * import runs at once. isShowingAcceptDialog and alertDialog keep that dialog alive across
 * onResume until the user agrees. When expansion images are enabled, the ExpansionHelper made in
 * onCreate is driven from onStart and onStop.
 */
package com.jalrevex.myco.ui;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.jalrevex.myco.Edition;
import com.jalrevex.myco.dataImport.DataImporter;
import com.jalrevex.myco.util.ExpansionHelper;
import com.jalrevex.myco.util.IntentWrapper;
import com.jalrevex.myco.util.SettingsWrapper;
import com.jalrevex.myco.util.ViewAccessHelper;
import com.jalrevex.myco.viewModel.LocationViewModel;
import com.jalrevex.mycofree.R;

public class MainActivity extends FragmentActivity
{
	/**
	 * Page indices, also the fragment order used by GetLibraryFragment.
	 */
	protected final int PAGE_INFO = 0;
	protected final int PAGE_MAIN = 1;
	protected final int PAGE_LOCATIONS = 2;
	/**
	 * These four values must match the cases in SectionsPagerAdapter, its getCount of 4 and the
	 * set_max_pages(4) call in onCreate, so adding a page means changing all of them together.
	 */
	protected final int PAGE_LIBRARY = 3;
	
	private SectionsPagerAdapter mSectionsPagerAdapter;
	/**
	 * This is the same view as the ViewPagerParallax found in onCreate, and every page switch goes
	 * through it, so it must be set before any click or back handler runs.
	 */
	private ViewPager mViewPager;
	/**
	 * It is created only when Edition.loadAdditionalImagesFromExpansion() returns true and stays
	 * null otherwise, which is why onStart and onStop test the same condition before using it.
	 */
	private ExpansionHelper expansionHelper;
	/**
	 * True from the creation of the first-start dialog until the user agrees; onResume uses it to
	 * show the dialog again if it was hidden.
	 */
	private boolean isShowingAcceptDialog;
	/**
	 * Only showAcceptDialog sets this, so it is null after a normal start; onResume reads it only
	 * while isShowingAcceptDialog is true.
	 */
	private AlertDialog alertDialog;


	//region Parent Events
	
	//------------------------------------------------------------------------------------------------------------------
	public void onAboutClick(View view)
	{
		// This handler and the library and locations handlers below only move the pager, while the
		// five after them open other screens.
		mViewPager.setCurrentItem(PAGE_INFO);
	}

	//------------------------------------------------------------------------------------------------------------------
	public void onLibraryClick(View view)
	{
		mViewPager.setCurrentItem(PAGE_LIBRARY);
	}

	//------------------------------------------------------------------------------------------------------------------
	public void onLocationsClick(View view)
	{
		mViewPager.setCurrentItem(PAGE_LOCATIONS);
	}
	
	//------------------------------------------------------------------------------------------------------------------
	public void onSettingsClick(View view)
	{
		// Each of these handlers builds a fresh IntentWrapper around this activity and keeps no
		// wrapper between clicks.
		new IntentWrapper(this).showSettings();
	}
	
	//------------------------------------------------------------------------------------------------------------------
	public void onQuizClick(View view)
	{
		new IntentWrapper(this).showQuiz();
	}
	
	//------------------------------------------------------------------------------------------------------------------
	public void onGalleryClick(View view)
	{
		new IntentWrapper(this).showGallery();
	}

	//------------------------------------------------------------------------------------------------------------------
	public void onMapClick(View view)
	{
		new IntentWrapper(this).showMap();
	}
	
	//------------------------------------------------------------------------------------------------------------------
	public void onIdentifyClick(View view)
	{
		new IntentWrapper(this).showIdentify();
	}

	

	//------------------------------------------------------------------------------------------------------------------
	@Override
	public void onBackPressed()
	{
		// Back is spent on page changes until the user reaches the main page, and only there does
		// the default handling run. For example, back on the library page goes to main, and a
		// second back goes to super.onBackPressed.
		if(mViewPager.getCurrentItem() == PAGE_LOCATIONS)
		{
			// backPressed returns true when it has hidden the named-location list, and then the
			// locations page stays in view.
			if(!GetLocationsFragment().backPressed())
				mViewPager.setCurrentItem(PAGE_MAIN);
		}
		else if(mViewPager.getCurrentItem() != PAGE_MAIN) mViewPager.setCurrentItem(PAGE_MAIN);
		else super.onBackPressed();
	}


	//endregion
	//region Info Events
	
	//------------------------------------------------------------------------------------------------------------------
	public void onRatingClick(View view)
	{
		Intent i = new Intent(Intent.ACTION_VIEW);
		// An ACTION_VIEW intent with a store URI opens whichever app handles that scheme; the next
		// two handlers do the same with other package ids.
		i.setData(Uri.parse("market://details?id=com.jalrevex.mycofree"));
		this.startActivity(i);
	}
	
	//------------------------------------------------------------------------------------------------------------------
	public void onMycoStandardClick(View view)
	{
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse("market://details?id=com.jalrevex.myco"));
		this.startActivity(i);
	}
	
	//------------------------------------------------------------------------------------------------------------------
	public void onMycoProClick(View view)
	{
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse("market://details?id=com.jalrevex.mycopro"));
		this.startActivity(i);
	}
	
	//------------------------------------------------------------------------------------------------------------------
	public void onWebsiteClick(View view)
	{
		// The agreement dialog's neutral button also calls this, so both open the same page.
		showWebsite();
	}
	
	//------------------------------------------------------------------------------------------------------------------
	private void showWebsite()
	{
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse("http://www.company.example"));
		this.startActivity(i);
	}	
	
	//------------------------------------------------------------------------------------------------------------------
	public void onLicenseClick(View view)
	{
		Intent i = new Intent(Intent.ACTION_VIEW);
		// The address comes from a string resource rather than a literal.
		i.setData(Uri.parse(getString(R.string.CCLicenseLink)));
		this.startActivity(i);
	}
	
	//------------------------------------------------------------------------------------------------------------------
	public void onEmailClick(View view)
	{
		Intent emailIntent = new Intent(Intent.ACTION_SEND);
		// ACTION_SEND with the message/rfc822 type limits the chooser to apps that handle email
		// messages, and the recipient and subject are filled in ahead of time.
		emailIntent.setType("message/rfc822");
		emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{ "info@company.example" });
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Myco");

		try
		{
			startActivity(Intent.createChooser(emailIntent, getString(R.string.email) + "..."));			
		}
		catch (ActivityNotFoundException ex)
		{
		    // This runs when no activity can take the chooser intent, so the user gets a short
		    // toast instead of a crash.
		    Toast.makeText(this, getString(R.string.no_email_clients), Toast.LENGTH_SHORT).show();
		}		
	}
    
	//endregion
	//region Overrides

	//------------------------------------------------------------------------------------------------------------------
	@Override
	protected void onStart()
	{
		super.onStart();

		// This repeats the onCreate check, so the helper is never touched while it is null.
		if(Edition.loadAdditionalImagesFromExpansion())
			expansionHelper.onStart();
	}

	//------------------------------------------------------------------------------------------------------------------
	@Override
	protected void onStop()
	{
		super.onStop();

		if(Edition.loadAdditionalImagesFromExpansion())
			expansionHelper.onStop();
	}

	//------------------------------------------------------------------------------------------------------------------
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		// This runs only when the activity handles configuration changes itself instead of being
		// recreated, so the pager background must be chosen again here.
		setPagerBackground((ViewPagerParallax)findViewById(R.id.pager));		
	}

	//------------------------------------------------------------------------------------------------------------------
	private void setPagerBackground(ViewPagerParallax pager)
	{
		// Portrait shows the panorama drawable behind the pages, and landscape uses the
		// black_pixel drawable instead.
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
			pager.setBackgroundAsset(R.drawable.panorama_background);
		else pager.setBackgroundAsset(R.drawable.black_pixel);
	}

	//------------------------------------------------------------------------------------------------------------------
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);		
		// The order matters. The language and localizations are set before setContentView so the
		// inflated layout uses them, and the overlay feature must be requested before the content
		// is set, or requestFeature throws.
		SettingsWrapper.setLanguageByPreference(this);		
		initAppLocalizations();
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);		
		setContentView(R.layout.activity_main);

		// The same pager view is used twice: as ViewPagerParallax for its background and page
		// count, and as a plain ViewPager for the adapter.
		ViewPagerParallax pager = (ViewPagerParallax)findViewById(R.id.pager);
		pager.set_max_pages(4);
		setPagerBackground(pager);

		mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
		mViewPager = (ViewPager) findViewById(R.id.pager);
		mViewPager.setAdapter(mSectionsPagerAdapter);

		ActionBar actionBar = getActionBar();
		actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.black_overlay)));
		actionBar.setStackedBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.black_overlay)));

		// On a first start the pager stays on its default item 0, the about page, and the import
		// waits for the agreement. On later starts the main page is shown and the import runs at
		// once.
		if(firstStart())
		{
			isShowingAcceptDialog = true;
			showAcceptDialog();
		}
		else
		{
			mViewPager.setCurrentItem(PAGE_MAIN);
			runImport();
		}

		// Ads start on every launch, whichever start path was taken.
		new ViewAccessHelper(findViewById(R.id.layoutAll))
			.startAds(R.id.adView);

		if(Edition.loadAdditionalImagesFromExpansion())
		{
			expansionHelper = new ExpansionHelper(this);
			// ensureApkExistence runs once here, before the lifecycle reaches onStart and the
			// helper's onStart is called.
			expansionHelper.ensureApkExistence();
		}
	}

	//------------------------------------------------------------------------------------------------------------------
	@Override
	protected void onResume()
	{
		super.onResume();

		// For example, the Website button closes the dialog and opens the browser. When the user
		// comes back, the flag is still true, so the dialog is shown again until Agree is pressed.
		if(isShowingAcceptDialog && !alertDialog.isShowing())
			alertDialog.show();
	}

	//------------------------------------------------------------------------------------------------------------------
	private void runImport()
	{
		DataImporter importer = new DataImporter(this);
		// runImport can be called on every start, but Import runs only when needsUpdate reports
		// true.
		if(importer.needsUpdate())
			importer.Import();
	}

	//------------------------------------------------------------------------------------------------------------------
	private void showAcceptDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// The anonymous listeners need the activity for SettingsWrapper, and inside them 'this'
		// would be the listener.
		final MainActivity activity = this;
		builder
			.setTitle(R.string.title_sectionWelcome)
			.setMessage(R.string.agreement)
			.setNeutralButton(R.string.website, new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int id)
				{
					showWebsite();
				}
			})
			.setPositiveButton(R.string.agree, new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int id)
				{
					// The order here matters. The started flag is saved first so later starts skip
					// the dialog, then the flag is cleared so onResume stops showing the dialog
					// again, and only then does the import run.
					SettingsWrapper.setStartedAtLeastOnce(activity);
					dialog.dismiss();
					isShowingAcceptDialog = false;
					runImport();
				}
			})
			.setCancelable(false);				
		alertDialog = builder.create();
		alertDialog.show();
	}

	//endregion
	//region Helpers

	//------------------------------------------------------------------------------------------------------------------
	private boolean firstStart()
	{
		return SettingsWrapper.firstStart(this);
	}
	
	//------------------------------------------------------------------------------------------------------------------
	private MainFragmentLocations GetLocationsFragment()
	{
		// The fragment manager's list follows the order the pager created the pages in, which is
		// not the page order when the pager starts on the main page, so the page is found by type.
		for(Fragment fragment : getSupportFragmentManager().getFragments())
			if(fragment instanceof MainFragmentLocations)
				return (MainFragmentLocations)fragment;
		// It returns null if no MainFragmentLocations has been added to the fragment manager yet.
		return null;
	}
	
	//------------------------------------------------------------------------------------------------------------------
	private MainFragmentLibrary GetLibraryFragment()
	{
		return (MainFragmentLibrary)getSupportFragmentManager().getFragments().get(PAGE_LIBRARY);
	}
	
	//endregion
	//region Action Bar
	
	//------------------------------------------------------------------------------------------------------------------
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.main, menu);		

		// When Edition.isPro() returns false, the custom-names and add-mushroom items stay in the
		// menu but are disabled.
		if(!Edition.isPro())
		{
			menu.findItem(R.id.action_custom_names).setEnabled(false);
			menu.findItem(R.id.action_add_mushroom).setEnabled(false);
		}

		return true;
	}

	//------------------------------------------------------------------------------------------------------------------
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		final int itemId = item.getItemId();
		
		// Add-location and take-picture first switch to the locations page and then ask its
		// fragment to start adding. They differ only in the action that reaches LocationFactory.
		if(itemId == R.id.action_add_location)
		{
			mViewPager.setCurrentItem(PAGE_LOCATIONS);
			this.GetLocationsFragment().addNewLocation();
			return true;
		}

		if(itemId == R.id.action_take_picture)
		{
			mViewPager.setCurrentItem(PAGE_LOCATIONS);
			this.GetLocationsFragment().addNewLocationWithPicture();
			return true;
		}

		if(itemId == R.id.action_add_mushroom)
		{
			new IntentWrapper(this).addMushroomForResult();
			return true;
		}

		if(itemId == R.id.action_settings)
		{
			new IntentWrapper(this).showSettings();
			return true;
		}

		if(itemId == R.id.action_custom_names)
		{
			new IntentWrapper(this).showCustomNames();
			return true;
		}

		// Items not handled above go to the default handling.
		return super.onOptionsItemSelected(item);
	}

	//endregion
	//region Internal Classes
	
	//------------------------------------------------------------------------------------------------------------------
	private void initAppLocalizations()
	{
		// Called from onCreate after the language preference is set and before the layout is
		// inflated.
		LocationViewModel.initLocalization(this);
	}	

	/**
	 * Builds each page on demand by its position. FragmentPagerAdapter keeps the created fragments
	 * in the fragment manager, so getItem runs again for a position only when its fragment is not
	 * found.
	 */
	public class SectionsPagerAdapter extends FragmentPagerAdapter
	{

		//--------------------------------------------------------------------------------------------------------------
		public SectionsPagerAdapter(FragmentManager fragmentManager)
		{
			super(fragmentManager);
		}

		//--------------------------------------------------------------------------------------------------------------
		@Override
		public Fragment getItem(int position)
		{
			switch(position)
			{
				case PAGE_INFO: return new MainFragmentAbout();
				case PAGE_MAIN: return new MainFragmentButtons();
				case PAGE_LOCATIONS: return new MainFragmentLocations();
				case PAGE_LIBRARY: return new MainFragmentLibrary();
			}

			// Positions outside 0 to 3 return null, and getCount of 4 keeps the pager from asking
			// for them.
			return null;
		}

		//--------------------------------------------------------------------------------------------------------------
		@Override
		public int getCount()
		{
			return 4;
		}

		//--------------------------------------------------------------------------------------------------------------
		@Override
		public CharSequence getPageTitle(int position)
		{
			switch(position)
			{
				// Titles come from string resources and are upper-cased in the current default
				// locale.
				case PAGE_INFO: return getString(R.string.about).toUpperCase();
				case PAGE_MAIN: return getString(R.string.title_sectionWelcome).toUpperCase();
				case PAGE_LOCATIONS: return getString(R.string.title_sectionLocations).toUpperCase();
				case PAGE_LIBRARY: return getString(R.string.title_sectionLibrary).toUpperCase();
			}

			return null;
		}
	}

	//endregion
}
