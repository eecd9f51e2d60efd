package unnamed;

public final class StatisticsReporter
{
    private static int callCode = 0;
    private static int userCode = 1;
    private static int noticeCode = 100;
    private static int callUses = 0;
    private static int serviceUses = 0;
    private static int userUses = 0;
    private static int noticeUses = 0;
    private static int swapThreshold = 3;
    private static int currentKind = 0;
    private static String swapParams = "";
    private static int spareCode = 9;
    private static int spareUses = 0;

    public static String getSwapParams()
    {
        return swapParams;
    }

    public static void setSwapParams(String params)
    {
        swapParams = params;
    }

    /**
     * Maps a numeric service code to its host and records its kind for the next countUse: 1
     * gives the user host (3), 0 the call host (1), 100 the notice host (4), 9 the spare host (5),
     * and any other number the service host (2). Non-numeric input returns null and leaves the kind
     * unchanged.
     */
    static String getHost(String value)
    {
        try
        {
            if (Integer.parseInt(value) == userCode)
            {
                currentKind = 3;
                return AccountStore.getUserHost();
            }

            if (Integer.parseInt(value) == callCode)
            {
                currentKind = 1;
                return AccountStore.getCallHost();
            }

            if (Integer.parseInt(value) == noticeCode)
            {
                currentKind = 4;
                return AccountStore.getNoticeHost();
            }

            if (Integer.parseInt(value) == spareCode)
            {
                currentKind = 5;
                return AccountStore.getSpareHost();
            }

            currentKind = 2;
            return AccountStore.getServiceHost();
        }
        catch (Exception e)
        {
            return null;
        }
    }

    /**
     * Uses the same mapping with the path appended, except that code 100 has no branch here and
     * falls through to the service host, kind 2. Non-numeric input returns "" rather than null.
     */
    static String getHostAndPath(String value)
    {
        try
        {
            if (Integer.parseInt(value) == userCode)
            {
                currentKind = 3;
                return new StringBuffer(String.valueOf(AccountStore.getUserHost())).append(AccountStore.getPath()).toString();
            }

            if (Integer.parseInt(value) == callCode)
            {
                currentKind = 1;
                return new StringBuffer(String.valueOf(AccountStore.getCallHost())).append(AccountStore.getPath()).toString();
            }

            if (Integer.parseInt(value) == spareCode)
            {
                currentKind = 5;
                return new StringBuffer(String.valueOf(AccountStore.getSpareHost())).append(AccountStore.getPath()).toString();
            }

            currentKind = 2;
            return new StringBuffer(String.valueOf(AccountStore.getServiceHost())).append(AccountStore.getPath()).toString();
        }
        catch (Exception e)
        {
            return "";
        }
    }

    /**
     * Code 100 gives the notice path and any other number gives the path. Non-numeric input gives "".
     */
    static String getPath(String value)
    {
        try
        {
            if (Integer.parseInt(value) == noticeCode)
            {
                return AccountStore.getNoticePath();
            }
            else
            {
                return AccountStore.getPath();
            }
        }
        catch (Exception e)
        {
            return "";
        }
    }

    /**
     * Counts one use of the last looked-up kind. Every third use of a kind resets its counter and
     * calls the matching swap. Kinds 1 to 3 first set swapParams from the host read before the
     * swap, while kinds 4 and 5 clear it. For example, three getHost("0") calls, each followed by a
     * countUse, set swapParams to "&b=1,v," plus the user host on the third countUse.
     */
    static void countUse()
    {
        switch (currentKind)
        {
            case 1:
                ++callUses;
                if (callUses >= swapThreshold)
                {
                    swapParams = new StringBuffer("&b=1,v,").append(AccountStore.getUserHost()).toString();
                    callUses = 0;
                    AccountStore.swapCallHosts();
                }
                break;
            case 2:
                ++serviceUses;
                if (serviceUses >= swapThreshold)
                {
                    swapParams = new StringBuffer("&b=1,d,").append(AccountStore.getServiceHost()).toString();
                    serviceUses = 0;
                    AccountStore.swapServiceHosts();
                }
                break;
            case 3:
                ++userUses;
                if (userUses >= swapThreshold)
                {
                    swapParams = new StringBuffer("&b=1,c,").append(AccountStore.getUserHost()).toString();
                    userUses = 0;
                    AccountStore.swapUserHosts();
                }
                break;
            case 4:
                ++noticeUses;
                if (noticeUses >= swapThreshold)
                {
                    swapParams = "";
                    noticeUses = 0;
                    AccountStore.swapNoticeHosts();
                }
                break;
            case 5:
                ++spareUses;
                if (spareUses >= swapThreshold)
                {
                    swapParams = "";
                    spareUses = 0;
                    AccountStore.swapSpareHosts();
                }
                break;
            default:
                break;
        }

        // Resetting the kind means a countUse without a fresh lookup counts nothing.
        currentKind = 0;
    }

    static boolean isEnabled()
    {
        return AccountStore.isAutoLogin();
    }

    static String stripScheme(String url)
    {
        String scheme = "http://";
        if (url.startsWith(scheme))
        {
            url = url.substring(scheme.length());
        }

        return url;
    }
}
