// Stand-in for the IronSource SDK (not served; obfuscated name d.b.b.f1.l): a placement, i.e. the
// named spot a rewarded video was shown from.
package d.b.b.f1;

public class l {

    private final String name;

    public l(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "placement " + name;
    }
}
