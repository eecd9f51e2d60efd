package unnamed;

/**
 * Numeric service codes held as strings; StatisticsReporter picks a request's host by them. The
 * fields are not final, so any class can reassign them.
 */
public final class ServiceCodes
{
    public static String callService = "0";

    public static String userService = "1";

    public static String messageService = "15";

    public static String eighteenCode = "18";

    public static String fillService = "88";

    public static String noticeService = "100";

    public static String nineNineNineCode = "999";
}
