package com.dft.hb.frame;

import unnamed.CallRecordMenu;
import unnamed.ChangePasswordDialog;
import unnamed.FamilyCallSettings;
import unnamed.FreeCallRequester;
import unnamed.FriendRecommender;
import unnamed.MainNumberChange;
import unnamed.MenuListener;
import unnamed.MsgUpdatePrompt;
import unnamed.OtherFillTask;
import unnamed.PasswordRecoveryMenu;
import unnamed.PhoneCallController;
import unnamed.ProfileEditor;
import unnamed.RainbowMsgUpdater;
import unnamed.RechargeForm;
import unnamed.ResponseInfo;
import unnamed.ServiceDialAction;
import unnamed.SmsComposer;

/**
 * Maps the handler ids of the menu data (a page's handlerId, a row's ids entry) to the
 * handler classes. The ids a handler itself tests are fixed by its code; the others are listed in
 * the README.
 */
public final class HandlerRegistry {
	private int category;

	/** A new handler for the id, or null when no handler has that id. */
	public MenuListener getHandler(int id) {
		switch (id) {
		case 16448:
			return new PhoneCallController();
		case 16449:
			return new CallRecordMenu();
		case 16450:
			return new FamilyCallSettings();
		case 20608:
		case 20609:
		case 20672:
			return new SmsComposer();
		case 20673:
			return new MsgUpdatePrompt();
		case 20674:
			return new RainbowMsgUpdater();
		case 24640:
		case 24642:
		case 24770:
		case 24771:
		case 80104:
			return new RechargeForm();
		case 24769:
			return new OtherFillTask();
		case 28742:
			return new MainNumberChange();
		case 28743:
			return new ProfileEditor();
		case 28744:
			return new ChangePasswordDialog();
		case 28745:
			return new PasswordRecoveryMenu();
		case 28746:
			return new FriendRecommender();
		case 28747:
			return new FreeCallRequester();
		case 28748:
			return new ServiceDialAction();
		default:
			return null;
		}
	}

	/** Hands the page to its handler, so the page is filled before it is shown. */
	public void register(int id, ResponseInfo page) {
		MenuListener handler = getHandler(id);
		if (handler != null) {
			handler.onSelect(page);
		}
	}

	/** Keeps the dial position the menu was used from. */
	public void setCategory(int index) {
		category = index;
	}
}
