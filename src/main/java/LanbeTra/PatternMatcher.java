package LanbeTra;

import java.util.regex.Matcher;

/**
 * The result of matching a RegexPattern against an input.
 */
public class PatternMatcher {
    private final String input;
    private final Matcher matcher;

    /**
     * The matcher answers every query; input is kept only so getInput can give it back.
     */
    public PatternMatcher(String input, Matcher matcher) {
        this.input = input;
        this.matcher = matcher;
    }

    public String getInput() {
        return input;
    }

    /** True when the whole input matches. */
    public boolean matches() {
        return matcher.matches();
    }

    /** Finds the next match; true when there is one. */
    public boolean find() {
        return matcher.find();
    }

    /**
     * group, start and end throw IllegalStateException until matches() or find() has made a match.
     */
    public String group(int index) {
        return matcher.group(index);
    }

    public int groupCount() {
        return matcher.groupCount();
    }

    public int start() {
        return matcher.start();
    }

    public int end() {
        return matcher.end();
    }
}
