package LanbeTra;

/**
 * What a tag is rendered against: the base path that its parameter is filled into.
 */
public class RenderRequest {
    /**
     * Fixed at construction; the tag's parameter is filled into this path.
     */
    private final String basePath;

    public RenderRequest(String basePath) {
        this.basePath = basePath;
    }

    public String getBasePath() {
        return basePath;
    }
}
