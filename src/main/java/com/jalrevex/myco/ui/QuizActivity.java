package com.jalrevex.myco.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.jalrevex.myco.model.Mushroom;
import com.jalrevex.myco.util.SettingsWrapper;
import com.jalrevex.myco.util.ViewAccessHelper;
import com.jalrevex.mycofree.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.UUID;

/**
 * Shows the picture of a random catalogue mushroom and four names, one of them right. A choice is
 * marked right or wrong and counted in the score, then the next question follows.
 */
public class QuizActivity extends Activity
{
	private static final int[] ANSWER_BUTTONS = { R.id.buttonAnswer1, R.id.buttonAnswer2, R.id.buttonAnswer3, R.id.buttonAnswer4 };
	private static final int NEXT_QUESTION_DELAY = 1500;

	private final Random random = new Random();
	private ViewAccessHelper viewAccess;
	private int questionCount = 0;
	private int rightCount = 0;
	/**
	 * Set in onDestroy. Both the load thread's UI step and the delayed next question check it, so
	 * neither touches a destroyed screen.
	 */
	private boolean stopLoading = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		SettingsWrapper.setLanguageByPreference(getBaseContext());
		setContentView(R.layout.activity_quiz);
		viewAccess = new ViewAccessHelper(findViewById(R.id.layoutAll));
		final Activity activity = this;

		// The cache loads off the UI thread the first time, as for the library list.
		new Thread(new Runnable()
		{
			public void run()
			{
				if (!MushroomCache.getInstance().isInitialized())
					MushroomCache.getInstance().initialize(activity);

				activity.runOnUiThread(new Runnable()
				{
					public void run()
					{
						// The activity may have closed while the cache was loading.
						if (stopLoading)
							return;

						viewAccess.hide(R.id.progressBar);
						nextQuestion();
					}
				});
			}
		}).start();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		stopLoading = true;
	}

	/**
	 * Set as onClick of the answer buttons in the layout; a button's tag holds its mushroom id and
	 * the picture's tag the right one.
	 */
	public void onAnswerClick(View view)
	{
		// nextQuestion puts the right mushroom's id in the picture's tag.
		UUID rightId = (UUID) findViewById(R.id.imageMushroom).getTag();
		// All four buttons are disabled below, so each question is counted once.
		questionCount++;

		for (int buttonId : ANSWER_BUTTONS)
		{
			Button button = (Button) findViewById(buttonId);
			button.setEnabled(false);

			// The right button is always coloured. When another button was picked, the text names
			// the right answer.
			if (rightId.equals(button.getTag()))
			{
				button.setBackgroundColor(getResources().getColor(R.color.quiz_right));

				if (button == view)
				{
					rightCount++;
					viewAccess.setTextResource(R.id.textResult, R.string.quiz_right);
				}
				else
				{
					viewAccess.setText(R.id.textResult, getString(R.string.quiz_wrong, button.getText()));
				}
			}
			else if (button == view)
			{
				button.setBackgroundColor(getResources().getColor(R.color.quiz_wrong));
			}
		}

		viewAccess.setText(R.id.textScore, getString(R.string.quiz_score, rightCount, questionCount));

		// After NEXT_QUESTION_DELAY ms (1.5 s) the next question follows, so the colours can be
		// seen. This is skipped after onDestroy.
		view.postDelayed(new Runnable()
		{
			public void run()
			{
				if (!stopLoading)
					nextQuestion();
			}
		}, NEXT_QUESTION_DELAY);
	}

	private void nextQuestion()
	{
		List<Mushroom> catalogue = new ArrayList<Mushroom>();
		List<Mushroom> withPicture = new ArrayList<Mushroom>();

		for (Mushroom mushroom : MushroomCache.getInstance().getAll())
		{
			if (!mushroom.isManual())
			{
				catalogue.add(mushroom);
				if (mushroom.hasImageUrl())
					withPicture.add(mushroom);
			}
		}

		// At least one catalogue mushroom must have a picture, since nextInt(0) throws.
		Mushroom mushroom = withPicture.get(random.nextInt(withPicture.size()));

		// The other choices are random catalogue mushrooms, each with a name not chosen yet.
		List<Mushroom> choices = new ArrayList<Mushroom>();
		// The right mushroom goes in first, so no wrong choice can share its name. When it turns
		// up in the shuffled catalogue, hasName skips it.
		choices.add(mushroom);
		Collections.shuffle(catalogue, random);

		for (Mushroom other : catalogue)
		{
			if (choices.size() == ANSWER_BUTTONS.length)
				break;

			if (!hasName(choices, other.getPopularName()))
				choices.add(other);
		}

		// The second shuffle puts the right answer on a random button.
		Collections.shuffle(choices, random);

		viewAccess.setMushroomImage(R.id.imageMushroom, mushroom);
		findViewById(R.id.imageMushroom).setTag(mushroom.getId());
		viewAccess.setTextResource(R.id.textResult, R.string.quiz_question);

		// Four distinct names must have been found; with fewer, choices.get(i) throws.
		for (int i = 0; i < ANSWER_BUTTONS.length; i++)
		{
			Button button = (Button) findViewById(ANSWER_BUTTONS[i]);
			button.setText(choices.get(i).getPopularName());
			button.setTag(choices.get(i).getId());
			button.setBackgroundResource(R.drawable.quiz_answer);
			button.setEnabled(true);
		}
	}

	/**
	 * Names must match exactly, case included.
	 */
	private static boolean hasName(List<Mushroom> mushrooms, String name)
	{
		for (Mushroom mushroom : mushrooms)
		{
			if (mushroom.getPopularName().equals(name))
				return true;
		}

		return false;
	}
}
