package unnamed;

import com.dft.hb.frame.HBMain;

/**
 * Shows the main screen when run. The owner argument is not stored.
 */
final class MainRefreshTask implements Runnable
{
    private MainRefreshTask(SplashCanvas owner, byte unused)
    {
    }

    public final void run()
    {
        HBMain.instance.mainScreen.show();
    }

    MainRefreshTask(SplashCanvas owner)
    {
        this(owner, (byte) 0);
    }
}
