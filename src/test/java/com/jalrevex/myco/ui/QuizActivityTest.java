/*
 * Tests a quiz round: a wrong answer, then a right one, after importing the catalogue. answer
 * finds the right button by matching each button's tag against the tag on the mushroom image, and
 * checks that the four texts differ and that exactly one tag matches. After the wrong click the
 * right button is disabled and the score reads 0 / 1; two seconds of looper time bring the next
 * question.
 */
package com.jalrevex.myco.ui;

import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.jalrevex.mycofree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QuizActivityTest
{
	private static final int[] ANSWERS = { R.id.buttonAnswer1, R.id.buttonAnswer2, R.id.buttonAnswer3, R.id.buttonAnswer4 };

	@Test
	public void aWrongThenARightAnswerAreMarkedAndScored() throws Exception
	{
		ScreensCatalogue.importCatalogue();
		QuizActivity quiz = Robolectric.setupActivity(QuizActivity.class);
		ScreensCatalogue.settle();

		// The right button is taken before the click because its text fills the wrong-answer
		// message.
		Button right = answer(quiz, true);
		answer(quiz, false).performClick();
		assertEquals(quiz.getString(R.string.quiz_wrong, right.getText()), text(quiz, R.id.textResult));
		assertEquals("Score: 0 / 1", text(quiz, R.id.textScore));
		assertFalse(right.isEnabled());

		// The next question follows.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		answer(quiz, true).performClick();
		assertEquals(quiz.getString(R.string.quiz_right), text(quiz, R.id.textResult));
		assertEquals("Score: 1 / 2", text(quiz, R.id.textScore));
	}

	/**
	 * The right or a wrong choice of the question shown; the four names differ and one is right.
	 */
	private static Button answer(QuizActivity quiz, boolean right)
	{
		Object shown = quiz.findViewById(R.id.imageMushroom).getTag();
		Set<String> names = new HashSet<String>();
		Button found = null;
		int rightCount = 0;

		for (int id : ANSWERS)
		{
			Button button = (Button) quiz.findViewById(id);
			names.add(button.getText().toString());
			if (shown.equals(button.getTag()))
				rightCount++;
			// With right false this keeps the last non-matching button; with right true, the
			// single matching one.
			if (shown.equals(button.getTag()) == right)
				found = button;
		}

		assertEquals(4, names.size());
		assertEquals(1, rightCount);
		return found;
	}

	private static String text(QuizActivity quiz, int id)
	{
		return ((TextView) quiz.findViewById(id)).getText().toString();
	}
}
