/*
 * Fetches sets of message names from CallEngine, either for every slot or for one slot, and saves
 * them in record 1 of a RecordStore through MessageRecord. onSelect checks login and then posts
 * the fetch. execute chooses the group and round counter from the page title and selected row, and
 * advances that counter on success. It then loads, updates and saves the record and shows the
 * server message. The record holds 7 rows of 10 names: a full update rewrites all 70, and a slot
 * update rewrites only row group - 1.
 */
package unnamed;

import com.dft.hb.frame.HBMain;

import javax.microedition.rms.RecordStore;

public final class RainbowMsgUpdater extends BaseMenuListener implements ActionCallback
{
    /**
     * One counter per slot, indexed by selectedRow 0 to 6, and allRound serves the full
     * update. All counters are shared across instances.
     */
    private static int[] groupRounds = new int[7];

    private static int allRound = 0;
    private ResponseInfo page;
    /**
     * 0 for every slot, otherwise selectedRow + 1, from 1 to 7.
     */
    private int group;

    public final void onSelect(ResponseInfo page)
    {
        this.page = page;
        if (AccountStore.getStatus() != 0)
        {
            MainCanvas.checkLogin();
        }
        else
        {
            HBMain.instance.taskRunner.post(this);
        }
    }

    public final void execute()
    {
        CallParams params = new CallParams();
        CallMessage message = new CallMessage();
        CallMessage round = new CallMessage();
        RainbowResult rainbowResult = new RainbowResult();
        int result;
        int counter;
        // The update title requests every slot as mode 0. Any other title requests slot
        // selectedRow + 1, so selectedRow must lie in 0..6.
        if (this.page.title.equals("HBRainBowMsgUpdate"))
        {
            this.group = 0;
            counter = allRound;
        }
        else
        {
            this.group = this.page.selectedRow + 1;
            counter = groupRounds[this.page.selectedRow];
        }

        // The counter goes out with the request and advances only after a zero result.
        if ((result = CallEngine.fetchRainbowMessages(this.group, counter, params, message, round, rainbowResult)) == 0)
        {
            // counters cycle through 0..9
            if (this.page.title.equals("HBRainBowMsgUpdate"))
            {
                if (allRound < 9)
                {
                    ++allRound;
                }
                else
                {
                    allRound = 0;
                }
            }
            else if (groupRounds[this.page.selectedRow] < 9)
            {
                ++groupRounds[this.page.selectedRow];
            }
            else
            {
                groupRounds[this.page.selectedRow] = 0;
            }

            int mode = this.group;
            String[] names = rainbowResult.names;
            boolean hasRecord = false;
            MessageRecord record = new MessageRecord();

            try
            {
                RecordStore store;
                // Opened with create set, so on first use the store is created empty and record 1
                // is added rather than replaced.
                store = RecordStore.openRecordStore(record.storeName, true);
                try
                {
                    if (store.getNumRecords() > 0)
                    {
                        record.load(store.getRecord(1));
                        hasRecord = true;
                    }

                    if (mode == 0)
                    {
                        for (int row = 0; row < 7; ++row)
                        {
                            for (int col = 0; col < 10; ++col)
                            {
                                // Names are read row by row, so row 2, column 3 takes names[23];
                                // names must hold at least 70 entries.
                                record.set(row, col, names[row * 10 + col]);
                            }
                        }
                    }
                    else
                    {
                        for (int col = 0; col < 10; ++col)
                        {
                            // A slot update writes names 0 to 9 into row mode - 1, and the other
                            // rows keep the loaded values.
                            record.set(mode - 1, col, names[col]);
                        }
                    }

                    byte[] data = record.toBytes();
                    if (hasRecord)
                    {
                        store.setRecord(1, data, 0, data.length);
                    }
                    else
                    {
                        store.addRecord(data, 0, data.length);
                    }

                }
                finally
                {
                    // Closing in finally releases the store even when a read or write fails.
                    store.closeRecordStore();
                }
            }
            catch (Exception e)
            {
                // A storage failure is only printed, and the server message is still shown.
                e.printStackTrace();
            }

            HBMain.instance.canvas.showMessage(message.text);
        }
        else
        {
            NoticeBar.showError(result, message.text);
        }
    }
}
