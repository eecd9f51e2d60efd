package unnamed;

import com.dft.hb.frame.HBMain;

public final class ServiceDialAction extends BaseMenuListener {

    /**
     * An item whose text contains the marker string gets the first tel: number, and item 7 gets
     * the portal URL. Only item 7 opens without the login status check.
     */
    public final void dispatch(ResponseInfo info) {
        String number;

        if (info.items[info.selectedIndex].indexOf("客服") != -1) {
            number = "tel:05550100000";
        } else if (info.selectedIndex == 7) {
            number = "http://portal.example/index.asp?j=571";
        } else {
            number = "tel:05550100001";
        }

        if (info.selectedIndex == 7) {
            if (!HBMain.instance.openUrl(number)) {
                HBMain.instance.onRequestFailed();
            }
        } else {
            if (AccountStore.getStatus() != 0) {
                MainCanvas.checkLogin();
            } else if (info.selectedIndex != 7) {
                if (!HBMain.instance.openUrl(number)) {
                    HBMain.instance.onRequestFailed();
                    return;
                } else {
                    return;
                }
            }
        }
    }
}
