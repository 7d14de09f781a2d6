/*
 * Declares an empty static weChatAuth; calling it does nothing.
 */
package hh.jpexamapp.Bll;

public class WeChatApi {

    public static void weChatAuth() {
    }
}
