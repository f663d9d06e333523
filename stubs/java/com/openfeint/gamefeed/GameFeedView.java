// Stand-in for the OpenFeint SDK's game feed: an empty bar with no feed items, drawn with the
// portrait feed background that the settings hand it.
package com.openfeint.gamefeed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.util.Map;

public class GameFeedView extends View {

	public GameFeedView(Context context, Map<String, Object> settings) {
		super(context);
		setBackgroundDrawable((Drawable) settings.get("com.openfeint.gamebar.FeedBackgroundImagePortrait"));
	}
}
