package app.garletia.model;

/**
 * One self-promotion ad from the management API ("inter" or "native"). An ad that is not
 * available carries no content.
 */
public class AdConfig {
    /**
     * Defaults survive fields the JSON omits, so those fields read as "" rather than null.
     */
    public boolean available = false;
    public String id = "";
    public String link = "";
    public String imageUrl = "";
    public String callToAction = "";
    public GarleTiaInfo info = new GarleTiaInfo();
}
