// Stand-in for the IronSource SDK (not served; obfuscated name d.b.b.w): a banner size. Only the
// standard banner size d is provided.
package d.b.b;

public class w {

    /** The standard banner size. */
    public static final w d = new w("BANNER");

    private final String name;

    private w(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
