package LanbeTra;

/**
 * A word-oriented sponge: processWords absorbs 32-bit words into a 128-bit state, nextWord squeezes
 * the next output word out of it (xoshiro128** steps). The same absorbed input always gives the
 * same output sequence.
 */
public class BaseBlockCodec {
    /**
     * A fixed nonzero seed, so two fresh instances fed the same words give the same output.
     */
    private int s0 = 0x9E3779B9;
    private int s1 = 0x243F6A88;
    private int s2 = 0xB7E15162;
    private int s3 = 0x6A09E667;

    public BaseBlockCodec() {
    }

    /** Mixes each word into the state. */
    protected void processWords(int[] words) {
        if (words == null)
            return;
        for (int i = 0; i < words.length; i++) {
            s0 ^= words[i];
            step();
            step();
        }
    }

    /** The next output word; advances the state. */
    protected int nextWord() {
        // The output is taken from s1 before the step, as in xoshiro128**: rotl(s1 * 5, 7) * 9,
        // all in 32-bit wraparound.
        int result = Integer.rotateLeft(s1 * 5, 7) * 9;
        step();
        return result;
    }

    private void step() {
        int t = s1 << 9;
        s2 ^= s0;
        s3 ^= s1;
        s1 ^= s2;
        s0 ^= s3;
        s2 ^= t;
        s3 = Integer.rotateLeft(s3, 11);
        // An all-zero state would stay zero forever; reseeding s0 keeps the output from sticking
        // at zero.
        if ((s0 | s1 | s2 | s3) == 0)
            s0 = 0x9E3779B9;
    }
}
