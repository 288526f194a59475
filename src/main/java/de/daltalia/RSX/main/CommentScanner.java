package de.daltalia.RSX.main;

/**
 * Class representing a scanner extracting comments
 *
 */

public class CommentScanner
{
	private static final String COMMENT_START = "<<#";
	private static final String COMMENT_END = ">>";

	public static final String COMMENT_REGEX = COMMENT_START + "(.*?)" + COMMENT_END;
}
