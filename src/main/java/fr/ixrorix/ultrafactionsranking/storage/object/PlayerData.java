package fr.ixrorix.ultrafactionsranking.storage.object;

/**
 * Cached copy of a players row. kills, deaths and money change here and are written back by
 * updatePlayerData.
 */
public class PlayerData {
	
	  private String name;
	  private String fuuid;
	  private int kills;
	  private int deaths;
	  private double money;



	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFuuid() {
		return fuuid;
	}

	public void setFuuid(String fuuid) {
		this.fuuid = fuuid;
	}

	public int getKills() {
		return kills;
	}

	public void setKills(int kills) {
		this.kills = kills;
	}

	public int getDeaths() {
		return deaths;
	}

	public void setDeaths(int deaths) {
		this.deaths = deaths;
	}

	public double getMoney() {
		return money;
	}

	public void setMoney(double money) {
		this.money = money;
	}
}
