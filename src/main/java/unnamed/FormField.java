package unnamed;

/**
 * One field of an other-recharge form the server describes. kind 2 is an input (secret 1: a
 * password input), any other kind a hint text; mode 1 on the first field asks the guest form for a
 * confirmation field after it.
 */
public final class FormField {
    public String id;
    public int kind;
    public int type;
    public int style;
    public String label;
    public int secret;
    public int maxLength;
    public int mode;
}
