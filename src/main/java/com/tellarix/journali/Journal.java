/*
 * Plain holder for one news source: a database id, name and nom, site and feed links, a logo, a
 * language and a long fave value, all set through the constructor and changeable by setters.
 * toString returns nom, so any text rendering of a Journal shows that field. DetailActivity
 * rebuilds one from intent extras, with id defaulting to 1 and fave defaulting to 0 when they are
 * absent.
 */
package com.tellarix.journali;

public class Journal {
	private long id;
	private String name;
	private String nom;
	private String link;
	private String rsslink;
	private String logo;
	private String langue;
	private long fave;

	public Journal(long id, String name, String nom, String link, String rsslink, String logo, String langue, long fave) {
		this.id = id;
		this.name = name;
		this.nom = nom;
		this.link = link;
		this.rsslink = rsslink;
		this.logo = logo;
		this.langue = langue;
		this.fave = fave;
	}
	
	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNom() {
		return nom;
	}

	public void setNom(String nom) {
		this.nom = nom;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getRsslink() {
		return rsslink;
	}

	public void setRsslink(String rsslink) {
		this.rsslink = rsslink;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}
	
	public String getLangue() {
		return langue;
	}

	public void setLangue(String langue) {
		this.langue = langue;
	}
	
	public long getFave() {
		return fave;
	}

	public void setFave(long fave) {
		this.fave = fave;
	}
	
	@Override
	public String toString() {
		return nom;
	}
}
