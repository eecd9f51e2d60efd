/*
 * Fills the selected page with ten messages read from a saved record and, when enough of them
 * still mention the group title, offers to open the update page. The parent page's selected row
 * gives both the message group and the title, so that page must exist with a row chosen first. The
 * record store is read again on every selection.
 */
package unnamed;

import com.dft.hb.frame.HBMain;

import javax.microedition.rms.RecordStore;

public final class MsgUpdatePrompt extends BaseMenuListener {

	private MessageRecord messages = new MessageRecord();
	private ResponseInfo page;

	/**
	 * 加载数据
	 */
	public final void onSelect(ResponseInfo info) {
		page = info;
		// The page named by this page's parent supplies the selected row, which picks both the
		// message group and the title.
		ResponseInfo origin = HBMain.instance.pages.getPage(page.parent);
		try
		{
			RecordStore rs;
			rs = RecordStore.openRecordStore(messages.storeName, true);
			if (rs.getNumRecords() != 0) {
				byte[] b = rs.getRecord(1);
				// With no saved record, messages keeps its defaults.
				messages.load(b);
			}
			rs.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The page always holds ten rows on a single page, whatever the record contains.
		int n = 10;
		int group = origin.selectedRow;
		String title = origin.items[group];
		int count = 0;
		page.pageNumber = 1;
		page.pageTotal = 1;
		page.options = new String[n];
		page.items = new String[n];
		page.values = new String[n];
		for (int i = 0; i < n; i++) {
			String text = messages.getMessage(group, i);
			page.items[i] = text;
			page.values[i] = "";
			page.options[i] = text;
			if (text.indexOf(title) != -1) {
				count++;
			}
		}
		MenuScreen.resetScroll(page);
		// Five or more of the ten rows containing the title trigger the prompt: 6 matches show it,
		// 4 do not.
		if (count >= 5) {
			StringBuffer message = new StringBuffer();
			message.append("您还没更新").append(title).append("的信息内容，是否马上更新？");
			ButtonBar bar = new ButtonBar();
			bar.addButton(100038, "", "确定", -1);
			bar.addButton(-201, "", "取消", 1);
			HBMain.instance.canvas.showCommands(message.toString(), bar, this);
		}
	}

	public final void onCommand(MenuModel cmd, int action) {
		switch (action) {
		// Both cases turn detail wrapping on before returning to the main panel.
		case 100000: {
			HBMain.instance.canvas.mainPanel.setDetailWrapped(true);
			HBMain.instance.canvas.showMainPanel();
			break;
		}
		case 100001: {
			HBMain.instance.canvas.mainPanel.setDetailWrapped(true);
			HBMain.instance.canvas.showMainPanel();
			break;
		}
		// 确定
		case 100038: {
			ResponseInfo menu = HBMain.instance.pages.getPage("HBRainBowMsgUpdate");
			HBMain.instance.canvas.showPage(menu);
		}

		}
	}

}
