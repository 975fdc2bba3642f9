package LanbeTra;

import java.util.regex.Matcher;

/**
 * The result of matching a RegexPattern against an input.
 */
public class PatternMatcher {
    public PatternMatcher(String input, Matcher matcher) {
    }
}
