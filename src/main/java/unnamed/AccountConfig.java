/*
 * Mutable holder for one account's settings: an enabled flag plus label, host, login, secret,
 * comment, extra, token and alias strings, each with a plain getter and setter. Callers fill it
 * through the setters and then call normalizeFields, which passes six of the strings through
 * StringUtils.normalize.
 */
package unnamed;

public class AccountConfig {
	private boolean enabled;
	private String label;
	private String host;
	private String login;
	private String secret;
	private String comment;
	private String extra;
	private String token;
	private String alias;

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public String getLogin() {
		return login;
	}

	public void setLogin(String login) {
		this.login = login;
	}

	public String getSecret() {
		return secret;
	}

	public void setSecret(String secret) {
		this.secret = secret;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public boolean isEnabled() {
		return enabled;
	}
	
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * Rewrites label, host, login, token, alias and secret in place; comment and extra keep
	 * whatever was set. Each call applies normalize again to the current values.
	 */
	public void normalizeFields() {
		this.label = StringUtils.normalize(label);
		this.host = StringUtils.normalize(host);
		this.login = StringUtils.normalize(login);
		this.token = StringUtils.normalize(token);
		this.alias = StringUtils.normalize(alias);
		this.secret = StringUtils.normalize(secret);
	}
}
