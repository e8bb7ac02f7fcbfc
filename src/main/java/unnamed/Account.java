/*
 * Plain data holder for one messenger entry tied to a provider id.
 */
package unnamed;

public final class Account {
	public int providerId;
	public String username;
	public String nickname;
	public int status;
}
