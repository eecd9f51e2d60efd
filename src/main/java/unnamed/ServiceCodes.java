package unnamed;

/**
 * Numeric codes held as strings. The fields are not final, so any class can reassign them.
 */
public final class ServiceCodes
{
    public static String zeroCode = "0";

    public static String oneCode = "1";

    public static String fifteenCode = "15";

    public static String eighteenCode = "18";

    public static String eightyEightCode = "88";

    public static String hundredCode = "100";

    public static String nineNineNineCode = "999";
}
