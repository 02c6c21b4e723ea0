/*
 * Builds a display row for a location where a mushroom was found: it copies the location's id and
 * date, takes the mushroom's popular name or a fallback title when the mushroom is null, and
 * shortens long comments. The fallback title starts as "Unknown", and calling initLocalization
 * before building view models replaces it with the localized string.
 */
package com.jalrevex.myco.viewModel;

import android.content.Context;

import com.jalrevex.myco.model.Location;
import com.jalrevex.myco.model.Mushroom;
import com.jalrevex.myco.util.DateTimeHelper;
import com.jalrevex.mycofree.R;

import java.util.Date;
import java.util.UUID;

/**
 * Represents a location where a user has found a mushroom.
 */
public class LocationViewModel {

    private static final int MAX_COMMENT_LENGTH = 20;

    // note - these are initialized from getString values set by initLocalization
    private static String unknownMushroomTitle = "Unknown";

    public UUID id;
    public String mushroomName;
    public Date date;
    public String comment;

    public LocationViewModel(Location location, Mushroom mushroom) {
        id = location.getId();
        mushroomName = (mushroom != null ? mushroom.getPopularName() : unknownMushroomTitle);
        date = location.getDateTime();
        String comment = location.getComment();
        // Comments of up to 20 characters are kept as they are; a 25-character comment becomes its
        // first 20 characters plus "...", 23 characters in all.
        if (comment.length() <= MAX_COMMENT_LENGTH) {
            this.comment = comment;
        } else {
            this.comment = location.getComment().substring(0, MAX_COMMENT_LENGTH) + "...";
        }
    }

    public String getFormattedDate() {
        return DateTimeHelper.formatDateTimeForUi(date);
    }

    public static void initLocalization(Context context) {
        unknownMushroomTitle = context.getString(R.string.unknown);
    }

}
