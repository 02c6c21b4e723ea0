package com.jalrevex.myco.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.jalrevex.myco.model.Mushroom;
import com.jalrevex.myco.ui.MushroomCache;
import com.jalrevex.myco.ui.MushroomCacheListener;
import com.jalrevex.myco.ui.MushroomListAdapter;
import com.jalrevex.myco.viewModel.MushroomViewModel;
import com.jalrevex.mycofree.R;

import java.util.List;

/**
 * Drives the mushroom list from the search box: the box text selects favorites, a filter, or all,
 * and cache changes re-run it.
 */
public class EditTextHelper implements MushroomCacheListener {

	private MushroomListAdapter _listAdapter;
	private final String _search;
	private EditText _editText;
	private Button _buttonFavorites;
    private final String _favorites;

	public EditTextHelper(MushroomListAdapter listAdapter, final EditText editText, Button buttonFavorites, final String searchText, final String favoritesText)
	{
		_listAdapter = listAdapter;
		_search = searchText;
        _favorites = favoritesText;
		_editText = editText;
		_buttonFavorites = buttonFavorites;

        setFavoritesImage();

		buttonFavorites.setOnClickListener(new View.OnClickListener() {
																public void onClick(View v) {
                                                                    toggleFavoritesImage();
																}
															}
		);

		editText.addTextChangedListener(new TextWatcher() {

			public void afterTextChanged(Editable s) {
				refresh();
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

			public void onTextChanged(CharSequence s, int start, int before, int count) { }
		});

		// Programmatically clear text on touch if the search text is in it.
        editText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The placeholder search text counts as empty, so it is cleared before the user
                // types.
                if(searchText.equals(editText.getText().toString()))
                    editText.setText("");
            }
        });

        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && searchText.equals(editText.getText().toString()))
                    editText.setText("");
                // An empty box restores the placeholder so refresh shows the full list.
                if (!hasFocus && editText.length() == 0)
                    editText.setText(searchText);
            }
        });

		// Registered on the singleton cache; dispose must be called or this helper and its views
		// stay reachable.
		MushroomCache.getInstance().addListener(this);
	}

	/**
	 * After this, refresh would fail on the cleared fields, so no further cache events may arrive.
	 */
	public void dispose() {
		MushroomCache.getInstance().removeListener(this);
		_listAdapter = null;
		_editText = null;
		_buttonFavorites = null;
	}

    // Switches the textbox between the favorites text and the search text.
	private void toggleFavoritesImage() {
		// Setting the text triggers afterTextChanged, which refreshes the list.
		if (_editText.getText().toString().equals(_favorites)) {
			_editText.setText(_search);
		}
		else {
			_editText.setText(_favorites);
		}
        setFavoritesImage();
	}

    // Helper function to set the favorites heart to be empty or filled based on whether favorites are being displayed..
    private void setFavoritesImage() {
        if (_editText.getText().toString().equals(_favorites)) {
            _buttonFavorites.setBackgroundResource(R.drawable.favorite);
        }
        else {
            _buttonFavorites.setBackgroundResource(R.drawable.unfavorite);
        }
    }

    // Get all of the mushrooms from the cache.
	private List<Mushroom> getAll()
	{
		return MushroomCache.getInstance().getAll();
	}

    // Refresh the page based on current filters.
	public void refresh() {
		_listAdapter.clear();

		// Text equal to the favorites string shows favorites; the placeholder or empty text shows
		// everything; anything else filters.
		if (_favorites.equals(_editText.getText().toString())) {
			_listAdapter.addAll(MushroomViewModel.fromMushrooms(GetFavorites()));
		}
		else if (!_search.equals(_editText.getText().toString()) && _editText.getText().toString().length() != 0) {
			_listAdapter.addAll(MushroomViewModel.fromMushrooms(Filter(_editText.getText().toString())));
		}
		else {
			_listAdapter.addAll(MushroomViewModel.fromMushrooms(getAll()));
		}

        setFavoritesImage();
	}

    // Get all of the favorite mushrooms.
	private List<Mushroom> GetFavorites()
	{
		return MushroomCache.getInstance().getFavorites();
	}

    // Filter the mushroom list by the given string.
	private List<Mushroom> Filter(String filterString)
	{
		return MushroomCache.getInstance().filter(filterString);
	}

    // When mushroom added to the cache - refresh the display.
	public void mushroomAdded(Mushroom mushroom)
	{
		refresh();
	}

    // When mushroom removed from the cache - refresh the display.
	public void mushroomRemoved(Mushroom mushroom)
	{
		refresh();
	}

    // When mushroom changed in the cache - refresh the display.
	public void mushroomChanged(Mushroom mushroom)
	{
		refresh();
	}

    @Override
    public void cacheInitialized() {
        refresh();
    }
}
