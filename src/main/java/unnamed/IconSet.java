/*
 * Holds seventeen public image slots, each null until assigned; nothing in this class loads or
 * draws them.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class IconSet {
	public Image iconHome = null;
	public Image iconCall = null;
	public Image iconSms = null;
	public Image iconContact = null;
	public Image iconSet = null;
	public Image iconOk = null;
	public Image iconCancel = null;
	public Image iconUp = null;
	public Image iconDown = null;
	public Image iconLeft = null;
	public Image iconRight = null;
	public Image iconStar = null;
	public Image iconLock = null;
	public Image iconBell = null;
	public Image iconMail = null;
	public Image iconClock = null;
	public Image iconBanner = null;
	
}
