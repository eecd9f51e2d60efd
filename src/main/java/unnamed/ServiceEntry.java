package unnamed;

/**
 * One other recharge method the server lists (CallEngine.fetchOtherFillApps): its row text, its
 * method code and the fields of its form.
 */
public final class ServiceEntry {
    public String item;
    public String option;
    public FormField[] fields;
}
