/*
 * Runs the SMS dialogs. onSelect picks single sending (mode 1) or group sending (mode 4) from the
 * selected row, the request title and, for templates, a page two levels up, or it shows a help
 * text. onSecondaryAction builds the compose dialog with this object as its listener. onCommand
 * checks the entered recipients and content and, when the account status is 0, posts this object
 * to HBMain's task runner. execute sends the stored mode, recipients and content through
 * CallEngine.sendSms and shows the returned message or an error.
 */
package unnamed;

import com.dft.hb.frame.HBMain;

public final class SmsComposer implements MenuListener, ActionCallback {
	private String content;

	/**
	 * Text preset in the content field: empty for ordinary messages, or up to 128 characters from
	 * a template row.
	 */
	private String rainbowText = "";

	private boolean rainbowMode = false;

	/**
	 * Mode 1 shows one recipient field and mode 4 shows ten.
	 */
	private int sendMode;

	/**
	 * Replaced in onSecondaryAction by an array one shorter than the dialog's item list; onCommand
	 * fills it from the fields.
	 */
	private String[] recipients;

	private ResponseInfo request;

	public final void onSelect(final ResponseInfo request) {
		this.request = request;

		// Rows are dispatched by id: 20672 and 20608 open the compose dialog, 20609 shows help,
		// and any other id does nothing.
		switch (this.request.ids[this.request.selectedRow]) {
		case 20672:
		case 20608:
			final ResponseInfo groupList;
			// Each request starts as an ordinary message with an empty text.
			rainbowMode = false;
			this.rainbowText = "";
			if (this.request.title.equals("SendRainBowMsgApp")) {
				this.rainbowText = this.request.options[this.request.selectedRow];
				// Template text is cut to 128 characters, the content field's limit in
				// onSecondaryAction.
				if (this.rainbowText.length() > 128) {
					this.rainbowText = this.rainbowText.substring(0, 128);
				}
				rainbowMode = true;
			}

			this.sendMode = 1;

			if (rainbowMode) {
				// For templates, the single-or-group choice is read from the parent of the
				// template's parent page.
				groupList = HBMain.instance.pages.getPage(this.request.parent);

				final ResponseInfo sendList = HBMain.instance.pages.getPage(groupList.parent);
				// selectedRow 0 selects single send and 1 selects group send; any other value keeps mode
				// 1.
				if (sendList.selectedRow == 0) {
					this.sendMode = 1;
				} else if (sendList.selectedRow == 1) {
					this.sendMode = 4;
				}
			} else {
				// HBParkContact always sends to one recipient; otherwise row 0 means single and
				// row 1 group.
				if (request.title.equals("HBParkContact")) {
					this.sendMode = 1;
				} else if (this.request.selectedRow == 0) {
					this.sendMode = 1;
				} else if (this.request.selectedRow == 1) {
					this.sendMode = 4;
				}
			}

			this.onSecondaryAction();
			break;
		case 20609:
			String info = null;

			if (request.title.equals("HBSendMsg")) {
				info = "普通短信：您可以书写您想要发送的短信内容，然后可以选择：1)发送到手机  2)群发到手机\n其中，群发到手机，您可以一次性选择发送到不超过十个的手机号码";
			} else if (request.title.equals("HBSendRainBowMsg")) {
				info = "流行短信：您可以在流行短信模板的基础上进行个性化更改，然后进行短信发送\n其中，更新流行短信,"
						+ "您可以从我们的数据中心更新最新的流行短信模板到您的手机，您可以选择全部更新和分类更新，全部更新可以一次性更新所有的流行短信；"
						+ "分类更新选择某种类型七彩短信进行更新。\n*注:您必须有充值成功的记录以后才能进行信息的发送和流行短信更新功能";
			}

			HBMain.instance.canvas.showMessage(info);
			return;

		default:
			break;
		}
	}

	public final void onSecondaryAction() {
		// Only the first call creates a one-slot array; later calls prefill the recipient field
		// with whatever recipients[0] holds.
		if (this.recipients == null) {
			this.recipients = new String[1];
			this.recipients[0] = "";
		}

		final MenuModel menu = new MenuModel();

		final ButtonBar buttons = new ButtonBar();
		// Send is command 100069, handled in onCommand.
		buttons.addButton(100069, "", "发送", -1);
		buttons.addButton(-201, "", "返回", 1);

		if (this.sendMode == 1) {
			menu.addItem(3, "0", "收件人", this.recipients[0], 16);
			menu.addItem(0, "1", "短信内容", this.rainbowText, 128);
		} else if (this.sendMode == 4) {
			menu.addItem(0, "1", "短信内容", this.rainbowText, 128);

			// Group mode adds ten recipient fields with keys 0-9 labelled 1-10.
			for (int index = 0; index < 10; index++) {
				menu.addItem(3, new StringBuffer(String.valueOf(index))
						.toString(), new StringBuffer("收件人")
						.append(index + 1).append(":").toString(), "", 16);
			}
		}

		// Replaced after the dialog is built, so onCommand writes into a new array, and content
		// starts empty.
		this.recipients = new String[menu.items.size() - 1];
		this.content = new String();

		HBMain.instance.canvas.showDialog(menu, buttons, this);
	}

	public final void execute() {
		final CallParams params = new CallParams();
		final CallMessage message = new CallMessage();

		int result;
		// A result of 0 means success and shows message.text; any other code goes to
		// NoticeBar.showError along with the message text.
		if ((result = CallEngine.sendSms(this.sendMode, this.recipients, this.content,
				params, message)) == 0) {
			HBMain.instance.canvas.showMessage(message.text);
		} else {
			NoticeBar.showError(result, message.text);
		}
	}

	public final void onCommand(final MenuModel menu, final int commandId) {
		switch (commandId) {
		case 100069:
			int count;
			// Mode 1 reads item 0 as the recipient and item 1 as the content; an empty field shows
			// its own prompt and stops the send.
			if (this.sendMode == 1) {
				this.recipients[0] = menu.getItem(0).getValue();
				this.content = menu.getItem(1).getValue();
				if ("".equals(this.recipients[0])) {
					HBMain.instance.canvas.showPrompt("请输入收信人手机号码！", this);
					return;
				}
				if ("".equals(this.content)) {
					HBMain.instance.canvas.showPrompt("请输入短信内容！", this);
					return;
				}
			} else if (this.sendMode == 4) {
				this.content = menu.getItem(0).getValue();
				if (this.content.equals("")) {
					HBMain.instance.canvas.showPrompt("请输入短信内容！", this);
					return;
				}
				// Mode 4 reads content from item 0 and recipients from items 1-10; the send is
				// refused only when all ten are empty, e.g. three filled numbers give count 7 and
				// go ahead.
				count = 0;
				int index = 1;
				for (; index < 11; index++) {
					this.recipients[index - 1] = menu.getItem(index).getValue();

					if ("".equals(this.recipients[index - 1])) {
						count++;
					}
				}
				if (count == 10) {
					HBMain.instance.canvas.showPrompt("请输入收信人手机号码！", this);
					return;
				}
			}
			// A non-zero account status starts the login check instead of sending; the entered
			// values stay stored in this object.
			if (AccountStore.getStatus() != 0) {
				MainCanvas.checkLogin();
				return;
			}
			HBMain.instance.taskRunner.post(this);
			break;
		// Command 100040 switches back to single mode and rebuilds the dialog.
		case 100040:
			this.sendMode = 1;
			this.onSecondaryAction();
			break;

		default:
			break;
		}
	}
}
