// Stand-in for the IronSource SDK (not served; obfuscated name d.b.b.d1.c_2): an error report
// passed to the failure callbacks. b() is its message.
package d.b.b.d1;

public class c_2 {

    private final int code;
    private final String message;

    public c_2(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /** The error message. */
    public String b() {
        return message;
    }

    @Override
    public String toString() {
        return "error " + code + ": " + message;
    }
}
