/*
 * Cached view of one faction: tag, id, computed points and the time of the last refresh. Only
 * SQLStorage.createFactionData sets updatedate, and only when an existing cache entry is
 * refreshed.
 */
package fr.ixrorix.ultrafactionsranking.storage.object;

import java.sql.Timestamp;

public class FactionData {
	
	  private String fname;
	  private String fuuid;
	  private double points;
	  private Timestamp updatedate;



	public String getFname() {
		return fname;
	}

	public void setFname(String fname) {
		this.fname = fname;
	}

	public String getFuuid() {
		return fuuid;
	}

	public void setFuuid(String fuuid) {
		this.fuuid = fuuid;
	}

	public double getPoints() {
		return points;
	}

	public void setPoints(double points) {
		this.points = points;
	}

	public Timestamp getUpdatedate() {
		return updatedate;
	}

	public void setUpdatedate(Timestamp timestamp) {
		this.updatedate = timestamp;
	}
}
