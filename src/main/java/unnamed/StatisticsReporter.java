package unnamed;

public final class StatisticsReporter
{
    private static int codeZero = 0;
    private static int codeOne = 1;
    private static int codeHundred = 100;
    private static int countOne = 0;
    private static int countTwo = 0;
    private static int countThree = 0;
    private static int countFour = 0;
    private static int flushThreshold = 3;
    private static int currentKind = 0;
    private static String pendingParams = "";
    private static int codeNine = 9;
    private static int countFive = 0;

    public static String getPendingParams()
    {
        return pendingParams;
    }

    public static void setPendingParams(String params)
    {
        pendingParams = params;
    }

    /**
     * Maps a numeric code to a stored value and records its kind for the next flushPending: 1
     * gives address (3), 0 nickname (1), 100 street (4), 9 backup street (5), and any other number
     * region (2). Non-numeric input returns null and leaves the kind unchanged.
     */
    static String getPrimaryValue(String value)
    {
        try
        {
            if (Integer.parseInt(value) == codeOne)
            {
                currentKind = 3;
                return AccountStore.getUserHost();
            }

            if (Integer.parseInt(value) == codeZero)
            {
                currentKind = 1;
                return AccountStore.getCallHost();
            }

            if (Integer.parseInt(value) == codeHundred)
            {
                currentKind = 4;
                return AccountStore.getNoticeHost();
            }

            if (Integer.parseInt(value) == codeNine)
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
     * Uses the same mapping with the country appended, except that code 100 has no branch here and
     * falls through to region, kind 2. Non-numeric input returns "" rather than null.
     */
    static String getValueWithSuffix(String value)
    {
        try
        {
            if (Integer.parseInt(value) == codeOne)
            {
                currentKind = 3;
                return new StringBuffer(String.valueOf(AccountStore.getUserHost())).append(AccountStore.getPath()).toString();
            }

            if (Integer.parseInt(value) == codeZero)
            {
                currentKind = 1;
                return new StringBuffer(String.valueOf(AccountStore.getCallHost())).append(AccountStore.getPath()).toString();
            }

            if (Integer.parseInt(value) == codeNine)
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
     * Code 100 gives the city and any other number gives the country. Non-numeric input gives "".
     */
    static String getSecondaryValue(String value)
    {
        try
        {
            if (Integer.parseInt(value) == codeHundred)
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
     * calls the matching swap. Kinds 1 to 3 first set pendingParams from the value read before the
     * swap, while kinds 4 and 5 clear it. For example, three getPrimaryValue("0") calls, each
     * followed by a flush, set pendingParams to "&b=1,v," plus the address on the third flush.
     */
    static void flushPending()
    {
        switch (currentKind)
        {
            case 1:
                ++countOne;
                if (countOne >= flushThreshold)
                {
                    String params;
                    pendingParams = params = new StringBuffer("&b=1,v,").append(AccountStore.getUserHost()).toString();
                    countOne = 0;
                    AccountStore.swapCallHosts();
                }
                break;
            case 2:
                ++countTwo;
                if (countTwo >= flushThreshold)
                {
                    String params;
                    pendingParams = params = new StringBuffer("&b=1,d,").append(AccountStore.getServiceHost()).toString();
                    countTwo = 0;
                    AccountStore.swapServiceHosts();
                }
                break;
            case 3:
                ++countThree;
                if (countThree >= flushThreshold)
                {
                    String params;
                    pendingParams = params = new StringBuffer("&b=1,c,").append(AccountStore.getUserHost()).toString();
                    countThree = 0;
                    AccountStore.swapUserHosts();
                }
                break;
            case 4:
                ++countFour;
                if (countFour >= flushThreshold)
                {
                    String params = "";
                    pendingParams = "";
                    countFour = 0;
                    AccountStore.swapNoticeHosts();
                }
                break;
            case 5:
                ++countFive;
                if (countFive >= flushThreshold)
                {
                    String params = "";
                    pendingParams = "";
                    countFive = 0;
                    AccountStore.swapSpareHosts();
                }
                break;
            default:
                break;
        }

        // Resetting the kind means a flush without a fresh lookup counts nothing.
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
