/*
 * Plain holder for a mod's metadata; every text field starts empty rather than null.
 */
package zalnevio.nitrous;

public class Mod {
    public String name = "";
    public String identifier = "";
    public String author = "";
    public String version = "";
    public String mcversions = "";
    public String shortDescription = "";
}
