/*
 * Keeps player and faction ranking data in the MySQL tables players and factions, and mirrors them
 * in FactionsRanking's maps. On join the chain runs createPlayerAccount, createPlayerData,
 * createFactionAccount and then createFactionData. Kills, deaths and money change only in the
 * cache until updatePlayerData writes them. Faction points are never added to step by step:
 * getPoints recomputes them from every players row with the faction's id plus its claims, and
 * updateFaction stores the result.
 */
package fr.ixrorix.ultrafactionsranking.storage.sql;

import com.massivecraft.factions.FPlayers;
import com.massivecraft.factions.Faction;

import fr.ixrorix.ultrafactionsranking.FactionsM;
import fr.ixrorix.ultrafactionsranking.FactionsRanking;
import fr.ixrorix.ultrafactionsranking.storage.object.FactionData;
import fr.ixrorix.ultrafactionsranking.storage.object.PlayerData;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class SQLStorage {
	
	private FactionsRanking main;

	public SQLStorage(FactionsRanking main) {
		this.main = main;
	}
	
	/**
	 * Inserts a row only when none exists for this name, then always loads the cache. fuuid is set
	 * from the faction at first join, and updatePlayerData writes the player's faction at that time.
	 */
	public void createPlayerAccount(Player player, Faction faction) {
		// hasAccount also returns false when its query fails, and in that case the insert is still
		// attempted.
		if(hasAccount(player)==false){
			try {
				
				PreparedStatement q = main.sql.getConnection().prepareStatement("INSERT INTO players(user,fuuid) VALUES (?,?)");
				q.setString(1, player.getName());
				q.setString(2, faction.getId());
				q.execute();
				q.close();
			}catch(SQLException e) {
				e.printStackTrace();
			}
		}
		// Runs whether or not the row was just inserted, so the cache is loaded on every join.
		createPlayerData(player);
	}
	
	public boolean hasAccount(Player player) {
		try {
			// Rows are matched by player name, not by UUID.
			PreparedStatement q = main.sql.getConnection().prepareStatement("SELECT user FROM players WHERE user = ?");
			q.setString(1, player.getName());
			ResultSet resultat = q.executeQuery();
			boolean hasAccount = resultat.next();
			q.close();
			return hasAccount;
		} catch(SQLException e) {
			e.printStackTrace();
			return false;
		}
	}
	
	public void createPlayerData(Player player) {
		// An already cached player skips both the database read and the faction setup.
		if (!main.playersData.containsKey(player)) {
			try {
				PreparedStatement rs = main.sql.getConnection().prepareStatement("SELECT * FROM players WHERE user = ?");
				rs.setString(1, player.getName());
				ResultSet resultats = rs.executeQuery();
				// One row per name is expected. If there are several, the last one read is the one
				// kept.
				while (resultats.next()) {
					PlayerData dataP = new PlayerData();                                                                                                        
					dataP.setDeaths(resultats.getInt("deaths"));
					dataP.setFuuid(resultats.getString("fuuid"));
					dataP.setKills(resultats.getInt("kills"));
					dataP.setMoney(resultats.getDouble("money"));
					dataP.setName(player.getName());
								
			
					main.playersData.put(player, dataP);
	
				}
				rs.close();
			} catch (SQLException e){
				e.printStackTrace();
			}	

			// Uses the player's current faction, not the fuuid read from the row.
			Faction myFaction = FPlayers.getInstance().getByPlayer(player).getFaction();
			createFactionAccount(myFaction);
		}
	}

	private void createFactionAccount(Faction myFaction) {
		// A new faction is inserted with 0 points. An existing one gets its name and points
		// rewritten instead. In both cases the cache is then filled.
		if (existFaction(myFaction) == false) {
			try {
				
				PreparedStatement q = main.sql.getConnection().prepareStatement("INSERT INTO factions(fname,fuuid,points) VALUES (?,?,?)");
				q.setString(1, myFaction.getTag());
				q.setString(2, myFaction.getId());
				q.setInt(3, 0);
				q.execute();
				q.close();
			} catch (SQLException e){
				e.printStackTrace();
				Bukkit.broadcastMessage(e.getMessage());
			}
		} else {
			updateFaction(myFaction);
		}
		createFactionData(myFaction);
	}
	
	private boolean existFaction(Faction myFaction) {
		
		try {
			PreparedStatement q = main.sql.getConnection().prepareStatement("SELECT fuuid FROM factions WHERE fuuid = ?");
			q.setString(1, myFaction.getId());
			ResultSet resultat = q.executeQuery();
			boolean hasAccount = resultat.next();
			q.close();
			return hasAccount;
		} catch(SQLException e) {
			e.printStackTrace();
			return false;
		}
		
	}

	private void createFactionData(Faction myFaction) {
		
		if (main.factionsData.containsKey(myFaction)) {
			FactionData fdata = main.factionsData.get(myFaction);
			fdata.setPoints(getPoints(myFaction));
			fdata.setUpdatedate(new Timestamp(new Date().getTime()));

			main.factionsData.remove(myFaction);
			main.factionsData.put(myFaction, fdata);
		} else {
			// A new entry gets no updatedate, so getUpdatedate returns null until the entry is
			// refreshed.
			FactionData factiondata = new FactionData();
			factiondata.setFname(myFaction.getTag());
			factiondata.setPoints(getPoints(myFaction));
			factiondata.setFuuid(myFaction.getId());
			

			main.factionsData.put(myFaction, factiondata);
		}
	}
	
	/**
	 * Example: kill weight 2, death weight 1, CLAIM_ONE 1, money 1000, equalsTo 5, 10 claims, and
	 * members with kills 3 and 4, deaths 5, money 2000 and 500. The money term is 10 + 2.5 = 12.5,
	 * and the total is 14 - 5 + 10 + 12.5 = 31.5. A money setting of 0 makes the double division
	 * give an infinite or NaN term.
	 */
	public double getPoints(Faction myFaction) {
		double moneyPoints = 0, pointPerClaim = 0;
		double pointPerKill = main.getD(FactionsM.PER_KILL);
		double pointLostPerDeath = main.getD(FactionsM.PER_DEATH);
		double moneyAmount = main.getD(FactionsM.MONEY);
		double pointsPerMoneyAmount = main.getD(FactionsM.EQUALS_TO);
		int claims = myFaction.getLandRounded();
		
		int totalkills = 0, totaldeaths = 0;
		
		try {
			// Reads stored rows only, so cached counters not yet written by updatePlayerData are
			// not counted.
			PreparedStatement rs = main.sql.getConnection().prepareStatement("SELECT * FROM players WHERE fuuid = ?");
			rs.setString(1, myFaction.getId());
			ResultSet resultats = rs.executeQuery();
			while (resultats.next()) {
				totalkills = totalkills + resultats.getInt("kills");
				totaldeaths = totaldeaths + resultats.getInt("deaths");
				moneyPoints = moneyPoints + (resultats.getDouble("money") / moneyAmount * pointsPerMoneyAmount);
			}
			rs.close();
		} catch (SQLException e){
			e.printStackTrace();
		}
		
		// The tier is chosen from the total and applied to every claim. 24 claims all score
		// CLAIM_ONE, while 25 claims all score CLAIM_25, and 50 or more all score CLAIM_50.
		if(claims < 25) {
			pointPerClaim = main.getD(FactionsM.CLAIM_ONE);
		} else if (claims >= 25 && claims < 50) {
			pointPerClaim = main.getD(FactionsM.CLAIM_25);
		} else {
			pointPerClaim = main.getD(FactionsM.CLAIM_50);
		}
	
		return ((pointPerKill * totalkills) - (totaldeaths * pointLostPerDeath) + (pointPerClaim * claims) + moneyPoints);
	}
	
	/**
	 * Writes the cached counters and the player's faction. A player with no cache entry is not
	 * written.
	 */
	public void updatePlayerData(Player player) {
		if (main.playersData.containsKey(player)) {
			PlayerData dataP = main.playersData.get(player);
			// The faction is refreshed at write time, so after a player changes faction their
			// counters count toward the new faction in later getPoints sums.
			dataP.setFuuid(FPlayers.getInstance().getByPlayer(player).getFaction().getId());
				try {
					PreparedStatement rs = main.sql.getConnection().prepareStatement("UPDATE players SET fuuid = ?, kills = ?, deaths = ?, money = ? WHERE user = ? ");	  
					rs.setString(1, dataP.getFuuid());
					rs.setInt(2, dataP.getKills());
					rs.setInt(3, dataP.getDeaths());
					rs.setDouble(4, dataP.getMoney());
					rs.setString(5, player.getName());
				    rs.executeUpdate();
				    rs.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
		}
	}
	
	public void updateFaction(Faction myFaction) {
		try {
			// A faction with no row is not inserted here, so the update changes nothing for it.
			PreparedStatement rs = main.sql.getConnection().prepareStatement("UPDATE factions SET fname = ?, points = ? WHERE fuuid = ? ");
			rs.setString(1, myFaction.getTag());
			rs.setDouble(2, getPoints(myFaction));
			rs.setString(3, myFaction.getId());
		    rs.executeUpdate();
		    rs.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		if (main.factionsData.containsKey(myFaction)) {
			FactionData fdata = main.factionsData.get(myFaction);
			// Computes the points again, which runs a second scan of the players rows.
			fdata.setPoints(getPoints(myFaction));

			main.factionsData.remove(myFaction);
			main.factionsData.put(myFaction, fdata);
		} else {
			System.out.println("[UltraFactionsRanking] Updating '" + myFaction.getTag() + "' points");
		}
	}
	
	public void addKill(Player player, int amount) {
		// Players with no cache entry are ignored, and the count lives only in the cache until
		// updatePlayerData writes it.
		if (main.playersData.containsKey(player)) {
			PlayerData dataP = main.playersData.get(player);
			
			int kills = dataP.getKills() + amount;
			dataP.setKills(kills);
			
			main.playersData.remove(player);
			main.playersData.put(player, dataP);
		}
	}
	
	public void addDeath(Player player, int amount) {
		if (main.playersData.containsKey(player)) {
			PlayerData dataP = main.playersData.get(player);
			
			int deaths = dataP.getDeaths() + amount;
			dataP.setDeaths(deaths);
			
			main.playersData.remove(player);
			main.playersData.put(player, dataP);
		}
	}
	
	/**
	 * Replaces the cached balance with d; it does not add to it.
	 */
	public void setMoney(Player player, double d) {
		if (main.playersData.containsKey(player)) {
			PlayerData dataP = main.playersData.get(player);
			
			
			dataP.setMoney(d);
			
			main.playersData.remove(player);
			main.playersData.put(player, dataP);
		}
	}
}
