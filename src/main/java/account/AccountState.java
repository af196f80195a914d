/*
 * Global static fields, without locking, that the sign-in code and its screens read and write
 * directly.
 */
package account;

/**
 * The account that the SDK's screens sign in, and how those screens are laid out.
 */
public class AccountState {
    public static String username = "";
    public static String password = "";
    public static String uid = "";
    public static boolean loggedIn = false;
    public static boolean isLandscape = false;
}
