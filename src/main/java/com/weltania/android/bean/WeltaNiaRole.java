/*
 * Immutable snapshot of the player's role and server, all strings, which the game hands to
 * WeltaNiaChannel.upRole and which WeltaNiaPay extends with order details.
 */
package com.weltania.android.bean;

public class WeltaNiaRole {
	private final String roleId;
	private final String roleName;
	private final String roleLevel;
	private final String serverId;
	private final String serverName;

	public WeltaNiaRole(String roleId, String roleName, String roleLevel, String serverId, String serverName) {
		// Values are stored as given, null included. Turning null into an empty string is left to
		// callers such as fmtNull.
		this.roleId = roleId;
		this.roleName = roleName;
		this.roleLevel = roleLevel;
		this.serverId = serverId;
		this.serverName = serverName;
	}

	public String getRoleId() {
		return roleId;
	}

	public String getRoleName() {
		return roleName;
	}

	public String getRoleLevel() {
		return roleLevel;
	}

	public String getServerId() {
		return serverId;
	}

	public String getServerName() {
		return serverName;
	}
}
