/*
 * Fetches app entries for a local (mode 0) or remote (mode 1) page, picked by the request title,
 * and shows them as page rows. onSelect posts the fetch only when that mode's static cache is
 * empty and the user is logged in; otherwise it does nothing. execute resets the cache, calls
 * CallEngine, fills the request's parallel row arrays and caches each entry's form fields. A
 * remote entry whose first field has mode 1 gets a confirmation field added after that field.
 */
package unnamed;

import com.dft.hb.frame.HBMain;

import java.util.Vector;

public final class OtherFillTask extends BaseMenuListener implements ActionCallback
{  // 0:本地的 1:异地的
    /**
     * Page being filled; execute writes its row arrays and then shows it.
     */
    private ResponseInfo request;
    /**
     * Field arrays of the fetched local entries, in row order, shared by all instances.
     */
    public static Vector localAppList;
    public static Vector guestAppList;
    private int fillMode;
    /**
     * Mode of the current entry's first field; 1 adds the confirmation field to remote entries. It
     * is static, and an entry with no fields keeps the previous entry's value.
     */
    private static int confirmFlag = 0;

    public final void onSelect(ResponseInfo request)
    {
        this.request = request;
        // A title matching neither name keeps the previous fillMode, which is 0 for a new
        // instance.
        if (request.title.equals("HBLocalOtherFillApp"))
        {
            this.fillMode = 0;
        }

        if (request.title.equals("HBGuestOtherFillApp"))
        {
            this.fillMode = 1;
        }

        if (localAppList == null || localAppList.size() == 0 || this.fillMode != 0)
        {
            if (guestAppList == null || guestAppList.size() == 0 || this.fillMode != 1)
            {
                if (AccountStore.getStatus() != 0)
                {
                    MainCanvas.checkLogin();
                }
                else
                {
                    HBMain.instance.taskRunner.post(this);
                }

            }
        }
    }

    public final void execute()
    {
        CallParams params = new CallParams();
        CallMessage message = new CallMessage();
        Vector entries = new Vector();
        // The cache is replaced before the call, so after a failed fetch it stays empty and the
        // next onSelect fetches again.
        if (this.fillMode == 0)
        {
            localAppList = new Vector();
        }
        else if (this.fillMode == 1)
        {
            guestAppList = new Vector();
        }

        try
        {
            int result;
            if ((result = CallEngine.fetchOtherFillApps(this.fillMode, 0, params, entries, message)) == 0)
            {
                int count = entries.size();
                // These arrays are parallel: index i in items, options, ids and targets all refers
                // to entry i.
                this.request.rowCount = count;
                this.request.items = new String[count];
                this.request.options = new String[count];
                this.request.ids = new int[count];
                this.request.targets = new String[count];

                for (int i = 0; i < count; ++i)
                {
                    ServiceEntry entry = (ServiceEntry) entries.elementAt(i);
                    this.request.options[i] = entry.option;
                    this.request.items[i] = entry.item;
                    int fieldCount;
                    if ((fieldCount = entry.fields.length) > 0)
                    {
                        confirmFlag = entry.fields[0].mode;
                    }

                    if (this.fillMode == 0)
                    {
                        localAppList.addElement(entry.fields);
                        // Row ids 24770 and 24771 mark local and remote rows.
                        this.request.ids[i] = 24770;
                    }
                    else if (this.fillMode == 1)
                    {
                        // one extra slot for the confirmation field inserted after the first field
                        FormField[] fields = new FormField[entry.fields.length + 1];

                        // k starts at 0, so an entry with a single field still fills slot 0 and
                        // gets its confirmation.
                        for (int k = 0; k < fieldCount; ++k)
                        {
                            fields[0] = entry.fields[0];
                            if (confirmFlag == 1)
                            {
                                FormField confirmField;
                                (confirmField = new FormField()).id = String.valueOf(Integer.parseInt(entry.fields[0].id) + 1);
                                // An input (kind 2) as long as the field it confirms, so RechargeForm
                                // shows it and onCommand reads it as the second value.
                                confirmField.kind = 2;
                                confirmField.maxLength = entry.fields[0].maxLength;
                                confirmField.type = 2;
                                confirmField.style = 11;
                                confirmField.label = "确认充值账号或手机号码";
                                fields[1] = confirmField;
                                // With confirmation, field k goes to slot k + 1 for k of 1 or
                                // more, so fields A, B, C become A, confirm, B, C.
                                fields[k == 0 ? 0 : k + 1] = entry.fields[k];
                            }
                            else
                            {
                                // Without confirmation each field keeps its index and the extra
                                // last slot stays null.
                                fields[k] = entry.fields[k];
                            }
                        }

                        guestAppList.addElement(fields);
                        this.request.ids[i] = 24771;
                    }
                }

                HBMain.instance.canvas.showPage(this.request);
                HBMain.instance.canvas.repaint();
            }
            else
            {
                NoticeBar.showError(result, message.text);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            HBMain.instance.canvas.showMessage("网络繁忙,请稍后再试！");
            return;
        }
    }
}
