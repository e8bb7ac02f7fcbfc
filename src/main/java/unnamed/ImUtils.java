package unnamed;

public final class ImUtils {

	public static int getIconIndex(int provider, int status) {

		int index;
		switch (status) {
		case 1:
			index = 0;
			break;
		case 4:
		case 5:
		case 7:
			index = 2;
			break;
		case 6:
			index = 1;
			break;
		case 8:
			index = 4;
			break;
		case 9:
			index = 5;
			break;
		// Statuses 0, 2, 3 and any unlisted code share group 3.
		case 0:
		case 2:
		case 3:
		default:
			index = 3;
			break;
		}
		if (index == -1) {
			return index;
		}
		// Result is statusGroup * 3 + providerOffset, so each status group holds one icon per
		// provider. Example: status 6 (group 1) with provider 2 gives 1 * 3 + 1 = 4. Valid results
		// run 0 to 17, and an unknown provider gives -1.
		switch (provider) {
		case 1:
			index = index * 3 + 0;
			break;
		case 2:
			index = index * 3 + 1;
			break;
		case 3:
			index = index * 3 + 2;
			break;
		default:
			index = -1;
			break;
		}
		return index;
	}

	/**
	 * get buddy status by its username
	 * 
	 * @param username
	 *            target buddy username, compared ignoring case
	 * @return status of target buddy. If not found, -1
	 */
	public static int getBuddyStatus(final String username) {
		// Matching ignores case and returns the account's status, not its position.
		for (int i = 0; i < AppState.items.size(); i++) {
			final Account account = (Account) AppState.items.elementAt(i);
			if (account.username.toUpperCase().equals(username.toUpperCase())) {
				return account.status;
			}
		}
		return -1;
	}

	/**
	 * get string info from record store
	 * 
	 * @return 3 string for each provider, null if error
	 */
	public static String[] loadStrings() {
		String[] buffer = null;
		byte[] datas = RecordStorage.readRecord(14);

		// Provider i (1 to 5) owns slots (i-1)*3 to (i-1)*3+2: first string, second string, then
		// the save-pass flag. A missing or empty record leaves all 15 slots as "".
		buffer = new String[15];
		for (int i = 0; i < buffer.length; i++) {
			buffer[i] = "";// set null to "" string
		}
		try {
			int p = 0;
			if (datas != null) {
				while (p < datas.length) {
					// Each entry is: provider byte, length n, n bytes, length m, m bytes, option
					// byte. A provider outside 1 to 5, a negative length or a truncated entry
					// throws and makes the whole result null.
					byte i = datas[p++];
					int n = datas[p++];

					String s = new String(datas, p, n);
					buffer[(i - 1) * 3] = s;

					int m = datas[p + n];
					buffer[(i - 1) * 3 + 1] = new String(datas, p + n + 1, m);

					// set save pass option
					buffer[(i - 1) * 3 + 2] = (datas[p + n + m + 1] == 1) ? "true" : "false";

					// skip both strings, the second length byte and the option byte
					p += n + m + 2;
				}
			}
		} catch (RuntimeException e) {
			buffer = null;
			e.printStackTrace();
		}
		return buffer;
	}

	/**
	 * get user-readable status string from code
	 * 
	 * @param status
	 *            status code
	 * @return text of given status
	 */
	private static String getStatusText(int status) {
		String statusText = null;
		switch (status) {
		case 0:
			statusText = "unknown";
			break;
		case 1:
			statusText = "online";
			break;
		case 2:
			statusText = "offline";
			break;
		case 3:
			statusText = "appear offline";
			break;
		case 4:
			statusText = "idle";
			break;
		case 5:
			statusText = "away";
			break;
		case 6:
			statusText = "busy";
			break;
		case 7:
			statusText = "be right back";
			break;
		case 8:
			statusText = "on the phone";
			break;
		case 9:
			statusText = "out to lunch";
			break;
		default:
			statusText = "unknown";
			break;
		}
		return statusText;
	}

	/**
	 * get user-readable service string from code
	 * 
	 * @param provider
	 *            service code
	 * @return text of given provider
	 */
	public static String getServiceName(int provider) {
		String providerText = null;
		switch (provider) {
		case 1:
			providerText = "MSN";
			break;
		case 2:
			providerText = "YAHOO";
			break;
		case 3:
			providerText = "AOL";
			break;
		default:
			providerText = "UNKNOWN";
			break;
		}
		return providerText;
	}

	/**
	 * update contact list in AppState with input data, and inform user with popup note
	 * 
	 * @param event
	 *            event contains update data
	 * @param isPopup
	 *            shall popup note be displayed?
	 */
	public static void updateContacts(Event event, boolean isPopup) {
		// contact list
		String popupText = "";
		int count = 0;
		// extract input data
		final byte[] datas = (byte[]) event.data;
		for (int p = 0; p < datas.length;) {
			// provider id
			final byte imId = datas[p];
			System.out.println("imId:" + imId);
			p++;
			if (p >= datas.length) {
				break;
			}
			// account name length
			final int n = datas[p];
			System.out.println("n:" + n);
			p++;
			// account name, status byte and nickname length byte must fit
			if (n < 0 || n > datas.length - p - 2) {
				break;
			}
			// account name
			String username;
			try {
				StringBuffer sb = new StringBuffer();
				for (int i = 0; i < n; i++) {
					sb.append((char) datas[p + i]);
				}
				username = new String(sb);
			} catch (RuntimeException e) {
				username = "screwed";
				System.out.println("unsupported characters. username screwed");
				e.printStackTrace();
			}
			System.out.println("username:" + username);
			p += n;
			// status
			final byte status = datas[p];
			System.out
					.println("status:" + status);
			p++;
			// nickname length
			final int m = datas[p];
			System.out
					.println("m:" + m);
			p++;
			if (m < 0 || m > datas.length - p) {
				break;
			}
			// nickname
			String nickname;
			try {
				StringBuffer sb = new StringBuffer();
				for (int i = 0; i < m; i++) {
					sb.append((char) datas[p + i]);
				}
				nickname = new String(sb);
			} catch (RuntimeException e) {
				System.out.println("unsupported characters. use username as nickname");
				nickname = username;
				e.printStackTrace();
			}
			System.out.println("nickname:" + nickname);
			p += m;

			// update existing contact info
			boolean found = false;
			for (int i = 0; i < AppState.items.size(); i++) {
				Account focusedItem = (Account) AppState.items.elementAt(i);
				// Matching is case-sensitive and also requires the same provider.
				if (focusedItem.username.equals(username) && focusedItem.providerId == imId) {

					// compose notify text
					found = true;
					focusedItem.status = status;
					focusedItem.nickname = nickname;
					// At most 11 lines are listed. When 11 are reached, "..." is appended below.
					if (isPopup && count <= 10) {
						popupText += focusedItem.nickname + ":" + getStatusText(focusedItem.status)
								+ "\n";
						count++;
					}
					break;
				}
			}

			// if no existing buddy, create new
			if (!found) {
				Account account = new Account();
				account.providerId = imId;
				account.nickname = nickname;
				account.username = username;
				account.status = status;
				// New contacts go to the front of the list.
				AppState.items.insertElementAt(account, 0);

				// compose notify text
				if (isPopup && count <= 10) {
					popupText += account.nickname + ":" + getStatusText(account.status) + "\n";
					count++;
				}
			}

		}

		// if should popup
		if (isPopup) {
			if (count > 10) {
				popupText += "...";
			}

			GameScreen.instance.closeScreen("ImChatPopup");
			new PopupDialog("ImChatPopup", -1, -1, -1, -1, popupText, 1000);
		}
	}
}
