/*
 * Runnable that, when run, makes HBMain's main screen the current screen of its display.
 */
package unnamed;

import com.dft.hb.frame.HBMain;

import javax.microedition.lcdui.Display;

final class MainRefreshTask implements Runnable
{
    private MainRefreshTask(SplashCanvas owner, byte unused)
    {
    }

    public final void run()
    {
        Display.getDisplay(HBMain.instance).setCurrent(HBMain.instance.mainScreen);
    }

    MainRefreshTask(SplashCanvas owner)
    {
        this(owner, (byte) 0);
    }
}
