/*
 * Turns the selected menu row into a target: rows whose text contains a fixed marker get one phone
 * number, row 7 gets a portal web address, and all other rows get a second phone number. Row 7
 * opens at once; any other row opens only when AccountStore.getStatus() is 0, and otherwise login
 * is checked.
 */
package unnamed;

import com.dft.hb.frame.HBMain;

public final class ServiceDialAction extends BaseMenuListener {

    public final void onSelect(ResponseInfo info) {
        String url;

        if (info.items[info.selectedRow].indexOf("客服") != -1) {
            url = "tel:05550100000";
        } else if (info.selectedRow == 7) {
            url = "http://portal.example/index.asp?j=571";
        } else {
            url = "tel:05550100001";
        }

        // A failed open is reported through onRequestFailed in both branches.
        if (info.selectedRow == 7) {
            if (!HBMain.instance.openUrl(url)) {
                HBMain.instance.onRequestFailed();
            }
        } else {
            if (AccountStore.getStatus() != 0) {
                MainCanvas.checkLogin();
            } else if (info.selectedRow != 7) {
                if (!HBMain.instance.openUrl(url)) {
                    HBMain.instance.onRequestFailed();
                    return;
                } else {
                    return;
                }
            }
        }
    }
}
