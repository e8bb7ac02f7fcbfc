package unnamed;

import com.rendarel.tiger.DefaultMIDlet;

public final class ServerApi
{
    /**
     * With port -1 every port in KeyTable.ports is tried in order; otherwise only that port is
     * tried. Returns -1 if no event of type
     * 5000 arrives within 15 seconds.
     */
    public static int connect(int port, short clientType)
    {
        String host;
        // A missing or blank Host-Name property falls back to the built-in host.
        if ((host = DefaultMIDlet.midlet.getAppProperty("Host-Name")) == null || host.trim().length() == 0) {
            host = "game-server.example";
        }
        if (port != -1) {
            AppController.connection.setServer(host, port, clientType);
            // start connection
            AppController.connection.start();
            Event event;
            if ((event = AppController.events.waitEvent(5000, 15000)) == null) {
                return -1;
            }

            // The Integer carried by the type-5000 event is returned as is, so any code it carries
            // reaches the caller.
            return (Integer) event.data;
        }
        else {
            // try each known port until one connects
            for (int i = 0; i < KeyTable.ports.length; i++) {
                System.out.println("try port" + KeyTable.ports[i]);
                AppController.connection.setServer(host, KeyTable.ports[i], clientType);
                // start connection
                AppController.connection.start();
                Event event;
                // A timeout or a nonzero result moves on to the next port; an empty port table, or
                // no port answering 0, ends at -1.
                if ((event = AppController.events.waitEvent(5000, 15000)) != null &&
                    (Integer) event.data == 0) {
                    return 0;
                }
            }
        }

        return -1;

    }

    /***
     * Fetch user info from server
     * 
     * @return the user info, or null on time out
     */
    public static UserInfo fetchUserInfo()
    {
        UserInfo ui = new UserInfo();
        Event event;

        // Clears one stale reply of this type before sending, so the wait below cannot match an
        // earlier reply.
        AppController.events.removeEvent(20001);
        AppController.connection.send((short) 20001, new byte[] { 0x00 });

        if ((event = AppController.events.waitEvent(20001, 30000)) == null) {
            System.out.println("get userinfo time out!");
            return null;
        }
        // Reply layout: email 0-7, gender 8, age 9, flags 10, version 11, homepage 12-51, location
        // 52-71, then an int read at 72.
        byte[] data = (byte[]) event.data;

        // Username and password come from local state, not from the reply.
        ui.username = AppState.getName();
        ui.password = AppState.getPassword();
        // Fixed-width text is kept with any padding; nothing is trimmed.
        ui.email = new String(data, 0x00, 8);
        ui.gender = data[8];
        ui.age = data[9];
        ui.flags = data[10];
        ui.version = data[11];
        ui.homepage = new String(data, 12, 40);
        ui.location = new String(data, 52, 20);
        ui.lastLogin = ByteCodec.readInt(data, 72);
        return ui;
    }

    /***
     * Authenticate with the server
     * 
     * @param username 
     *        user logging on
     * @param password
     * @return 
     *         0 if success, the server's error code otherwise,
     *         -1 if the server does not respond
     */

    public static int login(String username, String password)
    {
        // Trimmed before the lengths are taken. Each field goes out as a one-byte length and then
        // its text, e.g. "bob", "pw", "X" gives [3,b,o,b,2,p,w,1,X], 9 bytes.
        username = username.trim();
        password = password.trim();
        String cellphone = System.getProperty("microedition.platform");
        if (cellphone == null)
            cellphone = "Unknown";
        cellphone = cellphone.trim();
        System.out.println("cellphone platform:" + cellphone);
        int usernameLen = username.length();
        int passwordLen = password.length();
        int cellphoneLen = cellphone.length();
        byte data[] = null;
        data = new byte[1 + usernameLen + 1 + passwordLen + 1 + cellphoneLen];

        TextUtil.fillBytes(data, (byte) ' ', 0, data.length);

        data[0] = (byte) usernameLen;
        System.arraycopy(username.getBytes(), 0, data, 1, usernameLen);

        data[1 + usernameLen] = (byte) passwordLen;
        // An empty password still sends its length byte 0.
        if (passwordLen > 0)
            System.arraycopy(password.getBytes(), 0, data, 1 + usernameLen
                + 1, passwordLen);

        data[1 + usernameLen + 1 + passwordLen] = (byte) cellphoneLen;
        System.arraycopy(cellphone.getBytes(), 0, data, 1 + usernameLen + 1
            + passwordLen + 1, cellphoneLen);

        Event event;
        if ((event = request((short) 20004, data, 20000)) == null)
            return -1;

        byte[] dataResp = (byte[]) event.data;
        // Name and password are stored only when the server answers 0.
        if (dataResp[0] == 0) {
            AppState.setName(username);
            AppState.setPassword(password);
        }
        return dataResp[0];
    }

    /***
     * Ask the current user status
     * 
     * @return
     *         the status byte sent by the server,
     *         -1 if server not respond
     */
    public static int checkStatus()
    {
        Event event;
        // Same clear, send and wait pattern as request, but with no payload and a 10-second limit.
        AppController.events.removeEvent(20005);
        AppController.connection.send((short) 20005);
        if ((event = AppController.events.waitEvent(20005,
            10000)) == null) {
            return -1;
        }
        byte data[] = null;
        data = (byte[]) event.data;
        return data[0];
    }

    /***
     * Save user info to the server
     * 
     * @param ui the user info to send
     * @return the server's result code, or -1 if the server does not respond
     */
    public static int saveUserInfo(UserInfo ui)
    {
        Event event;

        // Trims the caller's object in place. The buffer is 74 bytes plus both text lengths, e.g.
        // name "ab" and an empty password give 76 bytes.
        ui.username = ui.username.trim();
        ui.password = ui.password.trim();
        int nameLen = ui.username.length();
        int passwordLen = ui.password.length();
        byte data[] = null;
        // fixed part: 8 bytes email, 4 single bytes, 40 bytes homepage, 20 bytes location
        data = new byte[1 + nameLen + 1 + passwordLen + 8
            + 1 + 1 + 1 + 1 + 40 + 20];

        // Fields shorter than their fixed width stay padded with these spaces.
        TextUtil.fillBytes(data, (byte) ' ', 0, data.length);

        data[0] = (byte) nameLen;
        System.arraycopy(ui.username.getBytes(), 0, data, 1, ui.username
            .length());

        data[1 + nameLen] = (byte) passwordLen;
        System.arraycopy(ui.password.getBytes(), 0, data, 1 + nameLen + 1,
            ui.password.length());

        System.arraycopy(ui.email.getBytes(), 0, data, 1 + nameLen + 1
            + passwordLen, ui.email.length());
        data[1 + nameLen + 1 + passwordLen + 8] = (byte) ui.gender;
        data[1 + nameLen + 1 + passwordLen + 8 + 1] = (byte) ui.age;
        data[1 + nameLen + 1 + passwordLen + 8 + 1 + 1] = (byte) ui.flags;
        data[1 + nameLen + 1 + passwordLen + 8 + 1 + 1 + 1] = (byte) ui.version;

        System.arraycopy(ui.homepage.getBytes(), 0, data, 1 + nameLen + 1
            + passwordLen + 8 + 4, ui.homepage.length());
        System.arraycopy(ui.location.getBytes(), 0, data, 1 + nameLen + 1
            + passwordLen + 8 + 4 + 40, ui.location.length());

        if ((event = request((short) 20000, data,
            20000)) == null) {
            return -1;
        }
        return ((byte[]) event.data)[0];
    }

    /**
     * send action to the server
     * @param actionId
     * @param target
     * @param extra
     * @return
     *      the server's result code,
     *      -1 if the server does not respond
     */
    public static int sendAction(int actionId, String target, String extra)
    {
        Event event;
        byte[] data = null;
        target = target.trim();
        extra = extra.trim();
        int targetLen = target.getBytes().length;
        int extraLen = extra.getBytes().length;

        // Layout [actionId, targetLen, target, extraLen, extra]; target "a" and empty extra give 4
        // bytes. Only the low 8 bits of actionId are sent.
        data = new byte[1 + 1 + targetLen + 1 + extraLen];
        data[0] = (byte) actionId;
        data[1] = (byte) targetLen;
        System.arraycopy(target.getBytes(), 0, data, 2, targetLen);
        data[2 + targetLen] = (byte) extraLen;
        System.arraycopy(extra.getBytes(), 0, data, 3 + targetLen, extraLen);

        if ((event = request((short) 20022, data, 20000)) == null) {
            return -1;
        }
        return ((byte[]) event.data)[0];
    }

    /**
     * send command to the server
     * @param command
     * @return the server's result code, or -1 if the server does not respond
     */
    public static int sendCommand(int command)
    {
        Event event;
        byte reqData[] = null;
        reqData = new byte[1];

        // Only the low 8 bits of command are sent.
        reqData[0] = (byte) command;

        if ((event = request((short) 20021, reqData, 20000)) == null) {
            return -1;
        }

        return ((byte[]) event.data)[0];
    }

    /**
     * Check the client version
     * Sends the three parts of the MIDlet version followed by the short value 1.
     * @return
     *   the server's response bytes, or null if the server does not respond
     */
    public static byte[] checkVersion()
    {
        // MIDlet-Version must have the form a.b.c; the third part is everything after the second
        // dot. For example, "1.2.10" sends 1, 2, 10, then the short 1 at offset 3.
        byte reqData[] = new byte[5];

        String version = DefaultMIDlet.midlet.getAppProperty("MIDlet-Version");
        int i, j;
        i = version.indexOf('.');
        String major0 = version.substring(0, i);

        j = version.indexOf('.', i + 1);
        String major1 = version.substring(i + 1, j);

        String major2 = version.substring(j + 1);

        reqData[0] = (byte) Integer.parseInt(major0);
        reqData[1] = (byte) Integer.parseInt(major1);
        reqData[2] = (byte) Integer.parseInt(major2);
        ByteCodec.writeShort((short) 1, reqData, 3);

        Event event;
        if ((event = request((short) 20024, reqData, 15000)) == null) {
            return null;
        }
        return (byte[]) event.data;
    }

    /**
     * The reply event's type equals msgId. Clearing one stale event first keeps the wait from
     * matching an old reply. The timeout is in milliseconds, and null means it ran out.
     */
    public static Event request(short msgId, byte message[], int timeout)
    {
        AppController.events.removeEvent(msgId);
        AppController.connection.send(msgId, message);
        return AppController.events.waitEvent(msgId, timeout);
    }

}
