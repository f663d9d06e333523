// Stand-in for the OpenFeint SDK's game feed settings: the feed's alignments.
package com.openfeint.gamefeed;

public class GameFeedSettings {

	public enum AlignmentType { TOP, BOTTOM }
}
