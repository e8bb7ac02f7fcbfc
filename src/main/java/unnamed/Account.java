package unnamed;

public final class Account {
	public int providerId;
	public String username;
	public String password;
	public int status;
}
