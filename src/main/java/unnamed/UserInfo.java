/*
 * Holds one account's profile: credentials, gender, age, flags, version, homepage, location, email
 * and a last-login value. ServerApi.fetchUserInfo returns one, and the options window passes it to
 * AppState.setAccount.
 */
package unnamed;

public final class UserInfo {
	public String username;
	public String password;
	public int gender;
	public int age;
	public int flags;
	public int version;
	public String homepage;
	public String location;
	public String email;
	public int lastLogin;
	/**
	 * Sets empty strings and zeros for every field except email, which stays null.
	 */
	public UserInfo(){
	  username="";
	  password="";
	  gender=0;
	  age=0;
	  flags=0;
    version=0;
	  homepage="";
    location="";
    lastLogin=0;
	}
	public UserInfo(String username, String password, int gender, int age, int flags, int version, String homepage,
			String location,String email, int lastLogin) {
		super();
		this.username = username;
		this.password = password;
		this.gender = gender;
		this.age = age;
		this.flags = flags;
		this.version = version;
		this.homepage = homepage;
		this.location = location;
		this.email = email;
		this.lastLogin = lastLogin;
	}
}
