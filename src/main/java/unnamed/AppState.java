/*
 * Keeps the login state as static fields shared by the whole program: a name and password pair,
 * the current UserInfo account, a public items Vector and ten per-provider sign-in flags. Every
 * accessor is static, and the static initializer sets the starting values, so nothing has to be
 * constructed before use.
 */
package unnamed;

import java.util.Vector;

public final class AppState {
    private static String name;
    private static String password;
    private static UserInfo account;
    public static Vector items;
    /**
     * Indexed by providerId - 1, so getFlag and setFlag accept ids 1 to 10; an id of 0 or 11
     * throws ArrayIndexOutOfBoundsException.
     */
    private static boolean[] flags;

    static {
        AppState.name = "";
        AppState.password = "";
        AppState.account = new UserInfo();
        AppState.items = new Vector();
        AppState.flags = new boolean[10];
    }

    /**
     * Creating an instance only resets all ten shared flags to false.
     */
    public AppState() {
        for (int i = 0; i < AppState.flags.length; ++i) {
            AppState.flags[i] = false;
        }
    }

    public static boolean getFlag(final int providerId) {
        return AppState.flags[providerId - 1];
    }

    public static void setFlag(final int providerId, final boolean signedIn) {
        AppState.flags[providerId - 1] = signedIn;
    }

    public static void setName(final String name) {
        AppState.name = name;
    }

    public static void setPassword(final String password) {
        AppState.password = password;
    }

    public static String getName() {
        return AppState.name;
    }

    public static String getPassword() {
        return AppState.password;
    }

    public static void setAccount(final UserInfo account) {
        AppState.account = account;
    }

    public static void printAccount() {
        System.out.println("username: " + AppState.account.username);
        // The password line is always masked and never reads a stored value.
        System.out.println("password: " + "****");
        System.out.println("gender: " + AppState.account.gender);
        System.out.println("age: " + AppState.account.age);
        System.out.println("country: " + AppState.account.flags);
        System.out.println("province: " + AppState.account.version);
        System.out.println("email: " + AppState.account.homepage);
        System.out.println("cell: " + AppState.account.location);
        System.out.println("" + AppState.account.lastLogin);
    }
}
