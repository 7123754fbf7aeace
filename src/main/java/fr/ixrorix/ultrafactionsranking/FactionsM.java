/*
 * Lists the configuration paths the plugin reads: database connection settings, point weights,
 * claim tiers, money conversion and ranking formats. FactionsRanking.get and getD take a constant
 * and read the value stored at its path.
 */
package fr.ixrorix.ultrafactionsranking;

public enum FactionsM {
	
	URL_BASE("storage.mysqlStorage.urlBase"),
	HOST("storage.mysqlStorage.host"),
	DB("storage.mysqlStorage.database"),
	USER("storage.mysqlStorage.username"),
	PASS("storage.mysqlStorage.password"),

	PER_KILL("points.pointPerKill"),
	PER_DEATH("points.pointLostPerDeath"),
	CLAIM_ONE("points.claim.pointPerClaim"),
	CLAIM_25("points.claim.pointAt25Claim"),
	CLAIM_50("points.claim.pointAt50Claim"),
	MONEY("points.money.money"),
	EQUALS_TO("points.money.equalsTo"),
	
	TOP("ranking.top"),
	COMMAND_FORMAT("ranking.commandFormat"),
	CHAT_FORMAT("ranking.chatFormat");
	

	/**
	 * Dotted path into config.yml, such as "points.pointPerKill".
	 */
	private String string;

	private FactionsM(String string) {
		this.string = string;
	}

	public String get() {
		return string;
	}
}
