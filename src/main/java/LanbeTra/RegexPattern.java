/*
 * Compiles a regex once, with flags mapped from option bits, and pairs each input with a fresh
 * matcher in a PatternMatcher.
 */
package LanbeTra;

import java.util.regex.Pattern;

class RegexPattern
{
	private int flags = 0;
	private Pattern pattern = null;

	public RegexPattern(String regex)
	{
		this(regex, 0);
	}
	public RegexPattern(String regex, int opts)
	{
		// option bits: 1 = dot matches all, 2 = multiline, 4 = ignore case
		flags = 0;
		// Because of the else, opts 3 sets only DOTALL; multiline applies only when bit 1 is
		// clear.
		if ((opts & 1) == 1)
			flags |= Pattern.DOTALL;
		else if ((opts & 2) == 2)
			flags |= Pattern.MULTILINE;

		if ((opts & 4) == 4)
			flags |= Pattern.CASE_INSENSITIVE;

		pattern = Pattern.compile(regex, flags);
	}

	public PatternMatcher match(String input)
	{
		return new PatternMatcher(input, pattern.matcher(input));
	}
}
