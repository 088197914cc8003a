/*
 * Declares a class with no fields or methods.
 */
package mobi.obletix.dashcam.modules.login;

public class UserSession {

}
